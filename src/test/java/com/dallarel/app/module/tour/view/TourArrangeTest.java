/*
 * Drives the trip-arrangement screen for trip 301 as its owner, reached from MyTourListActivity
 * through InvokeUtil.invokeEditBatchRecords, and checks the outcome against the ApiServer that
 * App.standIn returns. One test selects record 3102, deletes it, runs the upload service the
 * screen starts and then reads the server's records. The other test makes the trip unreadable,
 * adds a words record from the words screen and leaves with back. Each test must call App.standIn
 * before App.loginAs, because the first resets the server that the log-in goes through.
 */
package com.dallarel.app.module.tour.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.fulltour.impl.viewholder.V6TourEditRecordHolder;
import com.dallarel.app.module.profile.MyTourListActivity;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner arranges trip 301's records (TourArrangeActivity) and a deletion reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TourArrangeTest {

    @Test
    public void recordDeletedOnArrangeScreenIsStored() {
        ApiServer server = App.standIn();
        App.loginAs("13800000002", "travel02");
        // Record 3102 must be in the seeded data at the start, so its absence at the end can only
        // come from the deletion.
        assertNotNull(server.state.find("records", "id", 3102));
        Activity list = App.launch(new Intent(RuntimeEnvironment.getApplication(), MyTourListActivity.class));
        Tour tour = new Tour();
        tour.id = 301;
        InvokeUtil.invokeEditBatchRecords(list, tour);
        // invokeEditBatchRecords only asks for the screen; App.nextStarted takes that intent out
        // of the application's started queue and App.launch runs it.
        Activity arrange = App.launch(App.nextStarted());
        RecyclerView rows = (RecyclerView) arrange.findViewById(R.id.list);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // The adapter fills from a background read, so its count is polled for up to three times
        // 5000 ms.
        assertTrue(App.waitFor(() -> adapter.getItemCount() > 0, 5000));
        // Holders are made and bound here rather than taken from the laid-out RecyclerView, so a
        // row beyond the visible area still gets clicked. Only a V6TourEditRecordHolder whose
        // record id is 3102 is tapped, selecting it for the delete button.
        for (int pos = 0; pos < adapter.getItemCount(); pos++) { // each row as the list's adapter makes it
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(pos));
            adapter.bindViewHolder(holder, pos);
            if (holder instanceof V6TourEditRecordHolder && ((V6TourEditRecordHolder) holder).getData().getRecord().getID().getId() == 3102) {
                holder.itemView.performClick();
            }
        }
        // Delete asks for confirmation, and the positive button of the latest dialog gives it.
        arrange.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        arrange.findViewById(R.id.btn_upload).performClick();
        // Upload may first show a dialog. It is answered only when the latest dialog is an
        // AlertDialog that is still showing, so the test goes on with or without it.
        Dialog cellular = ShadowDialog.getLatestDialog();
        if (cellular instanceof AlertDialog && cellular.isShowing()) {
            ((AlertDialog) cellular).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent[] upload = new Intent[1];
        // Every started service intent is drained from the queue and the last one for
        // UploadService is kept; the wait ends once one has been found.
        assertTrue(App.waitFor(() -> {
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                upload[0] = intent.getComponent().getClassName().equals(UploadService.class.getName()) ? intent : upload[0];
            }
            return upload[0] != null;
        }, 5000));
        // handleIntent runs on the test thread, so the service's work on that intent is over
        // before the server's records are read.
        Robolectric.buildIntentService(UploadService.class, upload[0]).create().handleIntent();
        assertNull(server.state.find("records", "id", 3102));
        // Record 3101 must survive, so the deletion removed only the selected record.
        assertNotNull(server.state.find("records", "id", 3101));
    }

    @Test
    public void recordAddedWhileTheTripCannotBeReadLeavesOnBack() {
        ApiServer server = App.standIn();
        App.loginAs("13800000002", "travel02");
        server.down = true; // the trip cannot be read: the arrange screen opens without it
        Activity list = App.launch(new Intent(RuntimeEnvironment.getApplication(), MyTourListActivity.class));
        Tour tour = new Tour();
        tour.id = 301;
        InvokeUtil.invokeEditBatchRecords(list, tour);
        Activity arrange = App.launch(App.nextStarted());
        // With the server down there is nothing on screen to wait for. The condition is always
        // true, so this only waits until no AsyncTask runs and the failed read has been delivered.
        App.waitForLoad(() -> true, 5000);
        arrange.findViewById(R.id.btn_word).performClick();
        Record record = new Record(); // as the words screen hands it back
        record.words = "Lanterns again at night.";
        // The words screen's result is delivered by hand to the intent it was started with,
        // carrying a Record with only its words set.
        shadowOf(arrange).receiveResult(App.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("record", record));
        arrange.findViewById(R.id.btn_back).performClick();
        assertTrue(App.waitFor(arrange::isFinishing, 5000));
        // The test expects back to finish the screen with RESULT_CANCELED, even though a record
        // was added while the trip was unread.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(arrange).getResultCode());
    }
}
