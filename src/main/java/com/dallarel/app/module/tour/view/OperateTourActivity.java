/*
 * Runs the screen for editing a tour's name, cost, privacy and tags, as the passive view of an MVP
 * pair. Every text change, click, lifecycle step, back press and activity result is forwarded to
 * the presenter through Callback, and the presenter drives the screen back through the public
 * setters and getters. Tag buttons are built from a TourTag list and packed into two rows. Each
 * button keeps its own selected state as a Boolean in its view tag, and the privacy icon does the
 * same for the privacy flag.
 */
package com.dallarel.app.module.tour.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.module.tour.presenter.OperateTourPresenter;
import com.dallarel.data.TourTag;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑足迹信息界面
 *
 */
public class OperateTourActivity extends TornerexMvpBaseActivity implements View.OnClickListener{
	
	/**
	 * Events the presenter must handle. Every ((Callback) presenter) cast in this class relies on
	 * the object returned by createPresenter implementing this interface; otherwise a
	 * ClassCastException is thrown on the first event.
	 */
	public interface Callback {

		void onViewInit();

		void onViewResume();

		void onViewPause();

		void onViewDestroy();
		
		void onBackButtonClicked();
		
		void onTagsButtonClicked();
		
		void onTagCanceled(String tag);

		void onTagSelected(String tag);
		
		void onChangeModeButtonClicked();
		
		void onDeleteButtonClicked();
		
		void onEditOnPcButtonClicked();
		
		void onMenuButtonClicked();
		
		void onEditCostTextChanged(CharSequence s, int start, int before, int count);
		
		void afterTourEditTextChanged(Editable s);
		
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	protected TextView tvTitle;
	protected EditText etTourName;
	protected TornerexAppBar appbar_normal;
	protected TextView tvSubtitleTag;
	protected RelativeLayout rlTags;
	protected ImageView btnPrivacy;
	protected TextView tvPrivacy;
	protected RelativeLayout rlPrivacy;
	protected TextView tvSubtitleCost;
	protected EditText etCost;
	
	protected LinearLayout llActivityTag;
	protected LinearLayout llActivityTag2;
	protected View llActivityTagEmpty;
	protected RelativeLayout rlDelete;
	protected RelativeLayout rlEditOnPc;
	protected ImageView ivEditOnPc;
	
	protected ProgressDialog mDialog;
	
	/**
	 * Holds every tag button made by getTourTagView, in creation order. The selection helpers walk
	 * this list, and nothing in this class clears it.
	 */
	protected ArrayList<Button> btnlist = new ArrayList<Button>();
	
	@Override
	protected MvpPresenter createPresenter() {
		return new OperateTourPresenter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v650_add_tour_layout);
		
		initViews();
		setViews();
	}
	
	private void initViews() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		etTourName = (EditText)findViewById(R.id.ntm_et_tourname);
		appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
		tvSubtitleTag = (TextView)findViewById(R.id.ntm_tv_subtitle_tag);
		rlTags = (RelativeLayout)findViewById(R.id.ntm_rl_tags);
		btnPrivacy  = (ImageView)findViewById(R.id.mode_iv);
		tvPrivacy = (TextView)findViewById(R.id.mode_tv);
		rlPrivacy = (RelativeLayout)findViewById(R.id.ntm_rl_mode);
		tvSubtitleCost = (TextView)findViewById(R.id.ntm_tv_subtitle_cost);
		etCost = (EditText)findViewById(R.id.ntm_et_cost);
		
