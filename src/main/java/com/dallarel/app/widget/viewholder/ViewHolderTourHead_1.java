/*
 * Binds a Tour to a feed card: it fills in the title and counts, sets the privacy icons and the
 * tag badge, and shows the owner's avatar unless the owner is the user passed to setUserId. It
 * then loads the cover image asynchronously while a progress bar tracks the download. The static
 * downloadTags map is shared by every instance and remembers, per cover URL, whether an earlier
 * load succeeded or failed, so a recycled card for a URL that already loaded starts with the bar
 * hidden. setUserId must run before setData, because the avatar check reads userId during the
 * bind. setTourOf only needs to run before a click, because the card listener reads its fields
 * then.
 */
package com.dallarel.app.widget.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SizeUtil;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.ClipProgressBar;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.HashMap;

public class ViewHolderTourHead_1 extends ViewHolder {

    /**
     * Values for helperTourOf: only TOUR_OF_SCENERY changes where a card click leads, and any
     * other value opens the plain tour view.
     */
    public static final int TOUR_OF_NONE                  = 0;
    public static final int TOUR_OF_SCENERY               = 1;
	protected ImageView  ivCover;
	protected ImageView  ivShadow;
	protected AvatarView ivAvatar;
	protected TextView   tvTitle;
	protected TextView   tvCntViewer;
	protected ClipProgressBar pb;

	protected ImageView  tourTag;
	protected ImageView btnDelete;
	protected ImageView iconView;
	protected TextView  statusDownloading;
	protected ImageView iconPrivate;
  protected TextView txtLike;
    protected ImageView iconLike;
    protected TextView picCount;

    /**
     * Both helper fields are written only by setTourOf and read only inside the card click
     * listener; helperId goes to startFullTourForScenery as the id after the tour id.
     */
    private int  helperTourOf;

    private long helperId;

	protected TextView  statusReady;

	//记录封面图是否已加载成功，用于决定是否显示进度条
	protected static HashMap<String, Boolean> downloadTags = new HashMap<String, Boolean>();

	public ViewHolderTourHead_1(View itemView) {
		super(itemView);
	
		ivCover = (ImageView) itemView.findViewById(R.id.image);
		ivShadow = (ImageView) itemView.findViewById(R.id.shadow);
		ivAvatar = (AvatarView) itemView.findViewById(R.id.avatar);
		tvTitle = (TextView) itemView.findViewById(R.id.tour_title);
		tvCntViewer = (TextView) itemView.findViewById(R.id.txt_view_count);
		pb = (ClipProgressBar) itemView.findViewById(R.id.plaza_tour_cover_progress);
		tourTag = (ImageView) itemView.findViewById(R.id.tour_tag);
		btnDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
		iconView = (ImageView) itemView.findViewById(R.id.icon_view);
		statusDownloading = (TextView) itemView.findViewById(R.id.status_downloading);
		iconPrivate = (ImageView) itemView.findViewById(R.id.icon_private);
	    txtLike = (TextView) itemView.findViewById(R.id.txt_like_count);
	    iconLike = (ImageView) itemView.findViewById(R.id.icon_like);
       picCount = (TextView) itemView.findViewById(R.id.pic_count);
	}
	/**
	 * Can also be called after setData, because the listener reads these fields when the click
	 * happens, not when it is attached.
	 */
	public void setTourOf(int tourOf, long helperId) {
	    this.helperTourOf = tourOf;
	    this.helperId = helperId;
	}

	
	/**
	 * Anything other than a Tour is ignored, so the views keep whatever the previous bind put in
	 * them.
	 */
	public void setData(Object obj) {
		if (obj instanceof Tour) {
			setDataForTour((Tour) obj);
		}
		
	}

