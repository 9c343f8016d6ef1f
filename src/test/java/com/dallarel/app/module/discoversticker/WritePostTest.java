/*
 * Robolectric tests of writing, editing, deleting and queueing posts. AddStickerActivity collects
 * words, a photo, tags and a product, and its menu_right action hands the post to StickerService;
 * runStickerService then runs that service's onHandleIntent on the test's thread. Before each test
 * an ApiServer is taken from App, its photoSocket is opened and user 1001 logs in; after each test
 * App.settle runs and the socket is closed. Results are read from the posts, tags and images of
 * server.state under its lock, from DBOperator's store of posts waiting on the device, and from
 * the home feed and pending-post list. server.down makes the server unreachable and is reset in
 * finally blocks.
 */
package com.dallarel.app.module.discoversticker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.presenter.StickerListPresenter_Local;
import com.dallarel.app.module.discoversticker.presenter.StickerListPresenter_User;
import com.dallarel.app.service.StickerService;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.storage.datacache.DBOperator;
import com.dallarel.testing.App;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post written with a photo, tags and a product, sent by StickerService. */
@RunWith(RobolectricTestRunner.class)
public class WritePostTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
        server.photoSocket.open();
        App.loginAs("13800000001", "travel01");
    }

    @After
    public void tearDown() {
        App.settle();
        server.photoSocket.close();
    }

    @Test
    public void postWithOwnTagPhotoAndProductIsStoredAndTopsTheFeed() throws Exception {
        // The writer is reached through the write button on user 1001's own post list.
        Activity posts = App.launch(StickerListPresenter_User.buildIntent(1001));
        posts.findViewById(R.id.btn_write).performClick();
        AddStickerActivity add = App.launch(App.nextStarted());
        String text = "Lanterns over the canal " + System.nanoTime();
        add.et.setText(text);

        ((ViewGroup) ((ViewGroup) add.llPics.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // The click just above on the first picture slot in llPics started the photo picker. Its
        // answer is a result holding this one file path under result_data_list.
        File photo = photo();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(add).receiveResult(App.nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_data_list", picked));

        add.findViewById(R.id.sticker_add_rl_tag).performClick();
        Intent tagsIntent = App.nextStarted();
        SelectStickerTagActivity tags = App.launch(tagsIntent);
        EditText tagInput = firstEditText(tags.findViewById(R.id.sticker_st_input));
        // Typing "old" asks for tag hints. tap returns false until the hint row is shown, so
        // waitFor retries until it can tap it.
        tagInput.setText("old");
        assertTrue(App.waitFor(() -> tap(tags.findViewById(R.id.sticker_st_listview), "Old town"), 10000)); // the stand-in's hint
        // nanoTime % 100000 gives a name with at most five digits, such as "Canal 42317", for a
        // tag of the user's own.
        String ownTag = "Canal " + System.nanoTime() % 100000;
        tagInput.setText(ownTag);
        // An Enter key on the input adds the typed text as a tag.
        tagInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // After menu_right the tag screen's result intent is passed to the writer with
        // receiveResult.
        tapMenuRight(tags, tags.findViewById(R.id.view_root));
        shadowOf(add).receiveResult(tagsIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());

        add.txtAddProduct.performClick();
        Intent productsIntent = App.nextStarted();
        Activity products = App.launch(productsIntent);
        assertTrue(App.waitFor(() -> tap(products.getWindow().getDecorView(), "Naxi courtyard inn, two nights"), 10000));
        shadowOf(add).receiveResult(productsIntent, Activity.RESULT_OK, shadowOf(products).getResultIntent());
        // The product's name on the writer shows that the picked product's result was read.
        assertEquals("Naxi courtyard inn, two nights", add.txtAddProduct.getText().toString());

        tapMenuRight(add, add.et);
        // The writer is already finishing while nothing is stored yet. The post reaches the server
        // only when runStickerService runs the service's work.
        assertTrue(add.isFinishing());
        runStickerService();

        JsonObject post = post(text);
        assertNotNull(post);
        assertEquals(1001, post.get("userid").getAsLong());
        // 901 is the picked product's id and 701 the id of the tag chosen from the hints. The
        // second tag is looked up by id in the tags table so its name can be compared with the
        // typed one.
        assertEquals(901, post.get("product").getAsLong());
        synchronized (server.state) {
            assertEquals(701, post.getAsJsonArray("tags").get(0).getAsLong());
            assertEquals(ownTag, server.state.find("tags", "id", post.getAsJsonArray("tags").get(1).getAsLong()).get("name").getAsString());
            // The stored image must equal the JPEG file byte for byte.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), server.state.image(post.getAsJsonArray("photos").get(0).getAsString()));
        }

        // the first post of the home feed is the new one
        MainActivity main = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // firstPostShown is null until some stored post's text is on screen. The next check then
        // requires that text to be the new post's words.
        assertTrue(App.waitFor(() -> firstPostShown(main) != null, 10000));
        assertEquals(text, firstPostShown(main));
    }

    @Test
    public void emptyPostIsRefusedByTheApp() {
        AddStickerActivity add = App.launch(new Intent(RuntimeEnvironment.getApplication(), AddStickerActivity.class));
        add.et.setText("   ");
        tapMenuRight(add, add.et);
        // The refusal message is in a PopupWindow, so the test reads the latest popup window of
        // the application.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(App.texts(bar.getContentView()).contains("帖子内容不能空"));
        assertFalse(add.isFinishing());
        // DBOperator holds no post waiting to be sent.
        assertFalse(DBOperator.getInstance().hasLeftSticker());
    }

    /** With the server out of reach, the tag screen of a post with words stops loading its suggestions. */
    @Test
    public void tagScreenStopsLoadingWhenSuggestionsFail() {
        AddStickerActivity add = App.launch(new Intent(RuntimeEnvironment.getApplication(), AddStickerActivity.class));
        add.et.setText("Lanterns over the canal");
        add.findViewById(R.id.sticker_add_rl_tag).performClick();
        // The server goes down only after the tag screen's intent is started and before that
        // screen is launched. So the request that fails is the tag screen's suggestion load.
        server.down = true;
        try {
            SelectStickerTagActivity tags = App.launch(App.nextStarted());
            // The loading view must stop being VISIBLE within 10 s.
            assertTrue(App.waitFor(() -> tags.findViewById(R.id.sticker_st_tv_loading).getVisibility() != View.VISIBLE, 10000));
        } finally {
            server.down = false;
        }
    }

    /** Written while the server can't be reached, the post stays on the device and goes when the network is back. */
    @Test
    public void postWrittenOfflineIsSentWhenConnectionReceiverHearsTheNetwork() throws Exception {
        AddStickerActivity add = App.launch(new Intent(RuntimeEnvironment.getApplication(), AddStickerActivity.class));
        String text = "Written on the night train " + System.nanoTime();
        add.et.setText(text);
        // The finally block resets server.down even when the tap or the service throws.
        server.down = true;
        try {
            tapMenuRight(add, add.et);
            runStickerService();
        } finally {
            server.down = false;
        }
        // With the send failed, the post is absent on the server but kept by DBOperator with its
        // lastupdate set.
        assertNull(post(text));
        assertTrue(DBOperator.getInstance().hasLeftSticker());
        assertNotNull(((LocalSticker) DBOperator.getInstance().getALocalSticker().getObj()).getLastupdate());
        // The pending list built by StickerListPresenter_Local must show the kept post.
        Activity pending = App.launch(StickerListPresenter_Local.buildIntent());
        assertTrue(App.waitFor(() -> App.texts(pending).contains(text), 10000));

        // A connected Wi-Fi NetworkInfo is sent in a CONNECTIVITY_ACTION broadcast. After 200 ms
        // for it to be handled, the service the broadcast started is run by hand.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        App.pause(200);
        runStickerService();
        // After that run the post is stored on the server and nothing is left waiting on the
        // device.
        assertNotNull(post(text));
        assertFalse(DBOperator.getInstance().hasLeftSticker());
    }

    /** The author opens the post, edits its words in EditStickerActivity, then deletes it there. */
    @Test
    public void editedPostIsStoredAndDeletedPostIsGone() {
        // The post is inserted straight into the posts table with no tags or photos. insert puts
        // an id into this same row, and that id is read below to open the post.
        JsonObject row = new JsonObject();
        row.addProperty("userid", 1001);
        row.addProperty("text", "Tea by the river " + System.nanoTime());
        row.add("tags", new com.google.gson.JsonArray());
        row.addProperty("place", 0);
        row.add("photos", new com.google.gson.JsonArray());
        synchronized (server.state) {
            server.state.insert("posts", row);
        }
        ModuleFactory.getInstance().startStickerMainActivity(Robolectric.buildActivity(Activity.class).setup().get(), row.get("id").getAsLong(), "cmt", 1240);
        StickerMainActivity screen = App.launch(App.nextStarted());
        assertTrue(App.waitFor(() -> App.texts(screen).contains(row.get("text").getAsString()), 10000));
        // A PopupMenu supplies a Menu, which the screen fills through its own onCreateOptionsMenu
        // and onPrepareOptionsMenu. performIdentifierAction then runs menu_edit as a tap would.
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_edit, 0);
        Intent editIntent = App.nextStarted();
        EditStickerActivity edit = App.launch(editIntent);
        String words = "Green tea by the river, at dusk";
        edit.et.setText(words);
        tapMenuRight(edit, edit.et);
        assertTrue(App.waitFor(edit::isFinishing, 10000));
        // post(words) finds the row by its new text, so a match shows the edit was stored.
        assertEquals(words, post(words).get("text").getAsString());

        // The same edit intent is launched again to reach the delete button. The positive button
        // of the dialog confirms the delete.
        EditStickerActivity again = App.launch(editIntent);
        again.tvDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(App.waitFor(again::isFinishing, 10000));
        // The post is looked up by its edited words, which the earlier check found stored.
        assertNull(post(words));
    }

    /** StickerService's work for the intent it was last started with, as its worker thread does it. */
    private static void runStickerService() throws Exception {
        // getNextStartedService takes the oldest started service intent not yet taken, so each
        // call consumes one. A null means no service was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        assertEquals(StickerService.class.getName(), intent.getComponent().getClassName());
        // onHandleIntent is called by reflection on a service that Robolectric builds and creates
        // with the same intent.
        Method work = StickerService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(StickerService.class, intent).create().get(), intent);
    }

    private static void tapMenuRight(Activity screen, View anchor) {
        // The menu is filled only by the screen's onCreateOptionsMenu, without
        // onPrepareOptionsMenu. The 200 ms pause lets the work the action posts run.
        Menu menu = new PopupMenu(screen, anchor).getMenu();
        screen.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_right, 0);
        App.pause(200);
    }

    /** Taps the clickable row around the shown text; false while no such text is shown. */
    private static boolean tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // From each matching view the loop climbs through its parents until one is shown and
            // has a click listener. A parent that is not a View ends the climb.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isShown() && v.hasOnClickListeners()) {
                    // Only the first such view is clicked, and performClick's result is returned.
                    return v.performClick();
                }
            }
        }
        return false;
    }

    private static EditText firstEditText(View view) {
        // Depth-first search with children in index order. It returns null when the tree holds no
        // EditText.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text of the home feed that is the text of a stored post. */
    private String firstPostShown(MainActivity main) {
        List<String> texts = App.texts(main);
        synchronized (server.state) {
            // Shown texts are checked in the order App.texts gives them, and the first that is
            // some stored post's text wins.
            for (String shown : texts) {
                if (server.state.find("posts", "text", shown) != null) {
                    return shown;
                }
            }
        }
        return null;
    }

    private JsonObject post(String text) {
        synchronized (server.state) {
            return server.state.find("posts", "text", text);
        }
    }

    /** A JPEG among the device's camera pictures. */
    private static File photo() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Each pixel's RGB value is x * 3000 + y * 7, for example 3007 at (1, 1), so the 80 by 60
        // image is not one flat color.
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, x * 3000 + y * 7);
            }
        }
        // The name is fixed, so each call writes canal.jpg again in the same folder.
        File file = new File(dir, "canal.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
