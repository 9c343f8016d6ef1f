/*
 * Drives the sort and filter bar above a tag's post list: three sort buttons, one shown as
 * selected, and a filter button labelled with the current tag filter. Every change, whether from a
 * click, a chooser callback or a public setter, goes through updateChange. That method repaints
 * the buttons and calls OnPanelChangedListener.onPanelChanged only when the order or filter object
 * actually differs. An unset filter is held as DEF_FILTER and reported as null by getFilter.
 * setFilterOptions fills the option list and enables the filter button, and showFilter builds the
 * popup chooser on first use and shows it.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.StickerOrder;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.UmengUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class TagPanelSectionHolder extends BaseSectionHolder implements
        View.OnClickListener {

    /**
     * Implemented by the list owner; fromUI is true for clicks and chooser picks and false for the
     * one-argument setters.
     */
    public interface OnPanelChangedListener {
        void onPanelChanged(TagPanelSectionHolder holder, boolean fromUI);

        void onNotifyListScrollPanelToTop();

        void onFilterDismiss();

    }

    public static final IGenerator<TagPanelSectionHolder> GENERATOR = new LayoutGenerator<TagPanelSectionHolder>(
            TagPanelSectionHolder.class, R.layout.discover_section_tag_panel);

    private OnPanelChangedListener changedL;

    private StickerTag mainTag;

    private StickerTag[] extraTags;

    /**
     * Sentinel meaning no filter, with tag id -1. It is compared by reference in updateChange and
     * getFilter, so a different tag with the same id is not treated as the default.
     */
    private static final StickerTag DEF_FILTER = new StickerTag();
    static {
        DEF_FILTER.setTag_id(-1L);
        DEF_FILTER.setName("全部帖子");
    }

    private static final StickerOrder DEF_ORDER = StickerOrder.def;
    private StickerOrder order = DEF_ORDER;

    private StickerTag filter = DEF_FILTER;
    private ArrayList<StickerTag> filterOptions = new ArrayList<StickerTag>();

    private TagFilterChooser filterChooser;
    private StickerOrderChooser orderChooser;

    /**
     * Applies an order picked in a dialog chooser while keeping the current filter.
     */
    private BaseDialogChooserHolder.OnChooseListener<StickerOrder> orderL = new BaseDialogChooserHolder.OnChooseListener<StickerOrder>() {

        @Override
        public void onChoose(
                BaseDialogChooserHolder<StickerOrder> dialogHolder,
                StickerOrder data) {
            updateChange(data, filter, true);
        }
    };

    /**
     * Applies a tag picked in the popup chooser while keeping the current order; dismissal is
     * forwarded as onFilterDismiss.
     */
    private BasePopupWindowChooserHolder.OnChooseListener<StickerTag> filterL = new BasePopupWindowChooserHolder.OnChooseListener<StickerTag>() {

        @Override
        public void onChoose(BasePopupWindowChooserHolder<StickerTag> holder,
                StickerTag data) {
            updateChange(order, data, true);
        }

        @Override
        public void onDismiss() {
            if (changedL != null) {
            	changedL.onFilterDismiss();
            }
        }
    };

    private View filterShowingAnchor;

    private TextView filterBtn;
    private TextView sortDefaultBtn;
    private TextView sortHotBtn;
    private TextView sortNewBtn;

    protected TagPanelSectionHolder(View view) {
        super(view);
        filterBtn = (TextView) findViewById(R.id.filter);
        sortDefaultBtn = (TextView) findViewById(R.id.sort_default);
        sortHotBtn = (TextView) findViewById(R.id.sort_hot);
        sortNewBtn = (TextView) findViewById(R.id.sort_new);
        sortDefaultBtn.setOnClickListener(this);
        sortHotBtn.setOnClickListener(this);
        sortNewBtn.setOnClickListener(this);
        // The filter button stays disabled until setFilterOptions receives at least one option.
        filterBtn.setEnabled(false);
        filterBtn.setOnClickListener(this);
    }

    /**
     * filterChooser is only created in showFilter, so this needs showFilter to have run first.
     */
    public View getChooserView() {
        return filterChooser.getView();
    }

    public void setOnPanelChangedListener(OnPanelChangedListener l) {
        changedL = l;
    }

    public void setMainTag(StickerTag data) {
        this.mainTag = data;
    }

    public void setExtraTags(StickerTag[] data) {
        this.extraTags = data;
    }

    public void setOrder(StickerOrder data) {
        setOrder(data, false);
    }

    public void setOrder(StickerOrder data, boolean fromUI) {
        // Null maps to the default order, so passing null on a fresh panel changes nothing and
        // fires no callback.
        data = data == null ? DEF_ORDER : data;
        updateChange(data, filter, fromUI);
    }

    public void setFilter(StickerTag data) {
        setFilter(data, false);
    }

    public void setFilter(StickerTag data, boolean fromUI) {
        data = data == null ? DEF_FILTER : data;
        updateChange(order, data, fromUI);
    }

    public void setFilterOptions(StickerTag[] options) {
        // The list is rebuilt with DEF_FILTER always at index 0, so the chooser's first entry is
        // the no-filter choice.
        filterOptions.clear();
        filterOptions.add(DEF_FILTER);
        if (options != null && options.length > 0) {
            filterOptions.addAll(Arrays.asList(options));
            filterBtn.setEnabled(true);
        } else {
            filterBtn.setEnabled(false);
        }

    }

    public StickerOrder getOrder() {
        return order;
    }

    public StickerTag getFilter() {
        return (filter == DEF_FILTER) ? null : filter;
    }

    private void updateChange(StickerOrder order, StickerTag filter,
            boolean fromUI) {
        sortDefaultBtn.setSelected(false);
        sortHotBtn.setSelected(false);
        sortNewBtn.setSelected(false);
        // Both hot and useful light the hot button; clicking that button stores useful.
        switch (order) {
        case def:
            sortDefaultBtn.setSelected(true);
            break;
        case fresh:
            sortNewBtn.setSelected(true);
            break;
        case hot:
        case useful:
            sortHotBtn.setSelected(true);
            break;

        }
        // Buttons and label are repainted even when nothing changed, so a repeated call still
        // refreshes the visuals.
        filterBtn.setText(filter == DEF_FILTER ? getResources().getString(
                R.string.filter_all_tag_panel) : filter.getName());
        
        // Reference comparison: the listener fires only when a different order constant or filter
        // object is set.
        if (order == this.order && filter == this.filter) {
            return;
        }

        this.order = order;
        this.filter = filter;
        if (changedL != null) {
            changedL.onPanelChanged(this, fromUI);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sort_default:
            UmengUtil.stat(v.getContext(), "BBStipfilter_default");
            updateChange(StickerOrder.def, filter, true);
            break;
        case R.id.sort_new:
        UmengUtil.stat(v.getContext(), "BBStipfilter_new");
            updateChange(StickerOrder.fresh, filter, true);
            break;
        case R.id.sort_hot:
            UmengUtil.stat(v.getContext(), "BBStipfilter_hot");
            updateChange(StickerOrder.useful, filter, true);
            break;
        // The filter button only asks the owner to scroll the panel to the top; it does not open
        // the chooser here.
        case R.id.filter:
            UmengUtil.stat(v.getContext(), "BBStipfilter_tag");
            if(changedL!=null){
                changedL.onNotifyListScrollPanelToTop();
            }
            break;
        }

    }

    public void showFilter() {

        // The current filter is matched against the options by tag id. A non-default filter
        // missing from the list is inserted at index 1, right after the no-filter entry, which is
        // added first if the list is empty. Example: options [DEF_FILTER, id 5] with filter id 9
        // become [DEF_FILTER, id 9, id 5].
        boolean match = false;
        for (StickerTag o : filterOptions) {
            match |= filter.getTag_id() == o.getTag_id();
        }
        if (filter != DEF_FILTER && !match) {
            if (filterOptions.size() == 0) {
                filterOptions.add(DEF_FILTER);
            }
            filterOptions.add(1, filter);
        }

        // The chooser is created once and reused on later calls.
        filterChooser = filterChooser == null ? TagFilterChooser
                .generate(getContext()) : filterChooser;
        filterChooser.setOptions(filterOptions);
        filterChooser.setSelection(filter);
        filterChooser.setOnChooseListener(filterL);
        filterChooser.show(getView());

    }
    
    /**
     * Only the sort buttons are affected; the filter button keeps the state setFilterOptions gave
     * it.
     */
    public void setEnable(boolean enable) {
    	sortDefaultBtn.setEnabled(enable);
        sortHotBtn.setEnabled(enable);
        sortNewBtn.setEnabled(enable);
    }
}
