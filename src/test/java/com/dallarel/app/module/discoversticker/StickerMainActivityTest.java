/*
 * Robolectric tests of the post screen StickerMainActivity, run against an ApiServer's state.
 * setUp logs in as the user with id 1001, and each test opens a post the way a feed cell does. The
 * tests then drive the comment bar, CommentPublishActivity, the reply dialog, the mention picker
 * and the like-users list. Child screens are started through App.nextStarted and App.launch, and
 * their results are handed back by hand with receiveResult. Stored data is checked by counting or
 * finding rows in the comments, messages and likes tables of server.state before and after each
 * action.
 */
package com.dallarel.app.module.discoversticker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.CommentPublishActivity;
import com.dallarel.app.module.comment.LikeUserListActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.testing.App;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read a post, comment on it (bar and publish screen), reply, like; the app's own refusals. */
@RunWith(RobolectricTestRunner.class)
public class StickerMainActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = App.standIn();
        App.loginAs("13800000001", "travel01");
    }

    /** The post as a feed cell's comment button opens it (ViewHolderStickerCell → ModuleFactory). */
    private StickerMainActivity openPost(long id, String words) {
        // A plain Activity, built and set up, is the caller of startStickerMainActivity. The
        // intent it starts is then taken back with App.nextStarted and launched.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleFactory.getInstance().startStickerMainActivity(feed, id, "cmt", 1240);
        StickerMainActivity screen = App.launch(App.nextStarted());
        // The helper returns only once the post's words are shown, so no test touches a screen
        // whose post has not loaded. After 10 s without them, the assertion fails the test
        // instead.
        assertTrue(App.waitFor(() -> App.texts(screen).contains(words), 10000));
        return screen;
    }

    /** The intent that one of the screen's own private actions starts. */
    private static Intent started(Activity screen, String action) throws Exception {
        // getDeclaredMethod with no parameter types finds only a no-argument method declared on
        // StickerMainActivity itself. setAccessible lets a private one be called.
        Method method = StickerMainActivity.class.getDeclaredMethod(action);
        method.setAccessible(true);
        method.invoke(screen);
        // Whatever intent the action started is the one App.nextStarted hands back.
        return App.nextStarted();
    }

    private void send(StickerMainActivity screen, String words) {
        ((EditText) screen.findViewById(R.id.edit_comment)).setText(words);
        screen.findViewById(R.id.send).performClick();
    }

    @After
    public void settle() {
        App.settle();
    }

    @Test
    public void readPostAndComment() throws Exception {
        StickerMainActivity screen = openPost(402, "Matcha and wagashi at a tea house");
        List<String> texts = App.texts(screen);
        assertTrue(texts.toString(), texts.contains("Aiko Tanaka") && texts.contains("#Street food"));
        // The count is taken before sending, and the expected heading is built from it. With 3
        // stored comments on post 402, the screen must show the text built from 4.
        int count = server.state.where("comments", "itemid", 402).size();

        // The nanoTime suffix makes the words unique, so find on the comments table matches this
        // comment and no other.
        String words = "Which tea house? " + System.nanoTime();
        send(screen, words);
        assertTrue(App.waitFor(() -> App.texts(screen).contains("全部" + (count + 1) + "个回复"), 10000));
        assertTrue(App.texts(screen.findViewById(R.id.list_content)).contains(words));
        JsonObject stored = server.state.find("comments", "text", words);
        // 1001 is the id of the account logged in by setUp, so the stored row shows the comment
        // went out under that user.
        assertEquals(1001, stored.get("userid").getAsLong());

        // The publish screen that the sticker screen opens for request 1240, and its result back.
        Intent publish = started(screen, "commentTheSticker");
        // The editor is launched from the intent the private commentTheSticker action started.
        CommentPublishActivity editor = App.launch(publish);
        String more = "Booked it for tomorrow " + System.nanoTime();
        ((EditText) editor.findViewById(R.id.edit_with_keyboard_edit)).setText(more);
        tapDone(editor);
        assertTrue(App.waitFor(editor::isFinishing, 10000));
        // An itemid of 402 on the stored row shows the publish screen posted to the post it was
        // opened from.
        assertEquals(402, server.state.find("comments", "text", more).get("itemid").getAsLong());
        // The editor's result code and intent are passed to the sticker screen with receiveResult.
        // The count check after it depends on the screen handling that result.
        shadowOf(screen).receiveResult(publish, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(App.waitFor(() -> App.texts(screen).contains("全部" + (count + 2) + "个回复"), 5000));
        assertTrue(App.texts(screen.findViewById(R.id.list_content)).contains(more));
    }

    /** "完成" tapped twice on the publish screen posts the comment once. */
    @Test
    public void publishTappedTwicePostsOnce() throws Exception {
        StickerMainActivity screen = openPost(402, "Matcha and wagashi at a tea house");
        CommentPublishActivity editor = App.launch(started(screen, "commentTheSticker"));
        String words = "Is it open on Mondays? " + System.nanoTime();
        ((EditText) editor.findViewById(R.id.edit_with_keyboard_edit)).setText(words);
        tapDone(editor);
        // The second tap follows the first with no wait, while the first post may still be
        // pending. Exactly one stored row with these words is what the test then requires.
        editor.findViewById(R.id.menu_right).performClick(); // before the first one is answered
        assertTrue(App.waitForLoad(editor::isFinishing, 10000));
        assertEquals(1, server.state.where("comments", "text", words).size());
    }

    @Test
    public void replyNamesTheAuthorAndMentionReachesThem() {
        StickerMainActivity screen = openPost(401, "The light is beautiful!");
        // Messages for user 1003 are counted first, because the reply must add exactly one message
        // for that user.
        int messages = server.state.where("messages", "userid", 1003).size();
        // Tapping the comment's text opens a list dialog. Item 0 is the choice that turns the bar
        // into a reply, as the hint check below shows.
        find(screen, "The light is beautiful!").performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 0, 0);
        assertEquals("回复 Aiko Tanaka:", ((EditText) screen.findViewById(R.id.edit_comment)).getHint().toString());
        String words = "Thanks " + System.nanoTime();
        send(screen, words);
        // The app prefixes the typed words with the mention, so the stored text is looked for as
        // the combined string.
        String reply = "回复 @Aiko Tanaka:" + words;
        assertTrue(App.waitFor(() -> server.state.find("comments", "text", reply) != null, 10000));
        // 901 is the id of the replied-to comment, which the stored reply keeps in replyCmtId.
        assertEquals(901, server.state.find("comments", "text", reply).get("replyCmtId").getAsLong());
        assertEquals(messages + 1, server.state.where("messages", "userid", 1003).size());
    }

    @Test
    public void mentionPickedFromFollowsReachesThem() {
        // The second login replaces the account from setUp. Waiting for id 1002 makes sure the
        // switch is complete before the post screen opens.
        App.loginAs("13800000002", "travel02");
        assertTrue(App.waitFor(() -> AccountConfig.getUserIdForLong() == 1002, 10000));
        StickerMainActivity screen = openPost(402, "Matcha and wagashi at a tea house");
        int messages = server.state.where("messages", "userid", 1003).size();
        EditText edit = (EditText) screen.findViewById(R.id.edit_comment);
        // Typing a trailing @ makes the screen start the picker, so the next started intent is the
        // picker's.
        edit.setText("Look @");
        Intent pick = App.nextStarted();
        Activity picker = App.launch(pick);
        assertTrue(App.waitFor(() -> App.texts(picker).contains("Aiko Tanaka"), 10000));
        View row = find(picker, "Aiko Tanaka");
        // findViewsWithText finds the name's text view. The loop climbs until the parent is the
        // AbsListView, leaving row as the list's row view.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked name goes right after the typed @, followed by one space.
        assertEquals("Look @Aiko Tanaka ", edit.getText().toString());
        screen.findViewById(R.id.send).performClick();
        assertTrue(App.waitFor(() -> server.state.where("messages", "userid", 1003).size() == messages + 1, 10000));
    }

    /** The publish screen's "完成" in its tool bar. */
    private static void tapDone(Activity editor) {
        // The menu item's view may not exist yet when the screen starts, so the helper waits up to
        // 5 s for R.id.menu_right before clicking it.
        assertTrue(App.waitFor(() -> editor.findViewById(R.id.menu_right) != null, 5000));
        editor.findViewById(R.id.menu_right).performClick();
    }

    private static View find(Activity screen, String text) {
        // When nothing shows the text, found.get(0) throws IndexOutOfBoundsException and fails the
        // test there. When several views match, the first in search order is used.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void emptyCommentRefused() throws Exception {
        StickerMainActivity screen = openPost(404, "Trail to the blue moon valley");
        // The whole comments table is counted, not just this post's rows, so a comment stored
        // anywhere would change the number.
        int count = server.state.table("comments").size();
        // Words made only of spaces are sent. After 500 ms the send button must still be enabled.
        send(screen, "   ");
        App.pause(500);
        assertTrue(screen.findViewById(R.id.send).isEnabled());

        // The publish screen is tapped with its field left empty. The toast and the editor staying
        // open show the refusal came from the app, and the unchanged count shows nothing was
        // stored.
        CommentPublishActivity editor = App.launch(started(screen, "commentTheSticker"));
        tapDone(editor);
        App.pause(500);
        assertEquals("评论内容不能为空.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(count, server.state.table("comments").size());
    }

    @Test
    public void likeShowsInLikeUserList() throws Exception {
        StickerMainActivity screen = openPost(403, "Suya skewers at the night market");
        screen.findViewById(R.id.btn_zan).performClick();
        // Likes on item 403 are scanned for a row from user 1001, so likes already stored by other
        // users do not affect the check.
        assertTrue(App.waitFor(() -> server.state.where("likes", "itemid", 403).stream()
                .anyMatch(like -> like.get("userid").getAsLong() == 1001), 10000));
        Activity users = App.launch(started(screen, "invokeUserList"));
        assertTrue(App.waitFor(() -> App.texts(users).contains("Lin Yue"), 10000));
    }

    /** A liker followed from the like-users list and then unfollowed shows the follow button again. */
    @Test
    public void unfollowInLikeUserListShowsTheFollowButtonAgain() throws Exception {
        StickerMainActivity screen = openPost(401, "Morning light over the old town rooftops");
        LikeUserListActivity users = App.launch(started(screen, "invokeUserList"));
        RecyclerView list = (RecyclerView) users.findViewById(R.id.list_content);
        assertTrue(App.waitFor(() -> App.texts(list).contains("Sam Okafor"), 10000));
        // The add button of the first row sends the follow, and the row's follow view becoming
        // visible marks it as stored.
        list.getChildAt(0).findViewById(R.id.add).performClick();
        assertTrue(App.waitFor(() -> list.getChildAt(0).findViewById(R.id.follow).getVisibility() == View.VISIBLE, 10000));
        // The unfollow of 1004 goes straight through the screen's presenter, after which the same
        // row's add button must be visible again.
        users.getPresenter().followUser(1004, false);
        assertTrue(App.waitFor(() -> list.getChildAt(0).findViewById(R.id.add).getVisibility() == View.VISIBLE, 10000));
    }
}
