package com.dallarel.app.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.module.setting.profile.view.ProfileChangeBasicInfoActivity;
import com.dallarel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: settings, account edit, update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ApiServer server;
    private Activity main;

    @Before
    public void logInAndOpenMain() {
        server = App.standIn();
        App.loginAs("13800000001", "travel01");
        main = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void nicknameChangedFromTheProfileScreenReachesStandInAndDrawer() {
        main.findViewById(R.id.item_setting).performClick();
        Intent toSettings = App.nextStarted();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        Activity settings = App.launch(toSettings);
        settings.findViewById(R.id.item_profile).performClick();
        Intent toProfile = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity profile = App.launch(toProfile);
        EditText nickname = profile.findViewById(R.id.edit_text_nickname);
        assertTrue(App.waitFor(() -> "Lin Yue".equals(nickname.getText().toString()), 10000));
        nickname.setText("Lin the Wanderer");
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_right, 0);
        assertTrue(App.waitFor(profile::isFinishing, 10000));
        synchronized (server.state) {
            assertEquals("Lin the Wanderer", server.state.user(1001).get("nickname").getAsString());
        }
        Activity again = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(App.waitFor(() -> "Lin the Wanderer".equals(((TextView) again.findViewById(R.id.name)).getText().toString()), 10000));
    }
}
