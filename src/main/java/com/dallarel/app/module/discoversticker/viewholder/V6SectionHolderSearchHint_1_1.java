/*
 * Shows one search suggestion as a name line and a description line, and acts on it when tapped.
 * setData keeps the SearchHint for later clicks and fills both text views. onClick adds the
 * displayed name to recent searches, then opens a user profile for SimpleUser hints or a tag page
 * for ITagHomeData hints. Last, it logs a click event numbered by the row position.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.search.SearchHintManager;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.v6.SearchHint;
import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.UmengUtil;

/**
 * 搜索提示项
 *
 */
public class V6SectionHolderSearchHint_1_1 extends ViewHolder implements IDataHolder<SearchHint>, View.OnClickListener {
    public static final IGenerator<V6SectionHolderSearchHint_1_1> GENERATOR = new LayoutGenerator<>(V6SectionHolderSearchHint_1_1.class, R.layout.item_search_hint);

    protected TextView nameView;
    protected TextView descView;

    protected V6SectionHolderSearchHint_1_1(View itemView) {
        super(itemView);

        nameView = (TextView)itemView.findViewById(R.id.name);
        descView = (TextView)itemView.findViewById(R.id.desc);

        itemView.setOnClickListener(this);
    }

    /**
     * Kept so that onClick can tell which kind of hint is bound; it becomes null after null is
     * bound.
     */
    private SearchHint mData;
    @Override
    public void setData(SearchHint data) {
        mData = data;

        if (data == null) {
            // Clearing both texts also makes onClick skip the search history, because the name it
            // reads is then empty.
            nameView.setText(null);
            descView.setText(null);
        } else {
            nameView.setText(data.getName());
            String desc = data.getSearchDesc();
            // Only a SimpleUser with no description of its own falls back to the searched-user
            // string; other hints keep a null description.
            if(desc == null && data instanceof SimpleUser){
                desc = getContext().getString(R.string.hint_searched_user);
            }
            descView.setText(desc);
        }
    }

    @Override
    public SearchHint getData() {
        return mData;
    }

    @Override
    public void onClick(View v) {
        // The position is shifted up by one in the event name, so position 0 logs
        // SearchHintResultClicked_1.
        int position = getPosition();
        String key = nameView.getText().toString();
        if(!TextUtils.isEmpty(key))
            addKeyToSearchHistory(key);

        // A hint that is neither a SimpleUser nor ITagHomeData opens nothing, but it is still
        // added to history and logged.
        if (mData instanceof SimpleUser) {
            long id = ((SimpleUser)mData).userid;
            ModuleFactory.getInstance().startProfileActivity(v.getContext(), id);
        } else if (mData instanceof ITagHomeData) {
            ModuleFactory.getInstance().invokeTag(v.getContext(), ((ITagHomeData)mData).getTag());
        }

        //友盟, id:SearchHintResultClicked
        UmengUtil.stat(v.getContext(), "SearchHintResultClicked_" + (position + 1));
    }
    private void addKeyToSearchHistory(String key){
        SearchHintManager.getInstance().addRecentSearch(key);
    }
}
