/*
 * Robolectric tests of the settings and account screens. Each test logs in as its own seed user,
 * opens MainActivity and reaches the settings through the drawer. It then checks both what the
 * screens show and what server.state stored. main is shared by logInAndOpenMain and openSettings,
 * so logInAndOpenMain must run first. Results from separately launched screens are handed back
 * with receiveResult, dialogs are answered with confirm, and reads of server state hold its lock.
 */
package com.dallarel.app.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.config.AccountConfig;
import com.dallarel.testing.App;
import com.dallarel.widget.CommonItemWithEditText;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.ApiServer;
import standin.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, account edit, update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ApiServer server;
    /**
     * Set by logInAndOpenMain; openSettings taps the drawer item in it.
     */
    private Activity main;

    @Before
    public void pointAtStandIn() {
        server = App.standIn();
    }

    /** Logged in (each test as its own seed user: they change the account), MainActivity open and its drawer's profile come. */
    private void logInAndOpenMain(String mobile, String password) {
        App.loginAs(mobile, password);
        main = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits for the drawer's profile to load, so later drawer taps act on a filled drawer.
        assertTrue(App.waitForProfile(10000));
    }

    /** The drawer's settings item, as a user taps it. */
    private Activity openSettings() {
        main.findViewById(R.id.item_setting).performClick();
        // The tap only records the started intent, which must name SettingActivity and is built
        // below.
        Intent intent = App.nextStarted();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The lifecycle is stepped by hand, so the clock can move on before the screen is made
        // visible.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent)
                .create().start().postCreate(null).resume();
        // its switch slides for 200 ms on resume, reposting itself until then: let that time pass
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // Marks the screen visible and top-resumed, as the one in front would be.
        return settings.visible().topActivityResumed(true).get();
    }

    /** The options in the screen's action bar, as a user sees them. */
    private static Menu menu(Activity activity) {
        // Gives the toolbar menu 100 ms to be inflated.
        App.pause(100);
        // The toolbar's own menu, so performIdentifierAction reaches the activity's item handler.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private JsonObject user(long id) {
        synchronized (server.state) {
            // Makes the copy under the lock, so assertions read a snapshot that later server
            // changes cannot alter.
            return server.state.user(id).deepCopy();
        }
    }

    /** Settings' profile item: the account screen, filled from the stand-in. */
    private Activity openProfile(String nickname) {
        openSettings().findViewById(R.id.item_profile).performClick();
        Activity profile = App.launch(App.nextStarted());
        EditText field = profile.findViewById(R.id.edit_text_nickname);
        // A nickname field matching the expected value shows the account has loaded from the
        // server.
        assertTrue(App.waitFor(() -> nickname.equals(field.getText().toString()), 10000));
        return profile;
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void nicknameChangedFromTheProfileScreenReachesStandInAndDrawer() {
        logInAndOpenMain("13800000001", "travel01");
        Activity profile = openProfile("Lin Yue");
        EditText nickname = profile.findViewById(R.id.edit_text_nickname);
        nickname.setText("Lin_Wanderer");
        menu(profile).performIdentifierAction(R.id.menu_right, 0);
        assertTrue(App.waitFor(profile::isFinishing, 10000));
        // The server now holds the new nickname for user 1001.
        assertEquals("Lin_Wanderer", user(1001).get("nickname").getAsString());
        // A new MainActivity reloads the drawer, and its header name must show the change.
        Activity again = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(App.waitFor(() -> "Lin_Wanderer".equals(((TextView) again.findViewById(R.id.header_container).findViewById(R.id.name)).getText().toString()), 10000));
    }

    @Test
    public void wrongOldPasswordRefusedRightOneChangesIt() {
        logInAndOpenMain("13800000002", "travel02");
        openProfile("Marco Bianchi").findViewById(R.id.btn_change_password).performClick();
        Activity password = App.launch(App.nextStarted());
        // Sends a wrong old password together with a new one typed twice.
        type(password, "wrong-old", "roam2025");
        assertTrue(App.waitFor(() -> App.toastBar().contains("the old password is wrong"), 10000));
        // Server state keeps passwords as SHA-1 hashes, so an unchanged password is still the hash
        // of the old one.
        assertEquals(State.sha1("travel02"), user(1002).get("password").getAsString());

        // System.out is swapped for a buffer while the correct password is sent, then restored.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log, true)); // the stand-in prints each request's method
        type(password, "travel02", "roam2025");
        assertTrue(App.waitFor(password::isFinishing, 10000));
        System.setOut(out);
        // The stored hash is now the hash of the new password.
        assertEquals(State.sha1("roam2025"), user(1002).get("password").getAsString());
        assertTrue(log.toString().contains("POST php/formAction.php chgPassword")); // not in the address
    }

    /**
     * Fills the old, new and confirmation fields, the last two with the same value, then taps
     * save.
     */
    private static void type(Activity password, String old, String fresh) {
        ((CommonItemWithEditText) password.findViewById(R.id.profile_cp_oldpsw)).getEditRef().setText(old);
        ((CommonItemWithEditText) password.findViewById(R.id.profile_cp_newpsw)).getEditRef().setText(fresh);
        ((CommonItemWithEditText) password.findViewById(R.id.profile_cp_newpsw_c)).getEditRef().setText(fresh);
        menu(password).performIdentifierAction(R.id.menu_right, 0);
    }

    @Test
    public void aPhoneChangedFromTheProfileScreenShowsThereAndTheScreenStaysOpen() {
        logInAndOpenMain("13800000002", "travel02");
        Activity profile = openProfile("Marco Bianchi");
        // Opens the phone choice dialog; item 0 leads to the bind screen.
        profile.findViewById(R.id.profile_cb_v_phone).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0); // 修改登录手机号
        // Kept so that the bind screen's result can be sent back to the profile under this same
        // intent.
        Intent bindIntent = App.nextStarted();
        Activity bind = App.launch(bindIntent);
        ((EditText) bind.findViewById(R.id.bind_pn_et_phonenumber)).setText("13800000012");
        // Asks the server for a code; the test then types the code that the server recorded for
        // that number.
        bind.findViewById(R.id.btn_get_ptn).performClick();
        assertTrue(App.waitFor(() -> server.state.codes.containsKey("13800000012"), 10000));
        ((EditText) bind.findViewById(R.id.bind_pn_et_code)).setText(server.state.codes.get("13800000012"));
        RoboMenu menu = new RoboMenu(bind);
        bind.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.menu_right)).click();
        // The bind screen closes once the server accepts the code.
        assertTrue(App.waitFor(bind::isFinishing, 10000));
        assertEquals("13800000012", user(1002).get("mobile").getAsString());

        // Hands the bind screen's result code and intent back to the profile screen, as happens on
        // return.
        shadowOf(profile).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // Waits until the profile either closes or shows the new number; the next line requires
        // the second.
        assertTrue(App.waitForLoad(() -> profile.isFinishing() || App.texts(profile).contains("13800000012"), 10000));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void updateCheckSaysUpToDateThenOffersTheNewerVersion() {
        logInAndOpenMain("13800000003", "travel03");
        openSettings().findViewById(R.id.setting_about).performClick();
        Activity about = App.launch(App.nextStarted());
        // The first check finds no newer entry in appVersions and shows a toast.
        checkForUpdate(about);
        assertTrue(App.waitFor(() -> App.toastBar().contains("您使用的已经是最新版本啦"), 10000));

        JsonObject newer = new JsonObject();
        // This entry, with integer version 643, is what the second check must find as newer.
        newer.addProperty("newVer", "6.4.3");
        newer.addProperty("intVer", 643);
        synchronized (server.state) {
            server.state.insert("appVersions", newer);
        }
        checkForUpdate(about);
        assertTrue(App.waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && "发现新版本,是否下载安装文件?".equals(message.getText().toString());
        }, 10000));
        // Accepting starts a view of an address that ends in the new version's file name.
        confirm();
        assertTrue(App.waitForStarted(5000).getDataString().endsWith("apk/6.4.3.apk"));
    }

    private static void checkForUpdate(Activity about) {
        about.findViewById(R.id.setting_check_update).performClick();
        // Only a showing support AlertDialog counts as the question; any other latest dialog is
        // left alone.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            confirm(); // not on Wi-Fi: the app asks first
        }
    }

    /** The latest dialog's positive button. */
    private static void confirm() {
        // The platform and support AlertDialog classes are unrelated types, so each is cast
        // separately to reach its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    @Test
    public void logOutClearsTheAccountAndTheDrawerShowsTheLogInCover() {
        logInAndOpenMain("13800000004", "travel04");
        Activity settings = openSettings();
        settings.findViewById(R.id.btn_logout).performClick();
        // Logging out asks first, and confirm accepts.
        confirm();
        assertTrue(App.waitFor(settings::isFinishing, 5000));
        // The account is cleared on the device.
        assertFalse(AccountConfig.isLogin());
        Activity again = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // A new MainActivity shows the logged-out cover in its drawer.
        assertTrue(App.waitFor(() -> again.findViewById(R.id.unlogin_cover).getVisibility() == View.VISIBLE, 5000));
    }

    /** A camera picture chosen in the album and cropped becomes the avatar served at the image address; unblocking a user is stored. */
    @Test
    public void newAvatarIsServedAndUnblockingIsStored() throws Exception {
        // Puts a picture on the device so the album can list it; the returned file is not needed
        // here.
        App.devicePicture("harbour");
        JsonObject block = new JsonObject();
        // User 1003 blocks user 1004, so the blacklist screen has an entry to remove.
        block.addProperty("userid", 1003);
        block.addProperty("blUserid", 1004);
        synchronized (server.state) {
            server.state.insert("blacklist", block);
        }
        logInAndOpenMain("13800000003", "travel03");
        Activity profile = openProfile("Aiko Tanaka");
        profile.findViewById(R.id.avatar).performClick();
        Intent albumIntent = App.nextStarted();
        Activity album = App.launch(albumIntent);
        assertTrue(App.waitFor(() -> album.findViewById(R.id.check) != null, 10000));
        album.findViewById(R.id.check).performClick();
        RoboMenu albumMenu = new RoboMenu(album);
        album.onCreateOptionsMenu(albumMenu);
        ((RoboMenuItem) albumMenu.findItem(R.id.menu_right)).click();
        // Hands the chosen picture back to the profile, which then starts the crop screen.
        shadowOf(profile).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Intent cropIntent = App.nextStarted();
        Activity crop = App.launch(cropIntent);
        // Confirms the crop; its result intent names the cropped file in the filename extra.
        menu(crop).performIdentifierAction(R.id.menu_right, 0);
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ((EditText) profile.findViewById(R.id.edit_text_nickname)).setText("Aiko_T"); // the app refuses a space
        menu(profile).performIdentifierAction(R.id.menu_right, 0);
        assertTrue(App.waitFor(profile::isFinishing, 10000));
        String avatar = user(1003).get("avatar").getAsString();
        // Fetches the avatar from the server's image base plus the stored path.
        java.net.URLConnection served = new java.net.URL(server.imageBase() + avatar).openConnection();
        // The cropped file is what must have been uploaded, byte for byte.
        byte[] sent = java.nio.file.Files.readAllBytes(new java.io.File(shadowOf(crop).getResultIntent().getStringExtra("filename")).toPath());
        try (java.io.InputStream in = served.getInputStream()) {
            assertArrayEquals(sent, com.google.common.io.ByteStreams.toByteArray(in));
        }

        openSettings().findViewById(R.id.setting_black_list).performClick();
        Activity blacklist = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> App.texts(blacklist).contains("Sam Okafor"), 10000));
        // Removes the block, and confirm accepts the dialog.
        blacklist.findViewById(R.id.unblack).performClick();
        confirm();
        assertTrue(App.waitFor(() -> !App.texts(blacklist).contains("Sam Okafor"), 10000));
        synchronized (server.state) {
            // No blacklist rows for user 1003 remain on the server.
            assertTrue(server.state.where("blacklist", "userid", 1003).isEmpty());
        }
    }
}
