/*
 * Lets the user import an API address configuration from a file and shows its six address fields.
 * The activity is the view of a NetworkModelSettingPresenter: onCreate binds the views, then asks
 * the presenter to load the config, and setAdapter and showConfigText are the public hooks for
 * filling the screen. The add button opens a system file chooser. Its result is turned into a
 * File, parsed by ApiConfig.createConfig, saved, registered with addConfig and then shown. The
 * confirm menu item hands saving to the presenter.
 */
package com.dallarel.app.module.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.setting.presenter.NetworkModelSettingPresenter;
import com.dallarel.config.ApiConfig;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NetworkModeSettingActivity
extends TornerexMvpBaseActivity<NetworkModelSettingPresenter> {
    /**
     * Lets onActivityResult recognise the file-chooser result among other activity results.
     */
    private static final int PICK_REQUEST_CODE = 101;
    
    private View       mBtnAdd;
    private ListView   mList;
    
    private TextView   mTxtBaseAddr;
    private TextView   mTxtSocketTcp;
    private TextView   mTxtMqttHost;
    private TextView   mTxtBaseAddrImage;
    private TextView   mTxtBaseAddrQR;
    private TextView   mTxtWebAddr;
    
    private MyUiCallback mUiCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.network_mode_setting);
        mBtnAdd = this.findViewById(R.id.btn_add);
        mList = (ListView)this.findViewById(R.id.list);
        
        mUiCallback = new MyUiCallback();
        mBtnAdd.setOnClickListener(mUiCallback);
        
        mTxtBaseAddr        = (TextView)this.findViewById(R.id.baseAddr);
        mTxtSocketTcp       = (TextView)this.findViewById(R.id.SOCKET_TCP);
        mTxtBaseAddrImage   = (TextView)this.findViewById(R.id.imageBaseAddr);
        mTxtMqttHost        = (TextView)this.findViewById(R.id.MQTT_HOST);
        mTxtBaseAddrQR      = (TextView)this.findViewById(R.id.baseAdressQR);
        mTxtWebAddr         = (TextView)this.findViewById(R.id.baseWebAddr);
        
        presenter.loadConfig();
    }
    
    @Override
    protected NetworkModelSettingPresenter createPresenter() {
        return new NetworkModelSettingPresenter();
    }
    
    /**
     * The adapter is typed as Object but is cast to both ListAdapter and
     * AdapterView.OnItemClickListener, so it must implement both or a ClassCastException is
     * thrown.
     */
    public void setAdapter(Object adapter) {
        mList.setAdapter((ListAdapter)adapter);
        mList.setOnItemClickListener((AdapterView.OnItemClickListener)adapter);
    }
    
    /**
     * A null config clears all six fields instead of leaving the previous values on screen.
     */
    public void showConfigText(ApiConfig c) {
        if (c == null) {
            mTxtBaseAddr.setText(null);
            mTxtSocketTcp.setText(null);
            mTxtBaseAddrImage.setText(null);
            mTxtMqttHost.setText(null);
            mTxtBaseAddrQR.setText(null);
            mTxtWebAddr.setText(null);
        } else {
            mTxtBaseAddr.setText(c.getBaseAddr());
            mTxtSocketTcp.setText(c.getSocketTcp());
            mTxtBaseAddrImage.setText(c.getBaseAddrImage());
            mTxtMqttHost.setText(c.getMqttHost());
            mTxtBaseAddrQR.setText(c.getBaseAddrQR());
            mTxtWebAddr.setText(c.getWebAddr());
        }
    }
    
    private class MyUiCallback implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.btn_add: 
                startPickFileActivity();
                break;
            default: break;
            }
        }
        
    }
    
    /**
     * Asks for any MIME type, starting at the external storage root; createChooser wraps the
     * intent so the user picks the app, under a title from a string resource.
     */
    private void startPickFileActivity() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        Uri startDir = Uri.fromFile(Environment.getExternalStorageDirectory());
        intent.setDataAndType(startDir, "*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。 
        startActivityForResult(Intent.createChooser(intent, getString(R.string.read_config_from_file)), PICK_REQUEST_CODE);
    }
    
    /**
     * Only a successful pick with PICK_REQUEST_CODE is handled, and a null data URI is ignored
     * without any message. When the file cannot be copied or parsed, config stays null and save is
     * skipped, and the toast or display then depends on what addConfig returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PICK_REQUEST_CODE
                && resultCode == RESULT_OK) {
            Uri uri = intent.getData();
            if (uri != null) {
                // A file URI's path is used directly; other URIs are copied to a cache file first.
                File f = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copyToCacheFile(uri);
                ApiConfig config = f == null ? null : ApiConfig.createConfig(f);
                if (config != null) {
                    config.save(this, config.getName());
                }
                
                if (ApiConfig.addConfig(config)) {
                    showConfigText(config);
                    presenter.showConfig(config);
                } else {
                    ToastUtil.toastMsg(R.string.config_file_read_error);
                }
            }
        }
    }

    /**
     * Copies a content URI's bytes into the app cache dir under the provider's display name, or
     * "config" when the provider gives none. Returns null if no stream can be opened or any read
     * or write fails. An existing cache file with the same name is overwritten.
     */
    private File copyToCacheFile(Uri uri) {
        String name = null;
        Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (name == null) {
            name = "config";
        }
        // Wrapping the name in a File and taking getName keeps only its last path segment, so a
        // display name like "a/b.json" becomes "b.json".
        File f = new File(getCacheDir(), new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(f);
            // Copies in 8 KB chunks; read returns -1 only at end of stream and may fill less than
            // the buffer, so only the first n bytes are written each time.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return f;
        } catch (IOException e) {
            return null;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close; close errors are dropped.
            try { if (in != null) in.close(); } catch (IOException e) { }
            try { if (out != null) out.close(); } catch (IOException e) { }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.saveConfig();
                // Returning false lets the menu continue its normal handling after the presenter's
                // save.
                return false;
            }
        });
        return true;
    }
    
}
