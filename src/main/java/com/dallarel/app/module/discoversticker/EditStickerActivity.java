/*
 * Edits or deletes an existing sticker post that arrives in the intent under ARG_STICKER, reusing
 * the add-sticker screen it extends. readParaAndSetView reads that sticker into paraSticker, binds
 * the views, then fills text, tags and pictures through initEditText, initTag and initAddPicPart,
 * all of which read paraSticker. sendSticker checks the text, saves recent tags locally and asks
 * AddStickerModel to edit. alertDeleteSticker confirms, then asks the model to delete.
 * onHandleData then closes the progress dialog, returns the sticker with an "edit" or "del" action
 * as the activity result, broadcasts the change and finishes.
 */
package com.dallarel.app.module.discoversticker;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AddStickerModel;
import com.dallarel.app.module.GalleryImagesActivity;
import com.dallarel.app.module.discoversticker.receiver.UpdateStickerReceiver;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerPic;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.StickerTagLayout;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;

public class EditStickerActivity extends AddStickerActivity{

	protected Sticker paraSticker;

	public static final String TAG = "EditStickerActivity";

	private ProgressDialog dialog;

	public static final String ARG_STICKER = "sticker";

	public static final String ARG_STICKER_TAG = "stickerTag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    /**
     * 通过参数传递的值给界面初始化
     */
    @Override
	protected void readParaAndSetView(){

		UmengUtil.stat(this, "V420_StickerCell_TipEdit");

		// Later lines such as paraSticker.getProduct() call methods on it without a null check, so
		// callers must pass a sticker under ARG_STICKER.
		paraSticker = (Sticker)getIntent().getParcelableExtra(ARG_STICKER);

		this.findViewById(R.id.sticker_add_iv).setOnClickListener(this);
		this.findViewById(R.id.sticker_add_ll_tag).setOnClickListener(this);
		this.findViewById(R.id.sticker_add_rl_tag).setOnClickListener(this);
		tvDelete = (TextView) findViewById(R.id.sticker_add_iv_delete);
		tvTourName = (TextView) findViewById(R.id.sticker_add_tv_tourname);
		tvDelete.setOnClickListener(this);

		llPics = (LinearLayout) findViewById(R.id.sticker_add_ll_pic);

		tagLayout = (StickerTagLayout)findViewById(R.id.sticker_add_ll_tag);
		tagLayout.setTagFontSizeForDesign(14);
		tagLayout.setOnTagClickListener(this);
		tagLayout.initSingleLineAndAddSticker();

		// The tag row is at least the screen width minus the left margin; initTag passes the same
		// width to setStickerTags.
		tagLayout.setMinimumWidth(DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(leftMarginDp));
		
		et = ((EditText)findViewById(R.id.sticker_add_et));

		iconTao = (ImageView) findViewById(R.id.icon_tao);
		txtAddProduct = (TextView) findViewById(R.id.txt_tao_product);
		txtAddProduct.setOnClickListener(this);

		product = paraSticker.getProduct();
		fillTaoData();

		// Short screens get a shorter text box: a height of 800 px or less gives 136 dp, up to 900
		// px gives 160 dp, and taller screens keep the layout's height.
		if (DeviceConfig.getScreenHeight() <= 800) {
			LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceConfig.getPxByDp(136));
			et.setLayoutParams(tParams);
		}else if (DeviceConfig.getScreenHeight() <= 900) {
			LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceConfig.getPxByDp(160));
			et.setLayoutParams(tParams);
		}

		ivPics = new ArrayList<AddedImageView>();

        // The tour name is shown only when the tour id is positive and the name is non-empty.
        if(paraSticker.getTourid() > 0 && paraSticker.getTourname() != null && paraSticker.getTourname().length() >0 ){
			tvTourName.setVisibility(View.VISIBLE);
			tvTourName.setText(paraSticker.getTourname());
		}

		initEditText(et);
		initTag();
		initAddPicPart();

		addStickerModel = new AddStickerModel(reqHandler);

		// The delete button is shown because this screen always works on an existing sticker.
		tvDelete.setVisibility(View.VISIBLE);

    }

	@Override
	protected void initEditText(EditText editText){
		if (paraSticker != null) {
			et.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v,MotionEvent event) {
					// 让父级滚动视图不拦截输入框的触摸事件，抬起时恢复
					et.getParent().requestDisallowInterceptTouchEvent(
                            true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							et.getParent().requestDisallowInterceptTouchEvent(
                                    false);
							break;
					}
					// Returning false lets the EditText still handle the touch itself, for cursor
					// placement and scrolling.
					return false;
				}
			});
			// The text is set before the watcher is added, so filling in the old words is not seen
			// as a user edit.
			editText.setText(paraSticker.getWords());

			int len = editText.getText().toString().length();
			// The starting length and text are kept so later edits can be compared against the
			// original content.
			oldRequestLen = len;
			initContent = paraSticker.getWords();

			editText.addTextChangedListener(new AddStickerActivity.EditAtTextWatcher(len));
		}

	}

	@Override
	protected void initTag(){
		if (paraSticker != null){
			ArrayList<StickerTag> ms = new ArrayList<StickerTag>();
			StickerTag[] stickerTags = paraSticker.getTags();

			if (stickerTags != null && stickerTags.length > 0){
				for (StickerTag tag : stickerTags) {
					ms.add(tag);
					// Each existing tag is also registered in StickerHistoryManager, which
					// onDestroy clears.
					StickerHistoryManager.addMA(tag);
				}
			}
			tagLayout.setStickerTags(ms, 100, DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(leftMarginDp));
		}
	}

	@Override
	protected void initAddPicPart(){
		if(paraSticker != null) {
			StickerPic[] pics = paraSticker.getPics();
			if (null != pics && pics.length > 0) {
				int i=0;
				for(StickerPic pic : pics){
					String imagePath = PicUrlUtil.getDiscoverBoxImageUrl(pic.getPicdomain(), pic.getPicfile());
					// Existing pictures are numbered from 0 in order and cannot be removed here.
					AddedImageView tv = new AddedImageView(this, i++, imagePath);
					tv.setDeletable(false);
					ivPics.add(tv);
				}
			}
			// This runs even when the sticker has no pictures, so the picture area is always
			// redrawn.
			invalidateAddPicPart();
		}
	}


	@Override
	protected void sendSticker() {

		if (isEmptySticker()) {
			ToastUtil.toastBarError("帖子内容不能空", null);
			return;
		}

		String words = et.getText().toString();
		// The limit counts the trimmed text, so 1501 characters are rejected but 1500 plus
		// surrounding spaces pass.
		if (words.trim().length() > 1500) {
			ToastUtil.toastBarError("帖子不能多于1500字哦！", null);
			return;
		}

		StickerTag[] stickerTags = tagLayout.getStickerTagsAsArray();
		paraSticker.setTags(stickerTags);

		//本地保存
		SharedPreferenceUtil.saveJsonStringToLocal(DallarelApplication.getInstance(), SvnApi.toGson(excludeDefTag(stickerTags)), "rStickerTag");

		addStickerModel.editSticker(paraSticker.getSticker_id(), paraSticker.getTagsIdAsString(), words, paraSticker.getTagsNoIdAsString(), product);
		// The dialog stays up until onHandleData or onHandleErrMsg closes it.
		showProgressDialog("正在提交...");
	}

	@Override
	public StickerTag[] excludeDefTag(StickerTag[] src){
		// Empty or null input gives null, which is then saved as the local recent-tag list.
		if (src == null || src.length == 0){
			return null;
		}

		try {
			String rt = SharedPreferenceUtil.getJsonStringFromLocal(DallarelApplication.getInstance(), "rStickerTag");
			StickerTag[] recentStickerTags = SvnApi.fromGson(rt, StickerTag[].class);

			StickerTag maintag = paraSticker.getTagMain();
			if (maintag == null){
				return mergerTags(src, recentStickerTags);
			}

			// res is one slot shorter, so exactly one entry in src is expected to carry the main
			// tag id. For example, tags [a, main, b] give [a, b].
			StickerTag[] res = new StickerTag[src.length-1];

			for (int i=0, j=0; i<src.length; i++){
				if (src[i].getTag_id() == maintag.getTag_id()){
					continue;
				}else {
					res[j++] = src[i];
				}
			}

			return mergerTags(res, recentStickerTags);
		} catch (Exception e) {
			// Any exception yields null. This includes res overflowing when no tag matches the
			// main tag id, or unreadable saved JSON.
			return null;
		}
	}
	
	private void showProgressDialog(String content) {
		// The dialog is indeterminate and replaces whatever dialog the field held before.
		dialog = ProgressDialog.show(this, "", content, true);
		dialog.setCancelable(true);
	}

	private void dissmisPrgressDailog(long duration) {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		// The dismissal is posted with a delay. The runnable checks the field again because it may
		// have changed in the meantime.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				try { 
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (IllegalArgumentException ignore) {
				} catch (Exception ignore) {
				} finally {
					// The field is cleared even if dismiss throws, so a later call does not try to
					// dismiss the same dialog again.
					dialog = null;
				}
			}
		}, duration);
	}

	@Override
	public void onHandleData(int cmd) {
		super.onHandleData(cmd);
		dissmisPrgressDailog(100);
		if (cmd == ReqCommand.REQ_EDIT_STICKER) {
			hideKeyboard();

			Intent intent = getIntent();
			// After an edit, the caller gets the sticker returned by the model, not the one it
			// passed in.
			intent.putExtra("sticker", addStickerModel.getSticker());
			intent.putExtra("action", "edit");
			setResult(RESULT_OK, intent);

			UpdateStickerReceiver.sendBroadcast(this, 4, addStickerModel.getSticker());

			finish();
		}else if (cmd == ReqCommand.REQ_DEL_STICKER){
			hideKeyboard();

			Intent intent = getIntent();
			// After a delete, the caller gets back the sticker it passed in, marked with the "del"
			// action.
			intent.putExtra("sticker", paraSticker);
			intent.putExtra("action", "del");
			setResult(RESULT_OK, intent);

			UpdateStickerReceiver.sendBroadcast(this, 3, paraSticker);
			
			finish();
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int error, String errMsg){
		
		super.onHandleErrMsg(cmd, error, errMsg);
		dissmisPrgressDailog(100);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The dismissal is still delayed here, so it runs after the activity is destroyed, inside
		// the try block.
		dissmisPrgressDailog(100);


		// This clears the tags that initTag registered.
		StickerHistoryManager.clear();
	}

	/**
	 * 调用编辑stickertag的界面
	 */

	@Override
	protected void invokeSelectStickerTag(){
		Intent i = new Intent(this, SelectStickerTagActivity.class);
		// The current tags are passed along with the main tag. "def" is 1 when isMainTagFirst
		// returns a non-negative value.
		i.putExtra("sticker_tag", tagLayout.getStickerTagsAsArray(paraSticker.getMaintag()));
		i.putExtra("def", tagLayout.isMainTagFirst(paraSticker.getMaintag()) >=0 ? 1 : 0);
		// taoStatus defaults to 0 when no paraStickerTag is set.
		i.putExtra("taoStatus", paraStickerTag == null ? 0 : paraStickerTag.taoStatus);

		i.putExtra("recommend", false);
		startActivityForResult(i, ICommonConstants.CODE_REQUEST_STICKER_SELECT_TAG);
	}

	
	/**
	 * 删除帖子对话框
	 */
	@Override
	protected void alertDeleteSticker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tornerex_title_delete_sticker);
		// Stickers linked to a tour get a different warning message.
		if(paraSticker.getTourid() > 0){
			builder.setMessage(R.string.tornerex_msg_delete_sticker_which_is_record);
		}else {
			builder.setMessage(R.string.tornerex_msg_delete_sticker);
		}
		// The dialog cannot be dismissed with back; only the two buttons close it.
		builder.setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						deleteSticker(paraSticker.getSticker_id());
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

    private void deleteSticker(long stickerId){
        // The request goes out first, then the progress dialog appears. onHandleData closes it
        // with REQ_DEL_STICKER.
        addStickerModel.deleteSticker(stickerId);
        showProgressDialog("正在删除帖子...");
    }
	
	@Override
	protected void viewPic(int i, boolean canDel) {
		Intent intent = new Intent(this, GalleryImagesActivity.class);
		// The gallery always gets every picture URL of the sticker, opened at index i.
		intent.putExtra("urls", paraSticker.getPicUrls());
		intent.putExtra("curP", i);
		intent.putExtra("from", "EditStickerActivity");
		intent.putExtra("canDelete", canDel);
		startActivityForResult(intent, ICommonConstants.CODE_REQUEST_VIEW_STICKER_PIC);
	}

}
