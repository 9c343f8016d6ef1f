/*
 * Shows the current tour filter on a clickable panel and lets the user change it through a chooser
 * dialog. A click opens the chooser, which is created on first use and then reused, and fills it
 * with three fixed preset types, the tag options supplied by the caller and the current selection.
 * Picks from the dialog and calls to setFilter both go through updateChange, which stores the
 * single current filter, relabels the panel and notifies the listener. getFilter, getBadge and
 * getSubType all read that one stored filter, so at most one of them gives a real value at a time.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 旅行圈过滤面板
 */
public class TourFilterHolder extends BaseSectionHolder {
  
  /**
   * Binds this holder class to the tour filter panel layout.
   */
  public static final LayoutGenerator<TourFilterHolder> GENERATOR = new LayoutGenerator<>(TourFilterHolder.class, 
      R.layout.discover_section_tour_filter);
  
  /**
   * The three presets have non-positive ids, so getFilter never returns one of them. Code tells
   * them apart by object identity, not by id.
   */
  private static final StickerTag DEF_FILTER = new StickerTag();
  private static final StickerTag BADGE_FILTER = new StickerTag();
  private static final StickerTag SUBTYPE_FILTER = new StickerTag();
  static {
    DEF_FILTER.setTag_id(-1L);
    DEF_FILTER.setName("全部");
    BADGE_FILTER.setTag_id(-2L);
    BADGE_FILTER.setName("只看旅型家");
    // This type value is what getBadge returns while this preset is selected. The subtype preset's
    // type is what getSubType returns.
    BADGE_FILTER.setType(3);
    SUBTYPE_FILTER.setTag_id(-3L);
    SUBTYPE_FILTER.setName("只看热门");
    SUBTYPE_FILTER.setType(2);
  }
  /**
   * One static list shared by every instance and given to the chooser as its type row, in the
   * order default, badge, subtype.
   */
  private static final ArrayList<StickerTag> TYPE_OPTIONS = new ArrayList<>();
  static {
    TYPE_OPTIONS.add(DEF_FILTER);
    TYPE_OPTIONS.add(BADGE_FILTER);
    TYPE_OPTIONS.add(SUBTYPE_FILTER);
  }
  
  
  private ImageView filterIcon;
  private TextView filterText;

  private OnPanelChangedListener changedL;
  
  private StickerTagChooser filterChooser;
  
  /**
   * Starts at the default preset, so getFilter returns null and both getBadge and getSubType
   * return -1 until something is chosen.
   */
  private StickerTag filter = DEF_FILTER;
  /**
   * setFilterOptions refills this list in place, so the chooser gets the same list object on every
   * open.
   */
  private ArrayList<StickerTag> filterOptions = new ArrayList<>();
  
  private View.OnClickListener clickL = new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
      // On every click the types, options, selection and listener are pushed again, so the dialog
      // reflects any setFilter or setFilterOptions call made since it was last shown.
      filterChooser = filterChooser == null ? StickerTagChooser.generate(getContext()) : filterChooser;
      filterChooser.setTypes(TYPE_OPTIONS);
      filterChooser.setOptions(filterOptions);
      filterChooser.setSelection(filter);
      filterChooser.setOnChooseListener(filterL);
      filterChooser.show();
    }
  };
  
  
  private BaseDialogChooserHolder.OnChooseListener<StickerTag> filterL = new BaseDialogChooserHolder.OnChooseListener<StickerTag>() {
    @Override
    public void onChoose(BaseDialogChooserHolder<StickerTag> dialogHolder, StickerTag chosen) {
      // true marks the change as user-driven for the listener.
      updateChange(chosen, true);
    }
  };
  
  protected TourFilterHolder(View view) {
    super(view);

    // 控件
    filterIcon = (ImageView) findViewById(R.id.filter_icon);
    filterText = (TextView) findViewById(R.id.filter_text);

    // 事件
    view.setOnClickListener(clickL);
  }
  
  // ---------------------------------------------------------------------
  // 外部简单事件
  // ---------------------------------------------------------------------

  public void setEnabled(boolean enabled) {
    // Enabled shows the blue icon and main text colour. Disabled shows the gray icon and secondary
    // colour.
    filterIcon.setImageResource(enabled ? R.drawable.icon_screen_blue_40 : R.drawable.icon_screen_gray_40);
    int color = getResources().getColor(enabled ? R.color.v416_text_main : R.color.v416_text_secondary);
    filterText.setTextColor(color);
    getView().setEnabled(enabled);
  }

  public void setOnPanelChangedListener(OnPanelChangedListener l) {
    this.changedL = l;
  }
  
  public void setFilter(StickerTag f) {
    // A null filter resets to the default preset. fromUI is false, so listeners can tell this
    // apart from a user pick.
    updateChange(f == null ? DEF_FILTER : f, false);
  }
  
  public void setFilterOptions(StickerTag[] options) {
    // The list is cleared first, so a null or empty array leaves no options.
    filterOptions.clear();
    if (options != null) {
      filterOptions.addAll(Arrays.asList(options));
    }
  }
  
  
  public StickerTag getFilter() {
    // Only a real tag with a positive id comes back. For example, the badge preset has id -2, so
    // it gives null.
    return filter.getTag_id() > 0L ? filter : null;
  }
  
  public int getBadge() {
    return filter == BADGE_FILTER ? filter.getType() : -1;
  }
  
  public int getSubType() {
    return filter == SUBTYPE_FILTER ? filter.getType() : -1;
  }
  
  
  // ---------------------------------------------------------------------
  // 内部简单工具方法
  // ---------------------------------------------------------------------

  private void updateChange(StickerTag f, boolean fromUI) {
    // Reference comparison means that picking the same object again changes nothing and fires no
    // callback.
    if (f != filter) {
      filter = f;
      // The default preset is labelled from a string resource instead of its own name.
      filterText.setText(f == DEF_FILTER ? getContext().getString(R.string.discover_filter) : f.getName());
      if (changedL != null) {
        changedL.onPanelChanged(this, fromUI);
      }
    }
  }
  
  
  // ---------------------------------------------------------------------
  // 接口及相关类
  // ---------------------------------------------------------------------
  
  
  public static interface OnPanelChangedListener {
    /**
     * isFromUI is true for chooser picks and false for setFilter.
     */
    void onPanelChanged(TourFilterHolder holder, boolean isFromUI);
  }
  
  
}
