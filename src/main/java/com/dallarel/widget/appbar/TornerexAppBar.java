/*
 * Inflates a toolbar layout into this app bar, colours it and, when the host context is an
 * AppCompatActivity, installs the toolbar as that activity's action bar with an up button. The
 * setters pass straight through to the toolbar. setTitle installs the toolbar as the action bar
 * again after changing the title, and setTitleZ raises this bar and its toolbar together.
 */
package com.dallarel.widget.appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.dallarel.activity.R;

/**
 * The plain app bar: one toolbar, no tabs.
 */
public class TornerexAppBar extends AbstractAppBar {

    /**
     * Kept to reach the host activity; it is used only when it is an AppCompatActivity.
     */
    private Context context;
    private Toolbar toolbar;

    public TornerexAppBar(Context context) {
        super(context);
        init(context);
    }

    public TornerexAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate attaches the layout to this view and returns this view, so the toolbar is looked
        // up inside it.
        toolbar = (Toolbar) inflate(getContext(), R.layout.appbar_toolbar, this).findViewById(R.id.toolbar);
        setTitleBackground(getResources().getColor(R.color.v416_nav_blue));
        toolbar.setTitleTextAppearance(context, R.style.font_nav_title_white);
        setSupportActionBar();
    }

    // Only an AppCompatActivity host gets this toolbar as its action bar with the up button shown.
    private void setSupportActionBar() {
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).setSupportActionBar(toolbar);
            ((AppCompatActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setTitle(String title) {
        // The title is set before the toolbar is installed again.
        toolbar.setTitle(title);
        setSupportActionBar();
    }

    @Override
    public void setTitleBackground(int color) {
        toolbar.setBackgroundColor(color);
    }

    @Override
    public void setTitleColor(int color) {
        toolbar.setTitleTextColor(color);
    }

    @Override
    public void setTitleNavigationIcon(Drawable d) {
        toolbar.setNavigationIcon(d);
    }

    @Override
    public void setOnTitleClickListener(View.OnClickListener listener) {
        toolbar.setOnClickListener(listener);
    }

    /**
     * Sets the elevation of the bar, 0 lays it flat on the content below it.
     */
    public void setTitleZ(float z) {
        // Both this bar and its toolbar get the same elevation, so neither casts a shadow on the
        // other.
        ViewCompat.setElevation(this, z);
        ViewCompat.setElevation(toolbar, z);
    }

    /**
     * Places a custom view in the toolbar, after the title.
     */
    public void addTitleView(View view) {
        toolbar.addView(view);
    }
}
