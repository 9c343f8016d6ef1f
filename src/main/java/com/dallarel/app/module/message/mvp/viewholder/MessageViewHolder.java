/*
 * Binds one Message to a list cell with an avatar, a description followed by optional subwords, a
 * relative timestamp, at most one preview tile (image with video badge, or emoji text) and up to
 * two action buttons whose label and enabled state depend on the button type. The avatar and both
 * buttons are handled by UICallback, while the holder and the description's parent open the
 * message menus, either directly or through a dialog with a negative cancel button. Button clicks
 * build a scheme request, append the message id to it and pass it to the presenter stored by
 * setContextPresenter. Until a presenter that is a MessageUIListener is set, the buttons do
 * nothing.
 */
package com.dallarel.app.module.message.mvp.viewholder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.module.discoversticker.viewholder.IItemMvpView;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.data.message.Message;
import com.dallarel.data.message.MsgButton;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SchemeUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

@SuppressLint("InflateParams")
public class MessageViewHolder extends ViewHolder_Data<Message> implements OnClickListener, IItemMvpView {

	public static final IGenerator<MessageViewHolder> GENERATOR = new LayoutGenerator<>(
			MessageViewHolder.class, R.layout.tornerex_cell_message_wrapper);

	private ViewGroup clickZone;
	private AvatarView avatar;
	private LinkEnabledTextView tvDescription;
	private ViewGroup imageContainer;
    private ImageView ivContent;
    private TextView tvContent;
    private ImageView videoIcon;
    private TextView tvTimestamp;
    private Button btnLeft;
    private Button btnRight;

    private MvpPresenter contextPresenter;
    private UICallback uiCallback;

