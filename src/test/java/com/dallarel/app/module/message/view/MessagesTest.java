package com.dallarel.app.module.message.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.notification.NotificationClickService;
import com.dallarel.app.notification.UmengPushIntentService;
import com.dallarel.testing.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.lang.reflect.Method;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message center, private mails and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Set fresh in setUp; its state field is both the table store and the lock used around every
     * table access here.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // Runs before each test so that logins, launches and seeded rows all go to this server.
        server = App.standIn();
    }

    @After
    public void settle() {
        // Lets the app's background work finish so it cannot act during the next test.
        App.settle();
    }

    /** Another user comments on a post of this user; the drawer's message item opens the list that shows it. */
    @Test
    public void commentOnMyPostShowsInMessageCenter() {
        // The nanoTime suffix makes the text unique, so the view search cannot match a comment
        // left by another test.
        String text = "Which street is this? " + System.nanoTime();
        long cmtid;
        // The post belongs to user 1002 and the comment comes from 1003. The deletion check at the
        // end expects 1002, the user that 13800000002 logs in as, to be the one deleting.
        synchronized (server.state) {
            JsonObject post = row("userid", 1002);
            post.addProperty("text", "Rooftops at dawn");
            post.add("photos", new JsonArray());
            server.state.insert("posts", post);
            JsonObject cmt = row("userid", 1003);
            cmt.addProperty("itemtype", "post");
            // The post's id is read only after insert, which is where the row gets its id.
            cmt.addProperty("itemid", post.get("id").getAsLong());
            cmt.addProperty("text", text);
            server.state.insert("comments", cmt);
            cmtid = cmt.get("id").getAsLong();
        }
        App.loginAs("13800000002", "travel02");
        Activity main = App.startFromLauncher(false);
        // The message item is tapped only once the profile has loaded.
        assertTrue(App.waitForProfile(10000));
        main.findViewById(R.id.item_message).performClick();
        Intent intent = App.nextStarted();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        Activity messages = App.launch(intent);
        // The list must show both the comment's own text and the line naming its author and
        // action.
        assertTrue(App.waitFor(() -> shows(messages, text) && shows(messages, "Aiko Tanaka 评论了你的贴纸"), 10000));

        ((View) find(messages.getWindow().getDecorView(), text).getParent()).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
        assertTrue(App.waitFor(() -> !shows(messages, text), 10000));
        synchronized (server.state) {
            // The deleted message's id is the comment id offset by ten million. For example,
            // comment 5 is recorded as msgid 10000005.
            assertEquals(1002, server.state.find("msgDeleted", "msgid", 10_000_000L + cmtid).get("userid").getAsLong());
        }
    }

    /** Before the profile has come (the server is down), the drawer's message item still opens the message center. */
    @Test
    public void messageItemOpensTheCenterBeforeTheProfileCame() {
        App.loginAs("13800000002", "travel02");
        // With the server down, the profile never arrives, which is the case this test covers.
        server.down = true;
        Activity main = App.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Drains every intent the main screen starts on opening, so the next nextStarted is the
        // tap's.
        while (App.nextStarted() != null) {
            // what the main screen starts as it opens
        }
        main.findViewById(R.id.item_message).performClick();
        assertEquals(MessageActivity.class.getName(), App.nextStarted().getComponent().getClassName());
    }

    /** An invitation to a trip's team, accepted in the invitation list, makes the user a member. */
    @Test
    public void acceptedInvitationJoinsTheTeam() {
        JsonObject trip = new JsonObject();
        synchronized (server.state) {
            trip.addProperty("userid", 1003);
            trip.addProperty("title", "Tea fields of Uji " + System.nanoTime());
            // User 1004 is listed on the trip with role 4. The final check expects role 2 once the
            // invitation is accepted.
            JsonObject invited = row("userid", 1004);
            invited.addProperty("role", 4);
            trip.add("members", new JsonArray());
            trip.getAsJsonArray("members").add(invited);
            server.state.insert("trips", trip);
        }
        App.loginAs("13800000004", "travel04");
        Activity list = App.launch(new Intent(RuntimeEnvironment.getApplication(), TripInvitationListActivity.class));
        // The invitation cell names the trip by its unique title.
        assertTrue(App.waitFor(() -> shows(list, "Aiko Tanaka 邀请你加入旅程「" + trip.get("title").getAsString()), 10000));
        list.findViewById(R.id.tornerex_cell_message_action_btn_left).performClick(); // 加入
        assertTrue(App.waitFor(() -> shows(list, "已加入"), 10000));
        synchronized (server.state) {
            // The seeded trip object is read back, so the app's change must land on that same
            // stored row.
            assertEquals(2, trip.getAsJsonArray("members").get(0).getAsJsonObject().get("role").getAsInt());
        }
    }

    /** A mail sent on the chat screen is stored and shows in the other user's mail list and chat. */
    @Test
    public void chatMessageReachesTheOtherUsersList() {
        String text = "See you at the station " + System.nanoTime();
        App.loginAs("13800000001", "travel01");
        Activity chat = App.launch(new Intent(RuntimeEnvironment.getApplication(), ChatMsgActivity.class)
                .putExtra("userid", 1004L).putExtra("username", "Sam Okafor"));
        ((EditText) chat.findViewById(R.id.editor)).setText(text);
        chat.findViewById(R.id.send).performClick();
        assertTrue(App.waitFor(() -> mail(text) != null, 10000));
        assertEquals(1004, mail(text).get("touserid").getAsLong());

        // Logging out and back in tells the app the user has changed.
        App.logOut(); // logged out, so that the next log-in is waited for
        App.loginAs("13800000004", "travel04");
        Activity list = App.launch(new Intent(RuntimeEnvironment.getApplication(), PriMailListActivity.class));
        assertTrue(App.waitFor(() -> shows(list, text) && shows(list, "Lin Yue"), 10000));
        ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.listView)).findViewHolderForAdapterPosition(0)
                .itemView.performClick();
        Intent open = App.nextStarted();
        // The mail came from user 1001, the one logged in as 13800000001.
        assertEquals(1001L, open.getLongExtra("userid", 0));
        Activity reply = App.launch(open);
        assertTrue(App.waitFor(() -> shows(reply, text), 10000));
        // Opening the chat is expected to mark the stored mail as read.
        assertTrue(mail(text).get("read").getAsBoolean());
    }

    /** A push of a new comment shows notification 202 and keeps its counts; tapping it opens the message center's first page. */
    @Test
    public void pushShowsNotificationWhoseTapOpensItsScreen() throws Exception {
        App.loginAs("13800000003", "travel03");
        // Type newCmt carries counts of 3 new messages and 1 new private mail, which
        // NotificationDao must hold afterwards.
        String custom = "{\"type\":\"newCmt\",\"title\":\"Marco Bianchi\",\"message\":\"commented on your trip\",\"newMsg\":3,\"newPM\":1}";
        JsonObject body = new JsonObject();
        body.add("body", new JsonObject());
        body.getAsJsonObject("body").addProperty("custom", custom);
        UmengPushIntentService service = Robolectric.buildService(UmengPushIntentService.class).create().get();
        // Reflection reaches onHandleIntent without a real service start.
        Method handle = UmengPushIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, new Intent().putExtra("body", body.toString()));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A newCmt push is expected to show as notification 202.
        Notification shown = shadowOf(manager).getNotification(202);
        assertNotNull(shown);
        assertEquals("Marco Bianchi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, NotificationDao.getInstance().getNewMsg());
        assertEquals(1, NotificationDao.getInstance().getNewPM());

        ShadowPendingIntent tap = shadowOf(shown.contentIntent);
        assertTrue(tap.isServiceIntent());
        // Starting the click service with the tap's saved intent stands in for the system firing
        // the PendingIntent.
        Robolectric.buildService(NotificationClickService.class, tap.getSavedIntent()).create().startCommand(0, 1);
        Intent opened = App.nextStarted();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        // Page 0 is the first page of the message center.
        assertEquals(0, opened.getIntExtra("page", -1));

        // The notifications page takes away the new-fans notification and leaves the mention one.
        for (String type : new String[]{"newAt", "newFans"}) {
            // Reuses the same payload with only the type swapped. Of the two notifications this
            // produces, 207 is expected to be removed and 204 kept.
            handle.invoke(service, new Intent().putExtra("body", body.toString().replace("newCmt", type)));
        }
        App.launch(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("page", 1));
        assertNull(shadowOf(manager).getNotification(207));
        assertNotNull(shadowOf(manager).getNotification(204));
    }

    /**
     * A JSON row with a single numeric field; callers add the rest.
     */
    private static JsonObject row(String field, long value) {
        JsonObject row = new JsonObject();
        row.addProperty(field, value);
        return row;
    }

    /**
     * Returns null until a stored message with exactly this text exists.
     */
    private JsonObject mail(String text) {
        synchronized (server.state) {
            return server.state.find("messages", "text", text);
        }
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The shown TextView whose text holds the text, or null. */
    private static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are
        // searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches on contains, and the depth-first walk returns the first hit in child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
