/*
 * Robolectric tests that feed links to SchemeUtil.open and to the app's web view activities, then
 * check which activity each one starts and what the web view loads. Before each test, startMain
 * calls App.standIn and launches a fresh MainActivity. Each test then reads the activities started
 * after that, in order, through App.nextStarted. The web view tests get the page's WebViewClient
 * and its "AZLS" JavaScript interface from the Robolectric shadow and call them directly, as the
 * page would. They then check the loaded URL, the toolbar menu, whether the activity is finishing,
 * or the favourites stored by ApiServer.
 */
package com.dallarel.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;

import com.dallarel.activity.MainActivity;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import android.webkit.WebViewClient;

import com.dallarel.activity.R;
import com.dallarel.app.module.login.LoginMainActivityMvp;
import com.dallarel.app.module.webview.CommonWebViewActivity;
import com.dallarel.app.module.webview.CommonWebViewPresenter;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.data.feed.ID_Tour;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app links routed to native screens, other links in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    /**
     * The MainActivity each test opens links from, replaced before every test.
     */
    private Activity main;

    @Before
    public void startMain() {
        App.standIn();
        main = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Takes the next started intent and drops it, so a test's first nextStarted call returns
        // the start its own link caused.
        App.nextStarted();
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void tripLinkOpensTheTripScreenWithItsId() {
        // The trip id is the last path segment, 301, and it should arrive as an ID_Tour in the
        // "arg_tour_id" extra.
        SchemeUtil.open(main, "http://www.journey.example/tour/301");
        Intent started = App.nextStarted();
        assertEquals(TourMainActivity.class.getName(), started.getComponent().getClassName());
        ID_Tour tour = started.getParcelableExtra("arg_tour_id");
        assertEquals(301, tour.getId());
    }

    @Test
    public void unroutedLinkOpensTheWebViewWithTheTokenQuery() {
        // Logs in first, so the web view has a token and user id to add to the URL.
        App.loginAs("13800000001", "travel01");
        SchemeUtil.open(main, "http://shop.journey.example/item?id=7");
        Intent started = App.nextStarted();
        assertEquals(CommonWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start intent, so it is launched here to get the WebView and
        // its first loaded URL.
        Activity web = App.launch(started);
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview_simple_webview)).getLastLoadedUrl();
        assertTrue(loaded.startsWith("http://shop.journey.example/item?id=7"));
        assertTrue(loaded.contains("token=" + AccountConfig.getUserToken()));
        // 1001 is the user id expected for the account logged in above.
        assertTrue(loaded.contains("userid=1001"));
    }

    @Test
    public void eachRoutedLinkFormOpensItsScreen() {
        App.loginAs("13800000001", "travel01");
        // Each row pairs the path after the host with the activity class name it should start.
        // locality and scenery both go to TagHomeActivity, and a path with no route falls back to
        // CommonWebViewActivity.
        String[][] routes = {
                {"user/1003", "com.dallarel.app.module.profile.view.ProfileActivity"},
                {"tip/401", "com.dallarel.app.module.discoversticker.StickerMainActivity"},
                {"locality/501", "com.dallarel.app.module.discoversticker.view.TagHomeActivity"},
                {"scenery/502", "com.dallarel.app.module.discoversticker.view.TagHomeActivity"},
                {"search/tour?key=Kyoto", "com.dallarel.app.module.search.SearchMoreActivity"},
                {"offline/1", "com.dallarel.app.module.profile.OfflineContentActivity"},
                {"nothing-routed/5", CommonWebViewActivity.class.getName()},
        };
        for (String[] route : routes) {
            SchemeUtil.open(main, "http://www.journey.example/" + route[0]);
            // The path is the assertion message, so a failure names the link that was misrouted.
            assertEquals(route[0], route[1], App.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void pageCallsSetTitleLogInThenReloadWithTokenAndClose() {
        Activity web = App.launch(CommonWebViewPresenter.buildIntent(main, "http://127.0.0.1:1/page"));
        WebView view = web.findViewById(R.id.webview_simple_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();

        client.shouldOverrideUrlLoading(view, "zlsinapp://call/setTitle?title=Travel%20notes");
        assertTrue(App.texts(web).contains("Travel notes"));

        client.shouldOverrideUrlLoading(view, "zlsinapp://call/login?retUrl=http%3A%2F%2F127.0.0.1%3A1%2Fafter");
        // The log-in screen is started for a result, which is delivered to this activity further
        // down.
        Intent login = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(LoginMainActivityMvp.class.getName(), login.getComponent().getClassName());
        // Logs in before the result is delivered, so the token checked next belongs to this
        // account.
        App.loginAs("13800000003", "travel03");
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
        // After log-in the view loads the decoded retUrl with the token as its first query
        // parameter.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://127.0.0.1:1/after?token=" + AccountConfig.getUserToken()));

        client.shouldOverrideUrlLoading(view, "zlsinapp://call/closeWebview");
        assertTrue(web.isFinishing());
    }

    /** A page on another host, reached from the one the app opened, asks for log-in: no token goes to that host. */
    @Test
    public void logInAskedByAPageOnAnotherHostSendsItNoToken() {
        // Runs the same check in both web view activities.
        for (Intent open : new Intent[] {CommonWebViewPresenter.buildIntent(main, "http://127.0.0.1:1/page"),
                new Intent(main, SimpleWebviewZLS.class).putExtra(SimpleWebviewZLS.PARA_URL, "http://127.0.0.1:1/page")}) {
            // Each pass starts logged out, so the log-in request is not already satisfied.
            App.logOut();
            Activity web = App.launch(open);
            WebView view = web.findViewById(R.id.webview_simple_webview);
            // Moves the view to another host, so the log-in request comes from other.example and
            // not from the host the app opened.
            view.loadUrl("http://other.example/page");
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "zlsinapp://call/login?retUrl=http%3A%2F%2Fother.example%2Fafter");
            Intent login = shadowOf(web).getNextStartedActivityForResult().intent;
            App.loginAs("13800000003", "travel03");
            shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
            // The activity's class name is the message, so a failure says which web view leaked
            // the token.
            assertFalse(open.getComponent().getClassName(), shadowOf(view).getLastLoadedUrl().contains("token="));
        }
    }

    @Test
    public void articleFavouredFromItsPageIsStored() throws Exception {
        // Keeps the server handle so the stored favourites can be read at the end.
        ApiServer server = App.standIn();
        App.loginAs("13800000004", "travel04");
        Activity web = App.launch(CommonWebViewPresenter.buildIntent(main, "http://127.0.0.1:1/article/801"));
        WebView view = web.findViewById(R.id.webview_simple_webview);
        Object page = shadowOf(view).getJavascriptInterface("AZLS");
        java.lang.reflect.Method initPage = page.getClass().getMethod("initPage", String.class);
        initPage.setAccessible(true); // the WebView calls it from the page's script
        // The page reports article 801 as not yet favoured (isFav 0).
        initPage.invoke(page, "{\"pgc\":{\"id\":\"801\",\"isFav\":0}}");
        // Rebuilds the options menu so the collect item reflects the state initPage set.
        web.invalidateOptionsMenu();
        // Gives queued work 100 ms before the menu is read.
        App.pause(100);
        Menu menu = ((Toolbar) web.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_collect).isVisible());
        menu.performIdentifierAction(R.id.menu_collect, 0);
        // Polls for up to 10000 ms. server.state is locked while it is read, so the check does not
        // overlap the server's handling of the request. 1004 is the user id expected for the
        // account logged in above.
        assertTrue(App.waitFor(() -> {
            synchronized (server.state) {
                return server.state.where("favourites", "userid", 1004).stream()
                        .anyMatch(f -> f.get("itemid").getAsLong() == 801);
            }
        }, 10000));
    }

    /** A page that calls initPage with an article and share channels gets its favourite and share buttons, in both web views. */
    @Test
    public void pageInitShowsItsFavouriteAndShareButtons() throws Exception {
        for (Intent open : new Intent[] {CommonWebViewPresenter.buildIntent(main, "http://127.0.0.1:1/article/801"),
                new Intent(main, SimpleWebviewZLS.class).putExtra(SimpleWebviewZLS.PARA_URL, "http://127.0.0.1:1/article/801")}) {
            Activity web = App.launch(open);
            Object page = shadowOf((WebView) web.findViewById(R.id.webview_simple_webview)).getJavascriptInterface("AZLS");
            java.lang.reflect.Method initPage = page.getClass().getMethod("initPage", String.class);
            initPage.setAccessible(true); // the WebView calls it from the page's script
            // The same article, plus a share channel (weChat 1) so the share item should appear
            // too.
            initPage.invoke(page, "{\"pgc\":{\"id\":\"801\",\"isFav\":0},\"sns\":{\"weChat\":1}}");
            App.pause(100);
            Menu menu = ((Toolbar) web.findViewById(R.id.toolbar)).getMenu();
            assertTrue(open.getComponent().getClassName(), menu.findItem(R.id.menu_collect).isVisible());
            assertTrue(open.getComponent().getClassName(), menu.findItem(R.id.menu_share).isVisible());
        }
    }

    /** A trip link, and a page's trip-list event, whose id is beyond the int range open that id, not 0. */
    @Test
    public void linkWithALongIdOpensThatId() {
        // 3000000301 is above the int maximum of 2147483647, so the id must be parsed and carried
        // as a long.
        SchemeUtil.open(main, "http://www.journey.example/tour/3000000301");
        ID_Tour tour = App.nextStarted().getParcelableExtra("arg_tour_id");
        assertEquals(3000000301L, tour.getId());

        EventActionUtil.actionTagForWebview(main, "TripLs", "3000000501", "");
        // getLongExtra returns the default 0 when the extra is missing, so a lost or unparsed id
        // fails here.
        assertEquals(3000000501L, App.nextStarted().getLongExtra("searchId", 0));
    }
}
