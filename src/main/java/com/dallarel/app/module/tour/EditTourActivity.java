/*
 * Lets the user edit a tour received in the "tour" intent extra: its title, tags, privacy, average
 * cost and cover URL, or delete it. initView copies the tour's values into the views. The chosen
 * tags live in the `tag` string, which both the in-page tag buttons and the
 * SelectStickerTagActivity result rewrite. The confirm menu item copies the views back into the
 * same Tour object, passes it to TourSyncController to update and upload, and returns it as the
 * result. A delete either ends the screen at once or waits for DeleteTourReceiver, which is
 * registered only between onResume and onPause.
 */
package com.dallarel.app.module.tour;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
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
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TourTagModel;
import com.dallarel.app.module.discoversticker.SelectStickerTagActivity;
import com.dallarel.app.module.discoversticker.StickerHistoryManager;
import com.dallarel.app.module.search.SearchHintManager;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.TourTag;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditTourActivity extends AndroidDallarelActivity implements
		View.OnClickListener {

	private TornerexAppBar appbar_normal;
	protected EditText etTourName;
	protected TextView tvSubtitleTag;
	private RelativeLayout rlTags;
	protected ImageView btnPrivacy;
	protected TextView tvPrivacy;
	protected RelativeLayout rlPrivacy;
	protected TextView tvSubtitleCost;
	protected EditText etCost;
	protected RelativeLayout rlDelete;
	protected ImageView ivEditOnPc;

	private String from;
	private String coverUrl;
	/**
	 * Display form of the selected tags: each name gets a leading '#' and names are joined by two
	 * spaces, e.g. "#a  #b". It starts empty so that the equals("") checks mean no tag is chosen.
	 */
	private String tag = "";
	/**
	 * Separator used in the stored Tour.tags form, e.g. "a b". The display form becomes this by
	 * removing '#' and turning double spaces into this single space.
	 */
	private static final String TAG_SPLITER = " ";
	/**
	 * Every tag button made by getTourTagView, across both rows. Each button's view tag is a
	 * Boolean that holds its selected state.
	 */
	private ArrayList<Button> btnlist = new ArrayList<Button>();
	private TourTagModel tourTagModel;
	private Tour tour;

	protected LinearLayout llActivityTag;
	protected LinearLayout llActivityTag2;
	protected View llActivityTagEmpty;
	private ProgressDialog mDialog;

	/**
	 * Created on the first onResume and reused. It is registered on each resume and unregistered
	 * on each pause.
	 */
	private DeleteTourReceiver mDeleteTourReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v650_edit_tour_layout);

		// readPreParams must run before initView, because initView reads the tour's title,
		// privacy, cost and tags.
		readPreParams();
		initView();
	}

	private void readPreParams() {

		// Starts the tag-list request. When REQ_GET_TOUR_TAG_V4 is handled in onHandleData, its
		// data is read through tourTagModel.getUIData().
		tourTagModel = new TourTagModel(reqHandler, 20, 1);
		tourTagModel.refresh();

		Intent i = getIntent();

		from = i.getStringExtra("from");

		// The "tour" extra is required: if it is missing, reading coverpic on the next line throws
		// a NullPointerException.
		tour = (Tour) i.getParcelableExtra("tour");
		coverUrl = tour.coverpic;

	}

	private void initView() {
		View root = findViewById(R.id.view_root);
		root.setBackgroundColor(ColorUtil.getColor(R.color.common_setting_bg));

		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		appbar_normal.setTitle("");
		appbar_normal.setTitleZ(0);
		
		etTourName = (EditText) findViewById(R.id.ntm_et_tourname);
		tvSubtitleTag = (TextView) findViewById(R.id.ntm_tv_subtitle_tag);
		rlTags = (RelativeLayout) findViewById(R.id.ntm_rl_tags);
		btnPrivacy = (ImageView) findViewById(R.id.mode_iv);
		tvPrivacy = (TextView) findViewById(R.id.mode_tv);
		rlPrivacy = (RelativeLayout) findViewById(R.id.ntm_rl_mode);
		tvSubtitleCost = (TextView) findViewById(R.id.ntm_tv_subtitle_cost);
		etCost = (EditText) findViewById(R.id.ntm_et_cost);
		etCost.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Greys out the cost field and its subtitle while the field is empty and darkens
				// both once it has text. initView applies the same colours for the starting value.
				if (s.length() > 0) {
					etCost.setTextColor(getResources().getColor(R.color.gray_darker));
					tvSubtitleCost.setTextColor(getResources().getColor(R.color.gray_darker));
				} else {
					etCost.setTextColor(getResources().getColor(R.color.gray_text));
					tvSubtitleCost.setTextColor(getResources().getColor(R.color.gray_text));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		llActivityTag = (LinearLayout) findViewById(R.id.ll_activity_tag);
		llActivityTag2 = (LinearLayout) findViewById(R.id.ll_activity_tag_2);
		llActivityTagEmpty = findViewById(R.id.empty_view);
		rlTags.setOnClickListener(this);
		rlPrivacy.setOnClickListener(this);
		rlDelete = (RelativeLayout) findViewById(R.id.ntm_rl_delete);
		ivEditOnPc = (ImageView) findViewById(R.id.etm_btn_to_pc);

		rlTags.setOnClickListener(this);
		ivEditOnPc.setOnClickListener(this);
		btnPrivacy.setOnClickListener(this);
		rlDelete.setOnClickListener(this);

		etTourName.setText(tour.title);
		// Puts the cursor after the last character of the existing title.
		etTourName.setSelection(tour.title.length());

		// Only the exact string "1" means private. setTourPrivacy also stores the Boolean on
		// btnPrivacy, and onClick and editTour later cast that tag, so this call must happen
		// before either runs.
		setTourPrivacy(tour.isPrivate.equals("1"));

		etCost.setText(tour.getAvgExpense());
		if (TextUtils.isEmpty(tour.getAvgExpense())) {
			etCost.setTextColor(getResources().getColor(R.color.gray_text));
			tvSubtitleCost.setTextColor(getResources().getColor(R.color.gray_text));
		} else {
			etCost.setTextColor(getResources().getColor(R.color.gray_darker));
			tvSubtitleCost.setTextColor(getResources().getColor(R.color.gray_darker));
		}
		setUpEditText();
		// Rebuilds the display tag string from the stored space-separated form, e.g. "a b" becomes
		// "#a  #b". Button highlighting comes later, in setTagStatus.
		if (!TextUtils.isEmpty(tour.tags)) {
			String tagStrs[] = tour.tags.split(TAG_SPLITER);
			processSelectTag(tagStrs);
		}
	}

	private void setUpEditText() {
		etTourName.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				int len = StringUtil.getStringLength(s.toString());
				// When the length that StringUtil measures exceeds 30, the text is cut with
				// getFixLengthStringOnly(30, ...) and the cursor is moved to its end. setText
				// fires this watcher again, this time with the shortened text.
				if (len > 30) {
					String str = StringUtil.getFixLengthStringOnly(
							30, s.toString());
					etTourName.setText(str);
					etTourName.setSelection(str.length());
					toastErr("游记名不能超过15个字或30个字符");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * Shows a short toast in the centre of the screen, using the application context.
	 */
	private void toastErr(String str) {
		Toast toast;
		toast = Toast.makeText(getApplicationContext(), str,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ntm_rl_tags:
			invokeSeleteTags();
			break;
		case R.id.ntm_rl_mode:
			// Reads the Boolean that setTourPrivacy stored on btnPrivacy and writes back its
			// opposite.
			boolean privacy = (Boolean) btnPrivacy.getTag();
			setTourPrivacy(!privacy);
			break;
		case R.id.ntm_rl_delete:
			alertDeleteTour();
			break;
		case R.id.etm_btn_to_pc:
			invokeScan();
			break;
		default:
			break;
		}
	}

	private void invokeScan() {
		Intent intent = new Intent();
		// Passes the tour id and title to QRScannerActivity. No result is expected back.
		intent.setClass(this, QRScannerActivity.class);
		intent.putExtra("tourId", tour.id);
		intent.putExtra("tourTitle", tour.title);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}

	private void alertDeleteTour() {
		String s = StringUtil.getStringRes(R.string.tornerex_msg_delete_tour);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed by tapping outside it. Only the positive button goes on
		// to deleteTour.
		builder.setMessage(s)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteTour();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void deleteTour() {
		// Marks the tour deleted through the sync controller first. The data count is checked only
		// after that step.
		TourSyncController.INSTANCE.deleteTour(tour);
		int dataCount = TourDBOperatorManager.INSTANCE.getDatasCountForLocalTour(tour.getID().getId(), tour.getID().getUUID());
		// If the tour still has local data, the delete has to wait for the upload path. With no
		// data, the screen broadcasts the delete itself and closes at once.
		if (dataCount > 0) {
			// the deletion is finished by the upload; the receiver reports the result
			TourSyncController.INSTANCE.upload(this, tour.getID(), false);
			showProgress();
		} else {
			// Sends the delete action with the tour id so that other receivers can drop the tour
			// without waiting for an upload.
			notifyTourDeletedLocally(tour.getID());
			backToOKWhenDeleteTour();
		}
	}

	private void notifyTourDeletedLocally(ID_Tour tourId) {
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.delete.tour");
		intent.putExtra("tourId", tourId);
		sendBroadcast(intent);
	}

	private void backToOKWhenDeleteTour() {
		Intent i = getIntent();
		// Returns the launching intent with isDel=true so the caller can tell a deletion apart
		// from an edit, which returns the tour instead.
		i.putExtra("isDel", true);
		setResult(RESULT_OK, i);
		finish();
	}

	private void showProgress() {
		// The dialog is indeterminate and cannot be cancelled. It stays up until
		// DeleteTourReceiver hides it on success or interruption.
		mDialog = ProgressDialog.show(this, "", getString(R.string.dialog_text_delete_tour), true);
		mDialog.setCancelable(false);
	}

	private void hideProgress() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means upload results that arrive while the
		// screen is paused are not seen here.
		registerReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver();
	}

	private void registerReceiver() {
		if (mDeleteTourReceiver == null) {
			mDeleteTourReceiver = new DeleteTourReceiver();
		}
		mDeleteTourReceiver.register(this);
	}

	private void unregisterReceiver() {
		if (mDeleteTourReceiver != null) {
			mDeleteTourReceiver.unregister();
		}
	}

	private void editTour() {

		String title = etTourName.getEditableText().toString();
		// If parsing fails, for example on an empty field or a value beyond int range such as
		// "99999999999", cost stays 0. The empty case is handled separately below.
		int cost = 0;
		try {
			cost = Integer.parseInt(etCost.getText().toString());
		} catch (Exception e) {
		}

		if (!validateTitle(title)) {
			ToastUtil.toastBarError(ClientErr.getClientErr(ClientErr.ERROR_CREATE_TRIP_NO_TITLE), null);
			etTourName.requestFocus();
			showKeyboard();
		} else {
			
			tour.title = title;
			// Passes the tour's current member list back through its own setter.
			tour.setMembers(tour.getMembers());
			// Turns the display form into the stored form, e.g. "#c  #a" becomes "c a".
			tour.tags = tag.replace("#", "").replace("  ", TAG_SPLITER);
			// An empty cost field clears the average expense with null rather than storing 0.
			if (!TextUtils.isEmpty(etCost.getText().toString())) {
				tour.setAvgExpense(cost);
			} else {
				tour.setAvgExpense(null);
			}
			// The timestamp is set to the moment of saving, formatted by
			// StringUtil.getStringOfDate.
			tour.timestamp = getCurrentDate();
			tour.isPrivate = (Boolean) btnPrivacy.getTag() ? "1" : "0";
			tour.coverpic = coverUrl;

			// Saves the update locally, then starts the upload with the same false flag used for
			// deletion. next() closes the screen without waiting for the upload.
			TourSyncController.INSTANCE.updateTour(tour);
			TourSyncController.INSTANCE.upload(this, tour.getID(), false);
			next();

		}
	}

	private void next() {
		hideKeyboard();
		Intent i = getIntent();
		// The changed Tour object is put back into the launching intent under "tour" and returned
		// with RESULT_OK.
		i.putExtra("tour", tour);
		
		setResult(RESULT_OK, i);
		finish();
	}

	private void invokeSeleteTags() {
		Intent intent = new Intent(this, SelectStickerTagActivity.class);
		// Offers the tag names from SearchHintManager as recommendations, or DEFAULT_TAGS when it
		// has none. The current selection is sent in the stored form, or null when no tag is
		// chosen.
		intent.putExtra("rsticker_tag", getRecommendedStickerTag());
		intent.putExtra("sticker_tag", getTagStringAsStickerTagArray(tag.replace("#", "").replace("  ", TAG_SPLITER)));
		intent.putExtra("def", 0);
		intent.putExtra("recent", false);
		// Request code 1430 is routed back to processSelectTag(Intent) in onActivityResult.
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
		// Stores the state as a Boolean view tag, which is the only place the current privacy is
		// kept until editTour writes it into the tour.
		btnPrivacy.setTag(isPrivate);
	}

	private String getCurrentDate() {
		Date curDate = new Date();
		return StringUtil.getStringOfDate(curDate);
	}

	private void showKeyboard() {
		if (etTourName != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(etTourName, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	/**
	 * Rejects a null title and any title made only of whitespace. For example, "  " fails and " a
	 * " passes untrimmed.
	 */
	private boolean validateTitle(String title) {
		if (title == null || title.trim().equals("")) {
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The sticker history is cleared whenever this screen is destroyed.
		StickerHistoryManager.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK results are handled. A cancelled tag picker leaves the current `tag`
			// unchanged.
			if (requestCode == 1430) {
				processSelectTag(data);
			} else if (requestCode == 1300) {
				processCover(data);
			}

		}
	}

	private void processCover(Intent data) {
		if (data != null) {
			String d = data.getStringExtra("newDomain");
			String url = data.getStringExtra("newUrl");
			updateUICover(d, url);
		}
	}

	/**
	 * Updates the saved cover URL, and the tour's cover and domain too when a tour is present.
	 * editTour then writes coverUrl into the tour again.
	 */
	private void updateUICover(String d, String url) {
		coverUrl = url;
		if (tour != null) {
			tour.coverpic = coverUrl;
			tour.picdomain = d;
		}
	}

	private void processSelectTag(String[] paraTags) {
		// A null array counts as zero tags. Index 0 replaces `tag`, so an existing value is
		// overwritten only when there is at least one entry.
		int c = paraTags == null ? 0 : paraTags.length;
		for (int i = 0; i < c; i++) {
			if (i == 0) {
				tag = "#" + paraTags[i];
			} else {
				tag += "  #" + paraTags[i];
			}
		}
		if (tag.equals("")) {
			tvSubtitleTag.setText(getString(R.string.v650_select_tour_tag));
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_text));
		} else {
			tvSubtitleTag.setText(tag);
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_darker));
		}
	}

	private void processSelectTag(Intent data) {
		if (data != null) {
			Parcelable[] ps = data
					.getParcelableArrayExtra("sticker_tag");
			// The picker's answer replaces the whole selection: `tag` is reset even if the array
			// is null, which leaves no tag selected.
			tag = "";
			if (ps != null) {
				StickerTag[] paraTags = new StickerTag[ps.length];
				System.arraycopy(ps, 0, paraTags, 0, ps.length);
				// First clears the highlight from every button, then highlights only the buttons
				// whose text equals a returned tag name. This keeps the in-page rows matching the
				// picker's choice.
				int size = btnlist.size();
				for (int j = 0; j < size; j++) {
					btnlist.get(j).setTag(false);
					btnlist.get(j).setBackgroundResource(R.drawable.v650_tour_tag_bg);
					btnlist.get(j).setTextColor(getResources().getColor(R.color.blue));
				}

				for (int i = 0; i < paraTags.length; i++) {
					if (i == 0) {
						tag = "#" + paraTags[i].getName();
					} else {
						tag += "  #" + paraTags[i].getName();
					}
					for (int j = 0; j < size; j++) {
						if (btnlist.get(j).getText().toString().equals(paraTags[i].getName())) {
							btnlist.get(j).setTag(true);
							btnlist.get(j).setBackgroundResource(R.drawable.v650_tour_tag_selected_bg);
							btnlist.get(j).setTextColor(getResources().getColor(R.color.white));
						}
					}
				}
			}

			if (tag.equals("")) {
				tvSubtitleTag.setText(getString(R.string.v650_select_tour_tag));
			} else {
				tvSubtitleTag.setText(tag);
			}
		}
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		switch (id.getCmd()) {
			case ReqCommand.REQ_GET_TOUR_TAG_V4:
				// Measures the first row before reading its width. fillData uses this width to
				// decide how many buttons fit on that row.
				llActivityTag.measure(0, 0);
				int width = llActivityTag.getWidth();
				List<TourTag> taglist = tourTagModel.getUIData();
				fillData(taglist, width);
				// Must run after fillData, because it can only highlight buttons that are already
				// in btnlist.
				setTagStatus();
				break;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		super.onHandleErrMsg(id.getCmd(), errCode, errMsg);
	}

	public void hideKeyboard() {
		// Hides the keyboard by changing the window's soft-input mode rather than calling
		// InputMethodManager directly.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private StickerTag[] getTagStringAsStickerTagArray(String tagString) {

		// A null or blank string gives null, not an empty array, so the picker receives null when
		// no tag is chosen.
		if (tagString == null || tagString.trim().length() == 0) {
			return null;
		}

		String[] tags = tagString.trim().split(TAG_SPLITER);

		if (tags == null || tags.length == 0) {
			return null;
		}

		StickerTag[] stickerTags = new StickerTag[tags.length];
		for (int i = 0; i < tags.length; i++) {
			stickerTags[i] = new StickerTag();
			stickerTags[i].setName(tags[i]);
			// Every tag built here and in getRecommendedStickerTag gets the same type value,
			// 10001.
			stickerTags[i].setType(10001);
		}

		return stickerTags;
	}

	/**
	 * Sixteen fallback names, used only when SearchHintManager returns null or an empty array.
	 */
	private String[] DEFAULT_TAGS = new String[]{"美食", "自然", "都市", "购物", "海岛", "度假", "蜜月", "亲子", "古镇", "人文", "摄影", "自驾", "户外", "潜水", "滑雪", "骑行"};

	private StickerTag[] getRecommendedStickerTag() {
		String[] defTags = SearchHintManager.getInstance().getTourTagsAsString();
		if (defTags == null || defTags.length == 0) {
			defTags = DEFAULT_TAGS;
		}

		StickerTag[] stickerTags = new StickerTag[defTags.length];
		for (int i = 0; i < defTags.length; i++) {
			stickerTags[i] = new StickerTag();
			stickerTags[i].setName(defTags[i]);
			stickerTags[i].setType(10001);
		}

		return stickerTags;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				EditTourActivity.this.editTour();
				// Returning false leaves the click open to any further default menu handling after
				// editTour has run.
				return false;
			}
		});
		return true;
	}
	/**
	 * Places buttons in the first row while the running width total stays positive. For example,
	 * with a width of 300px and cells of 120px each, two fit (60px left) and the third drives the
	 * total to -60. That third button makes the second row and the empty view visible, and every
	 * later button goes to the second row.
	 */
	private void fillData(List<TourTag> list, int width) {
		int width_remain = width;
		for (TourTag tag : list) {
			View view = getTourTagView(tag);
			if (llActivityTag2.getVisibility() == View.GONE) {
				// Each cell's width is the text measured at 12dp plus 40dp for the 14dp left and
				// right padding and 12dp of extra room, converted to pixels.
				int width_cell = measureWidth(tag.name) + DeviceConfig.getPxByDp(14 + 14 + 12);
				width_remain -= width_cell;
				if (width_remain > 0) {
					llActivityTag.addView(view);
				} else {
					llActivityTag2.setVisibility(View.VISIBLE);
					llActivityTagEmpty.setVisibility(View.VISIBLE);
					llActivityTag2.addView(view);
				}
			} else {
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
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DeviceConfig.getPxByDp(10);
		button.setTextColor(getResources().getColor(R.color.blue));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceConfig.getPxByDp(12));
		button.setLayoutParams(lp);
		// New buttons start unselected. The Boolean tag is cast on click, so it must always be
		// set.
		button.setTag(false);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof Button) {
					// Toggles the Boolean selected state, swaps the background and text colour,
					// and adds the name to or removes it from the display tag string.
					if ((Boolean) v.getTag()) {
						v.setBackgroundResource(R.drawable.v650_tour_tag_bg);
						((Button) v).setTextColor(getResources().getColor(R.color.blue));
						v.setTag(false);
						setTagCanceled(((Button) v).getText().toString());
					} else {
						v.setBackgroundResource(R.drawable.v650_tour_tag_selected_bg);
						((Button) v).setTextColor(getResources().getColor(R.color.white));
						v.setTag(true);
						setTagSelect(((Button) v).getText().toString());
					}

				}
			}
		});
		// Every created button is recorded so that setTagStatus and processSelectTag(Intent) can
		// find it by its text.
		btnlist.add(button);
		return button;
	}
	/**
	 * Measures with a fresh Paint at the same 12dp size the buttons use, so the width estimate
	 * matches the button text.
	 */
	private int measureWidth(String text) {
		Paint paint = new Paint();
		paint.setTextSize(DeviceConfig.getPxByDp(12));
		return (int) paint.measureText(text);
	}

	private void setTagSelect(String s) {
		// Puts a new selection in front, e.g. selecting "c" with "#a  #b" gives "#c  #a  #b". The
		// empty-text branch below cannot occur here, because `tag` is never empty after this step.
		if (!tag.equals("")) {
			tag = "#" + s + "  " + tag;
		} else {
			tag = "#" + s;
		}

		if (tag.equals("")) {
			tvSubtitleTag.setText(getString(R.string.v650_select_tour_tag));
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_text));
		} else {
			tvSubtitleTag.setText(tag);
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_darker));
		}
	}

	private void setTagCanceled(String s) {
		// Three replacements handle the three positions. Removing "b" from "#a  #b" matches "  #b"
		// and leaves "#a". Removing "a" matches "#a  " and leaves "#b". A lone "#a" is removed by
		// the last form.
		tag = tag.replace("  #" + s, "");
		tag = tag.replace("#" + s + "  ", "");
		tag = tag.replace("#" + s, "");

		if (tag.equals("")) {
			tvSubtitleTag.setText(getString(R.string.v650_select_tour_tag));
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_text));
		} else {
			tvSubtitleTag.setText(tag);
			tvSubtitleTag.setTextColor(getResources().getColor(R.color.gray_darker));
		}
	}

	private void setTagStatus() {
		int c;
		int size = btnlist.size();

		// Does nothing when the tour has no stored tags. Otherwise every button whose text exactly
		// equals one stored name is highlighted.
		if (TextUtils.isEmpty(tour.tags)) {
			return;
		}
		String[] paraTags = tour.tags.split(TAG_SPLITER);
		c = paraTags == null ? 0 : paraTags.length;

		for (int i = 0; i < c; i++) {
			for (int j = 0; j < size; j++) {
				if (btnlist.get(j).getText().toString().equals(paraTags[i])) {
					btnlist.get(j).setTag(true);
					btnlist.get(j).setBackgroundResource(R.drawable.v650_tour_tag_selected_bg);
					btnlist.get(j).setTextColor(getResources().getColor(R.color.white));
				}
			}
		}
	}

	/**
	 * Listens for upload outcomes while the screen is resumed. Only events for this screen's tour
	 * id, compared with sameAs, are acted on.
	 */
	private class DeleteTourReceiver extends UploadService.UploadReceiver {
		@Override
		public void onInterrupt(ID_Tour tourId) {
			if (tourId != null && tourId.sameAs(tour.getID())) {
				// On an interruption the dialog is hidden and an error toast is shown, but the
				// screen stays open so the user can try the delete again.
				hideProgress();
				ToastUtil.toastBarError("网络不给力，请重试。", null);
			}
		}

		@Override
		public void onTourDeleted(ID_Tour tourId) {
			// A confirmed delete of this tour closes the screen with the isDel result.
			if (tourId != null && tourId.sameAs(tour.getID())) {
				hideProgress();
				backToOKWhenDeleteTour();
			}
		}
	}
}
