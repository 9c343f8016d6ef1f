/*
 * Binds one friends-feed cell that shows a user earning an achievement. The cell shows the avatar,
 * a clickable title made of the nickname plus the connector text, the achievement title and
 * condition, its picture and a relative time. The constructor looks up the views and sizes the
 * picture as a square a third of the remaining width. GENERATOR ties the class to its layout, and
 * onDataChange fills the views only when the item is a FeedAchv.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ViewAchvHolder extends ViewHolder {
    protected ViewAchvHolder(View itemView) {
        super(itemView);
        avAvatar = (AvatarView) itemView.findViewById(R.id.avatar);
        tvTitle = (TextView) itemView.findViewById(R.id.title);
        ivPic = (ImageView) itemView.findViewById(R.id.achv_pic);
        tvAchv = (TextView) itemView.findViewById(R.id.achv);
        tvDesc = (TextView) itemView.findViewById(R.id.desc);
        rlAchvWrapper = (RelativeLayout) itemView.findViewById(R.id.achv_wrapper);
        tvTime = (TextView) itemView.findViewById(R.id.time);
        
        int screenWidth = DeviceConfig.getScreenWidth();
        // Subtracts 52 dp and 18 dp from the screen width and divides by 3. For example, a 1080-px
        // screen at 3 px per dp gives (1080 - 156 - 54) / 3 = 290 px.
        int imgw = (int)((screenWidth - DeviceConfig.getPxByDp(52) - DeviceConfig.getPxByDp(18))/3f);
	    // Replaces the layout's parameters with a square of that size and zero margins.
	    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imgw, imgw);
	    rlp.setMargins(0,0,0,0);
	    ivPic.setLayoutParams(rlp);
    }

    public static final IGenerator<ViewAchvHolder> GENERATOR
        = new LayoutGenerator<ViewAchvHolder>(ViewAchvHolder.class, R.layout.v4_friends_cell_achv);

    public RelativeLayout rlAchvWrapper;
    public AvatarView avAvatar;
    public TextView tvTitle;
    public ImageView ivPic;
    public TextView tvAchv;
    public TextView tvDesc;
    public TextView tvTime;

    public final static String connector = " 获得勋章 ";
    
    /**
     * For null data or any other item type, the views keep whatever they showed before.
     */
    @Override protected void onDataChange(FeedData data, FeedData oldData) {
        if (null != data && data.item instanceof FeedAchv) {
            FeedAchv v4Achv = (FeedAchv) data.item;
            avAvatar.setAvatar(v4Achv.achv.user);
            helperBindAvatar(avAvatar, v4Achv.achv.user.userid);
            // The nickname segment carries the user's id, and the connector segment carries 0.
            FeedTitleItem[] titleData = new FeedTitleItem[]{
					new FeedTitleItem(v4Achv.achv.userid, 10000, v4Achv.achv.user.nickname),
					new FeedTitleItem(0, 10001, connector),
			};
            // The built span is kept on the feed data as well as shown in the title.
            data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(titleData, getContext()); 
            tvTitle.setText(data.spanTitle);
            // Without a movement method, taps would not reach the clickable spans in the title.
            tvTitle.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
            tvAchv.setText(v4Achv.achv.title);
            tvDesc.setText("获得条件：" + v4Achv.achv.desc);
        	TornerexImageLoader.getInstance().display(v4Achv.achv.pic,
        			ivPic, new TornerexSimpleImageLoadingListener() {

                @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                	// CENTER_CROP is set only once the image has loaded, so anything shown before
                	// that keeps the layout's scale type.
                	ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }, null);
            tvTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
        }
    }
}
