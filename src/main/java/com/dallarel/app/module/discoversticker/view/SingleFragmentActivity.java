/*
 * Inflates a layout holding an app bar and a fragment container, sets the bar's title from the
 * intent's ARG_TITLE extra, and keeps a reference to the hosted fragment in mFragment. The methods
 * that change the bar's look, such as showTitle, setClipTitle and setTitleEnable, use views that
 * onCreate finds, so they must be called after it. Back presses reach the fragment first, while up
 * navigation goes straight to the base class.
 */
package com.dallarel.app.module.discoversticker.view;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.display.Display;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.framework.activity.TornerexBaseFragment;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.ApplicationUtil;

/**
 * Base for activities that host one fragment below a TornerexAppBar. Subclasses supply the fragment
 * through onCreateFragment.
 */
public abstract class SingleFragmentActivity<F extends TornerexBaseFragment> extends TornerexBaseActivity
{
    private static final String ARG_TITLE = SingleFragmentActivity.class.getSimpleName()+":arg_title";
    private TornerexAppBar appBar;
    private F mFragment;
    private ViewGroup mContainer;
    private boolean enableTitle = true;
    private boolean showTitle = true;
    /**
     * Holds the running title fade, if any, so that a new showTitle call can end it before another
     * one starts.
     */
    private Animator showAnim = null;
    protected static Intent buildIntent(String title, Class<? extends SingleFragmentActivity> activity)
    {
        Intent it = new Intent(ApplicationUtil.getContext(), activity);
        it.putExtra(ARG_TITLE, title);
        return it;
    }

    public F getFragment()
    {
        return mFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        appBar = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appBar.setBackgroundColor(Color.TRANSPARENT);
        mContainer = (ViewGroup)findViewById(R.id.fragment_container);
        appBar.setTitle(getIntent().getStringExtra(ARG_TITLE));

        // The fragment is created only on a fresh start. After recreation the fragment manager
        // restores it, and mFragment is looked up from the container.
        if (savedInstanceState == null)
        {
            mFragment = onCreateFragment(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commitAllowingStateLoss();
        }
        else
        {
            mFragment = (F) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    protected int getLayoutRes() {
        return R.layout.activity_single_fragment;
    }

    @Override
    public void onBackPressed()
    {
        // 让Fragment自己处理返回事件
        if (mFragment == null || !mFragment.isAdded() || !mFragment.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onNavUp()
    {
        // Calls the base class's back handling directly, so the up button does not give the
        // fragment the chance that onBackPressed offers.
        super.onBackPressed();
    }

    protected abstract F onCreateFragment(Intent intent);

    public void setClipTitle(boolean isClipTitle) {
        // The new params replace the container's old ones. Both modes fill the parent, and only
        // the unclipped mode adds the rule that places the container below the app bar; in clipped
        // mode the content lies under the bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (!isClipTitle)
            lp.addRule(RelativeLayout.BELOW, R.id.appbar_normal);
        mContainer.setLayoutParams(lp);
    }

    public void setAppBarBackground(int color) {
        appBar.setTitleBackground(color);
    }

    /**
     * Uses the blue and white color resources as the title's background and text colors.
     */
    public void showTitle(boolean show, boolean animation) {
        int backgroundColor = getResources().getColor(R.color.blue);
        int textColor = getResources().getColor(R.color.white);

        showTitle(show, animation, backgroundColor, textColor);
    }

    public void showTitle(boolean show, boolean animation, final int backgroundColor, final int textColor)
    {
        // Does nothing when the requested state is already in effect, so repeated calls do not
        // restart the fade.
        if (showTitle != show)
        {
            showTitle = show;

            // Any earlier fade is ended and dropped first, so two animations never drive the title
            // colors at the same time.
            if (showAnim != null)
            {
                if (showAnim.isRunning())
                {
                    showAnim.end();
                }
                showAnim = null;
            }

            if (animation)
            {
                showAnim = Display.timeAnim(new Display.TimeAnimCallback() {
                    @Override
                    public void onProgress(Animator animation, long playTime, long totalTime) {
                        // The fraction of the 400 ms run that has elapsed. When hiding, it is
                        // reversed, so the alpha falls from full to zero.
                        float rate = (float)playTime/totalTime;
                        if (!showTitle)
                        {
                            rate = 1 - rate;
                        }

                        // Keeps each color's RGB and scales only its alpha byte. For example, an
                        // alpha of 255 at rate 0.5 gives (int)127.5 = 127, so the top byte becomes
                        // 0x7F.
                        appBar.setTitleBackground((int)(Color.alpha(backgroundColor) * rate) << 24 | backgroundColor & 0xffffff);
                        appBar.setTitleColor((int)(Color.alpha(textColor) * rate) << 24 | textColor & 0xffffff);

                    }
                }, 400);

                showAnim.start();
            }
            else
            {
                // Without animation the colors switch at once. Masking with 0xffffff clears the
                // alpha byte, which makes the hidden title fully transparent.
                appBar.setTitleBackground(showTitle ? backgroundColor : backgroundColor & 0xffffff);
                appBar.setTitleColor(!showTitle ? backgroundColor & 0xffffff : textColor);
            }
        }
    }

    public void setTitleEnable(boolean enable) {
        appBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        enableTitle = enable;
    }

    public void setExternalToolbar(Toolbar toolbar) {
        this.setSupportActionBar(toolbar);
        // The built-in app bar is hidden only when the given toolbar actually became the support
        // action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitleEnable(false);
        }
    }
}
