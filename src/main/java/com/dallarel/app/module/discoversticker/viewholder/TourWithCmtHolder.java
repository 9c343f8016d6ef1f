/*
 * Tour cell that adds a comment widget to the base tour content. On each data change it runs the
 * base binding, then shows the widget only when the tour has comments, passes them in and starts
 * it.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.widget.PlazaCommentWidget;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.image.ImageLoader;

public class TourWithCmtHolder extends TourBaseHolder {

  public static final IGenerator<TourWithCmtHolder> GENERATOR = new LayoutGenerator<>(TourWithCmtHolder.class, 
      R.layout.v6_cell_tour_with_cmt);
  
  private PlazaCommentWidget comment;
  
  protected TourWithCmtHolder(View view) {
    super(view);
    
    // 控件
    comment = (PlazaCommentWidget) findViewById(R.id.comment);
    
    // 配置
    comment.setImageLoader(ImageLoader.getInstance(getContext()));
  }

  public View getCmtView() {
    return comment;
  }
  
  @Override
  protected void onDataChange(Tour data, Tour newData) {
    super.onDataChange(data, newData);

    comment.setVisibility(data.cmt == null ? View.GONE : View.VISIBLE);
    comment.setComments(data.cmt);
    comment.start();
  }
  
  
  
}
