/*
 * Lets app bars be used through IAppBar while inheriting AppBarLayout behaviour; subclasses supply
 * the title, colour, icon and click setters.
 */
package com.dallarel.widget.appbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public abstract class AbstractAppBar extends AppBarLayout implements IAppBar {

    public AbstractAppBar(Context context) {
        super(context);
    }

    public AbstractAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
