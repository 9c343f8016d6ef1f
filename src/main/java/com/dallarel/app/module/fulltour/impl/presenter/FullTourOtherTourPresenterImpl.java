/*
 * Binds a tour owner's profile block and a strip of that owner's other tours into a
 * FullTourOtherToursViewHolder. binder first fills the avatar, nickname, self-intro and follow
 * button from data.tour's owner. It then picks one of three layouts by the length of otherTours:
 * nothing, one large cover, or a grid of up to four cells. Taps are forwarded to an
 * IFullTourOtherPresenterImpl callback that may be null, and each handler checks it before
 * calling. Visibility is set explicitly on each path because the holder's views may still hold
 * state from an earlier bind.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.FulltourData;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourOtherToursViewHolder;
import com.dallarel.data.feed.SimpleTourHead;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 其他游记
 *
 */
public class FullTourOtherTourPresenterImpl {
    
    /**
     * Callback for the profile block and tour thumbnails. The follow and avatar callbacks receive
     * the owner's userid, and the tour callback receives the tapped SimpleTourHead itself.
     */
    public static interface IFullTourOtherPresenterImpl{
        void onOtherTourFollowClicked(long id);
        void onOtherTourAvatarClicked(long id);
        void onOtherTourTourClicked(SimpleTourHead head);
    }
    
    /**
     * 其他游记
     * @param holder
     * @param data
     * @param listener
     */
    public static void binder(final FullTourOtherToursViewHolder holder,
            FulltourData data,final IFullTourOtherPresenterImpl listener) {
        
        // An early return leaves the holder as it was. From here on, getOwner() is dereferenced
        // without a null check, so the tour must carry an owner.
        if (data == null || data.tour == null) return;
        
        holder.avatar.setAvatarForUpload(data.tour.getOwner());
        holder.tvNickname.setText(data.tour.getOwner().nickname);
        // GONE rather than INVISIBLE, so an empty intro takes no space in the layout.
        if(StringUtil.isEmpty(data.tour.getOwner().selfintro)) {
            holder.tvIntro.setVisibility(View.GONE);
        } else {
            holder.tvIntro.setVisibility(View.VISIBLE);
            holder.tvIntro.setText(data.tour.getOwner().selfintro);
        }
        // The follow handler is cleared first, and only the last follow branch sets a new one.
        // This way a reused holder does not keep a handler from a previous owner when the status
        // is 4, 1 or 3.
        holder.btnFollow.setOnClickListener(null);
        // Copied into a final local so the anonymous click handlers below can capture it.
        final long userId = data.tour.getOwner().userid;
        holder.avatar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if(listener != null){
                    listener.onOtherTourAvatarClicked(userId);
                }
            }
        });
        
        // Status 4 hides the button but keeps its space. Statuses 1 and 3 show "已关注" with no
        // handler. Any other value shows "关注" and wires the follow callback.
        if(data.tour.getOwner().followStatus == 4) {
            holder.btnFollow.setVisibility(View.INVISIBLE);
        } else if (data.tour.getOwner().followStatus == 1 || data.tour.getOwner().followStatus == 3) {
            holder.btnFollow.setVisibility(View.VISIBLE);
            holder.btnFollow.setText("已关注");
        } else {
            holder.btnFollow.setVisibility(View.VISIBLE);
            holder.btnFollow.setText("关注");
            holder.btnFollow.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    if(listener != null){
                        listener.onOtherTourFollowClicked(userId);
                    }
                }
            });
        }
        
        
        // Held as final so the tour click handlers can read the array when tapped.
        final SimpleTourHead [] tours = data.tour.otherTours;
        // The loops assume the holder has at least four rls entries, since the count 4 is fixed
        // rather than taken from the array.
        if (tours == null || tours.length == 0) {
            for (int i = 0; i < 4; i++) {
                holder.rls[i].setVisibility(View.GONE);
            }
            holder.rlSingle.setVisibility(View.GONE);
        }
        else if (tours.length == 1) {
            //隐藏多图，显示单图
            for (int i = 0; i < 4; i++) {
                holder.rls[i].setVisibility(View.GONE);
            }
            holder.rlSingle.setVisibility(View.VISIBLE);
            // A URL ending in "/" counts as having no cover file and gets the placeholder. In that
            // case the title and click listener are cleared.
            String place = PicUrlUtil.getPicUrl(tours[0].picdomain) + tours[0].coverpic;
            if (place == null || place.length() == 0 || place.endsWith("/")) {
                holder.ivSingle.setImageResource(R.drawable.bg_trip_pic_placeholder);
                holder.tvSingle.setText(null);
                holder.ivSingle.setOnClickListener(null);
            } else {
                // Title styling: a black shadow with radius 1 and y-offset 2, kept to one line and
                // ellipsized at the end.
                holder.tvSingle.setShadowLayer(1, 0, 2, Color.BLACK);
                holder.tvSingle.setSingleLine();
                holder.tvSingle.setEllipsize(TextUtils.TruncateAt.END);
                holder.tvSingle.setText(tours[0].title);
                // The image is loaded with the holder's own display options and loading listener.
                TornerexImageLoader.getInstance().display(place, holder.ivSingle, 
                        holder.options, holder.imageLoadingListener, null);
                holder.ivSingle.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                        if(listener != null){
                            listener.onOtherTourTourClicked(tours[0]);
                        }
                    }
                });
            }
            
        } 
        else {
            // Two or more tours use the grid, and only the first four are shown. For example, with
            // 6 tours, cells 0–3 are filled and tours 4 and 5 are dropped. With 2 tours, cells 0
            // and 1 are filled and cells 2 and 3 hide their image and title.
            holder.rlSingle.setVisibility(View.GONE);
            int len = tours.length;
            for (int i = 0; i < 4; i++) {
                if (i < len) {
                    holder.rls[i].setVisibility(View.VISIBLE);
                    holder.ivs[i].setVisibility(View.VISIBLE);
                    holder.tvs[i].setVisibility(View.VISIBLE);
                    holder.tvs[i].setShadowLayer(1, 0, 2, Color.BLACK);
                    holder.tvs[i].setText(tours[i].title);
                    holder.tvs[i].setSingleLine();
                    holder.tvs[i].setEllipsize(TextUtils.TruncateAt.END);
                    holder.ivs[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    String place = PicUrlUtil.getPicUrl(tours[i].picdomain) + tours[i].coverpic;
                    // Unlike the single-cover case, a placeholder cell here still keeps its title
                    // and click handler.
                    if (place == null || place.length() == 0 || place.endsWith("/")) {
                        holder.ivs[i].setImageResource(R.drawable.bg_trip_pic_placeholder);
                    } else {
                        TornerexImageLoader.getInstance().display(place, holder.ivs[i], 
                                holder.options, holder.imageLoadingListener, null);
                    }
                    // The loop variable is copied into a final local because the anonymous handler
                    // cannot capture i itself.
                    final int index = i;
                    holder.ivs[i].setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onOtherTourTourClicked(tours[index]);
                            }
                        }
                    });
                } else {
                    // Cells past the end of the list hide only their image and title views.
                    holder.ivs[i].setVisibility(View.GONE);
                    holder.tvs[i].setVisibility(View.GONE);
                }
            }
        }
    }

}