    /**
     * Shows a placeholder background while the cover loads, then sets the bitmap. 0xffffff has a
     * zero alpha byte, so the background becomes transparent.
     */
    public TornerexSimpleImageLoadingListener ivContentImageLoadingListener = new TornerexSimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
                ivContent.setBackgroundResource(R.drawable.bg_pic_placeholder_small);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ivContent.setImageBitmap(loadedImage);
            ivContent.setBackgroundColor(0xffffff);
        }
    };

	public MessageViewHolder(View view) {
		super(view);
		clickZone = (ViewGroup) view.findViewById(R.id.clickZone);
		avatar = (AvatarView) view.findViewById(R.id.tornerex_cell_message_avatar);
		tvDescription = (LinkEnabledTextView) view
				.findViewById(R.id.tornerex_cell_message_description);
		imageContainer = (ViewGroup) view.findViewById(R.id.tornerex_cell_message_rl_right);
        ivContent = (ImageView) view.findViewById(R.id.tornerex_cell_message_iv_content);
        tvContent = (TextView) view.findViewById(R.id.tornerex_cell_message_tv_content);
        videoIcon = (ImageView) view.findViewById(R.id.icon_video);
        tvTimestamp = (TextView) view.findViewById(R.id.tornerex_cell_message_timestamp);
		btnLeft = (Button) view.findViewById(R.id.tornerex_cell_message_action_btn_left);
		btnRight = (Button) view.findViewById(R.id.tornerex_cell_message_action_btn_right);

        // The avatar and both buttons share one id-switching handler, and the menus are reached
        // through the description's parent or the holder.
        uiCallback = new UICallback();
        avatar.setOnClickListener(uiCallback);
        btnLeft.setOnClickListener(uiCallback);
        btnRight.setOnClickListener(uiCallback);
        ((View) tvDescription.getParent()).setOnClickListener(this);
        this.setOnClickListener(this);
	}

	@Override
	protected void onDataChange(Message data, Message oldData) {
		final Message message = data;
        if (message.icon != null) {
            avatar.setAvatar(message.icon);
            avatar.setVisibility(View.VISIBLE);
        } else {
            avatar.setVisibility(View.GONE);
        }

		tvDescription.setVisibility(View.VISIBLE);
		tvDescription.setText(message.getWords(tvDescription.getTextSize()));
		// Subwords go on a new line under the words, and only when they are non-empty.
		if (! TextUtils.isEmpty(message.subwords)) {
			tvDescription.append("\n");
			tvDescription.append(message.getSubwords(tvDescription.getTextSize()));
		}
		LinkEnabledTextView.linkHelper(tvDescription, true);
		// A null or empty time hides the timestamp.
		if (message.time != null && ! message.time.equals("")) {
			tvTimestamp.setText(TornerexStringUtil.getDistanceTime(message.time));
			tvTimestamp.setVisibility(View.VISIBLE);
		} else {
			tvTimestamp.setVisibility(View.GONE);
		}

		// Without picShow the whole right-hand container is hidden.
		if (message.picShow != null) {
			// A missing or empty picture file turns the tile into text, and the click listener is
			// set on whichever view is shown.
			if (message.picShow.getPicfile() == null || message.picShow.getPicfile().equals("")) {
			    tvContent.setVisibility(View.VISIBLE);
			    ivContent.setVisibility(View.GONE);
			    videoIcon.setVisibility(View.GONE);
				tvContent.setText(EmojiUtil.getEmojiString(message.picShow.getDesc(), tvContent.getTextSize()));
				tvContent.setBackgroundResource(R.drawable.cmt_word_border_sticker_with_corner);
				tvContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SchemeUtil.open(getContext(), message.picShow.getNativeUrl());
					}
				});
			} else {
			    tvContent.setVisibility(View.GONE);
		        ivContent.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(message.picShow.isVideo() ? View.VISIBLE : View.GONE);
		        // The loading listener above handles the placeholder and the final bitmap for this
		        // view.
		        TornerexImageLoader.getInstance().display(
						PicUrlUtil.getSmallCoverUrl(message.picShow.getPicdomain(), message.picShow.getPicfile()),
		                        ivContent, ivContentImageLoadingListener, null);
				ivContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SchemeUtil.open(getContext(), message.picShow.getNativeUrl());
					}
				});
			}
            imageContainer.setVisibility(View.VISIBLE);
        } else {
        	imageContainer.setVisibility(View.GONE);
        }

		// Both buttons are hidden first, so a recycled cell never keeps the previous message's
		// buttons; only recognized types show them again.
		btnLeft.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);
		if (message.buttons == null) {
			return;
		};

		// Buttons map to slots by position (0 is left, 1 is right), the same indexes UICallback
		// reads; any entries past the second are ignored.
		Button[] buttonsArray = {btnLeft, btnRight};
		for (int i = 0; i < message.buttons.length && i < 2; i++) {
			final MsgButton msgButton = message.buttons[i];
			// A null entry ends the binding, so that slot and any later one stay hidden; for
			// [null, x] both buttons are hidden.
			if (msgButton == null) {
				return;
			}
			switch (msgButton.getType()) {
			case "invite_accept":
				buttonsArray[i].setVisibility(View.VISIBLE);
				buttonsArray[i].setText("加入");
				buttonsArray[i].setEnabled(true);
				break;
			case "invite_reject":
				buttonsArray[i].setVisibility(View.VISIBLE);
				buttonsArray[i].setText("忽略");
				buttonsArray[i].setEnabled(true);
				break;
			// Finished states show a disabled button with white text.
			case "invite_joined":
				buttonsArray[i].setVisibility(View.VISIBLE);
				buttonsArray[i].setText("已加入");
				buttonsArray[i].setEnabled(false);
				buttonsArray[i].setTextColor(getResources().getColor(R.color.white));
				break;
			case "invite_rejected":
				buttonsArray[i].setVisibility(View.VISIBLE);
				buttonsArray[i].setText("已忽略");
				buttonsArray[i].setEnabled(false);
				buttonsArray[i].setTextColor(getResources().getColor(R.color.white));
				break;
			// An unknown type leaves its slot hidden.
			default:
				buttonsArray[i].setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		final Message message = getData();
		// A message without menus ignores the click.
		if (message.menus == null || message.menus.length == 0) {
			return;
		}
		if (message.menus.length == 1) {
			SchemeUtil.open(getContext(), message.menus[0].getNativeUrl());
		} else {
			// Here cancel is a negative button, not an item, so the dialog items match the menus
			// one to one.
			String[] itemStrArray = new String[message.menus.length];
			for (int i = 0; i < message.menus.length; i++) {
				itemStrArray[i] = message.menus[i].getTitle();
			}
			new AlertDialog.Builder(getContext())
			.setTitle("操作")
			.setItems(itemStrArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which < message.menus.length) {
						SchemeUtil.open(getContext(), message.menus[which].getNativeUrl());
					}
				}
			}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
		}
	}

	/**
	 * 支持用户自己ListView的长按事件
	 *
	 * @param itemLongClickListener 长按事件
	 */
	public void setOnLongClickListener(OnLongClickListener itemLongClickListener) {
		// The description's parent has its own click listener, so the long-press listener is set
		// on it as well as on the item view.
		itemView.setOnLongClickListener(itemLongClickListener);
		((View) tvDescription.getParent()).setOnLongClickListener(itemLongClickListener);
	}

	/**
	 * Stores the presenter that button clicks report to; the buttons only act once it is set and
	 * is a MessageUIListener.
	 */
	@Override
	public void setContextPresenter(MvpPresenter presenter) {
		this.contextPresenter = presenter;
	}

	private class UICallback implements OnClickListener {

		@Override
		public void onClick(View v) {
			final Message message = getData();
			switch (v.getId()) {
			case R.id.tornerex_cell_message_avatar:
				// Only reachable when the icon is non-null, because the avatar is GONE otherwise.
				SchemeUtil.open(v.getContext(), message.icon.getNativeUrl());
				break;
			case R.id.tornerex_cell_message_action_btn_left:
				// Clicks are ignored unless the presenter is a MessageUIListener.
				if (contextPresenter == null || !(contextPresenter instanceof MessageUIListener)) {
					break;
				}
				// The left button needs at least one entry in buttons; the right one needs at
				// least two.
				if (message.buttons == null || message.buttons.length <= 0) {
					break;
				}
				// If getRequest returns null, nothing is sent. Otherwise key and value are
				// appended at the same position in their parallel lists, so message id 42 adds
				// "messageId" paired with "42".
				RequestForScheme requestForScheme = SchemeUtil.getRequest(message.buttons[0].getNativeUrl());
				if (requestForScheme != null) {
					requestForScheme.keyList.add("messageId");
					requestForScheme.valueList.add(String.valueOf(message.id));
					((MessageUIListener) contextPresenter).requestScheme(requestForScheme);
				}
				break;
			case R.id.tornerex_cell_message_action_btn_right:
				if (contextPresenter == null || !(contextPresenter instanceof MessageUIListener)) {
					break;
				}
				if (message.buttons == null || message.buttons.length <= 1) {
					break;
				}
				// The variable declared in the left-button case is reused, since all cases of a
				// switch share one scope.
				requestForScheme = SchemeUtil.getRequest(message.buttons[1].getNativeUrl());
				if (requestForScheme != null) {
					requestForScheme.keyList.add("messageId");
					requestForScheme.valueList.add(String.valueOf(message.id));
					((MessageUIListener) contextPresenter).requestScheme(requestForScheme);
				}
				break;
			default:
				break;
			}
		}

	}
}
