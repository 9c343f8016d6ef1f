package com.dallarel.app.module.tour.view;

import android.os.Bundle;
import android.text.Editable;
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

    @Override
    public void onBackPressed() {
        ((Callback)presenter).onBackButtonClicked();
        // The presenter is notified first, then the default back handling runs.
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
                // Returning false lets the menu system continue its normal handling of the item
                // after the presenter runs.
                return false;
            }
        });
        return true;
    }

    public void hideKeyboard() {
        // Changes the window's soft input mode, not only the current focus, so the keyboard stays
        // hidden until the mode changes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public String getForewordText() {
        return tvForeword.getEditableText().toString();
    }

    public void setForewordText(String foreword) {
        // A null foreword shows as empty text with the cursor at 0. Otherwise the cursor goes to
        // the end.
        tvForeword.setText(foreword == null ? "" : foreword);
        tvForeword.setSelection(foreword == null ? 0 : foreword.length());
    }

    public void setRemainText(String remain) {
        txtRemain.setText(remain);
    }

    /**
     * Cuts the text to its first 1500 characters and moves the cursor back by count. The text must
     * be at least 1500 long or subSequence throws. Example: cursor 1503, count 3 → text 0..1500,
     * cursor 1500.
     */
    public void setForewordTextMax(int count) {
        int selection = tvForeword.getSelectionStart();
        tvForeword.setText(tvForeword.getText().subSequence(0, 1500));
        tvForeword.setSelection(selection - count);
    }

    public void showError() {
        ToastUtil.toastBarError("前言不能超过1500字哦!", null);
        // Focus returns to the editor so the user can shorten the text.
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
