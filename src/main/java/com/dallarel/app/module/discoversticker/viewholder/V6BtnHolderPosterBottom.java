/*
 * Bottom bar button with an icon, label and underline whose look follows a selected flag. The
 * setters store the icon ids or the selection, then update repaints all three views from that
 * stored state.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class V6BtnHolderPosterBottom extends ViewHolder {

  public static final IGenerator<V6BtnHolderPosterBottom> GENERATOR = new LayoutGenerator<>(V6BtnHolderPosterBottom.class, 
      R.layout.v6_btn_poster_bottom);
  
  /**
   * Zero means no icon: update clears the image for any id not above zero.
   */
  private int iconId = 0;
  private int selectedIconId = 0;
  private boolean selected = false;
  
  private ImageView icon;
  private TextView text;
  private View line;
  
  protected V6BtnHolderPosterBottom(View view) {
    super(view);
    
    // 控件
    icon = (ImageView) findViewById(R.id.icon);
    text = (TextView) findViewById(R.id.text);
    line = findViewById(R.id.line);
    
    // 配置
    update();
    
  }
  
  public void setText(String text) {
    this.text.setText(text);
  }
  
  public void setIcon(int iconId, int selectedIconId) {
    this.iconId = iconId;
    this.selectedIconId = selectedIconId;
    update();
  }
  
  public void setSelected(boolean selected) {
    this.selected = selected;
    update();
  }
  
  private void update() {
    // Selected shows the selected icon, blue text and a visible line. Unselected shows the normal
    // icon, white text and an invisible line that still keeps its space.
    int id = selected ? selectedIconId : iconId;
    icon.setImageDrawable(id > 0 ? getResources().getDrawable(id) : null);
    text.setTextColor(getResources().getColor(selected ? R.color.blue_ff22bcf0 : R.color.white));
    line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
  }
}
