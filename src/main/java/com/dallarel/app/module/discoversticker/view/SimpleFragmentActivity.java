/*
 * Hosts any TornerexBaseFragment chosen by class. buildIntent stores the class name in the intent,
 * and onCreateFragment passes that name to TornerexBaseFragment.createFragment to build the
 * fragment.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.Intent;

import com.dallarel.framework.activity.TornerexBaseFragment;

public class SimpleFragmentActivity extends SingleFragmentActivity<TornerexBaseFragment> {

    private static final String ARG_FRAGMENT_NAME = "arg_fragment_name";

    public static Intent buildIntent(Class<? extends TornerexBaseFragment> fClass, String title) {
        Intent it = buildIntent(title, SimpleFragmentActivity.class);
        it.putExtra(ARG_FRAGMENT_NAME, fClass.getName());
        return it;
    }

    @Override
    protected TornerexBaseFragment onCreateFragment(Intent intent) {
        return TornerexBaseFragment.createFragment(intent.getStringExtra(ARG_FRAGMENT_NAME));
    }
}
