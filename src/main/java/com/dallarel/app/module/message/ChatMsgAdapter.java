/*
 * Turns a list of MsgPack into chat rows, using a right-hand layout for the user's own messages
 * and a left-hand one for everyone else's. The row position is stored as a view tag, so click
 * handlers can map back to the list. A long press on the text goes to Host.onMsgOperation, a tap
 * on a failed-send flag goes to Host.onAskToResend, and a tap on another user's avatar opens their
 * profile. Links in the text are gathered and their clicks routed to LinkEnabledTextView. destory
 * releases the activity, host, image loader and list.
 */
package com.dallarel.app.module.message;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.app.TornerexStringUtil;

import java.util.List;

public class ChatMsgAdapter extends BaseAdapter implements View.OnLongClickListener,
View.OnClickListener, LinkEnabledTextView.TextLinkClickListener {
    protected ImageLoader imgLoader;

    /**
     * The chat screen the rows are inflated for and that handles long clicks and resend taps.
     */
    public interface Host {
        void onMsgOperation(MsgPack p);
        void onAskToResend(int index);
    }

    protected Activity c;
    protected Host host;

    public List<MsgPack> datas;

    /**
     * The generic bound requires one object that is both an Activity and a Host, so that one
     * argument fills both fields.
     */
    public <A extends Activity & Host> ChatMsgAdapter(A activity) {
        this.c = activity;
        this.host = activity;
        this.datas = null;
        imgLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Call this when the screen ends. It drops both references, releases the image loader and
     * empties the list.
     */
    public void destory() {
        c = null;
        host = null;
        if (imgLoader != null) {
            imgLoader.clearMyself();
            imgLoader = null;
        }
        clearDatas();
    }

    /**
     * A null list leaves the current data alone and returns false. Otherwise the previous list is
     * emptied and the new one is kept by reference, not copied. Passing the list that is already
     * held empties it first.
     */
    public boolean setDatas(List<MsgPack> msgs) {
        if (msgs != null) {
            clearDatas();
            datas = msgs;
            return true;
        }
        return false;
    }

    /**
     * Clears the list object itself, so the list the caller passed to setDatas is emptied for its
     * owner too.
     */
    public void clearDatas() {
        if (datas != null) {
            datas.clear();
            datas = null;
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public MsgPack getItem(int pos) {
        // Returns null for no data or an out-of-range position instead of throwing.
        return (datas == null || pos >= datas.size() || pos < 0) ? null : datas.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        MsgPack msg = getItem(pos);
        Holder holder;
        // Recycled rows always come from the same side, because getItemViewType splits on the same
        // isSelf flag used to pick the layout here.
        if (convertView == null) {
            holder = new Holder();
            if (msg.isSelf) {
                convertView = c.getLayoutInflater().inflate(R.layout.msg_cell_right, null);
                holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar);
                holder.progress = convertView.findViewById(R.id.progress);
                holder.flag = convertView.findViewById(R.id.send_flag);
                // Only own-message rows have flag and progress views; left rows leave them null,
                // hence the null checks below.
                holder.flag.setOnClickListener(this);
            } else {
                convertView = c.getLayoutInflater().inflate(R.layout.msg_cell_left, null);
                holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar);
                // Avatar taps are wired only on other users' rows, where they open the profile.
                holder.avatar.setOnClickListener(this);
            }
            holder.txt = (TextView) convertView.findViewById(R.id.content);
            holder.txt.setOnLongClickListener(this);

            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A message with isMerger set hides the avatar and time and loads no image for them.
        if (msg.isMerger) {
            holder.avatar.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            // A null avatar URL is passed on as an empty string.
            imgLoader.displayImageBySetPlaceholder(msg.avatarURL == null ? "" : msg.avatarURL,
                    holder.avatar.getImgView(), R.drawable.avatar_placeholder);
            holder.time.setText(TornerexStringUtil.v4GetBasicDateAndTimeForChat(msg.timeFmt, null));
        }
        // In own rows, a message that is sending shows progress. A sent message shows the normal
        // bubble. A failed one shows the flag, tagged with its position, and the fail bubble.
        if (msg.isSelf) {
            holder.avatar.setVisibility(View.GONE);
            if (msg.isProgress) {
                if (holder.progress != null) {
                    holder.progress.setVisibility(View.VISIBLE);
                }
                if (holder.flag != null) {
                    holder.flag.setVisibility(View.INVISIBLE);
                    // The tag is cleared so a recycled flag can't carry a stale position into
                    // onClick.
                    holder.flag.setTag(null);
                }
            } else {
                if (holder.progress != null) {
                    holder.progress.setVisibility(View.INVISIBLE);
                }
                if (holder.flag != null) {
                    if (msg.isSuccess) {
                        holder.flag.setVisibility(View.INVISIBLE);
                        holder.flag.setTag(null);
                        holder.txt.setBackgroundResource(R.drawable.lining_dialog_send);
                    } else {
                        holder.flag.setVisibility(View.VISIBLE);
                        holder.flag.setTag(Integer.valueOf(pos));
                        holder.txt.setBackgroundResource(R.drawable.lining_dialog_fail);
                    }
                }
            }
            // Own rows show myBadge and others' rows show badge.
            holder.avatar.showFlag(msg.myBadge);
        } else {
            holder.avatar.showFlag(msg.badge);
        }
        holder.txt.setText(msg.content);
        linkHelper(holder.txt);
        // Tags are reset on every bind because recycled views still hold their old positions.
        holder.txt.setTag(Integer.valueOf(pos));
        holder.avatar.setTag(Integer.valueOf(pos));
        return convertView;
    }

    @Override
    public int getItemViewType(int pos) {

        // Type 1 is own messages and type 0 is others; this must match the layout choice in
        // getView.
        return datas.get(pos).isSelf ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.content) {
            // The tag holds an Integer position, which is converted back to an index through its
            // string form.
            host.onMsgOperation(datas.get(Integer.valueOf(
                    v.getTag().toString()).intValue()));
        }
        // All long clicks are consumed, whatever view they came from.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_flag) {
            // 发送失败的消息，重新发送
            host.onAskToResend(Integer.valueOf(v.getTag().toString()).intValue());
        } else if (v.getId() == R.id.avatar) {
            // Looked up through getItem, so an out-of-range position gives null and opens nothing.
            MsgPack user = getItem(Integer.valueOf(v.getTag().toString()).intValue());
            if(user != null){
                ModuleFactory.getInstance().startProfileActivity(c, user.userID);
            }
        }

    }

    private class Holder {
        public AvatarView avatar;
        public TextView time;
        public TextView txt;
        public View flag;
        public View progress;
    }


    /**
     * Links are gathered after the text is set, so they match the current content. A clickable
     * movement method is installed only if no LinkMovementMethod is present and links are
     * clickable, so that taps reach the link spans.
     */
    private void linkHelper(TextView tv) {
        if (tv instanceof LinkEnabledTextView) {
            ((LinkEnabledTextView) tv).setOnTextLinkClickListener(this);
            ((LinkEnabledTextView) tv).gatherLinksForText(tv.getText());
            MovementMethod movementMethod = tv.getMovementMethod();
            if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod)) && tv.getLinksClickable()) {
                tv.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
            }
        }
    }


    @Override
    public void onTextLinkClick(View textView, String clickedString) {
        // Handled with the adapter's activity as context.
        LinkEnabledTextView.textLinkClick(c, textView, clickedString);
    }

}
