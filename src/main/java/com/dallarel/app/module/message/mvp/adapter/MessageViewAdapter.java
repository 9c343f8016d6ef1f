/*
 * Adapts a Message list to the older AdapterRefreshAndMore base, reusing MessageViewHolder for
 * each row. getRefreshAndMoreView builds or rebinds a holder and attaches a delete dialog to it.
 * requestMoreData and requestRefreshData pass paging on to the listener. After destroy drops the
 * list and the listener, getCount returns 0 and the forwarding calls do nothing.
 */
package com.dallarel.app.module.message.mvp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.mvp.viewholder.MessageViewHolder;
import com.dallarel.data.message.Message;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.widget.AdapterRefreshAndMore;

import java.util.List;

/**
 * Message rows for the old RefreshListView_Gesture pages. Paging, refresh and deletes go to the
 * MessageUIListener.
 */
public class MessageViewAdapter extends AdapterRefreshAndMore {

    private Context context;
    private MessageUIListener listener;
    private List<Message> data;
    private IGenerator<MessageViewHolder> itemGenerator = MessageViewHolder.GENERATOR;
    /**
     * On by default here, unlike in MessageAdapter.
     */
    private boolean longClickDeleteEnable = true;

    public MessageViewAdapter(Context context, MessageUIListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItemLayout(int layoutId) {
        itemGenerator = new LayoutGenerator<>(MessageViewHolder.class, layoutId);
    }

    public void setLongClickDeleteEnable(boolean enable) {
        this.longClickDeleteEnable = enable;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }

    public void destroy() {
        data = null;
        listener = null;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are added or removed.
        return position;
    }

    @Override
    public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // A new row is inflated through the generator, while a recycled convertView is wrapped
        // again through the generator's view-based generate.
        if (convertView == null) {
            holder = itemGenerator.generate(LayoutInflater.from(context), parent);
        } else {
            holder = itemGenerator.generate(convertView);
        }
        final Message message = (Message) getItem(position);
        holder.setData(message);
        // With deletes off, null is passed. Otherwise each bind makes a fresh listener that
        // captures this row's message.
        holder.setOnLongClickListener(!longClickDeleteEnable ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setTitle("选择操作").setItems(new String[]{"删除", "取消"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The listener check covers a tap that lands after destroy.
                                if (which == 0 && listener != null) {
                                    listener.deleteMessage(message.id);
                                }
                            }
                        }).create().show();
                return true;
            }
        });
        return holder.getView();
    }

    @Override
    public void requestMoreData(int page) {
        if (listener != null) {
            listener.requestMoreData(page);
        }
    }

    @Override
    public void requestRefreshData() {
        if (listener != null) {
            listener.requestRefreshData();
        }
    }
}
