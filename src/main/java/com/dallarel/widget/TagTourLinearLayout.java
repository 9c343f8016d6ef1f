/*
 * Lays out a vertical stack of rows of tappable city-name tags, one for each MapData entry. It
 * wraps to a new row when the next tag would reach the available width mWidth. A tag wider than a
 * whole row is first cut into prefix rows by splitLongName, and then its remainder is placed.
 * Tapping a tag or a prefix opens the locality screen for that entry, passing the refer extras
 * when they are set. setData and the width-taking constructor rebuild every row; the XML
 * constructor only sets default sizes.
 */
package com.dallarel.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.DimenRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.itinerary.MapData;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

public class TagTourLinearLayout extends LinearLayout {
	private List<MapData> data;
	private int mWidth;
	private int mMarginVertical;
	private int mPaddingHorizontal;
    private ClickReferData refer;
    private String tourId;

	/**
	 * paddingVertical becomes the top margin between rows, and paddingHorizontal becomes the gap
	 * after each tag.
	 */
	public TagTourLinearLayout(Context context, List<MapData> data,
			int width, int paddingVertical, int paddingHorizontal) {
		super(context);
		
		this.data = data;
		this.mWidth = width;
        this.mPaddingHorizontal = paddingHorizontal;
        this.mMarginVertical = paddingVertical;
		setOrientation(LinearLayout.VERTICAL);
		initTagViews();
	}

