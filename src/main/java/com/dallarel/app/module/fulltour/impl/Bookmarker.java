/*
 * Saves and restores the reading position of a tour list view. markBookmark takes the first
 * visible row and its pixel offset, turns the row into a record picid from the record list used by
 * the current trip mode, and keeps both in fields. saveBookmark then persists two entries through
 * OfflineTourDataIndexSource: tour id to record id, and record id to offset.
 * readBookmarkAndMoveWhenFirstLoadData reads them back in that order, scrolls, and flashes a
 * bookmark view. The scroll helpers turn a picid, local record id, sid or section into a list row,
 * adding one for the header row at position 0.
 */
package com.dallarel.app.module.fulltour.impl;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.storage.OfflineTourDataIndexSource;

public class Bookmarker {
    /**
     * Picid of the row last captured by markBookmark; it is -1 when nothing was captured, and only
     * values above 0 are persisted.
     */
    private long recordId;
    /**
     * Pixel top of the first visible child when the position was captured, or -1 when nothing was
     * captured or the position was clamped to the last record.
     */
    private int top;
    private boolean isMovedToBookmark = false;
    
    public void saveBookmarkWhenModeChanged(ListView lv, FulltourData data) {
        // The flag is set before the position is captured, so the next
        // reScrollToRightPositionWhenModeChanged call restores this position once and then clears
        // the flag.
        isModeChanged = true;
        markBookmark(lv, data);
    }
    
    public void saveBookmark(ListView lv, FulltourData data) {
        if (lv == null || data == null) return;
        markBookmark(lv, data);
        // A tour with no usable record is stored as tour id to 0, which the read side treats as
        // having no bookmark.
        if (recordId > 0) {
            OfflineTourDataIndexSource otis = new OfflineTourDataIndexSource();
            otis.writeData(data.tour.id, recordId);
            otis.writeData(recordId, top);
        } else {
            OfflineTourDataIndexSource otis = new OfflineTourDataIndexSource();
            otis.writeData(data.tour.id, 0L);
        }
    }
    
    private boolean isModeChanged = false;
    public void reScrollToRightPositionWhenModeChanged(ListView lv, FulltourData data) {
    	if (isModeChanged) {
    		isModeChanged = false;
    	    // Uses the fields captured by saveBookmarkWhenModeChanged, so it restores the row from
    	    // before the mode switch, looked up in the list for the new mode.
    	    scrollToShadowRecord(lv, data, recordId, top);
    	}
    }
    
    public void readBookmarkAndMoveWhenFirstLoadData(ListView lv, FulltourData data, final View bookmark) {
        // Nothing is restored when the tour's recMore equals 1.
        if (data == null || data.tour == null || data.tour.recMore == 1) {
            return;
        }
        try{
        	OfflineTourDataIndexSource otis = new OfflineTourDataIndexSource();
        	// The first lookup maps tour id to record id, and the second maps that record id to
        	// the stored pixel offset, which is cast back to int.
        	long recordId = otis.getLastIndex(data.tour.id);
            int top = (int)otis.getLastIndex(recordId);
            // A stored record id of 0 is how saveBookmark marks that there is no bookmark, so no
            // scroll or animation happens.
            if (recordId == 0 || lv == null || data == null) return;
            
            scrollToShadowRecord(lv, data, recordId, top);
            showMarkAnimation(lv.getContext(), bookmark);
        }catch (Exception e){
        	
        }
           
    }
    
