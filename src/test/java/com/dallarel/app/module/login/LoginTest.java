/*
 * Robolectric tests of phone registration, log-in and code checks, run against the ApiServer from
 * App.standIn(). setUp clears the stored account through AccountConfig, so every test starts
 * logged out. Screens are driven by filling EditTexts with type(), clicking, then launching
 * whatever App.nextStarted() or started() reports, so each step depends on the previous one having
 * started the next screen. Server-side effects are read from server.state, for example the codes
 * map keyed by phone number.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.config.AccountConfig;
import com.dallarel.testing.App;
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


import standin.ApiServer;
import standin.Shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
        // Clearing here makes each test start logged out, whatever an earlier test left behind.
        AccountConfig.clearWhenLogoutOrTokenInvalid();
    }

    @After
    public void settle() {
        App.settle();
    }

    /** Registers a new phone user from the drawer's log-in cover, follows a suggested user, and sees the name in the drawer. */
    @Test
    public void registerByPhoneFromTheDrawer() {
        // setup() runs the activity to resumed. The controller is kept so the test can pause and
        // resume it around the log-in screens.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View drawer = main.get().findViewById(R.id.drawer_container);
        drawer.findViewById(R.id.unlogin_cover).performClick();
        // Paused while the log-in screens are on top; the drawer is checked only after resume() at
        // the end.
        main.pause();
        LoginMainActivityMvp login = App.launch(App.nextStarted());
        login.findViewById(R.id.v502_login_register).performClick();
        RegisterPhoneGetCodeActivityMvp getCode = App.launch(App.nextStarted());

        // Takes the low eight digits of nanoTime, zero-padded. For example, a remainder of 12345
        // gives 13900012345, so each run is likely to use an unregistered number.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        type(getCode, R.id.register_pn_et_phonenumber, mobile);
        getCode.findViewById(R.id.register_pn_btn_code).performClick();
        // The server's codes map holds the code issued for the number, and the test types it back.
        assertTrue(App.waitFor(() -> server.state.codes.containsKey(mobile), 10000));
        type(getCode, R.id.register_pn_et_code, server.state.codes.get(mobile));
        getCode.findViewById(R.id.register_pn_btn_ok).performClick();
        // The next screen opens only after the server answers, so started() polls for it instead
        // of taking it at once.
        RegisterPhoneActivityMvp register = App.launch(started());

        // substring(7) of the 11-digit number is its last four digits; for example, 13900012345
        // gives Rover_2345.
        type(register, R.id.nick_input, "Rover_" + mobile.substring(7));
        type(register, R.id.password_input, "walk2024");
        register.findViewById(R.id.done).performClick();
        LoginFollowFriendsActivityMvp follow = App.launch(started());
        // The account is stored locally by the time the follow screen has started.
        assertTrue(AccountConfig.isLogin());
        assertEquals("Rover_" + mobile.substring(7), AccountConfig.getUserNickname());

        assertTrue(App.waitFor(() -> App.texts(follow).contains("Lin Yue"), 10000));
        // rowOf searches only the list's current children; the wait above makes sure the row is
        // shown.
        rowOf(follow.findViewById(R.id.list_content), "Lin Yue").findViewById(R.id.add).performClick();
        JsonObject me = server.state.user(Long.parseLong(AccountConfig.getUserId()));
        // Shapes.follows checks for a stored follow from the new user to user 1001.
        assertTrue(App.waitFor(() -> Shapes.follows(server.state, me, 1001), 10000));
        RoboMenu menu = new RoboMenu(follow);
        // The options menu is built into a RoboMenu so that its menu_right item can be clicked
        // directly.
        follow.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.menu_right)).click();
        // Leaving the follow screen also finishes the log-in screen, with RESULT_OK.
        assertTrue(login.isFinishing() && follow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        main.resume();
        TextView name = (TextView) drawer.findViewById(R.id.name);
        assertEquals("Rover_" + mobile.substring(7), name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    /** Logs out (as the settings' log-out confirms it), then on the log-in screen: empty and short passwords refused by the app, a wrong one by the stand-in, the right one logs in. */
    @Test
    public void logOutThenLogInAgain() {
        App.loginAs("13800000002", "travel02");
        // Logging in first makes sure the account exists with a known password; it is then cleared
        // the way a log-out does.
        AccountConfig.clearWhenLogoutOrTokenInvalid();

        LoginMainActivityMvp login = App.launch(new Intent(RuntimeEnvironment.getApplication(), LoginMainActivityMvp.class));
        View button = login.findViewById(R.id.v502_login_login);
        type(login, R.id.account_input, "13800000002");
        // With only the account typed, the log-in button stays disabled.
        assertFalse(button.isEnabled());
        // Four characters is below the 6 to 16 range, so the toast is checked without waiting.
        type(login, R.id.password_input, "trav");
        button.performClick();
        assertTrue(App.toastBar().contains("密码应该在6~16个字符之间"));
        type(login, R.id.password_input, "travel99");
        button.performClick();
        // An eight-character wrong password passes the length check, so the refusal comes from the
        // server's answer and needs a wait.
        assertTrue(App.waitFor(() -> App.toastBar().contains("wrong phone number or password"), 10000));
        assertFalse(AccountConfig.isLogin());
        type(login, R.id.password_input, "travel02");
        button.performClick();
        assertTrue(App.waitFor(login::isFinishing, 10000));
        // This account's user id is 1002, and the screen finishes with RESULT_OK.
        assertEquals("1002", AccountConfig.getUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** Getting and checking a code: an empty number or code refused by the app, a wrong code by the stand-in. */
    @Test
    public void emptyAndWrongCodesRefused() {
        RegisterPhoneGetCodeActivityMvp getCode = App.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterPhoneGetCodeActivityMvp.class));
        getCode.findViewById(R.id.register_pn_btn_code).performClick();
        // The empty number is refused at once, so the toast is read without waiting.
        assertTrue(App.toastBar().contains(getCode.getString(R.string.regi_empty_phone)));
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000);
        type(getCode, R.id.register_pn_et_phonenumber, mobile);
        getCode.findViewById(R.id.register_pn_btn_ok).performClick();
        assertTrue(App.toastBar().contains(getCode.getString(R.string.regi_empty_authcode)));
        // Pressing OK with no code typed is refused and asks for no code, so the codes map has no
        // entry for the number yet.
        assertFalse(server.state.codes.containsKey(mobile));

        getCode.findViewById(R.id.register_pn_btn_code).performClick();
        assertTrue(App.waitFor(() -> server.state.codes.containsKey(mobile), 10000));
        // Picks a code that always differs from the issued one: 111111, or 222222 when 111111 is
        // the issued code.
        String wrong = server.state.codes.get(mobile).equals("111111") ? "222222" : "111111";
        type(getCode, R.id.register_pn_et_code, wrong);
        getCode.findViewById(R.id.register_pn_btn_ok).performClick();
        assertTrue(App.waitFor(() -> App.toastBar().contains("wrong verification code"), 10000));
        // No next screen was started, and the code screen stays open.
        assertNull(App.nextStarted());
        assertFalse(getCode.isFinishing());
    }

    /** An account of a phone code and a space with no number yet is refused as an invalid account, and the screen stays. */
    @Test
    public void phoneCodeWithoutNumberRefused() {
        LoginMainActivityMvp login = App.launch(new Intent(RuntimeEnvironment.getApplication(), LoginMainActivityMvp.class));
        // A country code and a space, with no digits after them.
        type(login, R.id.account_input, "+86 ");
        type(login, R.id.password_input, "travel02");
        login.findViewById(R.id.v502_login_login).performClick();
        assertTrue(App.toastBar().contains(login.getString(R.string.error_login_invalid_account)));
        assertFalse(AccountConfig.isLogin());
        assertFalse(login.isFinishing());
        login.onBackPressed();
    }

    private static Intent started() {
        Intent[] next = new Intent[1];
        // Polls for up to 10000 ms. The array keeps the intent the lambda took, so the caller gets
        // that same intent without fetching it again.
        assertTrue(App.waitFor(() -> (next[0] = App.nextStarted()) != null, 10000));
        return next[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The list row that shows the name. */
    private static View rowOf(View list, String name) {
        // Only the children attached right now are searched, and the list must be a ViewGroup for
        // the cast to work.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            if (title != null && name.equals(title.getText().toString())) {
                return row;
            }
        }
        // Fails with the name in the message rather than returning null.
        throw new AssertionError(name + " not listed");
    }
}
