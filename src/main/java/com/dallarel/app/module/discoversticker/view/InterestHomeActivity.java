/*
 * Hosts an InterestHomeFragment in a single-fragment activity, which the static buildIntent
 * targets, and starts with the title hidden, without animation, and title clipping turned on.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.framework.activity.TornerexBaseFragment;

/**
 * 微薄话题详情页面
 */
public class InterestHomeActivity extends SingleFragmentActivity<TornerexBaseFragment> {

    public static Intent buildIntent(String sources) {
        return buildIntent(sources, InterestHomeActivity.class);
    }

    @Override
    protected TornerexBaseFragment onCreateFragment(Intent buildIntent) {
        return new InterestHomeFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(false, false);
        setClipTitle(true);
    }
}
