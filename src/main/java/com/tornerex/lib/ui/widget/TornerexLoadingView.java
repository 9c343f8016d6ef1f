/*
 * Abstract View base implementing LEEView that only forwards the three standard View constructors
 * to the superclass; drawing and whatever LEEView requires are left to subclasses.
 */
package com.tornerex.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class TornerexLoadingView extends View implements LEEView {

    public TornerexLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TornerexLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TornerexLoadingView(Context context) {
        super(context);
    }

}
