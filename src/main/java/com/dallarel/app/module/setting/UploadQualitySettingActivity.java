/*
 * Lets the user pick one of three upload quality levels and saves the choice through
 * UploadQualitySettingPresenter. The pending choice lives in mUploadQuality (1 medium, 2 high, 3
 * original), and the three rows are kept so that only the chosen one is selected. Nothing is saved
 * until the confirm menu item is tapped; that tap passes the value to the presenter and finishes
 * with RESULT_OK.
 */
package com.dallarel.app.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.setting.presenter.UploadQualitySettingPresenter;
import com.dallarel.config.AppConfig;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.SettingItemUploadQuality;

public class UploadQualitySettingActivity extends TornerexMvpBaseActivity<UploadQualitySettingPresenter> implements View.OnClickListener {

	/**
	 * Takes the stored setting when the activity object is constructed, so confirming without any
	 * tap saves the current value back.
	 */
	private int mUploadQuality = AppConfig.getUploadQ();
    private SettingItemUploadQuality medium, high, original;

    public interface UICallback {
        void onOkClicked(int uploadQuality);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_quality_setting);
        initViews();
    }

    @Override
    protected UploadQualitySettingPresenter createPresenter() {
        return new UploadQualitySettingPresenter();
    }

    private void initViews() {
        medium = (SettingItemUploadQuality) findViewById(R.id.upload_quality_medium);
        medium.setOnClickListener(this);
        medium.setText(R.string.upload_quality_medium);
        high = (SettingItemUploadQuality) findViewById(R.id.upload_quality_high);
        high.setOnClickListener(this);
        high.setText(R.string.upload_quality_high);
        original = (SettingItemUploadQuality) findViewById(R.id.upload_quality_original);
        original.setOnClickListener(this);
        original.setText(R.string.upload_quality_original);

        // Marks the stored level as selected; a code outside 1 to 3 leaves every row unselected.
        int q = AppConfig.getUploadQ();
        setSelected(q == 1, q == 2, q == 3);
    }

    @Override
    public void onClick(View v) {
        // Each tap updates both the pending value and the selection, so exactly one row is marked.
        switch (v.getId()) {
            case R.id.upload_quality_medium:
                mUploadQuality = 1;
                setSelected(true, false, false);
                break;
            case R.id.upload_quality_high:
                mUploadQuality = 2;
                setSelected(false, true, false);
                break;
            case R.id.upload_quality_original:
                mUploadQuality = 3;
                setSelected(false, false, true);
                break;
            default:
                break;
        }
    }

    private void setSelected(boolean m, boolean h, boolean o) {
        medium.setSelected(m);
        high.setSelected(h);
        original.setSelected(o);
    }

    /**
     * Reached only from the confirm menu item. The empty intent carries no data, so the caller
     * learns of the change only through RESULT_OK.
     */
    private void save() {
        presenter.onOkClicked(mUploadQuality);
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                save();
                // Returning false leaves the click unconsumed, so normal menu handling may still
                // run after save.
                return false;
            }

        });
        return true;
    }
}
