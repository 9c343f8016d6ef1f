/*
 * Holds one MoreItem and, when its more button is tapped, records a statistic chosen by the item's
 * link and then opens that link. setData only stores the item, and nothing is drawn from it here.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.data.v6.MoreItem;
import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.UmengUtil;

/**
 * 
 * 
 * >>>> Discover V6 - 发现
 * 
 */
public class V6SectionHolderMore_1_1 extends ViewHolder implements View.OnClickListener, IDataHolder<MoreItem> {
    public static final IGenerator<V6SectionHolderMore_1_1> GENERATOR = new LayoutGenerator<V6SectionHolderMore_1_1>(V6SectionHolderMore_1_1.class, R.layout.v6_section_more_1_1);

    protected View btnMore;
    private MoreItem data;

    protected V6SectionHolderMore_1_1(View itemView) {
        super(itemView);
        btnMore = findViewById(R.id.btn_more);
        
        btnMore.setOnClickListener(this);
    }

    @Override
    public void setData(MoreItem data) {
        this.data = data;
    }
    
    @Override
    public MoreItem getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
    	// The substring checks run in order, so a link containing both "user" and "trip" counts as
    	// a user click; a link matching none of them sends no statistic.
    	if(data!=null && !TextUtils.isEmpty(data.link)){
    		if(data.link.contains("user")){
    			UmengUtil.stat(v.getContext(),"SearchResultMoreUserClick_1");
    		}else if(data.link.contains("tour")||data.link.contains("trip")){
    			UmengUtil.stat(v.getContext(),"SearchResultMoreTripClick_1");
    		}else if(data.link.contains("dest")){
    			UmengUtil.stat(v.getContext(),"SearchResultMoreDestClick_1");
    		}else if(data.link.contains("sticker")){
    			UmengUtil.stat(v.getContext(),"SearchResultMoreTipsClick_1");
    		}

    	}
    	// The link is opened whenever an item is bound, including the case where the statistic
    	// step was skipped because the link was empty.
    	if(data!=null)
            SchemeUtil.open(v.getContext(), data.link);
    }
}
