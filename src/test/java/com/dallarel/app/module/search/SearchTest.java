package com.dallarel.app.module.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.testing.App;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 11: search from MainActivity's search icon, its results, "More" lists and opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
    }

    /** From the app's start: the search icon opens SearchActivity, a typed word is searched. */
    private SearchActivity searchFor(String word) {
        Activity main = App.startFromLauncher(false);
        main.findViewById(R.id.icon_search).performClick();
        SearchActivity search = App.launch(App.waitForStarted(5000));
        ((EditText) search.findViewById(R.id.v4_searchbar_et)).setText(word);
        search.findViewById(R.id.v4_searchbar_btn).performClick();
        return search;
    }

    private static boolean shows(Activity activity, String text) {
        return App.texts(activity).contains(text);
    }

    /** The first shown view with the id under root, or null. */
    private static View find(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private long searchesSent() {
        synchronized (server.state) {
            return server.state.where("searches", "submit", "searchAllV62").size();
        }
    }

    @Test
    public void searchShowsTheTripAndItsMoreListOpensIt() {
        synchronized (server.state) {
            JsonObject user = server.state.user(1004).deepCopy();
            user.remove("id");
            user.addProperty("nickname", "Search Tester");
            long userid = server.state.insert("users", user).get("id").getAsLong();
            for (int day = 1; day <= 3; day++) {
                JsonObject trip = new JsonObject();
                trip.addProperty("userid", userid);
                trip.addProperty("title", "Lijiang by bike, leg " + day);
                trip.addProperty("foreword", "Searched by SearchTest.");
                trip.addProperty("startdate", "2026-05-0" + day);
                trip.addProperty("privacy", 0);
                trip.addProperty("cover", "seed/photo3102.png");
                trip.addProperty("place", 505);
                server.state.insert("trips", trip);
            }
        }
        SearchActivity search = searchFor("lijiang");
        assertTrue(App.waitFor(() -> shows(search, "Spring in Lijiang"), 10000));
        assertTrue(App.texts(search).toString(), shows(search, "Trips"));

        RecyclerView results = (RecyclerView) search.findViewById(R.id.list_search_result_tag);
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        App.waitFor(() -> find(results, R.id.btn_more) != null, 2000);
        find(results, R.id.btn_more).performClick();
        Activity more = App.launch(App.nextStarted());
        assertTrue(more instanceof SearchMoreActivity);
        assertTrue(App.waitFor(() -> shows(more, "Spring in Lijiang"), 10000));
        System.out.println("trips tab: " + App.texts(more));

        find(more.getWindow().getDecorView(), R.id.ripple).performClick();
        Intent tour = App.nextStarted();
        assertEquals(TourMainActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals(301, ((ID_Tour) tour.getParcelableExtra("arg_tour_id")).getId());
    }

    @Test
    public void noMatchShowsTheEmptyViewAndAnEmptySearchIsNotSent() {
        SearchActivity search = searchFor("Atlantis-no-such-place");
        assertTrue(App.waitFor(() -> shows(search, search.getString(R.string.search_no_result)), 10000));

        long sent = searchesSent();
        ((EditText) search.findViewById(R.id.v4_searchbar_et)).setText("  ");
        search.findViewById(R.id.v4_searchbar_btn).performClick();
        App.waitFor(() -> false, 1000);
        assertEquals(sent, searchesSent());
        assertTrue(search.isFinishing());
    }
}
