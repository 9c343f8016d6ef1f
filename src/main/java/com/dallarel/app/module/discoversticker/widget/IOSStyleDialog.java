/*
 * Shows a bottom-anchored dialog with a title row of optional negative and positive text buttons,
 * and an optional custom view below it. Builder only records texts, listeners, cancel behavior and
 * the custom view. create() hands the Builder to the constructor, which sets up the window,
 * inflates the fixed layout and calls init to bind the views and apply those settings. Tapping a
 * button runs its listener, if one is set, and then dismisses the dialog.
 */
package com.dallarel.app.module.discoversticker.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;

public class IOSStyleDialog extends Dialog {
	/**
	 * Setters chain by returning this Builder. The int overloads resolve their text through the
	 * context given here before storing it.
	 */
	public static class Builder {
		private DialogInterface.OnClickListener posClickL = null;
		private OnClickListener negClickL = null;
		private CharSequence posText = null;
		private CharSequence negText = null;
		private OnCancelListener cancelL = null;
		private OnDismissListener dismissL = null;
		private boolean cancelable = true;
		private CharSequence title = null;
		private View view = null;
		private int layoutId = 0;
		private LayoutInflater inflater;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Builder setPositiveButton(int resId,
				DialogInterface.OnClickListener l) {
			return setPositiveButton(context.getText(resId), l);
		}

		public Builder setPositiveButton(CharSequence text,
				DialogInterface.OnClickListener l) {
			posText = text;
			posClickL = l;
			return this;
		}

		public Builder setNegativeButton(int resId,
				DialogInterface.OnClickListener l) {
			return setNegativeButton(context.getText(resId), l);
		}

		public Builder setNegativeButton(CharSequence text,
				DialogInterface.OnClickListener l) {
			negText = text;
			negClickL = l;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener l) {
			cancelL = l;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener l) {
			dismissL = l;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resId) {
			return setTitle(context.getText(resId));
		}

		/**
		 * The two setView overloads clear each other, so the latest call decides between a ready
		 * view and a layout resource.
		 */
		public Builder setView(View view) {
			layoutId = 0;
			this.view = view;
			return this;
		}

		public Builder setView(int layoutId) {
			this.view = null;
			this.layoutId = layoutId;
			return this;
		}

		public IOSStyleDialog create() {
			return new IOSStyleDialog(this);
		}
	}

	private static final int LAYOUT_ID = R.layout.discover_ios_style_dialog;
	private DialogInterface.OnClickListener posClickL;
	private OnClickListener negClickL;

	private TextView title;
	private TextView negBtn;
	private TextView posBtn;
	private LinearLayout.LayoutParams titleParams;
	private LinearLayout.LayoutParams negBtnParams;
	private LinearLayout.LayoutParams posBtnParams;
	private FrameLayout viewContainer;
	private View view;
	private View titleContainer;
	private View titleDivider;

	protected IOSStyleDialog(Builder b) {
		super(b.context);
		// Window features must be requested before content is set, so this call stays ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getWindow().setGravity(Gravity.BOTTOM);
		// 去掉dialog显示最外层padding
		getWindow().getDecorView().setBackgroundResource(0);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		// 设置动画
		getWindow().setWindowAnimations(R.style.IOSStyle_Animation_Dialog);
		View content = b.inflater.inflate(LAYOUT_ID, null);
		setContentView(content);

		init(b);
		
		// Widening comes after setContentView, when the content is attached; the null check skips
		// it if no params exist.
		if (content.getLayoutParams() != null) {
            content.getLayoutParams().width = DeviceConfig.getScreenWidth();
        }

	}

	protected void init(Builder b) {
		title = (TextView) findViewById(R.id.title);
		negBtn = (TextView) findViewById(R.id.btn_negative);
		posBtn = (TextView) findViewById(R.id.btn_positive);
		titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();
		negBtnParams = (LinearLayout.LayoutParams) negBtn.getLayoutParams();
		posBtnParams = (LinearLayout.LayoutParams) posBtn.getLayoutParams();
		titleContainer = findViewById(R.id.title_container);
		titleDivider = findViewById(R.id.title_divider);
		viewContainer = (FrameLayout) findViewById(R.id.view_container);

		negBtn.setOnClickListener(clickL);
		posBtn.setOnClickListener(clickL);

		posClickL = b.posClickL;
		negClickL = b.negClickL;
		// One flag drives both back-key cancel and cancel on an outside touch.
		this.setCancelable(b.cancelable);
		this.setCanceledOnTouchOutside(b.cancelable);
		this.setOnCancelListener(b.cancelL);
		this.setOnDismissListener(b.dismissL);
		title.setText(b.title);
		negBtn.setText(b.negText);
		posBtn.setText(b.posText);
		// A missing text gives INVISIBLE rather than GONE, so the other button keeps its place in
		// the row.
		negBtn.setVisibility(b.negText == null ? View.INVISIBLE : View.VISIBLE);
		posBtn.setVisibility(b.posText == null ? View.INVISIBLE : View.VISIBLE);
		// With no title and no buttons, the title row and divider are hidden. With buttons but no
		// title, the buttons split the row at 0.5 each. With a title but no buttons, the title
		// takes weight 1 and the buttons are removed. A title plus buttons keeps the weights from
		// the layout file.
		if (b.posText == null && b.negText == null && b.title == null) {
			titleContainer.setVisibility(View.GONE);
			titleDivider.setVisibility(View.GONE);
		} else if (b.title == null) {
			title.setVisibility(View.GONE);
			negBtnParams.weight = 0.5f;
			posBtnParams.weight = 0.5f;
		} else if (b.posText == null && b.negText == null) {
			titleParams.weight = 1.0f;
			negBtn.setVisibility(View.GONE);
			posBtn.setVisibility(View.GONE);
		}

		// A nonzero layoutId wins over view. Inflating with viewContainer as parent but without
		// attaching gives the view FrameLayout params from its layout file, and addView below
		// attaches it once.
		view = (b.layoutId == 0 ? b.view : b.inflater.inflate(b.layoutId,
				viewContainer, false));
		if (view != null) {
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
			}
			viewContainer.addView(view);
		}
	}

	private View.OnClickListener clickL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listener runs before dismiss(), so it still sees the dialog showing; a button
			// with no listener just dismisses.
			switch (v.getId()) {

			case R.id.btn_negative:
				if (negClickL != null) {
					negClickL.onClick(IOSStyleDialog.this, BUTTON_NEGATIVE);
				}
				dismiss();
				break;

			case R.id.btn_positive:
				if (posClickL != null) {
					posClickL.onClick(IOSStyleDialog.this, BUTTON_POSITIVE);
				}
				dismiss();
				break;
			}
		}
	};
}
