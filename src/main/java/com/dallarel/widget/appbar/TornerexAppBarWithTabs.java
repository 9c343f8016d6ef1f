/*
 * Builds an app bar from a toolbar layout and a tab layout inflated into itself, both given the
 * same colour. When an AppCompatActivity hosts it, the toolbar becomes that activity's action bar
 * with the up button shown. setupWithViewPager creates the tabs from the pager, and updateTabTitle
 * can only rename tabs that exist after that.
 */
package com.dallarel.widget.appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.dallarel.activity.R;

public class TornerexAppBarWithTabs extends AbstractAppBar {

    private Context context;
    private Toolbar toolbar;
    private TabLayout tabLayout;

    public TornerexAppBarWithTabs(Context context) {
        super(context);
        init(context);
    }

    public TornerexAppBarWithTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate returns this bar itself as root, so findViewById searches everything inflated
        // into it so far.
        toolbar = (Toolbar) inflate(getContext(), R.layout.appbar_toolbar, this).findViewById(R.id.toolbar);
        tabLayout = (TabLayout) inflate(getContext(), R.layout.appbar_tabs, this).findViewById(R.id.tabs);
        // Must follow both inflations, because setTitleBackground colours the toolbar and the tab
        // strip together.
        setTitleBackground(getResources().getColor(R.color.v416_nav_blue));
        toolbar.setTitleTextAppearance(context, R.style.font_nav_title_white);
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).setSupportActionBar(toolbar);
            ((AppCompatActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setTitle(String title) {
        toolbar.setTitle(title);
        // After every title change the toolbar is installed again as the action bar and the
        // home/up flags are set again.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).setSupportActionBar(toolbar);
            ((AppCompatActivity) context).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setTitleBackground(int color) {
        toolbar.setBackgroundColor(color);
        tabLayout.setBackgroundColor(color);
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

    public void setupWithViewPager(ViewPager vp) {
        tabLayout.setupWithViewPager(vp);
    }

    public void updateTabTitle(int pos, CharSequence cs) {
        // pos must be an existing tab index; otherwise getTabAt returns null and setText throws.
        tabLayout.getTabAt(pos).setText(cs);
    }
}
