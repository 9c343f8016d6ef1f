/*
 * Groups an already ordered list of selectable album files into day sections, each headed today,
 * yesterday, or a date plus weekday. splitToSection walks the list once. It syncs each item's
 * selected flag with the shared Selector and starts a new AlbumSection whenever a file falls on an
 * earlier local day than the current section. Day numbers come from dayGap, which shifts epoch
 * milliseconds by the time zone's raw offset before dividing by a day's length.
 */
package com.dallarel.app.module.album;

import android.content.Context;
import android.content.res.Resources;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.INameData;
import com.dallarel.app.module.discoversticker.data.Selectable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlbumSection
	extends BaseSelectableSection<AlbumHelper.AlbumFile>
	implements INameData
{

	private String name;
	
	public AlbumSection(List<AlbumHelper.AlbumFile> list, Selector<AlbumHelper.AlbumFile> selector) {
		super(list, selector);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}

	private static final long DAYMILLIS = 24 * 60 * 60 * 1000;
	
	/**
	 * Null on either side counts as a different year.
	 */
	private static boolean equalYear(Calendar c1, Calendar c2) {
		if ((c1 == null) || (c2 == null)) {
			return false;
		}
		return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
	}
	
	/**
	 * Gives the local day number of c1 minus that of c2, ignoring daylight saving since only the
	 * raw offset is added: in UTC+8, 23:00 on one day and 01:00 the next fall on consecutive day
	 * numbers, giving 1 when c1 is the later one.
	 */
	private static int dayGap(Calendar c1, Calendar c2) {
		return (int) ((c1.getTimeInMillis() + c1.getTimeZone().getRawOffset()) / DAYMILLIS
				- (c2.getTimeInMillis() + c2.getTimeZone().getRawOffset()) / DAYMILLIS);
	}
	
	public static List<AlbumSection> splitToSection(Context context, List<Selectable<AlbumHelper.AlbumFile>> fileList, Selector<AlbumHelper.AlbumFile> selector) {
		Resources res = context.getResources();
		String[] dayOfWeek = res.getStringArray(R.array.day_of_week);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		List<AlbumSection> sectionList = new ArrayList<AlbumSection>();
		AlbumSection section = null;

		boolean compareDay = true;
		Calendar today = Calendar.getInstance();
		// lastDay starts at now and then holds the time of the first file in the current section,
		// so a file later than it never opens a new section.
		Calendar lastDay = Calendar.getInstance();
		
		int c = fileList.size();
		
		for (int i = 0; i < c; i ++) {
			Selectable<AlbumHelper.AlbumFile> sF = fileList.get(i);
			AlbumHelper.AlbumFile file = sF.getData();
			// Overwrites any earlier flag: an item counts as selected only if it is selectable and
			// the selector reports its file.
			sF.setSelected(sF.isSelectable() && selector.isSelected(file));
			c2.setTimeInMillis(file.getTime());
			int dayGap = dayGap(today, c2);

			// A positive gap means this file's local day comes before the current section's day;
			// with newest-first input that gives one section per day.
			if ((section == null) || (dayGap(lastDay, c2) > 0)) {
				c1.setTimeInMillis(file.getTime());
				String name;
				if (compareDay) {
					lastDay.setTime(c1.getTime());
					// Gap from today: 0 is today, 1 is yesterday, and anything else, including
					// future times that give negative gaps, gets a full date, with the year added
					// only when it differs from today's.
					switch (dayGap) {
					case 0:
						name = res.getString(R.string.today);
						break;
					case 1:
						name = res.getString(R.string.yesterday);
						break;
					default:
						if (equalYear(today, c2)) {
							name = res.getString(R.string.day_of_month, (c1.get(Calendar.MONTH) + 1), c1.get(Calendar.DAY_OF_MONTH));
						} else {
							name = res.getString(R.string.day_of_year, c1.get(Calendar.YEAR), (c1.get(Calendar.MONTH) + 1), c1.get(Calendar.DAY_OF_MONTH));
						}
						break;
					}
					// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the weekday array is
					// read from index 1 and needs at least eight entries.
					name = name + " " + dayOfWeek[c1.get(Calendar.DAY_OF_WEEK)];
				} else {
					name = res.getString(R.string.month_of_year, c1.get(Calendar.YEAR), (c1.get(Calendar.MONTH) + 1));
				}
				section = new AlbumSection(new ArrayList<AlbumHelper.AlbumFile>(), selector);
				section.setName(name);
				sectionList.add(section);
			}
			
			section.add(sF);
		}
		
		return sectionList;
	}
}
