/*
 * Binds a want-to-go or visited feed entry to a row of nine picture cells under a title listing
 * the places. The constructor sizes all nine cells once, as equal squares in three columns.
 * onDataChange picks the item list and connector from the entry type. It walks the list once to
 * build the clickable title parts and start each cell's image load. Cells beyond the list are
 * hidden. The title names at most NUM_PLACE places and adds a count suffix when there are more.
 */
package com.dallarel.data.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.ClickAbleSpannableStringUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ViewWantGoGroupHolder extends ViewHolder {

    public AvatarView avAvatar;
    public TextView tvTitle;
    public V6ImageViewWithMask img1;
    public V6ImageViewWithMask img2;
    public V6ImageViewWithMask img3;
    public V6ImageViewWithMask img4;
    public V6ImageViewWithMask img5;
    public V6ImageViewWithMask img6;
    public V6ImageViewWithMask img7;
    public V6ImageViewWithMask img8;
    public V6ImageViewWithMask img9;
    /**
     * The nine cells in display order; index i shows the picture of itemList[i].
     */
    public V6ImageViewWithMask imgs[];
    public LinearLayout llContainer;
    public TextView tvTime;
    
    /**
     * Format template whose single %s is filled with the total number of places for the title
     * suffix.
     */
    public String str = " 等%s个地方";
	
	/**
	 * How many place names the title spells out before switching to the count suffix.
	 */
	public static final int NUM_PLACE = 3;
	public static final String connector = " 想去 "; 
	public static final String connector1 = " 去过 "; 

	public static final IGenerator<ViewWantGoGroupHolder> GENERATOR = 
			new LayoutGenerator<ViewWantGoGroupHolder>(ViewWantGoGroupHolder.class, R.layout.feeds_9_imgs_3_line);

	protected ViewWantGoGroupHolder(View itemView) {
		super(itemView);
		avAvatar = (AvatarView) itemView.findViewById(R.id.avatar);
		tvTitle = (TextView) itemView.findViewById(R.id.title);
		tvTime = (TextView) itemView.findViewById(R.id.follow_time);
		img1 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img1);
		img2 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img2);
		img3 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img3);
		img4 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img4);
		img5 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img5);
		img6 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img6);
		img7 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img7);
		img8 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img8);
		img9 = (V6ImageViewWithMask) itemView.findViewById(R.id.v4_cell_group_img9);
		imgs = new V6ImageViewWithMask[9];
		imgs[0] = img1;
		imgs[1] = img2;
		imgs[2] = img3;
		imgs[3] = img4;
		imgs[4] = img5;
		imgs[5] = img6;
		imgs[6] = img7;
		imgs[7] = img8;
		imgs[8] = img9;
		
		int screenwidth = DeviceConfig.getScreenWidth();
		// Square side for each cell: screen width minus 70 dp and 8 dp, split three ways and
		// truncated to whole pixels.
		int imgWidth = (int) ((screenwidth - DeviceConfig.getPxByDp(70) - DeviceConfig
				.getPxByDp(8))/3.0f);
		int margin = DeviceConfig.getPxByDp(4);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				 imgWidth, imgWidth);
		// Each cell gets its size, a zero progress value, the small placeholder and no shadow
		// foreground, then the layout params holding the 4 dp margins.
		for (int i = 0; i < imgs.length; i++) {
			imgs[i].setImageSize(imgWidth, imgWidth);
			imgs[i].setProgress(0);
			imgs[i].setImageBg(R.drawable.bg_pic_placeholder_small);
			imgs[i].showShadowForeground(false);
			imgs[i].setImageSize(imgWidth, imgWidth);
			if (i+1 == 0) {
				itemLayoutParams.setMargins(0, 0, 0, margin);
			} else {
				itemLayoutParams.setMargins(0, 0, margin, margin);
			}
			imgs[i].setLayoutParams(itemLayoutParams);
		}
		llContainer = (LinearLayout) itemView.findViewById(R.id.v4_cell_group__container);
	}
	
	/**
	 * Makes all nine cells visible again so this bind can hide only those it leaves unused; an
	 * early return in onDataChange therefore leaves all nine visible.
	 */
	public void initImageViews() {
		for (V6ImageViewWithMask img : imgs) {
			img.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onDataChange(FeedData data, FeedData lastData) {
	    initImageViews();
		// Only want-go or visited items whose feed type is 9 are bound; anything else returns with
		// the row untouched apart from the cells made visible.
		if (data == null 
		        || !(data.item instanceof FeedWantGo || data.item instanceof FeedVisited)
		        || data.item.getFeedType() != 9 ) {
			return;
		}
		// The public template is restored before it is formatted.
		str = " 等%s个地方";
		String cat = connector; 
		WantGoDataItem[] itemList = null;
		FeedWantGoData wantGoData = null; 
        // A want-go entry uses the first connector and a visited entry uses the second; both
        // supply an item list of the same type.
        if(data.item instanceof FeedWantGo){
            FeedWantGo wantGo = (FeedWantGo) data.item;
            wantGoData = wantGo.wantgo;
            cat = connector;
            itemList = wantGoData.itemList;
        }
        else if(data.item instanceof FeedVisited){
            FeedVisited wantGo = (FeedVisited) data.item;
            wantGoData = wantGo.visited;
            cat = connector1;
            itemList = wantGoData.itemList;
        }
		
		if(itemList!=null){
		//计算特殊字符串长度
			int lenOfName = itemList.length > NUM_PLACE ? NUM_PLACE + 1 : itemList.length;
			lenOfName+=2;
			int placeNum = itemList.length;
		
			FeedTitleItem[] items = new FeedTitleItem[lenOfName];
			
            // itemList[0] supplies the avatar user and nickname, so a non-null list must hold at
            // least one entry.
            items[0] = new FeedTitleItem(itemList[0].user.userid, 10000, itemList[0].user.nickname);
            items[1] = new FeedTitleItem(0L, 10001, cat);
            int count = 2;
            int i = 0;
            // One pass fills title parts and starts image loads, capped at nine by the cell count;
            // after the loop i equals min(list length, 9).
            for(i=0; i<itemList.length && i<9; i++){
                WantGoDataItem wantgo = itemList[i]; 
                // Any item that is not a DestSceneryDest is cast to DestSceneryScenery, so the
                // list may hold only these two kinds.
                if(wantgo.item instanceof DestSceneryDest){
                    final DestSceneryDest dest = (DestSceneryDest) wantgo.item;
                  // With more than NUM_PLACE places, only indexes 0 and 1 get a trailing
                  // separator, index 2 gets none, and later places get no title slot. With
                  // NUM_PLACE or fewer, every name but the last gets the separator.
                  if(placeNum > NUM_PLACE){
                      if(i==NUM_PLACE-1){
                          items[count++] = new FeedTitleItem(dest.id, wantgo.onitemtype, dest.dispname);
                      }else if(i<NUM_PLACE-1){
                          items[count++] = new FeedTitleItem(dest.id, wantgo.onitemtype, dest.dispname + "、");
                      }
                  }else{
                      if(i==itemList.length-1){
                          items[count++] = new FeedTitleItem(dest.id, wantgo.onitemtype, dest.dispname);
                      }else{
                          items[count++] = new FeedTitleItem(dest.id, wantgo.onitemtype, dest.dispname + "、");
                      }
                  }
                  StringBuilder imgUrl = new StringBuilder();
                  imgUrl.append(PicUrlUtil.getFullTourUrl(dest.picShow.getPicdomain()));
                  imgUrl.append(dest.picShow.getPicfile());
                  // A final copy of the index for the callback, which runs after the loop has
                  // moved i on.
                  final int imgIndex = i;
                  TornerexImageLoader.getInstance().display(imgUrl.toString(), imgs[i].getImageView(), 
                          new TornerexSimpleImageLoadingListener() {
                      @Override
                      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                          imgs[imgIndex].getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                      }
                  }, null);
              }else{
                  final DestSceneryScenery scen = (DestSceneryScenery) wantgo.item;
                  if(placeNum > NUM_PLACE){
                      if(i==NUM_PLACE-1){
                          items[count++] = new FeedTitleItem(scen.id, wantgo.onitemtype, scen.name);
                      }else if(i<NUM_PLACE-1){
                          items[count++] = new FeedTitleItem(scen.id, wantgo.onitemtype, scen.name + "、");
                      }
                  }else{
                      if(i==itemList.length-1){
                          items[count++] = new FeedTitleItem(scen.id, wantgo.onitemtype, scen.name);
                      }else{
                          items[count++] = new FeedTitleItem(scen.id, wantgo.onitemtype, scen.name + "、");
                      }
                  }
                  StringBuilder imgUrl = new StringBuilder();
                  imgUrl.append(PicUrlUtil.getFullTourUrl(scen.picShow.getPicdomain()));
                  imgUrl.append(scen.picShow.getPicfile()); 
                  final int imgIndex = i;
                  TornerexImageLoader.getInstance().display(imgUrl.toString(), imgs[i].getImageView(), 
                          new TornerexSimpleImageLoadingListener() {
                      @Override
                      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                          imgs[imgIndex].getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                      }
                  }, null);
              }
            }
            // Fills the reserved last slot with the formatted total; five places produce the
            // template with 5 in place of %s.
            if (placeNum > NUM_PLACE) {
                items[count] = new FeedTitleItem(0L, 10001, String.format(str, itemList.length + ""));
            }
            // Continues from where the loop stopped and hides every cell without a place.
            for (;i<9;i++) {
                imgs[i].setVisibility(View.GONE);
            }
            
            avAvatar.setAvatar(itemList[0].user);
            helperBindAvatar(avAvatar, itemList[0].user.userid);
            tvTime.setText(TornerexStringUtil.getDistanceTime(data.timestamp));
            // The clickable title is cached on the FeedData and rebuilt on each bind; the movement
            // method set below lets its spans take taps.
            data.spanTitle = ClickAbleSpannableStringUtil.getClickAbleTitle(items ,getContext());
            tvTitle.setText(data.spanTitle);
            tvTitle.setMovementMethod(LinkEnabledTextView.ClickableMovementMethod.getInstance());
		}
	}
}
