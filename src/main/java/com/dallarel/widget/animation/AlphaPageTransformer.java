/*
 * Pages to the left keep the pager's default placement; pages at offset 0 to 2 are shifted left by
 * offset times width, cancelling the pager's scroll so they stay drawn in the same place.
 */
package com.dallarel.widget.animation;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer  implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 0.75f;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void transformPage(View view, float position) {
	    int pageWidth = view.getWidth();

	    if (position < 0) {
	    	// keep in middle
	    }else if (position <= 1){
	    	// translation width
	    	view.setTranslationX(-pageWidth * position);
	    } else if (position <= 2) {
	        // keep next one in middle
	    	view.setTranslationX(-pageWidth * position);
	    }else {
	        // out
	    }
	  }
}
