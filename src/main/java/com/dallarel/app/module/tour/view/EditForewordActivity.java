/*
 * Editor for a tour foreword with a limit of 1500 characters. Every text change is passed to the
 * presenter, which calls back into setForewordTextMax, setRemainText, showError or showWarning to
 * enforce and report the limit. The confirm menu item calls onEditButtonClicked, and the back key
 * tells the presenter before the normal back handling closes the screen.
 */
package com.dallarel.app.module.tour.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.tour.presenter.EditForewordPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class EditForewordActivity extends TornerexMvpBaseActivity {

    private EditText tvForeword;
    private TextView txtRemain;

    @Override
    protected MvpPresenter createPresenter() {
        return new EditForewordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_foreword);
        initViews();
        setViews();
    }

    private void initViews() {
        tvForeword = (EditText) findViewById(R.id.etm_tv_foreword);
        txtRemain = (TextView) findViewById(R.id.txt_remain);
    }

    private void setViews() {
        // Only onTextChanged is forwarded, because start and count are what setForewordTextMax
        // needs to cut an over-long insert.
        tvForeword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((Callback)presenter).onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((Callback)presenter).onViewInit();
    }

    /**
     * The presenter is notified first, then super carries out the usual back behaviour.
     */
    @Override
    public void onBackPressed() {
        ((Callback)presenter).onBackButtonClicked();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((Callback)presenter).onEditButtonClicked();
                // Returning false leaves the click unconsumed, so the normal menu item handling
                // still runs after the presenter call.
                return false;
            }
        });
        return true;
    }

    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public String getForewordText() {
        return tvForeword.getEditableText().toString();
    }

    /**
     * A null foreword is shown as empty text, and the cursor goes to the end of the text.
     */
    public void setForewordText(String foreword) {
        tvForeword.setText(foreword == null ? "" : foreword);
        tvForeword.setSelection(foreword == null ? 0 : foreword.length());
    }

    public void setRemainText(String remain) {
        txtRemain.setText(remain);
    }

    /**
     * Cuts the excess of the count characters just inserted at start, keeping the text around
     * them, and puts the cursor after the part kept. Example: 1490 characters and 20 pasted at 100
     * → the first 10 of them are kept, the rest of the text follows, cursor 110.
     */
    public void setForewordTextMax(int start, int count) {
        CharSequence s = tvForeword.getText();
        // The excess over 1500 is taken out of the inserted run; if the excess is larger than
        // count, keep becomes 0. Example: 1530 characters after inserting 20 gives keep = max(0,
        // 20 - 30) = 0.
        int keep = Math.max(0, count - (s.length() - 1500));
        CharSequence cut = TextUtils.concat(s.subSequence(0, start + keep), s.subSequence(start + count, s.length()));
        // After the inserted run is removed the text can still be over 1500 characters when it was
        // already that long before, so the tail is cut.
        if (cut.length() > 1500) cut = cut.subSequence(0, 1500);
        tvForeword.setText(cut);
        // The cursor is clamped to the length of the new text, because the tail cut can end before
        // start + keep.
        tvForeword.setSelection(Math.min(start + keep, cut.length()));
    }

    public void showError() {
        ToastUtil.toastBarError("前言不能超过1500字哦!", null);
        tvForeword.requestFocus();
    }

    public void showWarning() {
        ToastUtil.toastMsg(R.string.add_foreword_too_much_words);
    }

    public interface Callback {
        void onTextChanged(CharSequence s, int start, int before, int count);
        void onEditButtonClicked();
        void onBackButtonClicked();
        void onViewInit();
    }

}