		llActivityTag = (LinearLayout)findViewById(R.id.ll_activity_tag);
		llActivityTag2 = (LinearLayout)findViewById(R.id.ll_activity_tag_2);
		llActivityTagEmpty = findViewById(R.id.empty_view);
		rlDelete = (RelativeLayout)findViewById(R.id.ntm_rl_delete);
		rlEditOnPc = (RelativeLayout)findViewById(R.id.rl_edit_on_pc);
		ivEditOnPc = (ImageView)findViewById(R.id.etm_btn_to_pc);
	}
	
	/**
	 * onViewInit runs after both text watchers are attached. Any text the presenter sets during
	 * init through setEditTourText or setEditCostText therefore comes back to it as a change
	 * event.
	 */
	private void setViews() {
		rlTags.setOnClickListener(this);
		ivEditOnPc.setOnClickListener(this);
		rlDelete.setOnClickListener(this);
		rlPrivacy.setOnClickListener(this);
		
		// 编辑费用输出监听
		etCost.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				((Callback)presenter).onEditCostTextChanged(s, start, before, count);			}
		});
		
		// 编辑足迹名称输出监听
		etTourName.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void afterTextChanged(Editable s) {
				((Callback)presenter).afterTourEditTextChanged(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
		});
		
		((Callback)presenter).onViewInit();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		((Callback)presenter).onViewResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((Callback)presenter).onViewPause();
	}
	
	/**
	 * The presenter is told before the base activity tears down, so the views are still usable
	 * while onViewDestroy runs.
	 */
	@Override
	protected void onDestroy() {
		((Callback)presenter).onViewDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ntm_rl_tags:
			((Callback)presenter).onTagsButtonClicked();
			break;
		case R.id.ntm_rl_mode:
			((Callback)presenter).onChangeModeButtonClicked();
			break;
		case R.id.ntm_rl_delete:
			((Callback)presenter).onDeleteButtonClicked();
			break;
		case R.id.etm_btn_to_pc:
			((Callback)presenter).onEditOnPcButtonClicked();
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		MenuItem item = menu.findItem(R.id.menu_right);
		// Returning false leaves the click unconsumed, so the activity's normal options-item
		// handling can still run after the presenter is notified.
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				((Callback)presenter).onMenuButtonClicked();
				
				return false;
			}
		});
		
		return true;
	}
	
	@Override
	public void onBackPressed() {
		((Callback)presenter).onBackButtonClicked();
		// super then closes the activity, so the presenter cannot veto leaving; it can only react
		// first.
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		((Callback)presenter).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A new dialog is created only when none is showing, so repeated calls never stack dialogs. An
	 * existing dialog keeps its first message. The dialog is indeterminate and cannot be cancelled
	 * with the back key, so the presenter must call dismissDialog.
	 */
	public void showDialog(String s){	
		if(mDialog == null || !mDialog.isShowing()){
			mDialog = ProgressDialog.show(this, "", s, true);
			mDialog.setCancelable(false);
		}
	}
	
	public void dismissDialog(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	/**
	 * The request targets etTourName, and the input method honours it only while that field has
	 * focus, so call requestEtTourFocus first.
	 */
	public void showKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(etTourName, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Sets the window mode rather than hiding the current keyboard, so the keyboard stays hidden
	 * on later focus changes in this window too.
	 */
	public void hideKeyboard(){
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void setAppBarTransparent(){
		appbar_normal.setTitle("");;
		appbar_normal.setTitleZ(0);
	}
	
	public void setRlEditOnPcVisible(boolean visible){
		rlEditOnPc.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	public void setRlDeleteVisible(boolean visible){
		rlDelete.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	public void setTitle(String s) {
		tvTitle.setText(s);
	}
	
	public void setTourPrivacy(boolean isPrivate){
		if(isPrivate){
			tvPrivacy.setText(getString(R.string.str_privacy));
			btnPrivacy.setBackgroundResource(R.drawable.icon_privacy_gray_12);
		}else {
			tvPrivacy.setText(getString(R.string.str_public));
			btnPrivacy.setBackgroundResource(R.drawable.icon_public_gray_12);
		}
		
		// The Boolean stored here is what getTourPrivacy reads back.
		btnPrivacy.setTag(isPrivate);
	}
	
	/**
	 * @param enable:true 输入有效费用
	 */
	public void setEditCostStatus(boolean enable){
		if(enable){
			etCost.setTextColor(getResources().getColor(R.color.gray_darker));
			tvSubtitleCost.setTextColor(getResources().getColor(R.color.gray_darker));
		}else {
			etCost.setTextColor(getResources().getColor(R.color.gray_text));
			tvSubtitleCost.setTextColor(getResources().getColor(R.color.gray_text));
		}
	}
	
	public void setEditCostText(String s) {
		etCost.setText(s);
	}
	
	/**
	 * The caret is moved to the end of the new text. s must not be null. This also fires the name
	 * watcher, so the presenter receives afterTourEditTextChanged.
	 */
	public void setEditTourText(String s) {
		etTourName.setText(s);
		etTourName.setSelection(s.length());
	}
	
	public void toastErr(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * setTourPrivacy must have run first. Until then the tag is null, and unboxing it throws a
	 * NullPointerException.
	 */
	public boolean getTourPrivacy() {
		return (Boolean) btnPrivacy.getTag();
	}
	
	public String getEtCost() {
		return etCost.getText().toString();
	}
	
	public String getEtTour() {
		return etTourName.getText().toString();
	}

	public void requestEtTourFocus() {
		etTourName.requestFocus();
	}

	
	
	public int getLlActivityTagWidth() {
		llActivityTag.measure(0, 0);
		return llActivityTag.getWidth();
	}

	/**
	 * Fills the first row until a tag no longer fits, then switches every later tag to the second
	 * row, even tags that would still fit the first. Each tag costs its text width plus 40dp. A
	 * tag goes in the first row only if the space left stays strictly above 0, so an exact fit
	 * overflows. Example, with 40dp equal to 80px and width 300: a tag of text width 100 leaves
	 * 300-180=120 and goes to row one. A tag of text width 60 gives 120-140=-20, so row two and
	 * the empty view become visible and it goes there. Once row two is visible, a later call puts
	 * all tags in row two.
	 */
	public void fillTagData(List<TourTag> list, int width) {
		int width_remain = width;
		for(TourTag tourTag : list){
			View view = getTourTagView(tourTag);
			if(llActivityTag2.getVisibility() == View.GONE){
				int width_cell = measureWidth(tourTag.name) + DeviceConfig.getPxByDp(40);//40dp间隔
				width_remain -= width_cell;
				if(width_remain > 0){
					llActivityTag.addView(view);		
				}else{
					llActivityTag2.setVisibility(View.VISIBLE);
					llActivityTagEmpty.setVisibility(View.VISIBLE);
					llActivityTag2.addView(view);
				}
			}else{
				llActivityTag2.addView(view);
			}
			
		}
	}
	
	// 根据传入的标签设置按钮选中状态
	public void setTagStatus(String[] paraTags){
		int size = btnlist.size();
		int length = 0;
		
		if(paraTags != null){
			length = paraTags.length;
		}
		
		for(int i = 0; i < length; i++){
			//遍历已选中的tags，进行显示
			for(int j = 0; j < size; j++){
				if(btnlist.get(j).getText().toString().equals(paraTags[i])){
					btnlist.get(j).setTag(true);
					btnlist.get(j).setBackgroundResource(R.drawable.v650_tour_tag_selected_bg);
					btnlist.get(j).setTextColor(getResources().getColor(R.color.white));
				}
			}
		}
	}
	
	/**
	 * Uses the same 12dp text size that getTourTagView sets on the buttons, so the estimate
	 * matches the drawn text width. No padding or margin is included.
	 */
	private int measureWidth(String text){
		Paint paint = new Paint();
		paint.setTextSize(DeviceConfig.getPxByDp(12));
		int width = (int)paint.measureText(text);
		return width;
	}
	
	private View getTourTagView(TourTag tourTag){
		Button button = new Button(this);
		button.setText(tourTag.name);
		button.setBackgroundResource(R.drawable.v650_tour_tag_bg);
		button.setGravity(Gravity.TOP);
		button.setPadding(DeviceConfig.getPxByDp(14), DeviceConfig.getPxByDp(3), DeviceConfig.getPxByDp(14), 0);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lp.leftMargin = DeviceConfig.getPxByDp(10);
		button.setTextColor(getResources().getColor(R.color.blue));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceConfig.getPxByDp(12));
		button.setLayoutParams(lp);
		//设置按钮当前状态
		button.setTag(false);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v instanceof Button){
					// Toggles the selected look and flag, then reports the tag text to the
					// presenter. Only user clicks notify the presenter; the bulk setters below
					// change state silently.
					if(((Boolean)v.getTag()).booleanValue()){
						v.setBackgroundResource(R.drawable.v650_tour_tag_bg);
						((Button)v).setTextColor(getResources().getColor(R.color.blue));
						v.setTag(false);
						((Callback)presenter).onTagCanceled(((Button)v).getText().toString());
					}else{
						v.setBackgroundResource(R.drawable.v650_tour_tag_selected_bg);
						((Button)v).setTextColor(getResources().getColor(R.color.white));
						v.setTag(true);
						((Callback)presenter).onTagSelected(((Button)v).getText().toString());
					}
				}	
			}
		});
		btnlist.add(button);
		
		return button;
	}

	/**
	 * tag must not be null. An empty string shows the placeholder prompt in grey; any other value
	 * is shown in the darker colour.
	 */
	public void setTagStatus(String tag) {
		if(tag.equals("")){
			tvSubtitleTag.setText(getString(R.string.v650_select_tour_tag));
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_text));
		}else{
			tvSubtitleTag.setText(tag);
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_darker));
		}
		
	}
	
	/**
	 * Resets every tag button to unselected without notifying the presenter.
	 */
	public void setTagBtnList() {
		int size = btnlist.size();
		for(int j = 0; j < size; j++){
			
			btnlist.get(j).setTag(false);
			btnlist.get(j).setBackgroundResource(R.drawable.v650_tour_tag_bg);
			btnlist.get(j).setTextColor(getResources().getColor(R.color.blue));
		}
	}
	
	/**
	 * Selects every button whose text equals s, so duplicate tag names are all selected. Other
	 * buttons keep their state, and the presenter is not told.
	 */
	public void setTagBtnListSelected(String s){
		int size = btnlist.size();
		for(int j = 0; j < size; j++){
			if(btnlist.get(j).getText().toString().equals(s)){
				btnlist.get(j).setTag(true);
				btnlist.get(j).setBackgroundResource(R.drawable.v650_tour_tag_selected_bg);
				btnlist.get(j).setTextColor(getResources().getColor(R.color.white));
			}
		}
	}
}
