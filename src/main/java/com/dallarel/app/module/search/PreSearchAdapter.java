/*
 * Feeds a RecyclerView with up to three sections: history strings, hot-abroad tags and hot-inland
 * tags. Each non-empty section is one title row followed by rows of four items. A flat position
 * maps to a section by subtracting earlier sections' row counts in the order history, abroad,
 * inland. getItem turns a section row into a Title constant or a list of up to four items; holders
 * render it and pass taps to the listener, recording a statistics event first. The setters store
 * lists by reference and do not notify the RecyclerView.
 */
package com.dallarel.app.module.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.UmengUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义preSearchAdapter
 */
public class PreSearchAdapter extends RecyclerView.Adapter<PreSearchAdapter.BaseViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    /**
     * PreSearchContentHolder reads exactly this many child TextViews from each content row.
     */
    private static final int ITEM_COUNT_PER_CONTENT_ROW = 4;

    /**
     * Section ids used only in switches. They are not positions.
     */
    public static final int SECTION_HISTORY = 100;
    public static final int SECTION_HOT_INLAND = 200;
    public static final int SECTION_HOT_ABROAD = 300;

    /**
     * section中所属的title
     */
    enum Title {

        /**
         * Only History shows the clear button.
         */
        History(SECTION_HISTORY, true), HotInland(SECTION_HOT_INLAND), HotAbroad(SECTION_HOT_ABROAD);

        int section;
        boolean showClearBtn;

        Title(int section, boolean showClearBtn) {
            this.section = section;
            this.showClearBtn = showClearBtn;
        }

        Title(int section) {
            this.section = section;
            showClearBtn = false;
        }
    }

    private OnHistoryItemClickListener listener;
    private List<String> historySearch;
    private List<StickerTag> hotInland;
    private List<StickerTag> hotAbroad;

    public PreSearchAdapter() {
    }

    public void setHistory(List<String> history) {
        this.historySearch = history;
    }

    public void setHotInland(List<StickerTag> hotInland) {
        this.hotInland = hotInland;
    }

    public void setHotAbroad(List<StickerTag> hotAbroad) {
        this.hotAbroad = hotAbroad;
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    public boolean hasHistory() {
        return historySearch != null && historySearch.size() > 0;
    }

    public boolean hasHotInland() {
        return hotInland != null && hotInland.size() > 0;
    }

    public boolean hasHotAbroad() {
        return hotAbroad != null && hotAbroad.size() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 history strings give 3 rows, and abroad is empty. Position 3 fails the first
        // test and becomes 0. It then fails 0 < 0 for abroad and stays 0, so if inland has items
        // it is inland's title.
        if (position < getItemCount(historySearch)) {
            return getItemViewType(historySearch, position);
        } else if ((position -= getItemCount(historySearch)) < getItemCount(hotAbroad)) {
            return getItemViewType(hotAbroad, position);
        } else if ((position -= getItemCount(hotAbroad)) < getItemCount(hotInland)) {
            return getItemViewType(hotInland, position);
        } else {
            // The position in the message has already been reduced by the earlier sections'
            // counts.
            throw new IndexOutOfBoundsException("position(" + position + ") cannot be larger than item count(" + getItemCount() + ")");
        }
    }

    private int getItemViewType(List list, int convertedPosition) {
        // Row 0 of every section is its title; all later rows are content.
        return convertedPosition == 0 ? TYPE_TITLE : TYPE_CONTENT;
    }

    private Object getItem(int section, int convertPosition) {
        Object item = null;
        if (convertPosition == 0)
            switch (section) {
                case SECTION_HISTORY:
                    item = Title.History;
                    break;
                case SECTION_HOT_INLAND:
                    item = Title.HotInland;
                    break;
                case SECTION_HOT_ABROAD:
                    item = Title.HotAbroad;
                    break;
            }
        else {
            List list;
            switch (section) {
                case SECTION_HISTORY:
                    list = historySearch;
                    break;
                case SECTION_HOT_INLAND:
                    list = hotInland;
                    break;
                case SECTION_HOT_ABROAD:
                    list = hotAbroad;
                    break;
                default:
                    // An unknown section gives null.
                    return item;
            }
            ArrayList _list = new ArrayList();
            item = _list;
            // Content row n starts at item (n − 1) × 4. With 5 items, row 2 reads indexes 4 to 7;
            // the reads past the end throw and are swallowed, leaving a one-item list.
            int position = (convertPosition - 1) * ITEM_COUNT_PER_CONTENT_ROW;
            for (int i = 0; i < ITEM_COUNT_PER_CONTENT_ROW; i++) {
                try {
                    _list.add(list.get(position + i));
                } catch (Exception e) {
                    // out of index
                }
            }
        }
        return item;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_TITLE:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pre_search_title, parent, false);
                holder = new PreSearchTitleHolder(titleView);
                break;
            default:
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pre_search_content, parent, false);
                holder = new PreSearchContentHolder(contentView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Uses the same mapping as getItemViewType. A position past the end binds nothing instead
        // of throwing.
        int _position = position;
        if (_position < getItemCount(historySearch)) {
            holder.setData(getItem(SECTION_HISTORY, _position));
        } else if ((_position -= getItemCount(historySearch)) < getItemCount(hotAbroad)) {
            holder.setData(getItem(SECTION_HOT_ABROAD, _position));
        } else if ((_position -= getItemCount(hotAbroad)) < getItemCount(hotInland)) {
            holder.setData(getItem(SECTION_HOT_INLAND, _position));
        }
    }

    @Override
    public int getItemCount() {
        return getItemCount(historySearch) + getItemCount(hotInland) + getItemCount(hotAbroad);
    }

    private int getItemCount(List list) {
        // 0, or one title row plus the content rows
        int count = 0;
        if (list != null && list.size() != 0) {
            // One title plus ceil(size / 4) content rows. A size of 4 gives 1 + 0 + 1 = 2 rows,
            // and a size of 5 gives 3.
            count = 1 + (list.size() - 1) / ITEM_COUNT_PER_CONTENT_ROW + 1;
        }
        return count;
    }

    public interface OnHistoryItemClickListener {
        void onHistoryItemClick(String title, Object regionOrSearchString);

        void onClearBtnClick();
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(Object data);
    }

    class PreSearchTitleHolder extends BaseViewHolder implements View.OnClickListener {
        protected TextView titleView;
        protected View clearBtn;

        public PreSearchTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.name);
            clearBtn = itemView.findViewById(R.id.btn_clear);
            clearBtn.setOnClickListener(this);
        }

        @Override
        public void setData(Object data) {
            // Anything that is not a Title leaves the old text and button state in place.
            if (data != null && data instanceof Title) {
                String title = null;
                switch (((Title) data).section) {
                    case SECTION_HISTORY:
                        title = titleView.getContext().getString(R.string.title_pre_search_section_history);
                        break;
                    case SECTION_HOT_INLAND:
                        title = titleView.getContext().getString(R.string.title_pre_search_section_hotInland);
                        break;
                    case SECTION_HOT_ABROAD:
                        title = titleView.getContext().getString(R.string.title_pre_search_section_hotAbroad);
                        break;
                }
                titleView.setText(title);
                clearBtn.setVisibility(((Title) data).showClearBtn ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClearBtnClick();
            }
        }
    }

    class PreSearchContentHolder extends BaseViewHolder implements View.OnClickListener {
        public static final int ITEM_COUNT = ITEM_COUNT_PER_CONTENT_ROW;
        protected TextView[] itemViews;

        public PreSearchContentHolder(View itemView) {
            super(itemView);
            itemViews = new TextView[ITEM_COUNT];
            for (int i = 0; i < itemViews.length; i++) {
                // The item layout's root must be a ViewGroup whose first four children are
                // TextViews, or the cast or the listener call fails.
                itemViews[i] = (TextView) ((ViewGroup) itemView).getChildAt(i);
                itemViews[i].setOnClickListener(this);
            }
        }

        @Override
        public void setData(Object data) {
            if (data != null && data instanceof List) {
                for (int i = 0; i < ITEM_COUNT; i++) {
                    if (i < ((List) data).size()) {
                        String name = null;
                        Object tag = ((List) data).get(i);
                        if (tag instanceof String) {
                            name = (String) tag;
                        } else if (tag instanceof StickerTag) {
                            name = ((StickerTag) tag).getName();
                        }
                        // The raw item is stored as the view's tag, so onClick can tell a history
                        // string from a StickerTag.
                        itemViews[i].setTag(tag);
                        itemViews[i].setText(name);
                        itemViews[i].setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the unused cells' space, so a short
                        // last row keeps its item positions.
                        itemViews[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                final Object tag = v.getTag();
                // umeng
                if (tag instanceof String) {
                    // indexOf plus 1 gives a 1-based event suffix. A string missing from history
                    // gives -1 and so suffix 0.
                    int position = historySearch.indexOf(tag);
                    UmengUtil.stat(v.getContext(), "SearchHintHistoryClicked_" + (position + 1));
                } else if (tag instanceof StickerTag) {
                    final int position;
                    // Abroad is checked first. Any other tag is looked up in hotInland.
                    if(hotAbroad != null && hotAbroad.contains(tag)) {
                        position = hotAbroad.indexOf(tag);
                    } else {
                        position = hotInland.indexOf(tag);
                    }
                    UmengUtil.stat(v.getContext(), "SearchHintHotWordClicked_" + (position + 1));
                }
                // Passes the shown text and the raw tag, which is either a String or a StickerTag.
                listener.onHistoryItemClick(((TextView) v).getText().toString(), v.getTag());
            }
        }
    }
}