    /**
     * The bookmark view is made visible and fades in. The fade-out starts 2300 ms after the set
     * starts. When the set ends, the view becomes INVISIBLE, so it still keeps its layout space.
     */
    private void showMarkAnimation(Context context, final View bookmark) {
        bookmark.setVisibility(View.VISIBLE);
        
        AnimationSet set = new AnimationSet(true);
        
        Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animationOut.setStartOffset(2300);
        set.addAnimation(animationIn);
        set.addAnimation(animationOut);
        bookmark.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                bookmark.setVisibility(View.INVISIBLE);
            }
        });
        
    }
    
    public void scrollToLocalRecord(ListView lv, FulltourData data, long recId, int fromTop) {
        this.scrollToLocalRecord(lv, data, recId, fromTop, false);
    }
    
    /**
     * In edit mode or trip mode 0, the row comes from the full-list lookup; in any other mode it
     * comes from the mini lookup. The selection is posted, so it runs after pending layout. A
     * negative row means the record was not found, and then nothing scrolls.
     */
    public void scrollToLocalRecord(ListView lv, FulltourData data, long recId, int fromTop, boolean isEditMode) {
        if (lv == null || data == null) return;
        int curMode = AccountConfig.getTripMode();
        int scrollRow = -1;
        if (isEditMode || curMode == 0) {
            int[] scrollRowAndType = data.recordPositionByLocalRecordId1(recId);
            scrollRow = scrollRowAndType[0];
            final int row = scrollRow;
            lv.post(new Runnable() {
				
				@Override
				public void run() {
					if (row >= 0) {
					lv.setSelectionFromTop(row + 1, fromTop);
					}
				}
			});
            
        } else {
            int[] scrollRowAndType = data.recordPositionByLocalRecordId1ModeMini(recId);
            scrollRow = scrollRowAndType[0];
            final int row = scrollRow;
            if (row >= 0) {
                // relativeNum is the header offset, so mini row 3 becomes list position 4.
                final int relativeNum = 1;
                
                lv.post(new Runnable() {
        			
        			@Override
        			public void run() {
        				lv.setSelectionFromTop(row + relativeNum, fromTop);
        			}
        		});
            }
        }
    }
    
    /**
     * Prefers the server picid and falls back to the local record id. A record with neither above
     * 0 causes no scroll.
     */
    public void scrollToRecord(ListView lv, FulltourData data, Record r, int fromTop, boolean isEditMode) {
        if (r == null) return;
        if (r.picid > 0) {
            scrollToShadowRecord(lv, data, r.picid, fromTop, isEditMode);
        } else if (r.localRecordId > 0){
            scrollToLocalRecord(lv, data, r.localRecordId, fromTop, isEditMode);
        }
    }
    
    public void scrollToFirstSID(ListView lv, FulltourData data, long sid, int fromTop) {
        if (sid <= 0) return;
        
        // Trip mode 1 uses the mini lookup, and any other mode uses the full lookup. A lookup
        // result of -1 gives position 0, which shows the header.
        int curMode = AccountConfig.getTripMode();
        int scrollRow = -1;
        if (sid == 0) {
            scrollRow = -1;
        } else {
            switch (curMode) {
                case 1:
                    int[] scrollRowAndType = data.recordPosition1ModeMiniForSID(sid);
                    scrollRow = scrollRowAndType[0];
                    break;
                    
                default:
                    int[] scrollRowAndType1 = data.recordPosition1ForSID(sid);
                    scrollRow = scrollRowAndType1[0];
                break;
            }
        }
        final int pos = scrollRow + 1;
        final ListView l = lv;
        lv.post(new Runnable() {
            
            @Override
            public void run() {
                l.setSelectionFromTop(pos, fromTop);
            }
        });
    }

    public void scrollToShadowRecord(ListView lv, FulltourData data, long recId, int fromTop) {
        this.scrollToShadowRecord(lv, data, recId, fromTop, false);
    }
    
    /**
     * Edit mode forces the full-list lookup, whatever the trip mode. Unlike scrollToLocalRecord,
     * this sets the selection at once instead of posting it. For example, recordPosition1
     * returning 4 selects list position 5 at offset fromTop.
     */
    public void scrollToShadowRecord(ListView lv, FulltourData data, long recId, int fromTop, boolean isEditMode) {
        if (recId <= 0 || data == null || lv == null) return;
        
        int curMode = AccountConfig.getTripMode();
        if (isEditMode) {
            curMode = 0;
        }
        
        int scrollRow = -1;
        
        if (recId == 0) {
            scrollRow = -1;
        } else {
            switch (curMode) {
            case 1:
                int[] scrollRowAndType = data.recordPosition1ModeMini(recId);
                scrollRow = scrollRowAndType[0];
                break;
                
            default:
                int[] scrollRowAndType1 = data.recordPosition1(recId);
                scrollRow = scrollRowAndType1[0];
                break;
            }
        }

        // A not-found row of -1 becomes position 0, the header.
        final int pos = scrollRow + 1;

        lv.setSelectionFromTop(pos, fromTop);
    }

    public void scrollToSection(ListView lv, FulltourData data, int section, boolean isEditMode) {
        section++; // Header takes index 0
        int beginPostion;
        if (isEditMode || AccountConfig.getTripMode() == 0) {
            beginPostion = data.getPositionForSection(section);
        } else {
            beginPostion = data.getPositionForSectionMini(section);
        }
        // Selects the section's first position with no pixel offset.
        lv.setSelection(beginPostion);
    }
    
    /**
     * Both fields are reset to -1 first, so every early return or caught exception leaves no
     * bookmark. The record index is the first visible position minus one for the header. For
     * example, first visible 3 gives index 2, and the bookmark is the picid of element 0 of that
     * list entry.
     */
    private void markBookmark(ListView lv, FulltourData data) {
        recordId = -1;
        top = -1;
        if (lv == null || data == null) {
        	return;
        }
        
        try {
            int firstpos = lv.getFirstVisiblePosition();
            int recordpos = firstpos - 1;
            
            View first = lv.getChildAt(0);
            // This local top shadows the field and is copied to this.top only after a record is
            // found.
            int top = (first == null) ? 0 : first.getTop();
            
            if (recordpos < 0) {
               return; // no data to bookmark
            }
            
            OfflineTourDataIndexSource otis = new OfflineTourDataIndexSource();
            // Trip mode 0 reads mergedRecords, and any other mode reads recordsForMini.
            if (AccountConfig.getTripMode() == 0) {
                // When the footer row is the first visible row, the index passes the end; it is
                // clamped to the last record and the offset becomes -1.
                if (recordpos >= data.mergedRecords.size()) {
                	otis.writeData(-1L, top);
                    top = -1;
                    recordpos = data.mergedRecords.size() - 1;
                }
                recordId = data.mergedRecords.get(recordpos)[0].picid;
                this.recordId = recordId;
                this.top = top;
            } else {
                if (recordpos >= data.recordsForMini.size()) {
                    otis.writeData(-1L, top);
                    top = -1;
                    recordpos = data.recordsForMini.size() - 1;
                }
                recordId = data.recordsForMini.get(recordpos)[0].picid;
                this.recordId = recordId;
                this.top = top;
            }
            
            
        } catch (Exception e) {
            
        }
    }
    
   
}
