package com.dallarel.app.module.message.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallarel.activity.R;
import com.dallarel.app.module.message.presenter.MessagePresenter;
import com.dallarel.app.notification.MsgReceiver;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.appbar.TornerexAppBarWithTabs;

/**
 * Message center: three tabbed pages (messages, notifications, likes), each tab title carrying its
 * unread count. The page to open first comes in the "page" extra. All user actions are forwarded
 * to a MessagePresenter through Callback.
 */
public class MessageActivity extends TornerexMvpBaseActivity<MessagePresenter> implements ViewPager.OnPageChangeListener {

    private static final String[] TAB_TITLES = {"消息", "通知", "赞"};

    private ViewPager viewPager;
    private TornerexAppBarWithTabs appbar_tabs;
    // Made up front, so counts shown before a page is laid out are kept by its fragment.
    private MessageFragment messageFragment = new MessageFragment();
    private NotificationFragment notificationFragment = new NotificationFragment();
    private ThumbUpFragment thumbUpFragment = new ThumbUpFragment();
    private MsgReceiver recv; // 消息广播

    public interface Callback {
        void onViewInit();
        void onViewResume();
        void onViewPause();
        void onShowNewsNumberWhenReceive();
        void onPageSelected(int position);
        void onHomeButtonClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_main);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        appbar_tabs = (TornerexAppBarWithTabs) findViewById(R.id.appbar_tabs);
        appbar_tabs.setTitle("消息中心");
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        appbar_tabs.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        if (presenter != null) {
            presenter.onViewInit();
        }
    }

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onViewResume();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onViewPause();
        }
        super.onPause();
    }

    @Override
    public void onNavUp() {
        if (presenter != null) {
            presenter.onHomeButtonClicked();
        } else {
            super.onNavUp();
        }
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * One receiver instance is reused. Each register must be matched by one
     * unregisterBroadacastReceiver.
     */
    public void registerBroadacastReceiver() {
        if (recv == null)
            recv = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallarel.action.news.msg");
        registerReceiver(recv, filter);
    }

    public void unregisterBroadacastReceiver() {
        unregisterReceiver(recv);
    }

    /**
     * Called by MsgReceiver when a news broadcast arrives.
     */
    public void showNewsNumberWhenReceive(Intent intent) {
        if (presenter != null) {
            presenter.onShowNewsNumberWhenReceive();
        }
    }

    public void showMessageNewsNumber(int num) {
        updateTabTitle(0, num);
    }

    public void showNotificationNewsNumber(int num) {
        updateTabTitle(1, num);
    }

    public void showZanNewsNumber(int num) {
        updateTabTitle(2, num);
    }

    public void showMailNewsNumber(int num) {
        messageFragment.showMailNewsNumber(num);
    }

    public void showTeamNotificationNewsNumber(int num) {
        notificationFragment.showTeamNewsNumber(num);
    }

    private void updateTabTitle(int pos, int num) {
        appbar_tabs.updateTabTitle(pos, num > 0 ? TAB_TITLES[pos] + "(" + num + ")" : TAB_TITLES[pos]);
    }

    public void handleCommonError(int errCode, String errMsg) {
        ToastUtil.toastError(this, errCode, errMsg);
    }

    /**
     * For the older likes page: the likes loaded, so their unread count is cleared.
     */
    public void updateZanNewsNumberInSubviewWhenOk() {
        if (presenter != null) {
            presenter.updateZanNewsNumberInSubviewWhenOk();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (presenter != null) {
            presenter.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return messageFragment;
                case 1:
                    return notificationFragment;
                default:
                    return thumbUpFragment;
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }
}
