package com.dallarel.app.module.fulltour.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.activity.wxapi.WXEntryActivity;
import com.dallarel.app.module.PlatformSyncActivity;
import com.dallarel.app.module.record.view.AddRecordActivity;
import com.dallarel.app.module.record.view.OperateRecordActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.ShareEvent;
import com.dallarel.testing.App;
import com.dallarel.util.platform.PlatformChannelManager.ForwardChannel;
import com.dallarel.util.platform.PlatformChannelManager.SyncChannel;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tornerex.lib.service.storage.ProviderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Share a trip to other apps from its page; WeChat's answer comes back through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareTripTest.WeChatApi.class)
public class ShareTripTest {

    /** Hands the app the opensdk's own IWXAPI and sees each request it sends there (with no WeChat here the SDK refuses it). */
    @Implements(WXAPIFactory.class)
    public static class WeChatApi {
        static final List<BaseReq> sent = new ArrayList<>();
        static int supportApi; // when not 0, the WeChat version the SDK reports
        static boolean installed; // the SDK finds WeChat on the phone and registers the app with it

        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            IWXAPI api = reflector(Real.class).createWXAPI(context, appId);
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendReq")) {
                    sent.add((BaseReq) args[0]);
                } else if (method.getName().equals("getWXAppSupportAPI") && supportApi != 0) {
                    return supportApi;
                } else if (installed && (method.getName().equals("isWXAppInstalled") || method.getName().equals("registerApp"))) {
                    return true;
                }
                return method.invoke(api, args);
            });
        }
    }

    @ForType(WXAPIFactory.class)
    interface Real {
        @Static
        @Direct
        IWXAPI createWXAPI(Context context, String appId);
    }

    /** Listens to the app's share results. */
    public static class Shares {
        final List<String> got = new ArrayList<>();

        public void onEvent(ShareEvent event) {
            got.add(event.getShareResult() + " " + event.getShareType());
        }
    }

    private ApiServer server;
    private Activity main;

    @Before
    public void setUp() {
        server = App.standIn();
        // the phone lists share targets for pictures under WeChat's and QQ's package names; neither is the real app
        target("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
        target("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ");
        target("com.example.notes", "com.example.notes.NewNote", "Notes"); // an ordinary app
        WeChatApi.sent.clear();
        WeChatApi.supportApi = 0;
        WeChatApi.installed = false;
    }

    /** The app's threads settle; the app has one MainActivity, and EventBus outlives the test's app, so this one stops listening. */
    @After
    public void tearDown() {
        App.settle();
        if (EventBus.getDefault().isRegistered(main)) {
            EventBus.getDefault().unregister(main);
        }
    }

    private static void target(String pkg, String activity, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
    }

    /** The app from its start, then trip 301 opened as its feed cell opens it. */
    private TourMainActivity openTrip() {
        main = App.startFromLauncher(false);
        assertTrue(main instanceof MainActivity);
        InvokeUtil.startFullTour(RuntimeEnvironment.getApplication(), 301, 301, "Spring in Lijiang", InvokeUtil.ID_TYPE_TOUR, 20, "0", 1140);
        TourMainActivity trip = App.launch(App.nextStarted());
        App.waitForLoad(() -> trip.findViewById(R.id.loading).getVisibility() == View.GONE, 15000);
        return trip;
    }

    /** Taps the trip's share action, then the chooser's entry with that label; and the chooser closes. */
    private static void share(TourMainActivity trip, String label) {
        trip.findViewById(R.id.btn_share).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("分享到", shadowOf(chooser).getTitle().toString());
        RecyclerView list = chooser.findViewById(R.id.recyclerView_share_chooser);
        assertTrue(App.waitFor(() -> list.getChildCount() > 0, 3000));
        if (App.find(list, label) == null) { // the other apps: under "more", at the list's end
            chooser.findViewById(R.id.textView_share_chooser_more).performClick();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            assertTrue(App.waitFor(() -> App.find(list, label) != null, 3000));
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
            }
        }
        assertFalse(chooser.isShowing());
    }

    /** WeChat's part: it answers the app's entry activity as WeChat does, with the given result. */
    private static void weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent answer;
        do {
            answer = App.nextStarted();
        } while (!answer.getComponent().getClassName().equals(WXEntryActivity.class.getName()));
        assertTrue(App.launch(answer).isFinishing());
    }

    private int logs() {
        synchronized (server.state) {
            return server.state.table("shareLogs").size();
        }
    }

    /** An ordinary app gets the trip's words and link; after a Moments share that sent nothing, a friends share is logged as one. */
    @Test
    public void shareTripToWeChatFriendsIsLoggedWhenWeChatAnswersSuccess() {
        TourMainActivity trip = openTrip();
        share(trip, "Notes");
        Intent note = App.nextStarted();
        assertEquals("com.example.notes.NewNote", note.getComponent().getClassName());
        assertEquals("Spring in Lijiang by Marco Bianchi\n", note.getStringExtra(Intent.EXTRA_SUBJECT));
        String words = note.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(words, words.startsWith("分享游记《Spring in Lijiang by Marco Bianchi\n》途经：Lijiang"));
        assertTrue(words, words.contains(" http://www.tripnotes.example/tour/301"));
        // Moments: the SDK finds no WeChat that takes it, and nothing is sent
        share(trip, "朋友圈");
        assertTrue(App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(WeChatApi.sent.isEmpty());

        int toasts = ShadowToast.shownToastCount();
        share(trip, "微信");
        assertEquals("正在读取图片", shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(App.waitFor(() -> !WeChatApi.sent.isEmpty(), 5000));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatApi.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Spring in Lijiang by Marco Bianchi\n", req.message.title);
        assertEquals("http://www.tripnotes.example/tour/301", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);
        // no WeChat answered the SDK: the app says nothing more
        assertEquals(toasts, ShadowToast.shownToastCount());

        Shares shares = new Shares();
        EventBus.getDefault().register(shares);
        try {
            weChatAnswers(BaseResp.ErrCode.ERR_OK);
        } finally {
            EventBus.getDefault().unregister(shares);
        }
        assertEquals(Collections.singletonList("success weChat"), shares.got);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.waitFor(() -> {
            synchronized (server.state) {
                return server.state.table("shareLogs").stream().anyMatch(r -> r.get("onitemtype").getAsInt() == 4
                        && r.get("onitemid").getAsString().equals("301") && r.get("platform").getAsInt() == 7);
            }
        }, 5000));
    }

    /** With a WeChat that takes pictures, a poster shared to a WeChat friend goes to the friend's chat. */
    @Test
    public void posterToWeChatFriendGoesToTheChat() throws Exception {
        main = App.startFromLauncher(false);
        WeChatApi.supportApi = 0x21020001;
        ShareUtil.sharePoster(main, ForwardChannel.WeChatSession, App.devicePicture("poster").getPath(), "Lijiang");
        assertTrue(App.waitFor(() -> !WeChatApi.sent.isEmpty(), 5000));
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WeChatApi.sent.get(0)).scene);
    }

    @Test
    public void failedSharesShowTheAppsMessageAndLogNothing() {
        TourMainActivity trip = openTrip();
        int before = logs(), toasts = ShadowToast.shownToastCount();
        // the Weibo stand-in ends on its auth listener's error: the app reports it only on its sign-in screens
        share(trip, "新浪微博");
        assertTrue(App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // the QQ stand-in ends on its error: the app takes it as a cancelled share
        share(trip, "QQ空间");
        assertTrue(App.waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // WeChat answers that the share failed
        weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        App.pause(1500);
        assertEquals(before, logs());
    }

    /** The add-record screen's sync choice is kept in the account's settings; PlatformSyncActivity shares the new record by it. */
    @Test
    public void recordSyncChoiceIsStoredAndUsedByPlatformSync() {
        App.loginAs("13800000002", "travel02");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(app.getPackageManager()).installPackage(qq);
        Tour tour = new Tour();
        tour.id = 301;
        tour.title = "Spring in Lijiang";
        OperateRecordActivity screen = App.launch(new Intent(app, AddRecordActivity.class).putExtra("tourHead", tour));
        // Weibo is not bound: the binding screen runs the Weibo stand-in, which fails, and nothing is stored
        screen.findViewById(R.id.iv_weibo).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity binding = App.launch(App.waitForStarted(2000));
        assertTrue(binding.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(binding).getResultCode());
        screen.findViewById(R.id.iv_qzone).performClick();
        // stored as the account settings' sync bits: QZone's alone
        assertEquals(SyncChannel.QZone.getMask(), ProviderFactory.getInstance().getPreferenceProvider(AccountConfig.PREF_NAME, 0).getInt("sync", -1));

        String text = "Tea house by the bridge " + System.nanoTime();
        ((TextView) screen.findViewById(R.id.et_content)).setText(text);
        Menu menu = new PopupMenu(screen, screen.findViewById(R.id.et_content)).getMenu();
        screen.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_right, 0);
        assertEquals(TourMainActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        Intent sync = App.nextStarted();
        assertEquals(text, sync.getStringExtra(PlatformSyncActivity.ARG_DESCRIPTION));
        Shares shares = new Shares();
        EventBus.getDefault().register(shares);
        try {
            // the QQ stand-in ends the QZone share on its error, which the screen takes as cancelled, and closes
            PlatformSyncActivity sharing = App.launch(sync);
            assertTrue(App.waitFor(sharing::isFinishing, 3000));
        } finally {
            EventBus.getDefault().unregister(shares);
        }
        assertEquals(Collections.singletonList("cancel qZone"), shares.got);
    }

    /** With WeChat on the phone, a record screen's WeChat sync still switches after a Moments sync screen has shared and closed. */
    @Test
    public void recordScreenSwitchesWeChatSyncAfterAMomentsSyncEnds() {
        App.loginAs("13800000002", "travel02");
        WeChatApi.installed = true;
        WeChatApi.supportApi = 0x21020001;
        Tour tour = new Tour();
        tour.id = 301;
        tour.title = "Spring in Lijiang";
        OperateRecordActivity screen = App.launch(new Intent(RuntimeEnvironment.getApplication(), AddRecordActivity.class).putExtra("tourHead", tour));
        screen.findViewById(R.id.iv_weixin).performClick();
        assertTrue(AccountConfig.isSync(SyncChannel.WeChatMoments));
        // a saved record's sync, as the record screen starts it: its Moments channel shares, is released, and the screen closes
        ShareUtil.shareLocalRecord(screen, tour.title, "", "Tea house by the bridge", tour.id, "r-1");
        PlatformSyncActivity sharing = App.launch(App.nextStarted());
        assertTrue(App.waitFor(sharing::isFinishing, 3000));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WeChatApi.sent.get(0)).scene);
        screen.findViewById(R.id.iv_weixin).performClick();
        assertFalse(AccountConfig.isSync(SyncChannel.WeChatMoments));
    }
}
