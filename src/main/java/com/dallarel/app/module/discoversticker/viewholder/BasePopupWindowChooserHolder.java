/*
 * Base for choosers that show a popup window below an anchor view. show builds a fresh window from
 * the subclass whenever none is showing, registers itself as that window's dismiss listener and
 * drops it under the anchor; dismiss closes it only if it is open. Subclasses report a pick
 * through notifyChoose, and the window closing is passed to the same listener as onDismiss.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dallarel.display.viewholder.ViewHolder;

/**
 * 带有PopupWindow的选择持有者的基类.
 * 
 * @param <T> 选择的类型
 */
public abstract class BasePopupWindowChooserHolder<T> extends ViewHolder implements PopupWindow.OnDismissListener {

	/** 弹出的窗口 */
	private PopupWindow popupWindow;
	
	protected BasePopupWindowChooserHolder(View view) {
		super(view);
	}

	/*
	 * -----------------------------
	 *  使用方法
	 * -----------------------------
	 */
	/**
	 * 显示关联到anchor的窗口.
	 * 
	 * @param anchor 窗口关联的View
	 */
	public void show(View anchor) {
		// A call while the window is showing, or with a null anchor, does nothing.
		if (popupWindow == null || !popupWindow.isShowing()) {
			if (anchor != null) {
				popupWindow = onCreatePopupWindow(getContext());
				popupWindow.setOnDismissListener(this);
				popupWindow.showAsDropDown(anchor, 0, 0);
			}
		}
	}
	
	/**
	 * 隐藏窗口.
	 */
	public void dismiss() {
		// With no window yet, or one already closed, this does nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/*
	 * -----------------------------
	 *  选择回调
	 * -----------------------------
	 */
	private OnChooseListener<T> listener;
	
	public void setOnChooseListener(OnChooseListener<T> listener) {
		this.listener = listener;
	}
	
	/**
	 * Drops the choice when no listener is set.
	 */
	protected void notifyChoose(T chosen) {
		if (listener != null) {
			listener.onChoose(this, chosen);
		}
	}
	
	@Override
	public void onDismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
	
	/**
	 * 创建需要显示的窗口.
	 * @return 创建的窗口
	 */
	protected abstract PopupWindow onCreatePopupWindow(Context context);
	
	public interface OnChooseListener<T> {
		
		/**
		 * 选择回调.
		 * @param holder 选择持有者
		 * @param chosen 选择的结果
		 */
		void onChoose(BasePopupWindowChooserHolder<T> holder, T chosen);
		
		/**
		 * 窗口被隐藏回调.
		 */
		void onDismiss();
	}
	
}
