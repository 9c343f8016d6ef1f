/*
 * Blocking screen shown while stored tours are migrated. It animates an image, disables back and
 * swipe-back, and waits for the migration service's completion broadcast before moving to the main
 * activity. If no migration is running when it is created, it goes straight to the main activity.
 */
package com.dallarel.app.module;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.service.v6.migrate.TourMigrationService;
import com.dallarel.framework.activity.TornerexBaseActivity;

public class MigrationTourActivity extends TornerexBaseActivity {

    private MigrationReceiver migrationReceiver;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_update_tour);

        // 如果当前不是卡顿状态，那么直接退到广场页面
        if (!TourMigrationService.isMigrating()) {
            goToMainPlaza();
        }
        // 显示蜗牛跑动的动画
        ImageView snail = (ImageView) findViewById(R.id.image);
        // Only an AnimationDrawable can be started; any other drawable stays static.
        if (snail.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) snail.getDrawable()).start();
        }

        setSwipeBackEnable(false);

        // Registered here and unregistered in onDestroy.
        if (migrationReceiver == null) {
            migrationReceiver = new MigrationReceiver();
        }
        migrationReceiver.register(this);
    }

    /**
     * 跳转到主页面
     */
    private void goToMainPlaza() {
        Intent intent = new Intent(MigrationTourActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing takes this screen off the back stack, so back from the main screen never
        // returns here.
        finish();
    }

    /**
     * Left empty so the user can't leave while migration runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (migrationReceiver != null) {
            migrationReceiver.unregister();
        }
    }

    /**
     * 攻略转移完成的时候，在这个广播接收器中跳转到主页面
     *
     */
    private class MigrationReceiver extends TourMigrationService.MigrateReceiver {

        @Override
        public void onMigrateDone() {
            super.onMigrateDone();

            // 如果此时卡顿页面正在运行，那么退出到广场
            goToMainPlaza();
        }

    }

}
