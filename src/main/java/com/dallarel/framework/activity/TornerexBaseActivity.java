/*
 * Base activity shared by the app's screens. Each lifecycle callback is reported to the
 * application's activity stack, and onResume and onPause are also reported to the analytics agent.
 * onCreate reads the launch source and refer extras from the intent and sets up a left-edge
 * swipe-back gesture, whose helper also serves findViewById and getSwipeBackLayout. Pop-up windows
 * shown through showPopUpWindow are remembered and dismissed in onDestroy if still showing. The up
 * button and the back key both go through onBackPressed, which may start the main activity first.
 */
package com.dallarel.framework.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.data.ClickReferData;
import com.tornerex.lib.framework.TornerexActivity;
import com.tornerex.lib.util.device.DeviceConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public abstract class TornerexBaseActivity extends TornerexActivity implements SwipeBackActivityBase {
    public static final String KEY_FROM = "from";
    public static final String PARAM_REFER_TYPE = "refer";
    public static final String PARAM_REFER_ID1 = "id1";
    public static final String PARAM_REFER_ID2 = "id2";

    protected String from;
    protected ClickReferData referData;

    /**
     * Holds weak references, so the list does not keep a closed pop-up alive. Cleared entries are
     * skipped in onDestroy.
     */
    private List<WeakReference<PopupWindow>> popupList = new ArrayList<WeakReference<PopupWindow>>();

    /**
     * 默认情况下class名就作为页面名了，如果有特殊名字，请在子类里override此方法
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    /**
     * 在页面管理栈中寻找指定名字的页面
     *
     * @param pageName 所寻找页面的名字
     * @return 找到的页面，如果没找到则为null
     */
    public static TornerexBaseActivity findPageByName(String pageName) {
        // Returns the first match in the stack's list order, or null for a null name or no match.
        // Matching uses getPageName, so an override of it changes which page is found.
        if (pageName != null) {
            List<TornerexBaseActivity> acts = DallarelApplication.stack.getActivityList();

            for (TornerexBaseActivity act : acts) {
                if (act != null && pageName.equals(act.getPageName())) {
                    return act;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DallarelApplication.stack.onCreate(this);

        // Posted to the main thread's queue, so it runs after onCreate has returned rather than
        // inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                DeviceConfig.initStatusBarHeight(TornerexBaseActivity.this);
            }
        });

        // Null when the extra is absent. onBackPressed compares it with "service" and "splash".
        from = getIntent().getStringExtra(KEY_FROM);

        // for refer
        int refer = getIntent().getIntExtra(PARAM_REFER_TYPE, 0);
        String id1 = getIntent().getStringExtra(PARAM_REFER_ID1);
        String id2 = getIntent().getStringExtra(PARAM_REFER_ID2);
        // A missing refer type becomes 0, and missing ids become null.
        referData = new ClickReferData(refer, id1, id2);

        // 手势滑动返回
        mSwipeBackHelper = new SwipeBackActivityHelper(this);
        // The helper is created only here, so getSwipeBackLayout and setSwipeBackEnable work only
        // after onCreate. onPostCreate must also follow.
        mSwipeBackHelper.onActivityCreate();
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackHelper.onPostCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DallarelApplication.stack.onDestroy(this);

        // 有可能会有PopupWindow没有dismiss,那么应该在此时dismiss掉
        for (WeakReference<PopupWindow> refWindow : popupList) {
            PopupWindow window = refWindow.get();
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DallarelApplication.stack.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DallarelApplication.stack.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DallarelApplication.stack.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DallarelApplication.stack.onPause(this);
        MobclickAgent.onPause(this);
    }

    public View getView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
    }

    public void showPopUpWindow(PopupWindow popWindow, int gravity, int x, int y) {
        // Does nothing if the activity is finishing or its root view is missing, hidden or not
        // attached to a window, since showAtLocation needs that view's window token.
        if (isFinishing() || getView() == null || !getView().isShown() || getView().getWindowToken() == null) {
            return;
        }

        Rect r = new Rect();
        getView().getGlobalVisibleRect(r);
        // Recorded before showing, so onDestroy can dismiss the window if it is still open.
        popupList.add(new WeakReference<PopupWindow>(popWindow));
        popWindow.showAtLocation(getView(), gravity, x, y);
        popWindow.update();
    }

    // 手势滑动实现
    private SwipeBackActivityHelper mSwipeBackHelper;

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back to the swipe-back helper's views. The null check covers calls made before
        // onCreate has created the helper, such as those during super.onCreate.
        if ((v == null) && (mSwipeBackHelper != null)) {
            v = mSwipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the layout scrolls off and finishes the activity.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation is handled exactly like the back key.
                onNavUp();
                r = true;
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;
        }
        return r;
    }

    @Override
    public void onBackPressed() {
        // Screens opened with from set to "service" or "splash" ask ModuleFactory to start the
        // main activity, if necessary, before the default back handling finishes this one.
        if ("service".equals(from) || "splash".equals(from)) {
            ModuleFactory.startMainActivityIfNecessary(this);
        }
        super.onBackPressed();
    }

    public void onNavUp() {
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here and never reaches the default handling.
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
