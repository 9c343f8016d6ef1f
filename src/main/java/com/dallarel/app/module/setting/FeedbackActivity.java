/*
 * Feedback screen: the user enters a contact and the feedback text, and the confirm button in the
 * action bar sends them through FeedBackPresenter. send checks that there is text and a network
 * connection, then locks both fields and shows progress. The presenter later calls restoreState to
 * unlock the fields, or closeFeedbackSafely to leave with a result telling whether the feedback
 * was sent. The presenter's onDestroy is called before super.onDestroy.
 */
package com.dallarel.app.module.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dallarel.activity.R;
import com.dallarel.app.module.setting.presenter.FeedBackPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.MsgToastView;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 意见反馈（邮件方式）：填写联系方式与反馈内容，连同设备信息一起发送
 */
public class FeedbackActivity extends TornerexMvpBaseActivity<FeedBackPresenter> {

    private EditText mEtContact;
    private EditText mEtContent;
    private MsgToastView toastView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_main);

        mEtContact = (EditText) findViewById(R.id.feedback_contact);
        mEtContent = (EditText) findViewById(R.id.feedback_content);
        toastView = (MsgToastView) findViewById(R.id.feedback_progress);
    }

    @Override
    protected FeedBackPresenter createPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Empty content is rejected. While sending, both fields stay disabled until restoreState.
     */
    private void send() {
        // The text is trimmed, so whitespace-only input counts as empty; the contact is trimmed
        // the same way but may be empty.
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.toastMsg("反馈内容不能为空");
            mEtContent.requestFocus();
            return;
        }
        // Checked only after the content test, so an empty form shows the content message first
        // even when offline.
        if (!NetUtil.isConnect(this)) {
            ToastUtil.toastBarError(StringUtil.getStringRes(R.string.title_network_error),
                    StringUtil.getStringRes(R.string.info_network_error), null);
            return;
        }
        // Both fields are locked before the request so the text cannot change mid-send; in this
        // class only restoreState unlocks them.
        mEtContact.setEnabled(false);
        mEtContent.setEnabled(false);
        toastView.startProgress("正在发送...");
        presenter.sendFeedback(mEtContact.getText().toString().trim(), content);
    }

    /**
     * Ends the sending state; a non-empty message is shown as a toast.
     */
    public void restoreState(String msg) {
        toastView.stopProgress();
        mEtContact.setEnabled(true);
        mEtContent.setEnabled(true);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.toastMsg(msg);
        }
    }

    /**
     * Hides the soft keyboard before finishing, so it does not stay up over the previous screen.
     * sent tells the caller whether the feedback went out.
     */
    public void closeFeedbackSafely(boolean sent) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so that step is
        // skipped.
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        setResult(sent ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                send();
                // Returning false leaves the click unconsumed, so the normal menu handling still
                // runs after send.
                return false;
            }
        });
        return true;
    }
}
