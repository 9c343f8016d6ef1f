/*
 * Binds one Message to a list cell showing an avatar, a linked description, a relative timestamp
 * and up to nine tiles in a 3x3 grid, where each tile is either an image cover with an optional
 * video badge or emoji text. The constructor looks up every view once and flattens the grid cells
 * into row-major arrays indexed row * 3 + column, which onDataChange then walks to reset and fill
 * each slot for the bound message. The avatar opens the icon's native URL, each filled tile opens
 * its own entry's URL, and clicks on the holder or the description's parent open the message
 * menus.
 */
package com.dallarel.app.module.message.mvp.viewholder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.message.Message;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SchemeUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.SquareLayout;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class MessageGridViewHolder extends ViewHolder_Data<Message> implements OnClickListener {
    /**
     * Pairs this holder class with the wrapper layout; every findViewById id in the constructor
     * must exist in that layout.
     */
    public static final IGenerator<MessageGridViewHolder> GENERATOR = new LayoutGenerator<>(
            MessageGridViewHolder.class, R.layout.tornerex_cell_message_grid_wrapper);
    public AvatarView avatarView;
    public LinkEnabledTextView titleView;
    public TextView timeView;
    /**
     * Indexed [row][column], three rows of three.
     */
    public SquareLayout[][] contentGrids;
    /**
     * Same nine slots flattened row-major, so row 1 column 1 is index 4; the image and badge
     * arrays use the same indexing.
     */
    public TextView[] contentTextViews;
    public ImageView[] contentImageViews;
    public ImageView[] videoIcons;
    public View gridMoreView;

    private UICallback uiCallback;


    public MessageGridViewHolder(View view) {
        super(view);
        avatarView = (AvatarView) view.findViewById(R.id.tornerex_cell_message_avatar);
        titleView = (LinkEnabledTextView) view.findViewById(R.id.tornerex_cell_message_description);
        timeView = (TextView) view.findViewById(R.id.tornerex_cell_message_timestamp);

        contentGrids = new SquareLayout[3][3];
        contentTextViews = new TextView[9];
        contentImageViews = new ImageView[9];
        videoIcons = new ImageView[9];
        {
            // Each row repeats the same child ids, so the cells are looked up inside their row
            // view rather than from the root.
            View[] lines = new View[] {
                    view.findViewById(R.id.tornerex_cell_message_grid_line_0),
                    view.findViewById(R.id.tornerex_cell_message_grid_line_1),
                    view.findViewById(R.id.tornerex_cell_message_grid_line_2)
            };
            int i = 0;
            for (View line : lines) {
                contentGrids[i][0] = (SquareLayout) line.findViewById(R.id.cell_message_grid_0);
                contentGrids[i][1] = (SquareLayout) line.findViewById(R.id.cell_message_grid_1);
                contentGrids[i][2] = (SquareLayout) line.findViewById(R.id.cell_message_grid_2);
                int j = 0;
                for (View grid : contentGrids[i]) {
                    // Flattened index for this cell; for row 2, column 1 it is 2 * 3 + 1 = 7.
                    contentTextViews[i * 3 + j] = (TextView) grid.findViewById(R.id.cell_message_content_text);
                    contentImageViews[i * 3 + j] = (ImageView) grid.findViewById(R.id.cell_message_content_image);
                    videoIcons[i * 3 + j] = (ImageView) grid.findViewById(R.id.icon_video);
                    j++;
                }
                i++;
            }
        }
        gridMoreView = view.findViewById(R.id.cell_message_grid_more);

        // Avatar clicks go to a separate handler so they open the icon's URL instead of the menus.
        uiCallback = new UICallback();
        avatarView.setOnClickListener(uiCallback);
        // Both the holder and the description's parent route to onClick below, which handles the
        // menus.
        this.setOnClickListener(this);
        ((View) titleView.getParent()).setOnClickListener(this);
    }

    @Override
    protected void onDataChange(Message data, Message oldData) {
        Message message = data;
        // A null icon hides the avatar entirely, which also keeps its click handler from firing.
        if (message.icon != null) {
            avatarView.setAvatar(message.icon);
            avatarView.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.GONE);
        }

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(message.getWords(titleView.getTextSize()));
        LinkEnabledTextView.linkHelper(titleView, true);
        // TextUtils.isEmpty is true for both null and "", so either hides the timestamp.
        if (TextUtils.isEmpty(message.time)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(TornerexStringUtil.getDistanceTime(message.time));
            timeView.setVisibility(View.VISIBLE);
        }

        // All nine slots are visited on every bind, because a recycled cell may still show tiles
        // from the previous message.
        for (int i = 0; i < 9; i++) {
            // Unused slots in the same row as the last entry become INVISIBLE so they keep their
            // space and the filled tiles keep their size, while later rows collapse with GONE.
            // With 4 entries the last index is 3 (row 1), so slots 4 and 5 are INVISIBLE and 6 to
            // 8 are GONE. With 0 entries, (0 - 1) / 3 truncates to 0, so row 0 is INVISIBLE and
            // rows 1 and 2 are GONE.
            if (i >= message.picShowGrids.length) {
                if (i / 3 == (message.picShowGrids.length - 1) / 3) {
                    contentGrids[i / 3][i % 3].setVisibility(View.INVISIBLE);
                } else {
                    contentGrids[i / 3][i % 3].setVisibility(View.GONE);
                }
            } else {
                // An entry with no picture file is drawn as a text tile, and its image and badge
                // are hidden.
                if (TextUtils.isEmpty(message.picShowGrids[i].getPicfile())) {
                    contentImageViews[i].setVisibility(View.GONE);
                    videoIcons[i].setVisibility(View.GONE);
                    contentTextViews[i].setVisibility(View.VISIBLE);
                    contentTextViews[i].setText(EmojiUtil.getEmojiString(message.picShowGrids[i].getDesc(), contentTextViews[i]
                            .getTextSize()));
                    contentTextViews[i].setBackgroundResource(R.drawable.cmt_word_border_sticker_with_corner);
                } else {
                    // An entry with a picture file hides the text, shows the cover and shows the
                    // badge only for video.
                    contentTextViews[i].setVisibility(View.GONE);
                    if (message.picShowGrids[i].isVideo()) {
                        videoIcons[i].setVisibility(View.VISIBLE);
                    } else {
                        videoIcons[i].setVisibility(View.GONE);
                    }
                    contentImageViews[i].setVisibility(View.VISIBLE);
                    TornerexImageLoader.getInstance().display(
                            PicUrlUtil.getSmallCoverUrl(message.picShowGrids[i].getPicdomain(),
                                    message.picShowGrids[i].getPicfile()),
                            contentImageViews[i], 0, false);
                }

                // Re-shown on every bind, since an earlier bind with fewer entries may have hidden
                // this slot.
                contentGrids[i / 3][i % 3].setVisibility(View.VISIBLE);
                // A final copy of the loop index is captured, so each listener opens the URL of
                // its own slot.
                final int index = i;
                contentGrids[i / 3][i % 3].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.open(getContext(), message.picShowGrids[index].getNativeUrl());
                    }
                });
            }
        }

        // Only the first nine entries are drawn; the "more" view signals that there are others.
        gridMoreView.setVisibility(message.picShowGrids.length > 9 ? View.VISIBLE : View.GONE);
    }

    /**
     * 支持用户自己ListView的长按事件
     * @param itemLongClickListener 长按事件
     */
    public void setOnLongClickListener(OnLongClickListener itemLongClickListener) {
        // The description's parent has its own click listener, so the long-press listener is set
        // on it as well as on the item view.
        itemView.setOnLongClickListener(itemLongClickListener);
        ((View) titleView.getParent()).setOnLongClickListener(itemLongClickListener);
    }

    private class UICallback implements OnClickListener {

        @Override
        public void onClick(View v) {
            Message message = getData();
            switch (v.getId()) {
            case R.id.tornerex_cell_message_avatar:
                // Only reachable when the icon is non-null, because the avatar is GONE otherwise.
                SchemeUtil.open(getContext(), message.icon.getNativeUrl());
                break;
            default:
                break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        final Message message = getData();
        // A message without menus ignores the click.
        if (message.menus == null || message.menus.length == 0)
            return;
        // A single menu entry opens at once, without a dialog.
        if (message.menus.length == 1) {
            SchemeUtil.open(getContext(), message.menus[0].getNativeUrl());
        } else {
            // The array has one extra slot for the cancel label at the end; with 3 menus its
            // length is 4 and cancel sits at index 3.
            String[] itemStrArray = new String[message.menus.length + 1];
            for (int i = 0; i < message.menus.length; i++) {
                itemStrArray[i] = message.menus[i].getTitle();
            }
            itemStrArray[message.menus.length] = "取消";
            new AlertDialog.Builder(getContext()).setTitle("操作").setItems(itemStrArray,
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Choosing the trailing cancel item, where which equals menus.length,
                            // only dismisses the dialog.
                            if (which < message.menus.length) {
                                SchemeUtil.open(getContext(), message.menus[which].getNativeUrl());
                            }
                        }
                    }).create().show();
        }
    }
}
