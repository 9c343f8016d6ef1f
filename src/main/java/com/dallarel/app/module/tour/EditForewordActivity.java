/*
 * Edits the foreword text of a Tour received in the launching intent's "tour" extra, keeping it to
 * at most 1500 characters and showing how many remain. A text watcher cuts over-long input and
 * refreshes the remaining-count label as the user types. The confirm menu item trims the text and
 * stores it on the tour. It then updates the tour through TourSyncController, starts an upload and
 * returns the tour to the caller with RESULT_OK. Back closes the screen without writing the
 * foreword to the tour.
 */
package com.dallarel.app.module.tour;

import android.content.Intent;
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
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ToastUtil;

/// 添加前言
public class EditForewordActivity extends AndroidDallarelActivity {
	protected EditText tvForeword;
	private Tour tour;
	protected TextView txtRemain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_foreword);

		this.tvForeword = (EditText) findViewById(R.id.etm_tv_foreword);
		this.txtRemain = (TextView) this.findViewById(R.id.txt_remain);
		
		// The "tour" extra is required, because the next line reads its foreword directly.
		this.tour = (Tour)getIntent().getParcelableExtra("tour");
		tvForeword.setText(tour.foreword == null ? "" : tour.foreword);
		// Places the cursor at the end of the loaded text.
		tvForeword.setSelection(tvForeword.getText() == null ? 0 : tvForeword.getText().length());
		
		tvForeword.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Cut the text back to 1500 characters, otherwise show how many are left
				if (s!=null&&s.length()>1500){
					// keep is how many of the count inserted characters still fit. For example,
					// with 1490 characters and a 20-character paste at start 5, s.length() is 1510
					// and keep = 20 - 10 = 10, so the cut is s[0,15) plus s[25,1510), which is
					// 1500 characters.
					int keep = Math.max(0, count - (s.length() - 1500));
					CharSequence cut = TextUtils.concat(s.subSequence(0, start + keep), s.subSequence(start + count, s.length()));
					// Covers text that was already over the limit before this change, where
					// dropping the whole insertion still leaves too much.
					if (cut.length() > 1500) cut = cut.subSequence(0, 1500);
					// setText calls this watcher again with text of at most 1500 characters, so
					// the else branch then refreshes the count.
					tvForeword.setText(cut);
					// Places the cursor right after the part of the insertion that was kept, so it
					// lands near where typing stopped.
					tvForeword.setSelection(Math.min(start + keep, cut.length()));
					ToastUtil.toastMsg(R.string.add_foreword_too_much_words);
				}
				else 
				{
					txtRemain.setText(1500-(s==null?0:s.length())+"");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}});
		

		// The watcher was attached after the initial setText, so the first count must be set here.
		txtRemain.setText(1500 - tvForeword.getText().length() + "");
		
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.edit_foreword_root;
	}
	
	private void editTour(){

		String foreword = tvForeword.getEditableText().toString();
		// Checks the trimmed length, because the trimmed text is what gets stored.
		if(foreword != null && foreword.trim().length() > 1500) {
			ToastUtil.toastBarError("\u524d\u8a00\u4e0d\u80fd\u8d85\u8fc71500\u5b57\u54e6!", null);
			tvForeword.requestFocus();
		} else {
			tour.foreword = foreword.trim();
			TourSyncController.INSTANCE.updateTour(tour);
			// The upload uses the tour id, after the local update above has stored the new
			// foreword.
			TourSyncController.INSTANCE.upload(this, tour.getID(), false);
			next();
		}	
	}
	
	private void next(){
		hideKeyboard();
		// Reuses the launching intent so the caller gets the edited tour back under the same
		// "tour" key.
		Intent intent = getIntent();
		intent.putExtra("tour", tour);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void cancel(){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		
		MenuItem menuItem = menu.findItem(R.id.menu_right);
		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				EditForewordActivity.this.editTour();
				// Returning false lets the normal menu handling still run after the save.
				return false;
			}});
		
		return true;
	}

}
