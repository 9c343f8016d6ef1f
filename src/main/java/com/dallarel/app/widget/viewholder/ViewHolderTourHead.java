/*
 * Builds and fills a tour cover cell. gettView inflates the layout and caches its child views, and
 * setData then binds a Tour, so gettView must run first. Binding sets the title, counts, tag,
 * avatar and cover, and image-loader callbacks drive the cover's progress bar and shadow. A static
 * map shared by every instance records which cover URLs have finished loading, which decides
 * whether a new bind shows the progress bar. Click handlers are recreated on each bind; a tap on
 * the cell opens the full tour, through the scenery entry when setTourOf selected it.
 */
package com.dallarel.app.widget.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.Tour;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SizeUtil;
import com.dallarel.util.image.ImageLoader;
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

/**
 * 应用在各个cell上的旅游头
 * 旅游头，该头部负责封面显示
 * 以及点击行为的转发
 */
public class ViewHolderTourHead extends BaseViewHolder {
	/**
	 * Keyed by cover URL across all holders: absent means never loaded, true means loaded, and
	 * false means the last load failed. The load listeners fill it and clearDownloadTags empties
	 * it.
	 */
	protected static HashMap<String, Boolean> downloadTags = new HashMap<String, Boolean>();

	protected ImageView ivCover = null;
	protected ImageView ivShadow = null;
	protected AvatarView ivAvatar = null;
	protected TextView tvTitle = null;
	protected TextView tvCntViewer = null;
	protected ClipProgressBar pb = null;
	protected ImageView btnDelete;
	protected ImageView iconView;
	protected ImageView tourTag;
	protected TextView statusDownloading;
	protected TextView statusReady;
	protected ImageView iconPrivate;
	protected TextView txtLike;
	protected ImageView iconLike;
	protected TextView picCount;
	
	/**
	 * Viewer id; tours owned by it hide the avatar. It stays 0 until setUserId is called.
	 */
	protected long userId;
	
	/** 标志被哪个活动调用 */
	private int helperTourOf;
	/** 调用方所带的id，如场景id */
	private long helperId;
	/** 标志被制定的几种活动调用 */
	public final static int TOUR_OF_NONE = 0;
	public final static int TOUR_OF_SCENERY = 1;
	/**
	 * 设置tourHead被调用的活动和所带的id
	 * @param tourOf
	 * @param id
	 */
	public void setTourOf(int tourOf,long id){
		// Read only when the cell is tapped, so it can be set before or after setData.
		// TOUR_OF_SCENERY sends the tap to the scenery entry with helperId; any other value uses
		// the plain entry.
		helperTourOf = tourOf;
		helperId = id;
	}


	@Override
	public View gettView(Context context) {
		this.context = context;
		// Inflated with no parent view.
		rootView = LayoutInflater.from(context).inflate(R.layout.v416_cell_tour, null);
		ivCover = (ImageView) rootView.findViewById(R.id.image);
		ivShadow = (ImageView) rootView.findViewById(R.id.shadow);
		ivAvatar = (AvatarView) rootView.findViewById(R.id.avatar);
		tvTitle = (TextView) rootView.findViewById(R.id.tour_title);
		tvCntViewer = (TextView) rootView.findViewById(R.id.txt_view_count);
		pb = (ClipProgressBar) rootView.findViewById(R.id.plaza_tour_cover_progress);

		tourTag = (ImageView) rootView.findViewById(R.id.tour_tag);
		btnDelete = (ImageView) rootView.findViewById(R.id.btn_delete);
		iconView = (ImageView) rootView.findViewById(R.id.icon_view);
		statusDownloading = (TextView) rootView.findViewById(R.id.status_downloading);
		iconPrivate = (ImageView) rootView.findViewById(R.id.icon_private);
		txtLike = (TextView)rootView.findViewById(R.id.txt_like_count);
		iconLike = (ImageView)rootView.findViewById(R.id.icon_like);
		picCount = (TextView)rootView.findViewById(R.id.pic_count);

		// The root view's tag holds this holder so callers can get it back from the view. The
		// cover's own tag is set separately in setDataForTour.
		rootView.setTag(this);
		return rootView;
	}
	
	/**
	 * The image loader argument is ignored. Both setData overloads bind only a Tour and do nothing
	 * for any other object.
	 */
	@Deprecated
	@Override
	public void setData(Object obj, ImageLoader imageLoader){
		if(obj instanceof Tour)
			setDataForTour((Tour)obj);
	}

	public void setData(Object obj){
		if(obj instanceof Tour)
			setDataForTour((Tour)obj);
	}

