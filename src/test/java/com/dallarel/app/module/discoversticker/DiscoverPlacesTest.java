/*
 * Robolectric tests of place discovery against a fresh `server` per test. They use the discover
 * tab, the tag home pages built by ModuleFactory.buildTagHomeIntent, interest subscriptions,
 * want-go marks and activities recreated as after a rotation. Some tests seed `server.state`
 * before opening a screen and read it back afterwards. Both are done inside `synchronized
 * (server.state)`, because the server answers the app on other threads, and one test holds that
 * lock to keep a page mid-load. Login happens per test, so two tests run without logging in.
 */
package com.dallarel.app.module.discoversticker;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.plaza.SubscribeInterestActivity;
import com.dallarel.app.module.discoversticker.receiver.UploadStickerReceiver;
import com.dallarel.app.module.discoversticker.view.RecordGridActivity;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.discoversticker.view.UserListActivity;
import com.dallarel.app.module.tour.view.AddTourActivity;
import com.dallarel.data.sticker.LocalSticker;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverPlacesTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void discoverTabShowsPlaceAndItsPosts() {
        App.loginAs("13800000004", "travel04"); // first a trip made in the app, as from the record-type screen
        // AddTourActivity is opened with "from" set to "addRecord", as the record-type screen
        // opens it.
        AddTourActivity add = App.launch(new Intent(RuntimeEnvironment.getApplication(), AddTourActivity.class).putExtra("from", "addRecord"));
        ((EditText) add.findViewById(R.id.ntm_et_tourname)).setText("Suya nights");
        // RoboMenu lets the test inflate the screen's options menu and click menu_right, its
        // confirm, without a tool bar.
        RoboMenu confirm = new RoboMenu(add);
        add.onCreateOptionsMenu(confirm);
        ((RoboMenuItem) confirm.findItem(R.id.menu_right)).click();
        App.upload();
        // Once App.upload has run, the new trip must be a row on the server.
        assertNotNull(server.state.find("trips", "title", "Suya nights"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Lijiang"), 10000));

        App.tap(main.getWindow().getDecorView(), "Lijiang");
        Intent opened = App.nextStarted();
        // Checking the class name ensures the place opens its tag home and not some other screen.
        assertEquals(TagHomeActivity.class.getName(), opened.getComponent().getClassName());
        Activity home = App.launch(opened);
        boolean shown = App.waitFor(() -> App.texts(home).contains("Morning light over the old town rooftops"), 10000);
        assertTrue(shown);

        // the topic row, at the list's end, opens the topic's page
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listview_discover);
        // Scrolls to index itemCount-1 so the RecyclerView binds the topic row at the end. With 6
        // items that is index 5.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(App.waitFor(() -> App.texts(main).contains("Autumn leaves"), 5000));
        App.tap(main.getWindow().getDecorView(), "Autumn leaves");
        Activity topic = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> App.texts(topic).contains("Maples turning red along the temple path"), 10000));
    }

    @Test
    public void subscriptionAndWantGoMarkAreStoredAndShownAfterReload() {
        App.loginAs("13800000003", "travel03");
        Activity subscribe = App.launch(new Intent(RuntimeEnvironment.getApplication(), SubscribeInterestActivity.class));
        assertTrue(App.waitFor(() -> App.texts(subscribe).contains("Mountains"), 10000));
        // Tapping the interest marks it. The menu_right click then submits the choice.
        App.tap(subscribe.getWindow().getDecorView(), "Mountains");
        RoboMenu menu = new RoboMenu(subscribe);
        subscribe.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.menu_right)).click();
        assertTrue(App.waitFor(() -> !server.state.where("interestSubs", "userid", 1003).isEmpty(), 10000));
        // A row for user 1003 with interestid 801 proves the tapped interest was the one stored.
        assertEquals(801, server.state.where("interestSubs", "userid", 1003).get(0).get("interestid").getAsLong());
        Activity again = App.launch(new Intent(RuntimeEnvironment.getApplication(), SubscribeInterestActivity.class));
        assertTrue(App.waitFor(() -> App.texts(again).contains("Mountains"), 10000));
        // Finds the tag mark beside the "Mountains" text on a fresh screen, which has to read the
        // subscription back from the server.
        ImageView mark = (ImageView) ((View) App.find(again.getWindow().getDecorView(), "Mountains").getParent()).findViewById(R.id.csi_iv_tag);
        // The shadow drawable keeps the resource it was created from, which identifies the
        // selected icon.
        assertEquals(R.drawable.icon_icon_subscription_selected, shadowOf(mark.getDrawable()).getCreatedFromResId());

        Activity home = App.launch(ModuleFactory.buildTagHomeIntent(RuntimeEnvironment.getApplication(), "Kyoto", 2, 503));
        assertTrue(App.waitFor(() -> App.texts(home).contains("想去"), 10000));
        App.tap(home.getWindow().getDecorView(), "想去");
        // After the tap the label changes from "想去" to "已想去".
        assertTrue(App.waitFor(() -> App.texts(home).contains("已想去"), 10000));
        // A second screen built from the same intent must load "已想去" from the server, proving the
        // mark was stored.
        Activity reloaded = App.launch(ModuleFactory.buildTagHomeIntent(RuntimeEnvironment.getApplication(), "Kyoto", 2, 503));
        assertTrue(App.waitFor(() -> App.texts(reloaded).contains("已想去"), 10000));
    }

    /** A post that finishes uploading while a sight's page still loads leaves the page to load. */
    @Test
    public void postUploadedWhileSightPageLoadsKeepsThePage() {
        Activity home;
        // Holding the lock keeps the request for the page unanswered while the upload-finished
        // broadcast arrives. The broadcast therefore lands while the page is still loading.
        synchronized (server.state) { // the stand-in answers the page once this is left
            home = App.launch(ModuleFactory.buildTagHomeIntent(RuntimeEnvironment.getApplication(), "Jade Dragon Snow Mountain", 3, 502));
            UploadStickerReceiver.sendBroadcastFinish(RuntimeEnvironment.getApplication(), new LocalSticker()); // as StickerService, for a post sent
            // Gives the broadcast's receivers time to run before the lock is released.
            App.pause(200);
        }
        // "想去" appears only once the page has loaded after the broadcast.
        assertTrue(App.waitFor(() -> App.texts(home).contains("想去"), 10000));
    }

    /** A place's list of sights, recreated as after a rotation, loads its sights again. */
    @Test
    public void sightsListLoadsAgainWhenRecreated() {
        ActivityController<SceneryCategoryActivity> sights = Robolectric.buildActivity(SceneryCategoryActivity.class,
                SceneryCategoryActivity.buildIntent(RuntimeEnvironment.getApplication(), 501, "nature", "Lijiang")).setup();
        assertTrue(App.waitFor(() -> App.texts(sights.get()).contains("Jade Dragon Snow Mountain"), 10000));
        // Recreation creates a new instance. sights.get() then returns that new instance, which
        // must load the sights again by itself.
        sights.recreate();
        assertTrue(App.waitFor(() -> App.texts(sights.get()).contains("Jade Dragon Snow Mountain"), 10000));
    }

    @Test
    public void placeWithoutPostsShowsTheEmptyHint() {
        // A new place with no posts. Its id comes from the inserted row, so it can't clash with
        // seeded places.
        JsonObject place = new JsonObject();
        place.addProperty("name", "Empty Quarter");
        place.addProperty("type", "locality");
        place.addProperty("country", "Oman");
        place.addProperty("lat", 20.0);
        place.addProperty("lng", 50.0);
        place.addProperty("cover", "seed/place505.png");
        long id;
        synchronized (server.state) {
            id = server.state.insert("places", place).get("id").getAsLong();
        }
        Activity home = App.launch(ModuleFactory.buildTagHomeIntent(RuntimeEnvironment.getApplication(), "Empty Quarter", 2, id));
        // "暂无目的地" is the empty hint. The place's name must still show alongside it.
        assertTrue(App.waitFor(() -> App.texts(home).contains("暂无目的地"), 10000));
        assertTrue(App.texts(home).contains("Empty Quarter"));
    }

    @Test
    public void likeInAPlacesPhotoGridAfterTheGridIsRecreated() {
        App.loginAs("13800000004", "travel04");
        Activity home = App.launch(ModuleFactory.buildTagHomeIntent(RuntimeEnvironment.getApplication(), "Lijiang", 2, 501));
        View gallery = home.findViewById(R.id.gallery);
        // The gallery is clicked only after it is shown, once the page has loaded.
        assertTrue(App.waitFor(gallery::isShown, 10000));
        gallery.performClick();
        // The grid is built from the intent that the gallery click started, through a controller
        // so it can be recreated.
        ActivityController<RecordGridActivity> grid = Robolectric.buildActivity(RecordGridActivity.class, App.nextStarted()).setup();
        grid.recreate(); // as on a rotation
        RecordGridActivity photos = grid.get();
        assertTrue(App.waitFor(() -> photos.findViewById(R.id.like_layout) != null, 10000));
        photos.findViewById(R.id.like_layout).performClick();
        assertTrue(App.waitFor(() -> {
            synchronized (server.state) {
                // A like by user 1004 on a record proves that the grid's like worked in the
                // recreated instance.
                return server.state.where("likes", "userid", 1004).stream().anyMatch(l -> l.get("itemtype").getAsString().equals("record"));
            }
        }, 10000));
    }

    @Test
    public void wantGoPageOfAPlacesUsersAfterTheListIsRecreated() {
        // Two marks on item 503: user 1001 with kind "visited" and user 1002 with kind "wantgo".
        // The page then counts one of each.
        for (long[] mark : new long[][] {{1001, 0}, {1002, 1}}) {
            JsonObject row = new JsonObject();
            row.addProperty("userid", mark[0]);
            row.addProperty("itemtype", 40);
            row.addProperty("itemid", 503);
            row.addProperty("kind", mark[1] == 0 ? "visited" : "wantgo");
            synchronized (server.state) {
                server.state.insert("placeMarks", row);
            }
        }
        Activity home = App.launch(ModuleFactory.buildTagHomeIntent(RuntimeEnvironment.getApplication(), "Kyoto", 2, 503));
        // The count line reads "1 人去过 / 1 人想去" once both marks are loaded.
        assertTrue(App.waitFor(() -> App.texts(home).contains("1 人去过 / 1 人想去"), 10000));
        App.tap(home.getWindow().getDecorView(), "1 人去过 / 1 人想去");
        ActivityController<UserListActivity> list = Robolectric.buildActivity(UserListActivity.class, App.nextStarted()).setup();
        list.recreate(); // as on a rotation
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>". Index 1 is
        // the want-go page of the recreated list.
        Fragment want = list.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        assertTrue(App.waitFor(() -> App.texts(want.getView()).contains("Marco Bianchi"), 10000));
        // Only the user with the "wantgo" mark may be on that page. The user who only visited must
        // not appear.
        assertFalse(App.texts(want.getView()).contains("Lin Yue"));
    }
}
