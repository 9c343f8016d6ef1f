/*
 * Setters an app bar offers for its title text, colours, navigation icon and title click handler.
 */
package com.dallarel.widget.appbar;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IAppBar {
    void setTitle(String title);
    void setTitleBackground(int color);
    void setTitleColor(int color);
    
    void setTitleNavigationIcon(Drawable d);
    
    void setOnTitleClickListener(View.OnClickListener listener);
}
