/*
 * Stand-in for EasyDialog (com.jrummy.apps.dialogs), a dialog library that no registry serves.
 * A small working dialog over android.app.Dialog: shows the title, message, progress, items,
 * custom view and buttons it is given, and calls the given listeners.
 */
package com.jrummy.apps.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class EasyDialog extends Dialog {

    EasyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mProgressText;
        private boolean mProgress;
        private CharSequence[] mItems;
        private DialogInterface.OnClickListener mItemsListener;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mCancelable = true;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mItemsListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /** A spinning progress with the given text. */
        public Builder setIndeterminateProgress(String text) {
            mProgress = true;
            mProgressText = text;
            return this;
        }

        public EasyDialog create() {
            final EasyDialog dialog = new EasyDialog(mContext);
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(20);
                title.setPadding(0, 0, 0, pad / 2);
                root.addView(title);
            }
            if (mProgress) {
                LinearLayout row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ProgressBar bar = new ProgressBar(mContext);
                bar.setIndeterminate(true);
                row.addView(bar);
                if (mProgressText != null) {
                    TextView text = new TextView(mContext);
                    text.setText(mProgressText);
                    text.setPadding(pad, 0, 0, 0);
                    row.addView(text);
                }
                root.addView(row);
            }
            if (mMessage != null) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(16);
                message.setPadding(0, 0, 0, pad / 2);
                root.addView(message);
            }
            if (mItems != null) {
                ScrollView scroll = new ScrollView(mContext);
                LinearLayout list = new LinearLayout(mContext);
                list.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < mItems.length; i++) {
                    final int which = i;
                    TextView item = new TextView(mContext);
                    item.setText(mItems[i]);
                    item.setTextSize(16);
                    item.setPadding(0, pad / 2, 0, pad / 2);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemsListener != null) mItemsListener.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    });
                    list.addView(item, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                scroll.addView(list);
                root.addView(scroll, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            if (mView != null) {
                if (mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
                root.addView(mView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (mPositiveText != null || mNegativeText != null) {
                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setGravity(Gravity.END);
                if (mNegativeText != null) {
                    buttons.addView(button(dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE));
                }
                if (mPositiveText != null) {
                    buttons.addView(button(dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE));
                }
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(root);
            dialog.setCancelable(mCancelable);
            if (mOnCancelListener != null) dialog.setOnCancelListener(mOnCancelListener);
            return dialog;
        }

        private Button button(final EasyDialog dialog, CharSequence text,
                final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
            return button;
        }

        public EasyDialog show() {
            EasyDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
