/*
 * Robolectric tests of how the app starts: from the launcher, from a view link, from the migration
 * waiting screen, and with a stored login whose token the server has ended. Each test takes its
 * ApiServer from App before it runs and calls App.settle after it. The checks read the started
 * intents through App and change rows in server.state.
 */
package com.dallarel.app.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dallarel.activity.MainActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.testing.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start, from the launcher intent to MainActivity, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApiServer server;

    @Before
    public void pointAtStandIn() {
        server = App.standIn();
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void launcherPassesGuideIntoMainWithTheFeed_thenSplashGoesStraightToMain() {
        Activity main = App.startFromLauncher(false);
        assertTrue(main instanceof MainActivity);
        assertTrue("home feed shows a seed post", App.waitFor(
                () -> App.texts(main).contains("Suya skewers at the night market"), 10000));

        // Finishing main and launching a second time exercises the later start; this passes only
        // if that launch also lands on MainActivity.
        main.finish();
        Activity again = App.startFromLauncher(false);
        assertTrue("guide seen: the splash opens MainActivity", again instanceof MainActivity);
    }

    /** A link that opens a trip but lacks the trip's id starts the app as the launcher does (guide seen, no splash banner). */
    @Test
    public void tripLinkWithoutItsIdOpensMain() {
        // server.state is edited under its own lock, as every read and write of it in these tests
        // is. Dropping the splash-kind banners keeps a splash banner from standing between the
        // link and the screen it opens.
        synchronized (server.state) {
            server.state.table("banners").removeAll(server.state.where("banners", "kind", "splash"));
        }
        // One launcher start comes first, so the link reaches an app that has already been through
        // its first start.
        App.startFromLauncher(false).finish();
        // The link's query names type=openTour but carries no id, and the intent is aimed at
        // SplashActivityMvp by class name.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ontheroad://117go.com/openApp?type=openTour"))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivityMvp.class.getName());
        App.launch(link);
        assertEquals(MainActivity.class.getName(), App.waitForStarted(15000).getComponent().getClassName());
    }

    /** The migration waiting screen, with no migration running, opens MainActivity and leaves the back stack. */
    @Test
    public void migrationScreenClosesWhenItOpensMain() {
        Activity wait = App.launch(new Intent(RuntimeEnvironment.getApplication(), MigrationTourActivity.class));
        assertEquals(MainActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(wait.isFinishing());
    }

    @Test
    public void replyWithCode4LogsTheStoredUserOut() {
        // The login stores a token for the user. Logging that token out on the server means
        // MainActivity's next request gets the reply the test name ties to code 4. AccountConfig
        // must then report no login within 10 s.
        App.loginAs("13800000004", "travel04");
        server.state.logout(AccountConfig.getUserToken());
        App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(App.waitFor(() -> !AccountConfig.isLogin(), 10000));
    }
}
