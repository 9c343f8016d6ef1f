/*
 * Subclasses build the dialog in onCreateDialog and report a result through notifyChoose. show
 * registers the holder as the dialog's show, dismiss and cancel listener. The empty callbacks
 * exist for subclasses to override.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dallarel.display.viewholder.ViewHolder;

/**
 * 带有Dialog的选择持有者的基类.
 * 
 * @param <T> 选择的类型
 */
public abstract class BaseDialogChooserHolder<T> extends ViewHolder implements IDialogHolder {

	/** 弹出的对话框 */
	private Dialog dialog;
	
	protected BaseDialogChooserHolder(View view) {
		super(view);
	}

	/*
	 * -----------------------------
	 *  使用方法
	 * -----------------------------
	 */
	/**
	 * 显示对话框. A new dialog is created on every show unless one is already showing.
	 */
	@Override
	public void show() {
		if (dialog == null || !dialog.isShowing()) {
			dialog = onCreateDialog(getContext());
			// The listeners are attached before show(), so the first onShow is not missed.
			dialog.setOnShowListener(this);
			dialog.setOnDismissListener(this);
			dialog.setOnCancelListener(this);
			dialog.show();
		}
	}
	
	/**
	 * 隐藏对话框. Does nothing if the dialog was never shown or is already hidden.
	 */
	@Override
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	/*
	 * -----------------------------
	 *  选择回调
	 * -----------------------------
	 */
	private OnChooseListener<T> listener;
	
	/**
	 * Only one listener is kept. A later call replaces the earlier one.
	 */
	public void setOnChooseListener(OnChooseListener<T> listener) {
		this.listener = listener;
	}
	
	/**
	 * With no listener set, the choice is dropped.
	 */
	protected void notifyChoose(T chosen) {
		if (listener != null) {
			// Passes the holder itself, so one listener can serve several holders.
			listener.onChoose(this, chosen);
		}
	}
	
	/**
	 * 创建需要显示的对话框.
	 * @return 创建的对话框
	 */
	public abstract Dialog onCreateDialog(Context context);
	
	public interface OnChooseListener<T> {
		
		/**
		 * 选择回调.
		 * @param dialogHolder 选择持有者
		 * @param chosen 选择的结果
		 */
		void onChoose(BaseDialogChooserHolder<T> dialogHolder, T chosen);
	}
	
}
