/*
 * A screen for creating a new tour. The user types a title and an optional cost, picks tags and
 * toggles public or private, and the confirm menu item then builds a Tour. The Tour is inserted
 * through TourSyncController, an upload is started and a local-insert broadcast is sent. Tag
 * buttons come from TourTagModel and are laid out in onHandleData. The chosen tags live both in
 * the `tag` display string and in each button's Boolean view tag. A receiver registered between
 * onResume and onPause waits for this tour's upload to end or be interrupted, then next() either
 * returns the tour to the caller or opens it.
 */
package com.dallarel.app.module.tour;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TourTagModel;
import com.dallarel.app.module.discoversticker.SelectStickerTagActivity;
import com.dallarel.app.module.discoversticker.StickerHistoryManager;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.search.SearchHintManager;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.TeamMember;
import com.dallarel.data.TourTag;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.util.date.DateUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateTourActivity extends AndroidDallarelActivity implements View.OnClickListener {
	/**
	 * Compared against `from` in next(). When they are equal, the tour is handed back as an
	 * activity result instead of being opened.
	 */
	public static final String FROM_ADD_RECORD = "addRecord";
	/**
	 * A one-element array built by createDefTeamMember, with the current account as team leader.
	 * It is passed to the new Tour as its members.
	 */
	private TeamMember[] curMembers;
	
	private ProgressDialog pdialog;
	/**
	 * The tour being created. It is null until createTour runs, so the receiver ignores upload
	 * events before that. After a successful upload it is replaced by the copy read back from the
	 * database.
	 */
	private Tour tourHead;
	
	private TornerexAppBar appbar_normal;
	private RelativeLayout rlTags;
	protected RelativeLayout rlPrivacy;
	protected ImageView btnPrivacy;
	protected TextView tvPrivacy, tvSubtitleTag;
	protected View llActivityTagEmpty;
	protected EditText etTourName, etCost;
	protected ImageLoader imageLoader;
	protected LinearLayout llActivityTag,llActivityTag2;
	protected AsyncTask<Integer, Void, Integer> backgroundTask;
	
	
	/**
	 * A single space. It turns the display form "#A  #B" into the stored form "A B".
	 */
	private static final String TAG_SPLITER = " ";  //分隔标签
	/**
	 * The selected tags in display form: each name prefixed with "#" and joined by two spaces. It
	 * is empty when nothing is selected.
	 */
	private String tag = "";
	/**
	 * Every tag button made by getTourTagView, in creation order. processSelectTag walks this list
	 * to sync highlight state with the picker's result.
	 */
	private ArrayList<Button> btnlist = new ArrayList<Button>();
	private TourTagModel tourTagModel;
	/**
	 * Used only when SearchHintManager supplies no tour tags.
	 */
	private String[] DEFAULT_TAGS={"美食","自然","都市","购物","海岛","度假","蜜月","亲子","古镇","人文","摄影","自驾" , "户外" , "潜水" , "滑雪" , "骑行"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v650_add_tour_layout);
		initView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1430 is the tag picker, and its data is processed whatever the result code. Any
		// other request code finishes this screen through backToOK, whether or not the result was
		// OK.
		if(resultCode ==RESULT_OK ) {
			if (requestCode == 1430) {
				processSelectTag(data);
			}else{
				backToOK();
			}
		}else if (requestCode == 1430) {
			processSelectTag(data);
		}else{
			backToOK();
		}
	}

	/** 处理选中的标签 **/
	private void processSelectTag(Intent data) {
		// Null data leaves the selection untouched. Data without a "sticker_tag" array clears
		// `tag` and shows the hint text.
		if (data != null) {
			Parcelable[] ps = data.getParcelableArrayExtra("sticker_tag");
			tag = "";
			if(ps!=null){
				// getParcelableArrayExtra returns an array whose runtime type is Parcelable[].
				// Casting it straight to StickerTag[] would throw, so the elements are copied into
				// a new StickerTag[].
				StickerTag[] paraTags = new StickerTag[ps.length];
				System.arraycopy(ps, 0, paraTags, 0, ps.length);
				
				int size=btnlist.size() , j;
				// All buttons are reset to unselected first, so after the loop only names returned
				// by the picker stay highlighted.
				for(j=0;j<size;j++){
					btnlist.get(j).setTag(false);
					btnlist.get(j).setBackgroundResource(R.drawable.v650_tour_tag_bg);
					btnlist.get(j).setTextColor(getResources().getColor(R.color.blue));
				}

				// For picked names A and B this builds "#A  #B". Names with no matching button
				// still go into `tag`; they just highlight nothing.
				for(int i=0;i<paraTags.length;i++){
					if(i==0){
						tag = "#" + paraTags[i].getName();
					}
					else{
						tag += "  #" + paraTags[i].getName();
					}
					for(j=0;j<size;j++){
						if(btnlist.get(j).getText().toString().equals(paraTags[i].getName())){
							btnlist.get(j).setTag(true);
							btnlist.get(j).setBackgroundResource(R.drawable.v650_tour_tag_selected_bg);
							btnlist.get(j).setTextColor(getResources().getColor(R.color.white));
						}
					}
				}
			}
			if(tag.equals("")){
				tvSubtitleTag.setText(getString(R.string.v650_select_tour_tag));
			}
			else {
				tvSubtitleTag.setText(tag);
			}
		}
	}

	/**
	 * 将以空格分隔的标签字符串转成StickerTag[]
	 */
	private StickerTag[] getTagStringAsStickerTagArray(String tagString){
		StickerTag[] stickerTags = null;
		// Null or blank input yields null rather than an empty array, and that null is what gets
		// put into the picker intent.
		if(tagString == null || tagString.trim().length() == 0){
			return stickerTags;
		}
		// With the stored form "A B" this gives two StickerTags named A and B.
		String[] tags = tagString.trim().split(TAG_SPLITER);
		if(tags == null || tags.length == 0)
			return stickerTags;
		stickerTags = new StickerTag[tags.length];
		for(int i = 0; i < tags.length; i++){
			stickerTags[i] = new StickerTag();
			stickerTags[i].setName(tags[i]);
			// The same type value that getRecommendedStickerTag gives its tags.
			stickerTags[i].setType(10001);
			
		}
		
		return stickerTags;
	}

	/**
	 * 获取服务器推荐标签 或使用默认标签
	 */
	private StickerTag[] getRecommendedStickerTag(){
		// Server-provided tag hints take priority. A null or empty result falls back to
		// DEFAULT_TAGS, so the array returned here is never empty.
		String[] defTags = SearchHintManager.getInstance().getTourTagsAsString();
		if(defTags == null || defTags.length == 0)
			defTags = DEFAULT_TAGS;
		StickerTag[] stickerTags = new StickerTag[defTags.length];
		for(int i = 0; i < defTags.length; i++){
			stickerTags[i] = new StickerTag();
			stickerTags[i].setName(defTags[i]);
			stickerTags[i].setType(10001);
		}
		return stickerTags;
	}
	
	private void initView() {
		
		// refresh() starts the request; its data comes back in onHandleData under
		// REQ_GET_TOUR_TAG_V4, which builds the tag buttons.
		tourTagModel = new TourTagModel(reqHandler, 20, 1);//获取标签
		tourTagModel.refresh();
		
		View root = findViewById(R.id.view_root);
		root.setBackgroundColor(ColorUtil.getColor(R.color.common_setting_bg));
		etTourName = (EditText)this.findViewById(R.id.ntm_et_tourname);
		imageLoader = ImageLoader.getInstance(this);
		appbar_normal=(TornerexAppBar)findViewById(R.id.appbar_normal);
		appbar_normal.setTitle("");
		appbar_normal.setTitleZ(0);
		tvSubtitleTag = (TextView)this.findViewById(R.id.ntm_tv_subtitle_tag);
		rlTags = (RelativeLayout)this.findViewById(R.id.ntm_rl_tags);
		btnPrivacy=(ImageView)this.findViewById(R.id.mode_iv);
		tvPrivacy=(TextView)this.findViewById(R.id.mode_tv);
		rlPrivacy=(RelativeLayout)this.findViewById(R.id.ntm_rl_mode);//隐私模式
		tvSubtitleCost=(TextView)this.findViewById(R.id.ntm_tv_subtitle_cost);//输入花费
		etCost=(EditText)this.findViewById(R.id.ntm_et_cost);//输入花费

		etCost.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
						      int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					      int count) {
				// Any non-empty cost darkens both the field and its label; clearing the field
				// returns them to the gray hint color.
				if (s.length() > 0) {
					etCost.setTextColor(getResources().getColor(R.color.gray_darker));
					tvSubtitleCost.setTextColor(getResources().getColor(R.color.gray_darker));
				}else{
					etCost.setTextColor(getResources().getColor(R.color.gray_text));
					tvSubtitleCost.setTextColor(getResources().getColor(R.color.gray_text));
				}
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		llActivityTag=(LinearLayout)this.findViewById(R.id.ll_activity_tag);//标签
		llActivityTag2=(LinearLayout)this.findViewById(R.id.ll_activity_tag_2);//标签
		llActivityTagEmpty=this.findViewById(R.id.empty_view);//标签那一行
		rlTags.setOnClickListener(this);
		rlPrivacy.setOnClickListener(this);
		createDefTeamMember();
        // Starts as public. This also stores the Boolean view tag that onClick and createTour
        // unbox, so it must run before either can be reached.
        setTourPrivacy(false);
        setUpEditText();
	}
	
	private void setUpEditText() {
		etTourName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// If the measured length exceeds 30, the text is cut with getFixLengthStringOnly,
				// the cursor is put at the end and an error toast is shown.
				int len = StringUtil.getStringLength(s.toString());
				if (len > 30) {
					String str = StringUtil.getFixLengthStringOnly(30, s.toString());
					etTourName.setText(str);
					etTourName.setSelection(str.length());
					toastErr("游记名不能超过15个字或30个字符");
				}
			}
		});
	}
	
	private void toastErr(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ntm_rl_tags:
			UmengUtil.stat(this, "NewTripAddTag");
			invokeSeleteTags();
			break;
			// 隐私模式切换
		case R.id.ntm_rl_mode:
			// Unboxes the Boolean set by setTourPrivacy and flips it.
			boolean isPrivate = (Boolean) btnPrivacy.getTag();
			setTourPrivacy(!isPrivate);
			break;
		}
	}

	private void showProgress(String tourName){
		// Not cancelable, so it stays up until the upload finishes and next() finishes the
		// activity; onDestroy dismisses it.
		pdialog = ProgressDialog.show(this, "", "正在创建游记 \""+tourName+"\" ...", true);
		pdialog.setCancelable(false);
	}
	
	private void hideProgress(){
		if(pdialog!=null && pdialog.isShowing()){
			pdialog.dismiss();
		}
	}
	
	private void createTour(){
		String title = etTourName.getEditableText().toString();
		// Cost stays 0 when parsing fails, for example on empty, non-numeric or out-of-int-range
		// text.
		int cost = 0;
		try {
			cost = Integer.parseInt(etCost.getText().toString());
		}catch (Exception e) {
		}
		// A null or blank title shows an error, focuses the title field and opens the keyboard;
		// nothing is saved.
		if(!validateTitle(title)){
			ToastUtil.toastBarError(ClientErr.getClientErr(ClientErr.ERROR_CREATE_TRIP_NO_TITLE), null);
			etTourName.requestFocus();
			showKeyboard();
		}else{
			final Tour tour = new Tour();
			tour.title = title;
			tour.setOwner(AccountConfig.createAOwner());
			tour.setMembers(curMembers);
			// Converts the display form to the stored form, e.g. "#A  #B" becomes "A B".
			tour.tags =tag.replace("#", "").replace("  ", TAG_SPLITER);
			tour.days = "0";
			tour.cntP = "0";
			// The average expense is set only when the field has text, so "abc" stores 0 but an
			// empty field stores nothing.
			if(!"".equals(etCost.getText().toString())){
			tour.setAvgExpense(cost);
			}
			tour.pcolor=ColorUtil.getColor(R.color.v416_bg_blue_trip_cover);
			tour.startdate = DateUtil.DF_SIMPLE_Y_M_D.format(new Date());
			tour.timestamp = getCurrentDate();
			// "1" for private, "0" for public, read from the privacy icon's Boolean tag.
			tour.isPrivate = (Boolean)btnPrivacy.getTag() ? "1" : "0";
			// Set before the upload starts, so the receiver can match this tour's ID when upload
			// events arrive.
			tourHead = tour;
			showProgress(title);
			//保存tourHead到DB
			TourSyncController.INSTANCE.insertTour(tour);
			
			TourSyncController.INSTANCE.upload(this, tour.getID(), false);
			
			//通知本地游记数据更新
			notifyTourInsertedLocally(tour); 
			
		}	
	}
	
	private void notifyTourInsertedLocally(Tour tour){
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.insert.tour");
		// Broadcast with the whole tour under "tourHead", for local views listening on this
		// action.
		intent.putExtra("tourHead", tour);
		sendBroadcast(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver exists only while the screen is resumed, so upload events that fire while
		// it is paused are not seen here.
		registerOnCreateTourReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterOnCreateTourReceiver();
	}
	
	private OnCreateTourReceiver mReceiver;
	private void registerOnCreateTourReceiver(){
		// One receiver instance is kept and re-registered on each resume.
		if(mReceiver == null){
			mReceiver = new OnCreateTourReceiver();
		}
		mReceiver.register(this);
	}
	
	private void unregisterOnCreateTourReceiver(){
		if(mReceiver != null){
			mReceiver.unregister();
		}
	}
	
	private class OnCreateTourReceiver extends UploadService.UploadReceiver{
		@Override
		public void onTourEnd(ID_Tour tourId) {
			//监听到当前创建的游记上传完毕
			if(tourId != null && tourHead != null && tourId.sameAs(tourHead.getID())){
				next(true);
			}
		}
		
		@Override
		public void onInterrupt(ID_Tour tourId) {
			//中断
			if(tourId != null && tourHead != null && tourId.sameAs(tourHead.getID())){
				next(false);
			}
		}
		
	}
	
	/**
	 * On success the tour is reloaded from the database by id and UUID, keeping the local object
	 * if the lookup returns null. On interrupt the local object is used as is.
	 */
	private void next(boolean isUploadSuccess){
		//上传完成，替换tourHead
		if(isUploadSuccess){
			Tour tour = TourDBOperatorManager.INSTANCE.retrieveSyncTourHeadForTourId(tourHead.getID().getId(), tourHead.getID().getUUID());
			if(tour != null){
				tourHead = tour;
			}
		} 
		
		// Opened from the add-record flow, the tour is returned to the caller; otherwise the tour
		// page is opened and this screen closes.
		if(FROM_ADD_RECORD.equals(from)){
			//通知添加游记
			onTourCreated();
		} else{
			//使用保存后的tour信息进行跳转
			InvokeUtil.viewTour(this,tourHead.getID());
			
			finish();
		}
	}
	/**
	 * 返回上一个页面
	 */
	private void onTourCreated(){
		Intent intent = new Intent();
		// The caller receives the tour under "arg_tour", unlike backToOK, which uses "tourHead".
		intent.putExtra("arg_tour", tourHead);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	// 创建初始的成员
	private void createDefTeamMember() {
		curMembers = new TeamMember[1];
		curMembers[0] = new TeamMember();
		curMembers[0].setTeamLeader(AccountConfig.createAOwner());
	}


	// 选择标签
	private void invokeSeleteTags() {
		UmengUtil.stat(this, "CreateTripAddTagClicked");
		
		Intent intent = new Intent(this, SelectStickerTagActivity.class);
		// Sends the recommended tags plus the current selection. For example, `tag` "#A  #B"
		// becomes StickerTags A and B, or null when nothing is selected. The picker's answer
		// arrives in onActivityResult with request 1430.
		intent.putExtra("rsticker_tag", getRecommendedStickerTag());
		intent.putExtra("sticker_tag", getTagStringAsStickerTagArray(tag.replace("#", "").replace("  ", TAG_SPLITER)));
		intent.putExtra("def", 0);
		intent.putExtra("recent", false);
		startActivityForResult(intent, 1430);
	}

	private void setTourPrivacy(boolean isPrivate) {
		if (isPrivate) {
			tvPrivacy.setText("私密");
			btnPrivacy.setBackgroundResource(R.drawable.icon_privacy_gray_12);
		} else {
			tvPrivacy.setText("公开");
			btnPrivacy.setBackgroundResource(R.drawable.icon_public_gray_12);
		}
		// This Boolean is the only record of the privacy choice; tvPrivacy and the icon just
		// mirror it.
		btnPrivacy.setTag(isPrivate);
	}
	
	
	private void backToOK() {
		// Reuses the launching intent as the result and adds tourHead, which is null if no tour
		// was created yet.
		Intent i = getIntent();
		i.putExtra("tourHead", tourHead);
		setResult(RESULT_OK, i);
		finish();
	}
	
	private String getCurrentDate() {
		Date curDate = new Date();
		return StringUtil.getStringOfDate(curDate);
	}
	
	private void showKeyboard(){
		if (etTourName != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(etTourName, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/***
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(etTourName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}
	
	
	private boolean validateTitle(String title){
		// A title made only of whitespace counts as empty.
		return title != null && !title.trim().equals("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null)
			imageLoader.clearMyself();
		// Clears StickerHistoryManager when this screen is destroyed.
		StickerHistoryManager.clear();
		hideProgress();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
					hideKeyboard();
					UmengUtil.stat(CreateTourActivity.this, "NewTripStart");
					createTour();
					// Returning false lets the menu's normal handling continue after createTour.
					return false;
				}
		});
		return true;
	}
	
	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}
	
	
	protected TextView tvSubtitleCost;
	
	@Override
	public void onHandleData(AbstractProxyId id) {
		switch (id.getCmd()) {
		case ReqCommand.REQ_GET_TOUR_TAG_V4:
			llActivityTag.measure(0, 0);
			// The width read here is used in fillData as the space available in the first tag row.
			int width = llActivityTag.getWidth();
			List<TourTag> taglist = tourTagModel.getUIData();
			fillData(taglist,width);
			break;
		default:
			break;
		}
	}
	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		super.onHandleErrMsg(id.getCmd(), errCode, errMsg);
	}
	
	/**
	 * Tags fill the first row until the width runs out, and every later tag goes to the second
	 * row. With a width of 600px and cells of 200, 250 and 200, the remaining width is 400, then
	 * 150, then -50, so the third tag moves to row two. Once row two is visible, all further tags
	 * go there, even short ones. The check is strictly greater than zero, so a tag that fills the
	 * row exactly also moves.
	 */
	private void fillData(List<TourTag> list,int width){
		int width_remain = width;
		for(TourTag tag: list){
			View view =getTourTagView(tag);
			if(llActivityTag2.getVisibility() == View.GONE){
				// Each cell is its text width plus 40dp for the button's side padding and margin.
				int width_cell = measureWidth(tag.name) +DeviceConfig.getPxByDp(40);
				width_remain = width_remain - width_cell;   //每一条都要加边距
				if(width_remain > 0) {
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
	
	private View getTourTagView(TourTag tag) {
		Button button = new Button(this);
		button.setText(tag.name);
		button.setBackgroundResource(R.drawable.v650_tour_tag_bg);
		button.setGravity(Gravity.TOP);
		button.setPadding(DeviceConfig.getPxByDp(14), DeviceConfig.getPxByDp(3), DeviceConfig.getPxByDp(14), 0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin= DeviceConfig.getPxByDp(10);
		button.setTextColor(getResources().getColor(R.color.blue));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,DeviceConfig.getPxByDp(12));
		button.setLayoutParams(lp);
		// The Boolean selection state read by the click handler and by processSelectTag.
		button.setTag(false);
		button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (v instanceof Button) {
					// A click toggles the state, restyles the button and adds its text to `tag` or
					// removes it.
					if ((Boolean) v.getTag()) {
						v.setBackgroundResource(R.drawable.v650_tour_tag_bg);
						((Button) v).setTextColor(getResources().getColor(R.color.blue));
						v.setTag(false);
						setTagCanceled(((Button) v).getText().toString());
					}else{
						v.setBackgroundResource(R.drawable.v650_tour_tag_selected_bg);
						((Button) v).setTextColor(getResources().getColor(R.color.white));
						v.setTag(true);
						setTagSelect(((Button) v).getText().toString());
					}
				}
			}
		});
		btnlist.add(button);
		return button;
	}
	/** 动态计算标签中文字的长度*/
	private int measureWidth(String text) {
		Paint paint = new Paint();
		paint.setTextSize(DeviceConfig.getPxByDp(12));
		return (int)paint.measureText(text);
	}

	/**标签被选中时
	 * */
	private void setTagSelect(final String s) {
		// New selections are prepended: with `tag` "#A", selecting B gives "#B  #A".
		if(!tag.equals("")){
			tag = "#" +s +  "  " + tag;
		}
		else{
			tag = "#" +s;
		}
		if(tag.equals("")){
			tvSubtitleTag.setText(getString(R.string.v650_select_tour_tag));
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_text));
		}
		else {
			tvSubtitleTag.setText(tag);
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_darker));
		}
		
	}

	/** 标签被取消选中时
	 *  */
	private void setTagCanceled(String s) {
		// Removes the name in whichever position it sits. "  #s" covers a middle or last entry,
		// "#s  " covers the first entry, and "#s" covers the only entry. For example, cancelling A
		// in "#B  #A" leaves "#B", and cancelling B in "#B  #A" leaves "#A".
		tag = tag.replace("  #" +s, "");
		tag = tag.replace("#" +s + "  ","");
		tag = tag.replace("#" +s, "");
		if(tag.equals("")){
			tvSubtitleTag.setText(getString(R.string.v650_select_tour_tag));
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_text));
		}
		else {
			tvSubtitleTag.setText(tag);
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_darker));
		}
	}
	
}