	private void setDataForTour(final Tour tour){
		tvTitle.setText(tour.title);

		// A tour whose isPrivate is "1" shows the private icon and hides view and like counts.
		// Each branch sets every one of these views, so a reused cell keeps nothing from its last
		// tour.
		if(tour.isPrivate.equals("1")){
			iconPrivate.setVisibility(View.VISIBLE);
			iconLike.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
			tvCntViewer.setVisibility(View.GONE);
			txtLike.setVisibility(View.GONE);
		}
		else{
			iconPrivate.setVisibility(View.GONE);
			iconLike.setVisibility(View.VISIBLE);
			txtLike.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			tvCntViewer.setVisibility(View.VISIBLE);
		}

		picCount.setText(""+tour.cntP);

		// 浏览数，点赞数
		tvCntViewer.setText(StringUtil.getNumberFormat(tour.viewCnt));
		txtLike.setText(""+tour.likeCnt);

		if(tour != null) {
			if(tour.subtype == 1){ // 精华.
				tourTag.setImageResource(R.drawable.icon_trip_tag_good_big);
				tourTag.setVisibility(View.VISIBLE);
			}
			else if(tour.subtype == 2){ // 热门.
				tourTag.setImageResource(R.drawable.icon_trip_tag_hot_big);
				tourTag.setVisibility(View.VISIBLE);
			}
			else{
				tourTag.setVisibility(View.GONE);
			}
		}

		new ImageTag();
		// The avatar is hidden for the viewer's own tours; getOwner() must be non-null here.
		if(tour.getOwner().userid == userId){
			ivAvatar.setVisibility(View.GONE);
		}
		else{
			ivAvatar.setVisibility(View.VISIBLE);
			ivAvatar.setAvatar(tour.getOwner());
		}

			ivCover.setScaleType(ImageView.ScaleType.CENTER);
			// A null or empty coverpic takes the placeholder branch and starts no load.
			if(tour.coverpic != null && !tour.coverpic.equals("")) {
				/*设置新地址*/
				final String coverUrl = PicUrlUtil.getPicUrl(tour.picdomain) + tour.coverpic;

				/*设置url信息，这个tag里的信息是为了校正该图和该ImageView的对应关系，防止记录的复用带来的混乱*/
				ImageTag tag = new ImageTag();
				tag.setImageWidth(DeviceConfig.getScreenWidth());
				tag.setImageHeight(SizeUtil.getHeightForRecordOfTour());
				// The listeners compare against the URL stored in the cover's tag, so a load that
				// finishes after the view was rebound to another tour is ignored.
				tag.setUrl(coverUrl);
				tag.setCropCenter(true);
				ivCover.setTag(tag);

				// 使用下载成功的标志tag来判断是否应该显示progressbar
				// 而不是采用缓存
				if(downloadTags.get(coverUrl) == null) { // 没有下载过
					pb.setVisibility(View.VISIBLE);
				} else if(downloadTags.get(coverUrl)){ // 已经下载过了
					pb.setVisibility(View.INVISIBLE);
				} else {// 下载过了，但是返回失败
					pb.setVisibility(View.VISIBLE);
				}
				// Only a URL recorded as loaded hides the bar. Progress restarts at 0 on every
				// bind, and the shadow stays hidden until a matching load completes.
				pb.setProgress(0);
				ivShadow.setVisibility(View.GONE);
				TornerexImageLoadingListener loadingListener = new TornerexSimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The bar hides on any completion, but the bitmap, crop and shadow apply
						// only while the cover's tag still names this URL.
						pb.setVisibility(View.GONE);
						// 确定是这张图
						ImageTag tag = (ImageTag)view.getTag();
						if(loadedImage != null && tag != null
								&& tag.getUrl().equals(imageUri)) {

							ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
							ivCover.setImageBitmap(loadedImage);
							ivShadow.setVisibility(View.VISIBLE);

							// 更新下载状态
							downloadTags.put(imageUri, true);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
						pb.setVisibility(View.GONE);
						// 更新下载状态
						downloadTags.put(imageUri, false);
					}
				};

				TornerexImageLoadingProgressListener loadingProcessListener = new TornerexImageLoadingProgressListener(){

					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						ImageTag tag = (ImageTag)view.getTag();
						if(tag != null && coverUrl.equals(tag.getUrl())){
							// Integer percent, e.g. current 512 of total 2048 gives 51200/2048 =
							// 25.
							int currentProgress = current * 100 / total;
							pb.setProgress(currentProgress);
						}
					}
				};

				TornerexDisplayOptions options = ImageLoaderConfigurationFactory.getInstance()
						.createDisplayImageOptions(ColorUtil.getColorByInt(tour.pcolor), true);
				// Options are built from the tour's pcolor, and the two listeners report
				// completion and progress to this holder's views.
				TornerexImageLoader.getInstance().display(coverUrl, ivCover, options, loadingListener, loadingProcessListener);
			} else {
				// No cover: placeholder drawable on an opaque pcolor background, no progress bar,
				// and the shadow shown.
				ivCover.setImageResource(R.drawable.bg_trip_pic_placeholder);
				ivCover.setBackgroundColor(addFF(tour.pcolor));
				pb.setVisibility(View.GONE);
				ivShadow.setVisibility(View.VISIBLE);
			}

		// Listeners are replaced on every bind, so taps act on the tour bound last.
		ivAvatar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewUser(tour.getOwner());
			}});
		rootView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//需要区分是普通文章还是场景文章,场景文章需要调用不同的fulltour进入方式.
				if(helperTourOf == TOUR_OF_SCENERY){
					InvokeUtil.startFullTourForScenery(context, tour.id, helperId, tour.title, 1140);
				}
				else{
					InvokeUtil.startFullTour(context,tour.id,tour.id,tour.title,InvokeUtil.ID_TYPE_TOUR,
							-1,null, 1140);
				}
			}
		});
	}

	/**
	 * Keeps the low 24 bits of num and forces alpha to 0xFF, e.g. 0x123456 becomes 0xFF123456; any
	 * high byte in num is dropped.
	 */
	private int addFF(int num){
		int r = num & 0xff;
		int g = (num >> 8) & 0xff;
		int b = (num >> 16) & 0xff;
		int a = 0xff << 24;

		return ((a | b << 16) | (g << 8)) | r;
	}

	protected void viewUser(SimpleUser user){
		ModuleFactory.getInstance().startProfileActivity(context,user.userid);
	}
	
	public void setUserId(long userId){
		this.userId = userId;
	}
	
	/**
	 * Empties the shared map, so every cover shows its progress bar again on its next bind until
	 * it loads.
	 */
	public static void clearDownloadTags(){
		downloadTags.clear();
	}

}
