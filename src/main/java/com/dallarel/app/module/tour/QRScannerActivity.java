/*
 * Screen for linking a tour to the web editor. It shows the tour title from the "tourTitle" extra,
 * and its scan button hands a QR scan to an external scanner app through the SCAN intent action.
 * The scanned text comes back in onActivityResult and goes to QRScannerPresenter. The presenter
 * drives the rest through the public show methods and one of the two invokeAuthLogin overloads.
 * Both overloads open AuthLoginWithMobileActivity and finish this screen.
 */
package com.dallarel.app.module.tour;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;

/**
 * Scans the QR code shown on the web editor so the tour can be edited there. The app holds no
 * decoder of its own: the scan is handed to a barcode scanner app on the device, and the text it
 * reads comes back to the presenter, which verifies it and opens the login confirmation.
 * Extras: "tourId" and "tourTitle".
 */
public class QRScannerActivity extends TornerexMvpBaseActivity<QRScannerPresenter> implements View.OnClickListener {

    /**
     * Intent contract of the external scanner app: the action that starts it, and the result extra
     * that holds the decoded text.
     */
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final int REQUEST_SCAN = 3019;

    private TextView hint;
    private ProgressDialog verifying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        TextView title = (TextView) findViewById(R.id.qr_title);
        String tourTitle = getIntent().getStringExtra("tourTitle");
        // A missing extra shows an empty title.
        title.setText(tourTitle == null ? "" : tourTitle);
        hint = (TextView) findViewById(R.id.qr_hint);
        findViewById(R.id.qr_scan).setOnClickListener(this);
        // The presenter gets the intent and saved state only once the views it drives exist.
        presenter.onViewCreated(getIntent(), savedInstanceState);
    }

    @Override
    protected QRScannerPresenter createPresenter() {
        return new QRScannerPresenter(getIntent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qr_scan) {
            startScan();
        }
    }

    private void startScan() {
        Intent it = new Intent(ACTION_SCAN);
        it.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(it, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toastMsg(this, "没有可用的扫码程序");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled scan and missing data are ignored and leave the hint as
        // it was; only a result without text counts as a decode error.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra(EXTRA_SCAN_RESULT);
            if (result != null) {
                presenter.onCapture(result);
            } else {
                showDecodeError();
            }
        }
    }

    public void showHint() {
        hint.setText("请扫描网页版编辑游记页面上的二维码");
    }

    public void showDecodeError() {
        hint.setText("无法识别的二维码，请重新扫描");
    }

    public void showVerifying() {
        // One dialog is created on first use and reused afterwards; it is not cancelable, so back
        // cannot dismiss it, and only showVerifyFinish ends it.
        if (verifying == null) {
            verifying = new ProgressDialog(this);
            verifying.setMessage("正在验证...");
            verifying.setCancelable(false);
        }
        verifying.show();
    }

    public void showVerifyFinish() {
        // Does nothing if the dialog was never created or is already hidden.
        if (verifying != null && verifying.isShowing()) {
            verifying.dismiss();
        }
    }

    /** The code was verified: the user confirms the login of the web editor. */
    public void invokeAuthLogin(String code, long tourId) {
        Intent it = new Intent(this, AuthLoginWithMobileActivity.class);
        it.putExtra("code", code);
        it.putExtra("tourId", tourId);
        // The "wanlan" flag tells the next screen which case it is in: true here, with code and
        // tourId, and false in the overload below, with neither.
        it.putExtra("wanlan", true);
        startActivity(it);
        // Finishing means back from the confirmation screen does not return to the scanner.
        finish();
    }

    /** The code was refused: the confirmation screen shows its error view. */
    public void invokeAuthLogin() {
        Intent it = new Intent(this, AuthLoginWithMobileActivity.class);
        it.putExtra("wanlan", false);
        startActivity(it);
        finish();
    }
}