	private void setDataForTour(final Tour tour) {
		tvTitle.setText(tour.title);
		
		// Private tours hide the view and like counts and their icons, and public tours show them;
		// both branches set every view so a recycled card never keeps the other state. The count
		// texts below are filled either way.
		if (tour.isPrivate.equals("1")) {	
			iconPrivate.setVisibility(View.VISIBLE);
	        iconLike.setVisibility(View.GONE);
		    iconView.setVisibility(View.GONE);
		    tvCntViewer.setVisibility(View.GONE);
		    txtLike.setVisibility(View.GONE);
		}
		else {
		  iconPrivate.setVisibility(View.GONE);
		  iconLike.setVisibility(View.VISIBLE);
		  txtLike.setVisibility(View.VISIBLE);
		    iconView.setVisibility(View.VISIBLE);
		    tvCntViewer.setVisibility(View.VISIBLE);

		}
		picCount.setText(tour.cntP + "");
		tvCntViewer.setText(StringUtil.getNumberFormat(tour.viewCnt));
		txtLike.setText(tour.likeCnt + "");
		if (tour != null) {
             // subtype 1 and 2 each pick a badge drawable, and any other value hides the badge so
             // a recycled card drops its old one.
             if(tour.subtype == 1){
              	tourTag.setImageResource(R.drawable.icon_trip_tag_good_big);
              	tourTag.setVisibility(View.VISIBLE);
            }else if (tour.subtype == 2){
              	tourTag.setImageResource(R.drawable.icon_trip_tag_hot_big);
              	tourTag.setVisibility(View.VISIBLE);
            }else{
            	tourTag.setVisibility(View.GONE);
            }
		}
		ImageTag imageTag = new ImageTag();
		// userId stays 0 until setUserId is called; at 0 the avatar is shown for every owner whose
		// id isn't 0.
		if ((tour.getOwner()).userid == userId) {
		    ivAvatar.setVisibility(View.GONE);
		}
		else {
		    ivAvatar.setVisibility(View.VISIBLE);
		    ivAvatar.setAvatar(tour.getOwner());
		}
		
	    // CENTER keeps the loading placeholder unscaled; the view switches to CENTER_CROP only
	    // once a matching bitmap arrives.
	    ivCover.setScaleType(ImageView.ScaleType.CENTER);
        if (tour.coverpic != null && !tour.coverpic.equals("")) {
            final String coverUrl = PicUrlUtil.getPicUrl(tour.picdomain) + tour.coverpic;
            imageTag = new ImageTag();
            imageTag.setImageWidth(DeviceConfig.getScreenWidth());
            imageTag.setImageHeight(SizeUtil.getHeightForRecordOfTour());
            imageTag.setUrl(coverUrl);
            imageTag.setCropCenter(true);
            // The tag carries this tour's URL. Rebinding the holder to another tour replaces the
            // tag, so callbacks from an older load fail the URL check below and don't draw into
            // the wrong card.
            ivCover.setTag(imageTag);
            // The bar stays hidden only if an earlier load of this exact URL succeeded; an unseen
            // URL (null) or a failed one shows it. The Boolean is unboxed only after the null
            // test.
            if(downloadTags.get(coverUrl)==null)
                pb.setVisibility(View.VISIBLE);
            else if(downloadTags.get(coverUrl))
                pb.setVisibility(View.INVISIBLE);
            else
                pb.setVisibility(View.VISIBLE);
            pb.setProgress(0);
            ivShadow.setVisibility(View.GONE);
             // Success always hides the bar but sets the bitmap, shows the shadow and records true
             // only when the view's tag still names imageUri. Failure records false, so the next
             // bind of that URL shows the bar again.
             TornerexImageLoadingListener listener  = new TornerexSimpleImageLoadingListener() {
                 @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                     pb.setVisibility(View.GONE);
                     ImageTag myImageTag = (ImageTag)view.getTag();
                     if (bitmap != null && myImageTag != null && myImageTag.getUrl().equals(imageUri)) {
                         ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                         ivCover.setImageBitmap(bitmap);
                         ivShadow.setVisibility(View.VISIBLE);
                         downloadTags.put(imageUri, true);
                     }
                    
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
                    pb.setVisibility(View.GONE);
                    downloadTags.put(imageUri, false);
                }
    
            };
            // The percentage is computed as 100*current/total in integers. For example, 512 of
            // 2048 bytes gives 51200/2048 = 25. Multiplying first keeps the division from
            // truncating to 0.
            TornerexImageLoadingProgressListener progerssListener = new TornerexImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    ImageTag myImageTag = (ImageTag)view.getTag();
                    if (myImageTag != null && coverUrl.equals(myImageTag.getUrl())) {
                        int cur = current;
                        cur = 100*cur / total;
                        pb.setProgress(cur);
                    }
                    
                }
            };
            
            // The placeholder colour passed to the loader comes from the tour's pcolor.
            TornerexDisplayOptions options = ImageLoaderConfigurationFactory.getInstance().createDisplayImageOptions(ColorUtil.getColorByInt(tour.pcolor), true);
            TornerexImageLoader.getInstance().display(coverUrl, ivCover, options, listener, progerssListener);
            
        }else{
   		  // With no cover path, the placeholder drawable sits over the tour colour made fully
   		  // opaque by addFF, and the shadow is shown at once.
   		  ivCover.setImageResource(R.drawable.bg_trip_pic_placeholder);
          ivCover.setBackgroundColor(addFF(tour.pcolor));
          pb.setVisibility(View.GONE);
          ivShadow.setVisibility(View.VISIBLE);
   	  }
           
		
		// Listeners are replaced on every bind so they capture the current tour, not one from an
		// earlier bind.
		ivAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewUser(tour.getOwner());
			}
		});
		
		findViewById(R.id.layout_round_corner).setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        if (helperTourOf == TOUR_OF_SCENERY) {
		            InvokeUtil.startFullTourForScenery(getContext(), tour.id, helperId, tour.title, 1140);
		        }
		        else {
		            InvokeUtil.viewTour(getContext(), tour.getID());
		        }
		    }
		});
	}
	
	/**
	 * Keeps the low 24 RGB bits and forces the alpha byte to 255. For example, 0x00336699 becomes
	 * 0xFF336699, so a colour stored without alpha is never transparent.
	 */
	private int addFF(int pColor) {
        int blue = pColor & 0xff;
        int green = pColor >> 8 & 0xff;
        int red = pColor >> 16 & 0xff;
        int alpha = 255;
        pColor = alpha << 24 | red << 16 | green << 8 | blue;
	    return pColor;
	}
	
	/**
     * 跳转到个人主页
     * 
     * @param owner
     */
    protected void viewUser(SimpleUser owner) {
    	ModuleFactory.getInstance().startProfileActivity(getContext(), owner.userid);
	}

    
    protected long userId;
    public void setUserId(long userId) {
    	this.userId = userId;
    }
    /**
     * Empties the map shared by all holders, so every cover shows its progress bar on its next
     * bind.
     */
    public static void clearDownloadTags() {
    	downloadTags.clear();
    }

}
