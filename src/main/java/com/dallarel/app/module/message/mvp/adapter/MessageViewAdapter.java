package com.dallarel.app.module.message.mvp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.mvp.viewholder.MessageViewHolder;
import com.dallarel.data.message.Message;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.widget.AdapterRefreshAndMore;

import java.util.List;

/**
 * Message rows for the old RefreshListView_Gesture pages. Paging, refresh, scheme requests and
 * deletes go to the MessageUIListener. When that listener is also a HeaderPartClickListener, the
 * first row is a header with the private-mail entry (with its unread count) and the sent-comments
 * entry.
 */
public class MessageViewAdapter extends AdapterRefreshAndMore {

    public interface HeaderPartClickListener {
        void onMailItemClicked();

        void onSentCmtItemClicked();
    }

    private Context context;
    private MessageUIListener listener;
    private List<Message> data;
    private IGenerator<MessageViewHolder> itemGenerator = MessageViewHolder.GENERATOR;
    private boolean longClickDeleteEnable = true;
    private View headerView;
    private TextView tvMail;
    private int newsMail = 0;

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

    /**
     * Shows the unread private-mail count in the header.
     */
    public void updateNewsMail(int num) {
        newsMail = num;
        if (tvMail != null) {
            tvMail.setText(mailText());
        }
    }

    public void destroy() {
        data = null;
        listener = null;
        headerView = null;
        tvMail = null;
    }

    private boolean hasHeader() {
        return listener instanceof HeaderPartClickListener;
    }

    private String mailText() {
        return newsMail > 0 ? "私信 (" + newsMail + ")" : "私信";
    }

    @Override
    public int getCount() {
        return (data == null ? 0 : data.size()) + (hasHeader() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (hasHeader()) {
            if (position == 0) return null;
            position--;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? 1 : 0;
    }

    @Override
    public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return getHeaderView();
        }
        MessageViewHolder holder;
        if (convertView == null) {
            holder = itemGenerator.generate(LayoutInflater.from(context), parent);
        } else {
            holder = itemGenerator.generate(convertView);
        }
        final Message message = (Message) getItem(position);
        holder.setData(message);
        holder.setOnLongClickListener(!longClickDeleteEnable ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setTitle("选择操作").setItems(new String[]{"删除", "取消"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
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

    private View getHeaderView() {
        if (headerView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            tvMail = new TextView(context);
            tvMail.setPadding(pad, pad, pad, pad);
            tvMail.setText(mailText());
            tvMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener instanceof HeaderPartClickListener) {
                        ((HeaderPartClickListener) listener).onMailItemClicked();
                    }
                }
            });
            TextView tvSentCmt = new TextView(context);
            tvSentCmt.setPadding(pad, pad, pad, pad);
            tvSentCmt.setText("我发出的评论");
            tvSentCmt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener instanceof HeaderPartClickListener) {
                        ((HeaderPartClickListener) listener).onSentCmtItemClicked();
                    }
                }
            });
            layout.addView(tvMail);
            layout.addView(tvSentCmt);
            headerView = layout;
        }
        return headerView;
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
