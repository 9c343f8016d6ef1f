/*
 * Binds Message objects to RecyclerView rows using two kinds of holder. getItemViewType looks at
 * picShowGrids, onCreateViewHolder builds the matching holder, and onBindViewHolder gives each
 * holder its message and, when enabled, a long-press delete dialog. The message list and the
 * presenter are set from outside and kept by reference. setItemLayout changes only the generator
 * used for plain rows.
 */
package com.dallarel.app.module.message.mvp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.module.message.mvp.viewholder.MessageGridViewHolder;
import com.dallarel.app.module.message.mvp.viewholder.MessageViewHolder;
import com.dallarel.data.message.Message;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.List;

/**
 * Message rows for a TornerexListView. A message with picShowGrids is drawn as a grid cell, any
 * other one as a MessageViewHolder in the row layout set by setItemLayout. The button taps of a
 * row go to the context presenter.
 */
public class MessageAdapter extends RecyclerView.Adapter<ViewHolder_Data<Message>> {

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_GRID = 1;

    private List<Message> data;
    /**
     * The default generator for plain rows, replaced by setItemLayout.
     */
    private IGenerator<MessageViewHolder> itemGenerator = MessageViewHolder.GENERATOR;
    private MvpPresenter contextPresenter;
    /**
     * Off by default. MessageBaseFragment sets it from its isLongClickDeleteEnable hook.
     */
    private boolean longClickDeleteEnable = false;

    /**
     * The layout must hold the views MessageViewHolder looks up. Set it before the rows are
     * created.
     */
    public void setItemLayout(int layoutId) {
        itemGenerator = new LayoutGenerator<>(MessageViewHolder.class, layoutId);
    }

    /**
     * The list is kept by reference; call notifyDataSetChanged after changing it.
     */
    public void setData(List<Message> data) {
        this.data = data;
    }

    public void setContextPresenter(MvpPresenter presenter) {
        this.contextPresenter = presenter;
    }

    /**
     * With this on, a long press on a row offers to delete it through the context presenter
     * (which must be a MessageUIListener).
     */
    public void setLongClickDeleteEnable(boolean enable) {
        this.longClickDeleteEnable = enable;
    }

    public Message getItem(int position) {
        // position must be below getItemCount and data must already be set.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Small numbers, since the list's header/footer wrapper takes view types from 10000 up.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        // A null or empty grid array falls back to a plain row; for example, length 0 gives
        // TYPE_MESSAGE.
        if (message.picShowGrids != null && message.picShowGrids.length > 0) {
            return TYPE_GRID;
        }
        return TYPE_MESSAGE;
    }

    @Override
    public ViewHolder_Data<Message> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_GRID) {
            // Grid cells always use MessageGridViewHolder's own generator, so setItemLayout does
            // not affect them.
            return MessageGridViewHolder.GENERATOR.generate(inflater, parent);
        }
        return itemGenerator.generate(inflater, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder_Data<Message> holder, int position) {
        final Message message = getItem(position);
        View.OnLongClickListener longClickListener = null;
        // The listener is built only when deletes are enabled and the presenter can carry them
        // out; otherwise null is handed to the holder.
        if (longClickDeleteEnable && contextPresenter instanceof MessageUIListener) {
            longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Item 0 is delete and item 1 is cancel, so only which == 0 deletes. The
                    // message captured at bind time is the one removed.
                    new AlertDialog.Builder(v.getContext()).setTitle("操作").setItems(new String[]{"删除", "取消"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == 0) {
                                        ((MessageUIListener) contextPresenter).deleteMessage(message.id);
                                    }
                                }
                            }).create().show();
                    return true;
                }
            };
        }
        // Only plain rows receive the presenter, for their button taps; grid cells get only the
        // long press.
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).setContextPresenter(contextPresenter);
            ((MessageViewHolder) holder).setOnLongClickListener(longClickListener);
        } else if (holder instanceof MessageGridViewHolder) {
            ((MessageGridViewHolder) holder).setOnLongClickListener(longClickListener);
        }
        // The message is set last, after the listeners have been handed over.
        holder.setData(message);
    }
}
