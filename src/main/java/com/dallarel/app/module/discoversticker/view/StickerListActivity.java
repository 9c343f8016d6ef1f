/*
 * Hosts a StickerListFragment and passes it the sticker start, finish and failed broadcasts, as
 * well as every activity result. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it also gets broadcasts while the activity is in the background. Each broadcast
 * goes to whatever fragment getFragment returns, which after recreation is the one restored into
 * the container.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class StickerListActivity extends SingleFragmentActivity<StickerListFragment> {

    private UploadReceiver receiver;

    public static Intent buildIntent(String title) {
        return buildIntent(title, StickerListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myRegisterReceiver();
    }

    @Override
    protected StickerListFragment onCreateFragment(Intent intent) {
        return new StickerListFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myUnregisterReceiver();
    }

    private void myRegisterReceiver() {
        // The null check keeps a second call from registering another receiver. Unregistering sets
        // the field back to null, so the pair can run again.
        if (receiver == null) {
            receiver = new UploadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dallarel.action.sticker.start");
            filter.addAction("com.dallarel.action.sticker.finish");
            filter.addAction("com.dallarel.action.sticker.failed");
            this.registerReceiver(receiver, filter);
        }
    }
    
    private void myUnregisterReceiver() {
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the fragment, which decides through its presenter whether to
        // act on it.
        getFragment().onActivityResult(requestCode, resultCode, data);
    }

    private class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getFragment().onBroadcastAction(context, intent);
        }
    }
}
