/*
 * Tour cell that adds nothing to the base tour holder. Only its layout differs, and all binding
 * comes from the parent class.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

public class TourWithGapHolder extends TourBaseHolder {

  public static final IGenerator<TourWithGapHolder> GENERATOR = new LayoutGenerator<>(TourWithGapHolder.class, 
      R.layout.v6_cell_tour_with_gap);
  
  protected TourWithGapHolder(View view) {
    super(view);
  }

}
