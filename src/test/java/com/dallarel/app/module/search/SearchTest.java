/*
 * Robolectric tests of the search screens, which start either from the main screen or from an
 * intent built directly. They add rows to server.state under its lock so that searches have
 * matches, and then wait for the screens to show them. searchFor drives the search bar.
 * tapEachMore collects the intents of the result list's "More" rows in list order, and the tests
 * launch those intents by index. tap acts on the screen a list shows, and opened names the screen
 * a tap started.
 */
package com.dallarel.app.module.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.model.search.SearchUserModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.testing.App;
import com.dallarel.util.EventActionUtil;
import com.dallarel.widget.V4LoadingView;
import com.google.gson.JsonObject;
import com.tornerex.lib.service.network.http.RequestHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search from MainActivity's search icon, its results, the "More" lists and opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set per test in setUp; tests seed its state and read it back, under its lock.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
    }

    /**
     * From the app's start: the search icon opens SearchActivity, which shows the stand-in's hot tags;
     * the word is typed (its hint, when given, must show) and searched with the bar's button.
     */
    private SearchActivity searchFor(String word, String hint) {
        Activity main = App.startFromLauncher(false);
        main.findViewById(R.id.icon_search).performClick();
        // Fails unless a screen is started within 5 s of the tap.
        SearchActivity search = App.launch(App.waitForStarted(5000));
        // A hot tag that the server supplies; once it shows, the screen has loaded before anything
        // is typed.
        assertTrue(App.waitFor(() -> shows(search, "Street food"), 5000));
        ((EditText) search.findViewById(R.id.v4_searchbar_et)).setText(word);
        // With a null hint, the || short-circuits and there is no wait; otherwise the hint list
        // must show the hint within 10 s.
        assertTrue(hint == null || App.waitFor(() -> App.texts(search.findViewById(R.id.list_tag_hints)).contains(hint), 10000));
        search.findViewById(R.id.v4_searchbar_btn).performClick();
        return search;
    }

    /**
     * Looks for a whole-string match among all the texts that App.texts collects from the
     * activity.
     */
    private static boolean shows(Activity activity, String text) {
        return App.texts(activity).contains(text);
    }

    /** Scrolls through the results and taps each "More" row; the screens these start. */
    @SuppressWarnings("unchecked")
    private static List<Intent> tapEachMore(SearchActivity search) {
        RecyclerView results = (RecyclerView) search.findViewById(R.id.list_search_result_tag);
        List<Intent> more = new ArrayList<>();
        // A raw Adapter, which is why the unchecked warning is suppressed.
        RecyclerView.Adapter adapter = results.getAdapter();
        for (int at = 0; at < adapter.getItemCount(); at++) {
            // the row as the list's adapter makes it, whether or not the list has laid it out yet
            RecyclerView.ViewHolder row = adapter.createViewHolder(results, adapter.getItemViewType(at));
            // Binding fills the new row with the data for position at, as it would look on screen.
            adapter.bindViewHolder(row, at);
            View button = row.itemView.findViewById(R.id.btn_more);
            if (button != null) {
                button.performClick();
                // Each More tap starts one screen, and taking its intent at once keeps the list in
                // row order.
                more.add(App.nextStarted());
            }
        }
        return more;
    }

    /** Taps the shown text as a user does: the nearest view from it up that listens to clicks. */
    private static void tap(View root, String text) {
        View view = root;
        // A match needs the exact text on a view that is shown, so hidden copies are passed over.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            // Climbs from the text view itself to the first ancestor that has a click listener, as
            // a touch would reach it.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
            // Stops below this match, but the caller's loop goes on to the siblings, so each shown
            // match is tapped.
            return;
        }
        // Walks the children depth first; for a view that is not a ViewGroup the condition fails
        // at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static String opened() {
        // Gives the simple class name of the next started screen: the greedy pattern strips
        // everything through the last dot, so a.b.ProfileActivity becomes ProfileActivity.
        return App.nextStarted().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private long searchesSent() {
        synchronized (server.state) {
            // Counts the search rows sent with the searchAllV62 action, which shows whether a
            // search reached the server.
            return server.state.where("searches", "submit", "searchAllV62").size();
        }
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void searchShowsTheTripInItsTripsTabAndOpensIt() {
        synchronized (server.state) {
            // Copies a seed user without its id, so insert gives the new row an id of its own.
            JsonObject user = server.state.user(1004).deepCopy();
            user.remove("id");
            user.addProperty("nickname", "Search Tester");
            // insert returns the row with its new id, and the trips below point at that id.
            long userid = server.state.insert("users", user).get("id").getAsLong();
            // Adds three trips by this user, copied from trip 302, each with Lijiang in its title
            // and place 505.
            for (int leg = 1; leg <= 3; leg++) {
                JsonObject trip = server.state.find("trips", "id", 302).deepCopy();
                trip.remove("id");
                trip.addProperty("userid", userid);
                trip.addProperty("title", "Lijiang by bike, leg " + leg);
                trip.addProperty("place", 505);
                server.state.insert("trips", trip);
            }
        }
        SearchActivity search = searchFor("lijiang", "Lijiang");
        assertTrue(App.waitFor(() -> shows(search, "Spring in Lijiang"), 10000));
        assertTrue(shows(search, "Trips"));

        List<Intent> more = tapEachMore(search);
        // In this search, only the trips section has a More row.
        assertEquals(1, more.size());
        Activity trips = App.launch(more.get(0));
        assertTrue(trips instanceof SearchMoreActivity);
        // The More list holds both seed trip 301 and the inserted trips.
        assertTrue(App.waitFor(() -> shows(trips, "Spring in Lijiang") && shows(trips, "Lijiang by bike, leg 1"), 10000));

        // findViewById returns the first ripple in the list, which the id check below shows
        // belongs to trip 301.
        trips.findViewById(R.id.ripple).performClick();
        Intent tour = App.nextStarted();
        assertEquals(TourMainActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals(301, ((ID_Tour) tour.getParcelableExtra("arg_tour_id")).getId());
    }

    /** The "More" list of trips, recreated as on a rotation, shows its trips again. */
    @Test
    public void tripsListIsShownAgainAfterTheScreenIsRecreated() {
        // Built straight from an intent carrying the search type and key, without going through
        // SearchActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMoreActivity.class)
                .putExtra(SearchMoreActivity.ARG_SEARCH_TYPE, "tour").putExtra(SearchMoreActivity.ARG_SEARCH_KEY, "lijiang");
        ActivityController<SearchMoreActivity> trips = Robolectric.buildActivity(SearchMoreActivity.class, intent).setup();
        assertTrue(App.waitFor(() -> shows(trips.get(), "Spring in Lijiang"), 10000));
        // recreate destroys and rebuilds the activity, and trips.get() then returns the new
        // instance, which must load its list again.
        trips.recreate();
        assertTrue(App.waitFor(() -> shows(trips.get(), "Spring in Lijiang"), 10000));
    }

    /** The trips tab's error page: a tap once the stand-in is back searches again. */
    @Test
    public void tripsTabSearchesAgainOnATapOnItsErrorPage() {
        try {
            // While down is set, the server fails requests, so the fragment's first load ends on
            // its error page.
            server.down = true;
            // A plain FragmentActivity hosts the fragment, with the search key in the host's
            // intent extras.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent().putExtra("searchKey", "lijiang")).setup().get();
            // commitNow attaches the fragment synchronously, so its views exist for the lookup
            // below.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchTourFragment()).commitNow();
            V4LoadingView page = (V4LoadingView) host.findViewById(R.id.loading);
            // Here loading ends with the failure, not with results.
            assertTrue(App.waitFor(() -> !page.isLoading(), 10000));
            server.down = false;
            // A tap on the error page makes the fragment search again, now with the server up.
            page.performClick();
            assertTrue(App.waitFor(() -> shows(host, "Spring in Lijiang"), 10000));
        } finally {
            // Reset even when an assertion fails, so later tests find the server up.
            server.down = false;
        }
    }

    @Test
    public void moreListsOfPlacesPostsAndTravellersOpenTheirItems() {
        synchronized (server.state) {
            // Adds four numbered copies each of a place, a user and a post, all matching the
            // searched word.
            for (int i = 1; i <= 4; i++) {
                JsonObject place = server.state.find("places", "id", 505).deepCopy();
                place.remove("id");
                place.addProperty("name", "Qaring Lake " + i);
                server.state.insert("places", place);
                JsonObject user = server.state.user(1001).deepCopy();
                user.remove("id");
                user.addProperty("nickname", "Qaring Walker " + i);
                server.state.insert("users", user);
                JsonObject post = server.state.find("posts", "id", 403).deepCopy();
                post.remove("id");
                post.addProperty("text", "Qaring shore at dawn " + i);
                server.state.insert("posts", post);
            }
        }
        App.loginAs("13800000003", "travel03");
        SearchActivity search = searchFor("qaring", "Qaring Walker 1");
        assertTrue(App.waitFor(() -> shows(search, "Qaring Lake 1"), 10000));
        List<Intent> more = tapEachMore(search);
        // Three More rows, in the order places, posts and travellers, which the indexes below rely
        // on.
        assertEquals(3, more.size());

        Activity places = App.launch(more.get(0));
        assertTrue(App.waitFor(() -> shows(places, "Qaring Lake 2"), 10000));
        // In each list, the second item is tapped and must open its own detail screen.
        tap(places.getWindow().getDecorView(), "Qaring Lake 2");
        assertEquals("TagHomeActivity", opened());

        Activity posts = App.launch(more.get(1));
        assertTrue(App.waitFor(() -> shows(posts, "Qaring shore at dawn 2"), 10000));
        tap(posts.getWindow().getDecorView(), "Qaring shore at dawn 2");
        assertEquals("StickerMainActivity", opened());

        Activity users = App.launch(more.get(2));
        assertTrue(users instanceof SearchUserListActivity);
        assertTrue(App.waitFor(() -> shows(users, "Qaring Walker 2"), 10000));
        tap(users.getWindow().getDecorView(), "Qaring Walker 2");
        assertEquals("ProfileActivity", opened());

        // The trips of a place as a list of its own, opened as a page's "TripLs" event opens it.
        EventActionUtil.actionTagForWebview(search, "TripLs", "501", "");
        // The screen started by the event must list trip data for place 501.
        Activity trips = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> shows(trips, "Spring in Lijiang") && shows(trips, "Lijiang"), 10000));
    }

    @Test
    public void noMatchShowsTheEmptyViewAndAnEmptySearchIsNotSent() {
        SearchActivity search = searchFor("Atlantis-no-such-place", null);
        // Once the search comes back empty, the no-results string from resources shows.
        assertTrue(App.waitFor(() -> shows(search, search.getString(R.string.search_no_result)), 10000));

        // The search count before the blank search, compared again after a one-second wait.
        long sent = searchesSent();
        ((EditText) search.findViewById(R.id.v4_searchbar_et)).setText("  ");
        // Only spaces are typed, so the button must send no search and instead close the screen.
        search.findViewById(R.id.v4_searchbar_btn).performClick();
        App.pause(1000);
        assertEquals(sent, searchesSent());
        assertTrue(search.isFinishing());
    }

    /** A followed traveller found by the user search: unfollowing shows them as no longer followed. */
    @Test
    public void unfollowingAFoundTravellerShowsThemAsNotFollowed() {
        App.loginAs("13800000002", "travel02");
        // Drives the model directly, with no screen; replies reach it through the RequestHandler
        // and SimpleDataReceiver.
        SearchUserModel users = new SearchUserModel(new RequestHandler(new SimpleDataReceiver(RuntimeEnvironment.getApplication())));
        users.search("Aiko");
        // Waits for exactly one match, shown as followed (status 1) by the logged-in user.
        assertTrue(App.waitFor(() -> users.getUIData() != null && users.getUIData().size() == 1 && users.getUIData().get(0).followStatus == 1, 10000));
        // Unfollows user 1003; once the server answers, the row's status must drop to 0.
        users.setFollow(1003, false);
        assertTrue(App.waitFor(() -> users.getUIData().get(0).followStatus == 0, 10000));
    }

    /** A traveller in the "More" list is followed after the log-in has expired: the stand-in refuses it and the app asks for a log-in. */
    @Test
    public void followingAfterTheLoginExpiredAsksForLogin() {
        synchronized (server.state) {
            // Adds four numbered users that the search word matches.
            for (int i = 1; i <= 4; i++) {
                JsonObject user = server.state.user(1001).deepCopy();
                user.remove("id");
                user.addProperty("nickname", "Qaring Walker " + i);
                server.state.insert("users", user);
            }
        }
        App.loginAs("13800000003", "travel03");
        SearchActivity search = searchFor("qaring", "Qaring Walker 1");
        assertTrue(App.waitFor(() -> shows(search, "Qaring Walker 1"), 10000));
        // Only users were added, so the single More row is the travellers list.
        Activity users = App.launch(tapEachMore(search).get(0));
        assertTrue(App.waitFor(() -> shows(users, "Qaring Walker 2"), 10000));
        synchronized (server.state) {
            // Ends the session on the server side only; the app still holds the token, so its next
            // request is refused.
            server.state.logout(AccountConfig.getUserToken());
        }
        View row = App.find(users.getWindow().getDecorView(), "Qaring Walker 2");
        // Climbs from the name's view to the row that holds a follow button.
        while (row.findViewById(R.id.btn_follow) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_follow).performClick();

        // The refusal shows a dialog whose text is checked next.
        assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(ask.getWindow().getDecorView()).contains("登录已经过期，请登录后重试"));
        // Dismissing the dialog leads to the login screen, which is started within 200 ms.
        ask.dismiss();
        App.pause(200);
        assertEquals("LoginMainActivityMvp", opened());
    }
}
