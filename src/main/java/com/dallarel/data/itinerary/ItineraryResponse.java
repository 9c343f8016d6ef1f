/*
 * Flattens a trip's days into one list of rows for a sectioned list view. Each ItineraryData is a
 * section that gives one row per item, or one placeholder row when it has no items. Every position
 * method walks itinerary in order with this same rule, so counts, section lookups, item lookups
 * and last-row checks agree. For item lengths [2,0,3] there are 6 rows: rows 0-1 are day 0, row 2
 * is day 1's placeholder, and rows 3-5 are day 2. The per-section methods index itinerary
 * directly, so callers must pass a section within its bounds.
 */
package com.dallarel.data.itinerary;

import com.dallarel.data.MapCoord;

import java.util.ArrayList;
import java.util.List;

public class ItineraryResponse {

	// 游记id
	private long tourid;
	
	private MapData[] map;
	
	private ItineraryData[] itinerary;

	private MapCoord[] PathMap;
	
	public long getTourid() {
		return tourid;
	}

	public void setTourid(long id) {
		tourid = id;
	}

	public MapData[] getMap() {
		return map;
	}

	public void setMap(MapData[] map) {
		this.map = map;
	}

	public ItineraryData[] getItinerary() {
		return itinerary;
	}

	public void setItinerary(ItineraryData[] itiData) {
		itinerary = itiData;
	}

	
	/**
	 * Returns 0 when itinerary is unset; with lengths [2,0,3] it returns 2+1+3 = 6.
	 */
	public int getItemCount() {
		int count = 0;
		
		if (itinerary == null) {
			return count;
		}
		
		int len = itinerary.length;
		for(int i = 0; i < len; i++) {
			if (itinerary[i].getItems().length == 0) {
				count++;
			} else {
				count += itinerary[i].getItems().length;
			}
		}
		
		return count;
	}
	
	/**
	 * Despite the parameter name, maps a flat row index to its section. With [2,0,3], row 4 falls
	 * in [3,6) and yields 2; rows below 0, or at 6 and above, yield -1.
	 */
	public int getSectionForPosition(int sectionIndex) {
		
		if (itinerary == null) {
			return -1;
		}
		
		int count = 0;
		int len = itinerary.length;
		for(int i = 0; i < len; i++) {
			
			int sectionLen = 0;
			if (itinerary[i].getItems().length == 0) {
				sectionLen = 1;
			} else {
				sectionLen = itinerary[i].getItems().length;
			}
			
			if (sectionIndex >= count && sectionIndex < count + sectionLen) {
				return i;
			}
			
			count += sectionLen;
		}
		
		return -1;
	}
	
	public int getPositionForSection(int section) {
		
		if (itinerary == null) {
			return 0;
		}
		
		// Clamps the section first, so -5 gives section 0's start and 99 gives the last section's
		// start; for [2,0,3], section 2 starts at row 3. With an empty array the clamp gives -1,
		// nothing matches and 0 is returned.
		section = section < 0 ? 0 : section;
		section = section >= itinerary.length ? (itinerary.length - 1) : section;
		
		int count = 0;
		
		int len = itinerary.length;
		for(int i = 0; i < len; i++) {
			if (section == i) {
				return count;
			} else {
				count += itinerary[i].getItems().length == 0 ? 1 : itinerary[i].getItems().length;
			}
		}
		return 0;
	}

	
	public Object[] getSections() {
		if (itinerary == null) {
			return null;
		} else {
			int len = itinerary.length;
			String[] sections = new String[len];

			for (int i = 0; i < len; i++) {
				// Labels each section by putting its day value between 第 and 天, in itinerary
				// order.
				sections[i] = "第" + itinerary[i].getDay() + "天";
			}
			return sections;
		}

	}
	
	/**
	 * Returns null both for a placeholder row and for a row outside the list. With [2,0,3], row 2
	 * gives null and row 4 gives day 2's items[1].
	 */
	public ItineraryItem getItemAtPosition(int position) {
		if (itinerary == null) {
			return null;
		} else {
			int count = 0;
			int len = itinerary.length;
			for (int i = 0; i < len; i++) {
				int sectionLen = 0;
				if (itinerary[i].getItems().length == 0) {
					sectionLen = 1;
				} else {
					sectionLen = itinerary[i].getItems().length;
				}

				if (position >= count && position < count + sectionLen) {
					if (itinerary[i].getItems().length == 0) {
						// 说明是noItem的section
						return null;
					} else {
						// 说明是有Item的section
						int pos = position-count;
						return itinerary[i].getItems()[pos];
					}
				}

				count += sectionLen;
			}
		}
		return null;
	}
	
	public boolean hasItemAtSection(int section) {
		if (itinerary == null) {
			return false;
		}
		
		if (itinerary[section].getItems().length > 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds a new list on each call, empty rather than null when itinerary or the section's
	 * cities are unset.
	 */
	public List<MapData> getCityList(int section) {
		List<MapData> list;
		
		if (itinerary == null) {
			return new ArrayList<MapData>();
		}
		
		list = new ArrayList<MapData>();
		ItineraryData data = itinerary[section];
		MapData[] cities = data.getCities();

		if (cities == null) {
			return list;
		}

		for (MapData city : cities) {
			list.add(city);
		}

		return list;
	}
	
	public ItineraryHeader getHeaderAtSection(int section) {
		if (itinerary == null) {
			return null;
		}
		ItineraryData data = itinerary[section];
		// Creates a new header from the day's date and day strings on each call.
		return new ItineraryHeader(data.getDate(), data.getDay());
	}
	
	public boolean hasCityAtSection(int section) {
		if (itinerary == null) {
			return false;
		}
		
		if (itinerary[section].getCities().length > 0) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Uses the same row layout and returns true for a section's final row, including a lone
	 * placeholder; for [2,0,3] that is rows 1, 2 and 5.
	 */
	public boolean isLastItemInSection(int positionInList) {
		int count = 0;
		int len = itinerary.length;
		for (int i = 0; i < len; i++) {
			int sectionLen = 0;
			if (itinerary[i].getItems().length == 0) {
				sectionLen = 1;
			} else {
				sectionLen = itinerary[i].getItems().length;
			}
			
			if (positionInList >= count && positionInList < count + sectionLen) {
				if (positionInList == (count + sectionLen - 1)) {
					return true;
				} else {
					return false;
				}
			}
			
			count += sectionLen;
		}
		return false;
	}
	

	public static class ItineraryHeader {
		private String date;
		private String day;
		
		public ItineraryHeader(String date, String day) {
			 setDate(date);
			 setDay(day);
		}
		
		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}
	}

	public MapCoord[] getPathMap() {
		return PathMap;
	}

	public void setPathMap(MapCoord[] pathMap) {
		this.PathMap = pathMap;
	}
}
