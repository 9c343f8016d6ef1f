/*
 * Runs the migration of old pending upload operations on a background AsyncTask. Each start
 * command drains the queue from getOldUploadTransactionQueue until a poll returns null. Every
 * polled transaction is migrated through TourMigrationController and only then removed from the
 * old store. A static flag lets other code check whether migration is in progress. On completion
 * an ACTION_MIGRATE_DONE broadcast reaches any registered MigrateReceiver.
 */
package com.dallarel.app.service.v6.migrate;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dallarel.storage.v6.UploadTransaction;

public class TourMigrationService extends Service {

    private static final String TAG = TourMigrationService.class.getSimpleName();
    /**
     * Static so isMigrating() can be read without a service instance; it is true from
     * notifyMigrateStart until the end of notifyMigrateDone.
     */
    private static boolean isMigrating = false;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                TourMigrationQueue oldQueue = getOldUploadTransactionQueue();
                TourMigrationController migrationController = new TourMigrationController();
                notifyMigrateStart();
                UploadTransaction transaction = oldQueue.pollForMigration();
                // Migration happens before removal, so an operation leaves the old store only
                // after it has been written to the new one.
                while (transaction != null) {
                    migrationController.migrateToNewTable(transaction);
                    oldQueue.removeFromDB(transaction);
                    notifySingleTransactionMigrateDone(transaction);
                    transaction = oldQueue.pollForMigration();
                }
                notifyMigrateDone();
                return null;
            }
        }.execute();

        // Returns the base class result; the background task keeps running after this method
        // returns.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Protected so a subclass can supply a different old queue.
     */
    protected TourMigrationQueue getOldUploadTransactionQueue() {
        return new TourMigrationQueueBelowV65();
    }

    public static boolean isMigrating() {
        return isMigrating;
    }

    private void notifyMigrateStart() {
        Log.d(TAG, "tour migrate start");
        isMigrating = true;
    }
    private void notifyMigrateDone() {
        Log.d(TAG, "tour migrate done");
        Intent intent = new Intent();
        intent.setAction(MigrateReceiver.ACTION_MIGRATE_DONE);
        sendBroadcast(intent);
        isMigrating = false;
    }

    private void notifySingleTransactionMigrateDone(UploadTransaction transaction) {
        Log.d(TAG, "single transaction migrate done: " +
                transaction.getOperation() + " " +
                transaction.getTarget() + " " +
                transaction.getObj());
    }

    /**
     * Subclass this and override onMigrateDone to react to the end of migration. register and
     * unregister remember the context, so each registration is paired with exactly one
     * unregistration.
     */
    public static abstract class MigrateReceiver extends BroadcastReceiver {
        public static final String ACTION_MIGRATE_DONE = "migrateDone";

        /**
         * Created once on first use and shared by all receivers; it matches only
         * ACTION_MIGRATE_DONE.
         */
        private static IntentFilter sIntentFilter;
        private Context registeredContext;

        private static IntentFilter getIntentFilter() {
            if (sIntentFilter == null) {
                sIntentFilter = new IntentFilter();
                sIntentFilter.addAction(ACTION_MIGRATE_DONE);
            }
            return sIntentFilter;
        }

        public boolean register(Context context) {
            // A second register without an unregister returns false and leaves the first
            // registration in place.
            if (registeredContext != null) {
                return false;
            }
            registeredContext = context;
            registeredContext.registerReceiver(this, getIntentFilter());
            return true;
        }

        public boolean unregister() {
            // Returns false when not registered, so a repeated call does nothing.
            if (registeredContext == null) {
                return false;
            }
            registeredContext.unregisterReceiver(this);
            registeredContext = null;
            return true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_MIGRATE_DONE:
                    onMigrateDone();
                    break;
            }
        }

        public void onMigrateDone() { }
    }
}
