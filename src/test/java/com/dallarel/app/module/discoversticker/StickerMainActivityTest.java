package com.dallarel.app.module.discoversticker;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.testing.App;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertTrue;

/** Job 6: read a post, comment on it, like it. */
@RunWith(RobolectricTestRunner.class)
public class StickerMainActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
        App.loginAs("13800000001", "travel01");
    }

    /** The post as the feed's comment button opens it (ViewHolderStickerCell → ModuleFactory). */
    private StickerMainActivity openPost(long id) {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleFactory.getInstance().startStickerMainActivity(feed, id, "cmt", 1240);
        StickerMainActivity screen = App.launch(App.nextStarted());
        boolean ok = App.waitFor(() -> App.texts(screen).contains("Matcha and wagashi at a tea house"), 5000);
        android.view.ViewGroup list = (android.view.ViewGroup) screen.findViewById(R.id.list_content);
        System.out.println("DBG " + App.texts(screen) + " list=" + list + " vis=" + list.getVisibility() + " h=" + list.getHeight() + " children=" + list.getChildCount());
        dump(screen.getWindow().getDecorView(), "");
        assertTrue(ok);
        return screen;
    }

    static void dump(android.view.View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup && ind.length() < 30) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }

    @Test
    public void readPostAndComment() {
        StickerMainActivity screen = openPost(402);
        System.out.println(App.texts(screen));
        String words = "Which tea house? " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.edit_comment)).setText(words);
        screen.findViewById(R.id.send).performClick();
        assertTrue(App.waitFor(() -> App.texts(screen).contains(words), 10000));
        System.out.println(App.texts(screen));
        JsonObject stored = server.state.find("comments", "text", words);
        assertTrue(stored != null);
    }
}
