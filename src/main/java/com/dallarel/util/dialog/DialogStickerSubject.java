/*
 * Builds a subject-picker dialog once and reuses it on later calls. show inflates the layout,
 * routes six buttons and a cancel label to this object's onClick, and creates the EasyDialog only
 * when the view or dialog is missing. onClick turns the clicked view's id into a StickerTag with
 * type 4 and a localized name, reports the choice to the registered listener, and then dismisses
 * the dialog. With no listener set, every click only closes the dialog. The "other" button calls
 * onNoSubjectClick, which takes no tag, and cancel calls onCancelClick.
 */
package com.dallarel.util.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.StringUtil;

/**
 * 贴纸主题菜单
 */
public class DialogStickerSubject implements View.OnClickListener {

	protected Context context;
	EasyDialog dialog;
	
	protected DialogStickerOnClickListener listener;

	public DialogStickerSubject(Context context) {
		this.context = context;
	}

	public void setOnDialogStickerClickListener(
			DialogStickerOnClickListener listener) {
		this.listener = listener;
	}

	/** 交通 */
	Button btnTraffic;
	/** 美食 */
	Button btnFood;
	/** 住宿 */
	Button btnHotel;
	/** 购物 */
	Button btnShopping;
	/** 趣味 */
	Button btnExperience;
	/** 其他 */
	Button btnOther;
	/** 取消 */
	TextView tvCancel;

	View customView;
	/**
	 * 显示对话框
	 */
	@SuppressLint("InflateParams")
	public void show() {
		EasyDialog.Builder builder = new EasyDialog.Builder(context);
		// The first call always inflates; later calls reuse the same view and dialog, so each
		// button keeps its click wiring and the layout is not inflated again.
		if(customView == null || dialog == null){
			// Inflated with a null parent because the dialog, not a view group, hosts it; the
			// InflateParams lint warning is suppressed for this reason.
			customView = LayoutInflater.from(context).inflate(R.layout.dialog_sticker_subject, null);	

			btnTraffic = (Button) customView.findViewById(R.id.dialog_sticker_btn_traffic);
			btnFood 	= (Button) customView.findViewById(R.id.dialog_sticker_btn_food);
			btnHotel 	= (Button) customView.findViewById(R.id.dialog_sticker_btn_hotel);
			btnOther 	= (Button) customView.findViewById(R.id.dialog_sticker_btn_other);
			btnShopping 	= (Button) customView.findViewById(R.id.dialog_sticker_btn_shopping);
			btnExperience 	= (Button) customView.findViewById(R.id.dialog_sticker_btn_experience);
			
			tvCancel 	= (TextView) customView.findViewById(R.id.dialog_sticker_tv_cancel);
			
			
			// Every clickable view shares this one handler, and onClick tells them apart by view
			// id.
			btnTraffic.setOnClickListener(this);
			btnFood.setOnClickListener(this);
			btnHotel.setOnClickListener(this);
			btnOther.setOnClickListener(this);
			btnShopping.setOnClickListener(this);
			btnExperience.setOnClickListener(this);
			tvCancel.setOnClickListener(this);
		
			builder.setView(customView);
			dialog = builder.create();
			
		}
		
		dialog.show();
	}


	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Nothing is reported when no listener is registered, but the dialog still closes.
		if(listener == null){
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			return;
		}
		// A fresh tag is built for each click, and every subject choice gets the same fixed type
		// 4.
		StickerTag sub = new StickerTag();
		sub.setType(4);
		switch (vid) {
		case R.id.dialog_sticker_btn_traffic:
			sub.setName(StringUtil.getStringRes(R.string.tornerex_string_traffic));
			listener.onSubjectItemClick(sub);
			// The listener runs first, while the dialog is still showing, and the dialog is
			// dismissed afterwards.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			break;
		case R.id.dialog_sticker_btn_food:
			sub.setName(StringUtil.getStringRes(R.string.tornerex_string_food));
			listener.onSubjectItemClick(sub);

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			break;
		case R.id.dialog_sticker_btn_hotel:
			sub.setName(StringUtil.getStringRes(R.string.tornerex_string_hotel));
			listener.onSubjectItemClick(sub);

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			break;
		case R.id.dialog_sticker_btn_shopping:
			sub.setName(StringUtil.getStringRes(R.string.tornerex_string_shopping));
			listener.onSubjectItemClick(sub);

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			break;
		case R.id.dialog_sticker_btn_experience:
			sub.setName(StringUtil.getStringRes(R.string.tornerex_string_experience));
			listener.onSubjectItemClick(sub);
			
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			break;
		case R.id.dialog_sticker_btn_other:
			sub.setName(StringUtil.getStringRes(R.string.tornerex_string_other));
			// The listener gets no tag here, so the name set on the line above does not reach it.
			listener.onNoSubjectClick();
			
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			break;
		case R.id.dialog_sticker_tv_cancel:
			listener.onCancelClick();
			
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			break;
		// A click on any id not listed above leaves the dialog open.
		default:
			break;
		}

	}

	/**
	 * For each click on one of the seven wired views, exactly one of these methods is called.
	 */
	public interface DialogStickerOnClickListener {
		void onCancelClick();
		void onSubjectItemClick(StickerTag subject);
		void onNoSubjectClick();
	}

}
