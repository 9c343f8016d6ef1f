/*
 * Lists share targets in a RecyclerView and, on a tap, starts sharing the held shareObj through
 * the matching platform channel. Each list entry is either an installed app's ResolveInfo or a
 * PlatformChannelManager.ForwardChannel; binding draws its icon and label and records the row
 * position in the holder. The click handler in ViewHolder reads that position back, picks a
 * channel and an IShareProcessor by the entry's type and package, and hands the processor to
 * shareObj.shareBy. Sharing needs shareObj set beforehand and a context that is an Activity, since
 * each channel is built with a cast to Activity. Channels that load a cover image get a
 * CoverLoadingCallback that shows a spinner while loading.
 */
package com.dallarel.app.module.sharing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.util.platform.ChannelFactory;
import com.dallarel.util.platform.PlatformChannel;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.qq.ChannelQQ;
import com.dallarel.util.platform.sina.ChannelWeibo;
import com.dallarel.util.platform.wechat.AbstractChannelWeChat;
import com.dallarel.util.platform.wechat.ChannelWeChatSession;

import java.util.List;

public class SharingChooserAdapter extends RecyclerView.Adapter<SharingChooserAdapter.ViewHolder> {

    /**
     * MODE_FULL shows the whole list; MODE_SIMPLE shows only the first sizeSimpleMode entries.
     */
    public static final int MODE_FULL = 0;
    public static final int MODE_SIMPLE = 1;
    private int mode = MODE_FULL;
    /**
     * Count used by getItemCount in MODE_SIMPLE; for example 4 limits the list to positions 0 to
     * 3.
     */
    public int sizeSimpleMode;
    private OnItemClickListener listener;

    /**
     * Entries are expected to be ResolveInfo or ForwardChannel; binding and clicks act only on
     * these two types.
     */
    private List<Object> list;
    private Context context;

    /**
     * Of these fields, title becomes the subject and commonText the body of the plain-text intent
     * sent to apps without a dedicated channel.
     */
    public String title;
    public String desc;
    public String imageUrl;
    public String linkUrl;
    public String commonText;
    /**
     * Must be set before a tap does anything: while it is null a click neither shares nor calls
     * the listener.
     */
    public IShareObj shareObj;

    public SharingChooserAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharing_chooser, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Stores position in the holder so the click handler can look up the same entry later; icons
     * and labels come from the package manager for apps and from resource ids for forward
     * channels.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object obj = list.get(position);
        if (obj instanceof ResolveInfo) {
            ResolveInfo resolveInfo = (ResolveInfo) obj;
            holder.currentPosition = position;
            holder.iconView.setImageDrawable(resolveInfo.loadIcon(context.getPackageManager()));
            holder.labelView.setText(resolveInfo.loadLabel(context.getPackageManager()));

        } else if (obj instanceof PlatformChannelManager.ForwardChannel) {
            PlatformChannelManager.ForwardChannel forwardChannel = (PlatformChannelManager.ForwardChannel) obj;
            holder.currentPosition = position;
            holder.iconView.setImageResource(forwardChannel.getIconRes());
            holder.labelView.setText(forwardChannel.getLabelRes());
        }
    }

    @Override
    public int getItemCount() {
        // In MODE_SIMPLE the count comes only from sizeSimpleMode, which starts at 0, so nothing
        // shows until it is set.
        return mode == MODE_FULL ? list.size() : sizeSimpleMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called after a tap has started sharing, with the tapped entry and its position.
     */
    public interface OnItemClickListener {
        public void onClick(Object obj, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView labelView;
        public int currentPosition;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            labelView = (TextView) itemView.findViewById(R.id.label);
            // The listener is attached once per holder and reads currentPosition at tap time, so a
            // recycled holder acts on whatever entry was bound to it last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = null;
                    // A position outside the list leaves obj null, and the tap is then ignored.
                    try {
                        obj = list.get(currentPosition);
                    } catch (Exception e) {

                    }

                    if (obj != null && shareObj != null) {
                        if (obj instanceof ResolveInfo) {
                            ResolveInfo info = (ResolveInfo) obj;
                            // Apps are matched by a substring of the package name; a match here
                            // goes to the Weibo channel with WeiboShare, which writes its own
                            // text.
                            if (info.activityInfo.packageName.contains("com.sina.weibo")) {
                                ChannelWeibo channel = new ChannelWeibo((Activity) context);
                                channel.setCoverLoadingListener(new CoverLoadingCallback());
                                IShareProcessor processor = new WeiboShare(channel);
                                shareObj.shareBy(processor);

                            } else if (info.activityInfo.packageName.contains("com.tencent.mm")) { // WeChat share
                                // WeChat always goes through the session channel with the common
                                // processor.
                                AbstractChannelWeChat channel = new ChannelWeChatSession((Activity) context);
                                channel.setCoverLoadingListener(new CoverLoadingCallback());
                                IShareProcessor processor = new CommonShare(channel);
                                shareObj.shareBy(processor);

                            } else if (info.activityInfo.packageName.contains("com.tencent.mobileqq")) { // QQ share
                                // Only QQ's JumpActivity target shares; other QQ activities share
                                // nothing here, though the listener below still fires.
                                if (info.activityInfo.name.contains("activity.JumpActivity")) {
                                    PlatformChannel channel = new ChannelQQ((Activity) context);
                                    IShareProcessor processor = new CommonShare(channel);
                                    shareObj.shareBy(processor);
                                }

                            } else {
                                // Any other app gets an explicit ACTION_SEND aimed at its exact
                                // activity, carrying plain text only.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                                intent.putExtra(Intent.EXTRA_TEXT, commonText);
                                // NEW_TASK lets startActivity work even when the view's context is
                                // not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                v.getContext().startActivity(intent);
                            }

                        } else if (obj instanceof PlatformChannelManager.ForwardChannel) {
                            PlatformChannelManager.ForwardChannel channel = (PlatformChannelManager.ForwardChannel) obj;
                            // The factory picks the channel for the forward entry; a Weibo channel
                            // gets WeiboShare and every other channel gets CommonShare.
                            PlatformChannel platformChannel = ChannelFactory.createForward((Activity) context, channel);
                            platformChannel.setCoverLoadingListener(new CoverLoadingCallback());
                            IShareProcessor processor;
                            if (platformChannel instanceof ChannelWeibo) {
                                processor = new WeiboShare(platformChannel);
                            } else {
                                processor = new CommonShare(platformChannel);
                            }
                            shareObj.shareBy(processor);
                        }

                        // 点击回调
                        if (listener != null) {
                            listener.onClick(obj, currentPosition);
                        }
                    }
                }
            });
        }
    }

    // 分享时读取图片的等待loading
    private class CoverLoadingCallback implements PlatformChannel.CoverLoadingListener {

        /**
         * One dialog per callback, and a new callback is made on each tap, so every share shows
         * its own spinner.
         */
        ProgressDialog dialog = new ProgressDialog(context);

        public CoverLoadingCallback () {
        }

        @Override
        public void onLoadingStarted() {
            dialog.setMessage("正在读取图片");
            // The back button can cancel the spinner, but touching outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        public void onLoadingDone() {
            // Closes the same dialog opened in onLoadingStarted.
            dialog.dismiss();
        }
    }
}