	public TagTourLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	private TagTourLinearLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Default row width: screen width less 70 dp.
		mWidth = DeviceConfig.getScreenWidth() - DeviceConfig.getPixelForDp(70);
		mMarginVertical = getDimenP(R.dimen.itinerary_tag_padding_r);
		mPaddingHorizontal = getDimenP(R.dimen.itinerary_tag_padding_r);
	}

    private void initTagViews() {
        // Rebuilding drops earlier rows, so setData can be called again for new data.
        removeAllViews();
        
        final LinearLayout.LayoutParams largeLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        largeLayoutParams.setMargins(0, mMarginVertical, 0, 0);

        LinearLayout newLine = null;
        int i=0;
        int len = getLength();
        while (i < len) {       
            newLine = new LinearLayout(getContext());
            newLine.setGravity(Gravity.CENTER_VERTICAL);
            // Every row except the first gets a top margin.
            if (i != 0) {
                newLine.setLayoutParams(largeLayoutParams);
            }
            int tagsWidth = 0;
            while (i < len) {
            	MapData mapData = data.get(i);
            	final String str = getText(i);            	
                TextView newTag = new TextView(getContext());
                newTag.setTextSize(getResources().getInteger(R.integer.itinerary_tag_text_size_sp));
                newTag.setTextColor(getTextColor());
                newTag.setText(str);
                newTag.setPadding(getDimenP(R.dimen.itinerary_tag_text_padding_lr),
                        getDimenP(R.dimen.itinerary_tag_text_padding_tb), 
                        getDimenP(R.dimen.itinerary_tag_text_padding_lr), 
                        getDimenP(R.dimen.itinerary_tag_text_padding_tb));
                if(mapData.getLocalityid() > 0) {
                    newTag.setBackgroundResource(R.drawable.item_itinerary_tag);
                } else {
                    newTag.setBackgroundResource(R.drawable.item_itinerary_tag);
                }
                newTag.setGravity(Gravity.CENTER);
                
                // Measures the text alone; the padding is added separately further down.
                float tagWidth = getViewWidth(newTag);
                //只有在设置行头之后才去做截断
                if(tagsWidth == 0 && tagWidth >= mWidth) {
                    String remainder=str;
                    // Each pass adds a prefix row through splitLongName and keeps the rest until
                    // the rest fits. Those rows are added before this row, which is not yet
                    // attached.
                    while(tagWidth >= mWidth) {
                        remainder = splitLongName(remainder, i);
                        newTag.setText(remainder);
                        tagWidth = getViewWidth(newTag);
                    }                
                }

                // With mWidth 300, a gap of 10 and tags 120, 150 and 100 wide, the first two bring
                // the count to 130 and then 290. Since 290+100 reaches 300, the third tag starts a
                // new row.
                final int textWidth = (int) (getDimenP(R.dimen.itinerary_tag_text_padding_lr) * 2 + tagWidth);
                // A tag that does not fit closes the row, unless the row is still empty. i is not
                // advanced, so that tag opens the next row.
                if (tagsWidth > 0 && tagsWidth + textWidth >= mWidth) {
                    addView(newLine);
                    break;
                } else {
                    i++;
                }
                // The count also covers the spacer view added after each tag.
                tagsWidth += (textWidth + mPaddingHorizontal);
                newLine.addView(newTag);
                
                View blank = new View(getContext());
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(mPaddingHorizontal, 0);
                blank.setLayoutParams(para);
                newLine.addView(blank);
                
                // i has already been incremented, so i-1 is this tag's data index.
                final int index=i-1;
                newTag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doNavigate(index);
                    }
                });
            }
        }
        // Adds the last row, which the inner loop left unattached when the data ran out; with
        // empty data no row is built.
        if(newLine != null) { 
            addView(newLine);
        }
    }
    
    private int getDimenP(@DimenRes int id) {
        return getResources().getDimensionPixelSize(id);
    }
    
    // Adds a line holding the longest prefix of name that fits and returns the rest
    private String splitLongName(String name, final int index) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(getResources().getInteger(R.integer.itinerary_tag_text_size_sp));
        textView.setTextColor(getTextColor());
        textView.setText(name);
        textView.setPadding(getDimenP(R.dimen.itinerary_tag_text_padding_lr),
                getDimenP(R.dimen.itinerary_tag_text_padding_tb), 
                getDimenP(R.dimen.itinerary_tag_text_padding_lr), 
                getDimenP(R.dimen.itinerary_tag_text_padding_tb));
        textView.setBackgroundResource(R.drawable.item_itinerary_tag);
        float tagWidth = getViewWidth(textView);
        int len = name.length();
        
        int sublen = len;
        // Drops one character at a time until the prefix fits within mWidth. A 12-character name
        // that fits at 9 keeps 9 characters here and returns the last 3.
        while(tagWidth > mWidth) {
            sublen--;
            String subStr = name.substring(0, sublen);
            textView.setText(subStr);
            tagWidth = getViewWidth(textView);
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doNavigate(index);
            }
        });
        
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams linearLayoutParms = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParms.setMargins(0, mMarginVertical, 0, 0);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        childParams.setMargins(0, 0, mPaddingHorizontal, 0);
        
        // Prefix rows of the first entry get no top margin; those of all other entries do.
        if (index != 0) {
            linearLayout.setLayoutParams(linearLayoutParms);
        }
        linearLayout.addView(textView, childParams);
        addView(linearLayout);
        
        return name.substring(sublen, len);
    }
    
    private String getText(int i) {
        return data.get(i).getCity();
    }
    
    private int getTextColor() {
        return getResources().getColor(R.color.itinerary_date_day_text);
    }
    
    protected void viewDest(MapData place) {

        // Entries without a positive locality id do nothing when tapped.
        if (place.getLocalityid() > 0) {
            UmengUtil.stat(getContext(), "ItineraryDestClicked");
            final Intent intent = ModuleFactory.getInstance().buildLocalityPushIntent(getContext(),
                    place.getLocalityid(), place.getCity());
            if (refer != null) {
                intent.putExtra("refer", refer.getType());
                intent.putExtra("id1", refer.getID1());
            }
            getContext().startActivity(intent);
        }

    }
    
    private void doNavigate(int i) {
    	
        MapData place = data.get(i);
        
        viewDest(place);
        
    }
    
    /**
     * Width of the drawn text only, without padding.
     */
    public float getViewWidth(TextView textView) {
        Paint paint = textView.getPaint();
        String str = textView.getText().toString();
        return paint.measureText(str);
    }
    
    private int getLength() {
        return data == null ? 0 : data.size();
    }

	public List<MapData> getData() {
		return data;
	}

	/**
	 * Replaces the entries and the click extras, then rebuilds all rows.
	 */
	public void setData(List<MapData> data, String tourId, ClickReferData refer) {
		this.data = data;
		this.tourId = tourId;
        this.refer = refer;
		initTagViews();
	}
}
