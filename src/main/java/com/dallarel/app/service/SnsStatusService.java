/*
 * Runs in the background when an intent arrives and the user is logged in, asking one lazily built
 * SnsStatusModel to fetch the status; the lifecycle overrides only log and defer to IntentService.
 */
package com.dallarel.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.dallarel.app.model.SnsStatusModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.debug.Dbg;

public class SnsStatusService extends IntentService {

    static final Dbg.SCOPE scope = Dbg.SCOPE.NETWORK;
    private SnsStatusModel model;

    public SnsStatusService() {
        super("SnsStatusService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Dbg.log(scope, "SnsStatusService.onCreate()");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Dbg.log(scope, "SnsStatusService.onStart()");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        Dbg.err(scope, "SnsStatusService.onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent it) {
        if (!AccountConfig.isLogin())
            return;

        // The model is built on the first handled intent and then reused for later intents while
        // this service instance lives. IntentService handles intents one at a time on its worker
        // thread, so this lazy setup runs on a single thread.
        if (model == null)
            model = new SnsStatusModel(null);
        model.getSnsStatus();
    }

}
