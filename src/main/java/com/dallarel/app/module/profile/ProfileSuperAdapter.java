/*
 * Backs a profile screen's list with one adapter whose rows depend on the selected tab. Row 0 is
 * always one shared header holder. On the feed tab the other rows are one cell per FeedData; on
 * the favourites and achievements tabs there is a single section cell. Callers push data in
 * through setUpProfileData, setUpFeed and setUpMyTours. Each stores it, may update the header's
 * feed-tab state, and calls notifyDataSetChanged so getCount, getItemViewType and getView rebuild
 * the rows. Header tab taps come back through ProfileHeaderSwitchListener, and likes, follows and
 * tab loads are passed on to the ProfileAdapterSwitchListener.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.ClassNameUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.ProfileData416;
import com.dallarel.data.feed.DestSceneryDest;
import com.dallarel.data.feed.DestSceneryScenery;
import com.dallarel.data.feed.FeedAchv;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.FeedGroup;
import com.dallarel.data.feed.FeedRec;
import com.dallarel.data.feed.FeedSticker;
import com.dallarel.data.feed.FeedVisited;
import com.dallarel.data.feed.FeedWantGo;
import com.dallarel.data.feed.FeedWantGoData;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.feed.ViewAchvHolder;
import com.dallarel.data.feed.ViewGroupHolder;
import com.dallarel.data.feed.ViewHolder;
import com.dallarel.data.feed.ViewHolderProfileAchv;
import com.dallarel.data.feed.ViewHolderProfileHeader;
import com.dallarel.data.feed.ViewHolderProfileNewFav;
import com.dallarel.data.feed.ViewRecHolder;
import com.dallarel.data.feed.ViewStickerHolder;
import com.dallarel.data.feed.ViewWantGoGroupHolder;
import com.dallarel.data.feed.ViewWantGoHolder;
import com.dallarel.data.feed.WantGoDataItem;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.svn.BaseRecord;
import com.dallarel.data.svn.BaseTour;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.tornerex.lib.util.net.NetUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class ProfileSuperAdapter extends BaseAdapter implements ViewHolderProfileHeader.ProfileHeaderSwitchListener{
	
	public static final String TAG = "ProfileSuperAdapter";
	
	/**
	 * Tab ids held in curTab; the header also receives curTab through setData on every bind.
	 */
	private static final int TAB_FEED = 0;
	private static final int TAB_FAV = 1;
	private static final int TAB_ACHV = 2;
	
	/**
	 * View types for the non-feed rows. Feed rows use the feed item's own getFeedType() value, so
	 * these must stay clear of the feed types handled in getView (0, 1, 2, 3, 7 and 9).
	 */
	static final int CELL_TYPE_FAV = 11;
	static final int CELL_TYPE_ACHV = 12;
	static final int CELL_TYPE_HEADER = 13;
	/**
	 * ListView requires every getItemViewType result to be below this count, so the cell types
	 * above and any feed type must all be smaller than 15.
	 */
	static final int VIEW_TYPE_CNT = 15;
	
	/**
	 * States passed to the header's showFeedTab. It is loading until setUpFeed has run, then empty
	 * or data depending on the list size, or error from showLoadingError.
	 */
	public static final int STATE_LOADING = 1;
	public static final int STATE_EMPTY = 2;
	public static final int STATE_DATA = 3;
	public static final int STATE_ERROR = 4;
	
	private AndroidDallarelActivity context;
	
	/**
	 * The starting tab is TAB_ACHV, so before any switch the list shows the header plus the
	 * achievements cell.
	 */
	private int curTab = TAB_ACHV;
	/**
	 * These flags turn true once setUpMyTours or setUpFeed has run, even with a null list, and
	 * nothing here resets them. They separate not loaded yet from loaded but empty.
	 */
	private boolean hasSetTourData = false;
	private boolean hasSetFeedData = false;
	private boolean isMyself = false;
	
	/**
	 * Created lazily the first time row 0 is inflated and reused afterwards. Until then, every
	 * tab-state call below skips it because it is null.
	 */
	ViewHolderProfileHeader profileHeaderHolder;
	
	/**
	 * Rows 1 to n of the feed tab; row i shows dataFeeds.get(i - 1).
	 */
	private List<FeedData> dataFeeds;
	private List<Tour> dataMyTours;
	
	private ProfileData416 dataProfile ;
	
	private ImageLoader imageLoader;
	
	private ProfileAdapterSwitchListener listener;
	
	private V6CellHolderStickerSimple.StickerCellClickListener stickerCellListener;

	public ProfileSuperAdapter(AndroidDallarelActivity context,
			ImageLoader imageLoader, boolean isMyself) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.isMyself = isMyself;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void setIsMyself(boolean v){
		isMyself = v;
	}
	
	/**
	 * Stores the profile and, on the feed tab, refreshes the header's feed state from what has
	 * loaded so far. It shows loading if setUpFeed has not run, empty for a null or empty list,
	 * and data otherwise. On other tabs it only redraws.
	 */
	public void setUpProfileData(ProfileData416 data){
		Dbg.log(Dbg.SCOPE.TEST, "ProfileSuperAdapter setUpProfileData");
		dataProfile = data;
		
		if (hasSetFeedData && curTab == TAB_FEED){
			if (dataFeeds == null || dataFeeds.size() == 0){
				if (profileHeaderHolder != null)
					profileHeaderHolder.showFeedTab(STATE_EMPTY);
			}else{
				if (profileHeaderHolder != null)
					profileHeaderHolder.showFeedTab(STATE_DATA);
			}
			
		} else if (!hasSetFeedData && curTab == TAB_FEED){
			if (profileHeaderHolder != null)
				profileHeaderHolder.showFeedTab(STATE_LOADING);
			
		}
		notifyDataSetChanged();
	}
	
	public void setUpFeed(List<FeedData> data){
		Dbg.log(Dbg.SCOPE.TEST, "ProfileSuperAdapter setUpFeed");
		
		dataFeeds = data;
		// Marks the feed as loaded even when data is null, so the feed tab then shows the empty
		// state instead of loading.
		hasSetFeedData = true;
		
		// The feed tab state is only picked once the profile is present. If the feed arrives
		// first, setUpProfileData later picks the tab state.
		if (dataProfile != null && curTab == TAB_FEED){
			if (dataFeeds == null || dataFeeds.size() == 0){
				if (profileHeaderHolder != null)
					profileHeaderHolder.showFeedTab(STATE_EMPTY);
			}else{
				if (profileHeaderHolder != null)
					profileHeaderHolder.showFeedTab(STATE_DATA);
			}
		}
		// The feed tab's row count follows the new list, so the list redraws either way.
		notifyDataSetChanged();
	}
	
	public void setUpFavMap(){
		notifyDataSetChanged();
	}
	
	/**
	 * Only redraws. The header row then reads the unread like, message and notification counts
	 * from NotificationDao again in setUpData.
	 */
	public void shwoMsgTips(int count){
		notifyDataSetChanged();
	}
	
	/**
	 * Pushes the new-fan count straight to the header when it exists, then redraws.
	 */
	public void shwoNewFans(int count){
		if (profileHeaderHolder != null)
			profileHeaderHolder.updateNewsFans(count);
		notifyDataSetChanged();
	}
	
	/**
	 * getCount and getItemViewType both depend on curTab, so the closing notifyDataSetChanged is
	 * what swaps the rows. The favourites tab logs its stat event only when the header exists.
	 */
	public void switchToTab(int pos){
		curTab = pos;
		
		switch (curTab) {
		case TAB_FEED:
			
			if (hasSetFeedData){
				if (dataFeeds == null || dataFeeds.size() == 0){
					if (profileHeaderHolder != null)
						profileHeaderHolder.showFeedTab(STATE_EMPTY);
				}else{
					if (profileHeaderHolder != null)
						profileHeaderHolder.showFeedTab(STATE_DATA);
				}
				
			}else{
				if (profileHeaderHolder != null)
					profileHeaderHolder.showFeedTab(STATE_LOADING);
				
			}
			
			break;
			
		case TAB_FAV:
			if (profileHeaderHolder != null){
				UmengUtil.stat(context, "V420_UserProfile_FavouriteTab");
				profileHeaderHolder.showFavTab();
				
			}
			
			break;
			
		case TAB_ACHV:
			if (profileHeaderHolder != null)
				profileHeaderHolder.showAchvTab();
			break;
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the error state only on the feed tab and only when the header exists; on other tabs the
	 * call does nothing.
	 */
	public void showLoadingError(){
		if (profileHeaderHolder != null){
			
			switch (curTab) {
			case TAB_FEED:
				profileHeaderHolder.showFeedTab(STATE_ERROR);
				break;
			}
		}
	}

	@Override
	public int getCount() {
		// Row 0 is the header on every tab. Example: on the feed tab with 4 feeds the count is 5;
		// favourites and achievements always give 2, the header plus one cell holding the whole
		// section.
		int count = 0;
		
		switch (curTab) {
		case TAB_FAV:
			count = 2;
			
			break;
			
		case TAB_FEED:
			
			count = dataFeeds != null ? dataFeeds.size() : 0;
			
			// one extra row for the header
			count += 1;
			
			break;
			
		case TAB_ACHV:
			
			count = 2;

			break;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View convertView1 = convertView;
		final int viewType = this.getItemViewType(position);
	    ViewHolder holder ;
		// Holders are only created for a null convertView. A recycled view already carries its
		// holder in its tag, and ListView only hands back views of the same view type, so the cast
		// in setUpData matches.
		if (convertView1 == null){
			
			// feed view types come from the feed item's getFeedType()
			switch (viewType) {
			case 0:
				holder = ViewRecHolder.GENERATOR.generate(LayoutInflater.from(context), parent);
				break;
				
			case 1:
				holder = ViewGroupHolder.GENERATOR.generate(LayoutInflater.from(context), parent);
				break;
				
			case 2:
				holder = ViewWantGoHolder.GENERATOR.generate(LayoutInflater.from(context), parent);
				break;
				
			case 3:
				holder = ViewAchvHolder.GENERATOR.generate(LayoutInflater.from(context), parent);
				break;
				
			case 9:
				holder = ViewWantGoGroupHolder.GENERATOR.generate(LayoutInflater.from(context), parent);
				break;
				
			case 7:
				holder = ViewStickerHolder.GENERATOR.generate(LayoutInflater.from(context), parent);
				break;
				
			case CELL_TYPE_HEADER:
				
				// The retry listener must be set through setOnLoadingRetryListener before row 0 is
				// first shown, because it is only handed to the header here, when the holder is
				// created.
				if (profileHeaderHolder == null){
					profileHeaderHolder = new ViewHolderProfileHeader(context, isMyself);
					profileHeaderHolder.setUpSwitchListener(this);
					Log.d(TAG, "listener: "+onLoadingRetryListener);
					profileHeaderHolder.setOnLoadingRetryListener(onLoadingRetryListener);
				}
					
				holder = profileHeaderHolder;
				
				break;
				
			case CELL_TYPE_FAV:
				holder = new ViewHolderProfileNewFav(context);
				
				break;
				
			case CELL_TYPE_ACHV:
				holder = new ViewHolderProfileAchv(context);
				break;
				
			default:
				
				// Any other feed type gets an empty row, which setUpData leaves unbound.
				holder = new ViewHolder(new View(context)) {
					@Override
					protected void onDataChange(FeedData newData, FeedData oldData) {
					}
				};
				break;
			}
			
			if (holder != null) {
				convertView1 = holder.getView();
				// setUpData finds the holder again through the row's tag.
				convertView1.setTag(holder);
			}
			
		}
		
		// Positions shift by one for the header, so row 3 binds dataFeeds.get(2). The header gets
		// pos -1 and the favourites or achievements cell gets 0; neither case reads pos.
		setUpData(convertView1, position - 1, viewType);
		
		return convertView1;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		
		// Row 0 is the header whatever the tab. When dataFeeds is null, getCount returns 1, so
		// only the header is asked for and the list is never read.
		if (position == 0){
			return CELL_TYPE_HEADER;
		}
		
		switch (curTab) {
		case TAB_FEED:
			type = dataFeeds.get(position - 1).item.getFeedType();
			break;
			
		case TAB_FAV:
			type = CELL_TYPE_FAV;
			break;
			
		case TAB_ACHV:
			type = CELL_TYPE_ACHV;
			break;
		}
		
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_CNT ;
	}
	
	/**
	 * Data and click handlers are bound on every call, because recycled views keep the handlers of
	 * their previous row. The row's own click listener is cleared first; the record case (whose
	 * holder view is the row) and the sticker case set it again.
	 */
	private void setUpData(View convertView1, int pos, int viewType){
		
		if (convertView1 == null)
			return;
		
		ViewHolder holder = (ViewHolder) convertView1.getTag();
		
		convertView1.setOnClickListener(null);
		
		switch (viewType) {
		case 0:
			
			holder.setData(dataFeeds.get(pos));
			
			// A record feed opens the tour at this picture from both the whole row and its text.
			// The like and comment areas have their own handlers.
			final FeedRec rec = (FeedRec) dataFeeds.get(pos).item;
			
			final ViewRecHolder recHolder = (ViewRecHolder) holder;
			
			recHolder.getView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengUtil.stat(context, "MyProfileOneFeedClicked");
					invokeTourActivity(rec.rec.tourid, rec.rec.picid, rec.rec.tourtitle);
				}
			});
			
			recHolder.tvWords.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeTourActivity(rec.rec.tourid, rec.rec.picid, rec.rec.tourtitle);
				}
			});
			
			recHolder.llLike.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The like toggles locally first: isLiked flips, likeCnt moves by one, and the
					// icon, background and text colour are swapped. Then likeRecord passes the
					// change to the listener. Example: liked with 3 likes becomes unliked showing
					// 2.
					if(rec.rec.isLiked){
						context.showCancelAnimation(0);
						rec.rec.isLiked = false;
						rec.rec.likeCnt--;
						recHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
						recHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
						likeRecord(rec.rec.picid, false);
						recHolder.tvLikeCnt.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
					}else{
						context.showSureAnimation(0);
						rec.rec.isLiked = true;
						rec.rec.likeCnt++;
						recHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
						recHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
						recHolder.tvLikeCnt.setTextColor(context.getResources().getColor(R.color.white));
						UmengUtil.stat(context, "FeedPageLikeClick");
						
						likeRecord(rec.rec.picid, true);
					}
					
					recHolder.tvLikeCnt.setText(String.valueOf(rec.rec.likeCnt > 0 ? rec.rec.likeCnt : rec.rec.likeCnt));
					
					// A zero count hides the number and drops the padding; otherwise the number is
					// shown with 8dp of left padding.
					if(rec.rec.likeCnt==0){
						recHolder.tvLikeCnt.setVisibility(View.GONE);
						recHolder.llLike.getLayoutParams();
						recHolder.llLike.setPadding(0, 0, 0, 0);
					}else{
						recHolder.tvLikeCnt.setVisibility(View.VISIBLE);
						recHolder.llLike.getLayoutParams();
						recHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
					}
				}
			});
			
			recHolder.llCmt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeCommentRecordActivity(rec.rec);
				}
			});
			
			
			break;
			
		case 1:
			
			holder.setData(dataFeeds.get(pos));
			
			final FeedGroup group = (FeedGroup) dataFeeds.get(pos).item;
			
			ViewGroupHolder groupHolder = (ViewGroupHolder) holder;
			
			// At most 9 picture cells are bound, fewer when the tour has fewer records; a null
			// records array binds none.
			int len = group.tour.records == null ? 0 : group.tour.records.length;
			
			for (int i = 0; i < len && i < 9; i++){
				
				// fi keeps the index for the click handler. Example: with piccnt 12 and 9 records,
				// cells 0 to 7 open their own picture, and cell 8 shows the more overlay and opens
				// the tour without a picture.
				final int fi = i;
				
				// the last cell opens the whole tour when there are more pictures
				if (i == 8 && group.piccnt > 9){
					groupHolder.imgs[i].findViewById(R.id.more_wrapper).setVisibility(View.VISIBLE);

					groupHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							invokeTourActivity(group.tour.id, group.tour.title);
						}
					});
				}else{
					// The overlay is hidden here, since a recycled row may have shown it for an
					// earlier group.
					groupHolder.imgs[i].findViewById(R.id.more_wrapper).setVisibility(View.GONE);

					groupHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							invokeTourActivity(group.tour.id, group.tour.records[fi].picid, group.tour.title);
						}
					});
				}
				
			}
			
			break;
			
		case 2:
			
			holder.setData(dataFeeds.get(pos));
			
			final FeedWantGoData wantgoData;
			
			// Type 15 items are read as FeedWantGo and any other type here as FeedVisited; both
			// supply a FeedWantGoData.
			if(dataFeeds.get(pos).type== 15){
				final FeedWantGo wantGo = (FeedWantGo) dataFeeds.get(pos).item;
	            wantgoData = wantGo.wantgo;
            }
            else
            {
            	final FeedVisited wantGo = (FeedVisited) dataFeeds.get(pos).item;
	            wantgoData = wantGo.visited ;
            }

			ViewWantGoHolder wantGoHolder = (ViewWantGoHolder) holder;
			
			// An empty or null item list stops here, before any handler is set, because every
			// handler below reads itemList[0].
			if (wantgoData.itemList == null || wantgoData.itemList.length < 1)
				break;
			
			// Only the first item drives this cell. A destination opens the locality page and a
			// scenery opens the scenery page, both by onitemid; other item kinds set no wrapper
			// click.
			if(wantgoData.itemList[0].item instanceof DestSceneryDest ){

				final DestSceneryDest dest = (DestSceneryDest) wantgoData.itemList[0].item;
				wantGoHolder.rlWantGoWrapper.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewDestination(wantgoData.itemList[0].onitemid, dest.dispname);
					}
				});
			} else if(wantgoData.itemList[0].item instanceof DestSceneryScenery ){
				
				final DestSceneryScenery scen = (DestSceneryScenery) wantgoData.itemList[0].item;
				wantGoHolder.rlWantGoWrapper.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewScenary(wantgoData.itemList[0].onitemid, scen.name);
					}
				});
			}
            // This is the same toggle as the record like, applied to the first item only. The
            // shown count is clamped at 0, and the listener gets the whole FeedData instead of an
            // id.
            wantGoHolder.llLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(wantgoData.itemList[0].isLiked){
						context.showCancelAnimation(0);
						wantgoData.itemList[0].isLiked = false;
						wantgoData.itemList[0].likeCnt--;
						wantGoHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
						wantGoHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
						wantGoHolder.likeCount.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
						if (listener != null) listener.likeWantGo(dataFeeds.get(pos), false);
					}else{
						context.showSureAnimation(0);
						wantgoData.itemList[0].isLiked = true;
						wantgoData.itemList[0].likeCnt++;
						wantGoHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
						wantGoHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
						wantGoHolder.likeCount.setTextColor(context.getResources().getColor(R.color.white));
						UmengUtil.stat(context, "FeedPageLikeClick");
						if (listener != null) listener.likeWantGo(dataFeeds.get(pos), true);
					}
					wantGoHolder.likeCount.setText(String.valueOf(wantgoData.itemList[0].likeCnt > 0 ? wantgoData.itemList[0].likeCnt : 0));
					
					if(wantgoData.itemList[0].likeCnt==0){
						wantGoHolder.likeCount.setVisibility(View.GONE);
						wantGoHolder.llLike.getLayoutParams();
						wantGoHolder.llLike.setPadding(0, 0, 0, 0);
					}else{
						wantGoHolder.likeCount.setVisibility(View.VISIBLE);
						wantGoHolder.llLike.getLayoutParams();
						wantGoHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
					}
				}
			});
			
			wantGoHolder.llCmt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens comments for this feed item, passing the first item's like state and
					// its target type and id.
					invokeCommentWantgoRecordActivity(dataFeeds.get(pos).itemid, wantgoData.itemList[0].isLiked, dataFeeds.get(pos).type, wantgoData.itemList[0].onitemtype, wantgoData.itemList[0].onitemid);
				}
			});
			break;
			
		case 3:
			
			holder.setData(dataFeeds.get(pos));
			
			final FeedAchv achv = (FeedAchv) dataFeeds.get(pos).item;
			
			ViewAchvHolder achvHolder = (ViewAchvHolder) holder;
			
			// Achievement rows open the medal view of the achievement's user.
			achvHolder.rlAchvWrapper.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewPassport(achv.achv.userid);
				}
			});
			
			break;
			
		case 7:
			
			ViewStickerHolder stickerHolder = (ViewStickerHolder) holder;
			stickerHolder.setData(dataFeeds.get(pos));
			
			final FeedSticker stickerItem = (FeedSticker) dataFeeds.get(pos).item;
			
			final Sticker sticker = stickerItem.sticker;
			
			// A row tap records a referrer for the sticker page before opening it; the comment
			// area opens the same page through commentTheSticker.
			convertView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickReferData referData = new ClickReferData(512,
							AccountConfig.getUserId() + "", 0);
					ModuleFactory.getInstance().setReferData(referData);
					ModuleFactory.getInstance().startStickerMainActivity(context, sticker.getSticker_id());
				}
			});
			
			stickerHolder.llCmt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					commentTheSticker(sticker);
					
				}
			});
			
			stickerHolder.tvWords.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					invokeStickerMain(sticker.getSticker_id());
				}
			});
			
			stickerHolder.llLike.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sticker likes toggle only while NetUtil reports a connection, and offline
					// taps change nothing. Otherwise the flow matches the record like, with the
					// count kept in cntzan.
					if(NetUtil.isConnect(context)){
						if(sticker.isLiked()){
							context.showCancelAnimation(1);
							sticker.setLiked(false);
							sticker.setCntzan(sticker.getCntzan()-1);
							stickerHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
							stickerHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
							stickerHolder.tvLikeCnt.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
							if (listener != null) listener.likeSticker(sticker.getSticker_id(), false);
						}else{
							sticker.setLiked(true);
							context.showSureAnimation(1);
							sticker.setCntzan(sticker.getCntzan()+1);
							stickerHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
							stickerHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
							stickerHolder.tvLikeCnt.setTextColor(context.getResources().getColor(R.color.white));
							UmengUtil.stat(context, "FeedPageLikeClick");
							if (listener != null) listener.likeSticker(sticker.getSticker_id(), true);
						}
						stickerHolder.tvLikeCnt.setText(String.valueOf(sticker.getCntzan() > 0 ? sticker.getCntzan() : 0));
						
						if(sticker.getCntzan()==0){
							stickerHolder.tvLikeCnt.setVisibility(View.GONE);
							stickerHolder.llLike.getLayoutParams();
							stickerHolder.llLike.setPadding(0, 0, 0, 0);
						}else{
							stickerHolder.tvLikeCnt.setVisibility(View.VISIBLE);
							stickerHolder.llLike.getLayoutParams();
							stickerHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
						}
					}
					
				}
			});
			
			// A sticker with one picture makes that image open the sticker page and stops here;
			// otherwise only views[0] gets that handler.
			int length = sticker.getPics() == null ? 0 : sticker.getPics().length;
			
			if (length == 1){
				
				stickerHolder.stickerImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						invokeStickerMain(sticker.getSticker_id());
					}
				});
				
				break;
			}
			
			len = Math.min(length, 3);
			
			for (int i = 0; i < 1; i++){
				stickerHolder.views[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						invokeStickerMain(sticker.getSticker_id());
					}
				});
			}
			
			break;
			
		case 9:
			
			holder.setData(dataFeeds.get(pos));
			
			ViewWantGoGroupHolder FeedWantGoGroupHolder = (ViewWantGoGroupHolder) holder;
			
			WantGoDataItem[] items = null;
			
			// Types 15 and 16 pick the item list; any other type leaves items null and binds
			// nothing.
			if(dataFeeds.get(pos).type== 15){
				final FeedWantGo wg = (FeedWantGo) dataFeeds.get(pos).item;
	            items = wg.wantgo.itemList;
            }
            else if(dataFeeds.get(pos).type== 16)
            {
            	final FeedVisited fv = (FeedVisited) dataFeeds.get(pos).item;
	            items = fv.visited.itemList ;
            }
			
			if (items == null)
				break;
			
			// Up to 9 cells are bound. Destinations open by dest.id; every other item is cast to
			// DestSceneryScenery and opens by scen.id.
			for (int i = 0; i < items.length && i < 9; i++){
				
				WantGoDataItem wantgo = items[i];
				
				if(wantgo.item instanceof DestSceneryDest ){

					final DestSceneryDest dest = (DestSceneryDest) wantgo.item;
					
					FeedWantGoGroupHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewDestination(dest.id, dest.dispname);
						}
					});

					
					
				} else {
					
					final DestSceneryScenery scen = (DestSceneryScenery) wantgo.item;
					
					FeedWantGoGroupHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewScenary(scen.id, scen.name);
						}
					});
				}
				
				
			}
			
			break;
			
		case CELL_TYPE_FAV:
			
			// The favourites and achievements cells get the profile, the loader and the sticker
			// cell listener on every bind. The achievements cell also gets the tour list and
			// whether it has loaded.
			ViewHolderProfileNewFav favNewHolder = (ViewHolderProfileNewFav) holder;
			favNewHolder.setStickerCellListener(stickerCellListener);
			favNewHolder.setData(dataProfile, imageLoader, isMyself);
			
			break;
			
		case CELL_TYPE_ACHV:
			
			ViewHolderProfileAchv favHolder = (ViewHolderProfileAchv) holder;
			favHolder.setStickerCellListener(stickerCellListener);
			favHolder.setData(dataProfile, imageLoader, isMyself, hasSetTourData, dataMyTours);
			
			break;
			
		case CELL_TYPE_HEADER:
			
			ViewHolderProfileHeader headerHolder = (ViewHolderProfileHeader) holder;
			// The header is rebound on each redraw with the current tab and profile, which may
			// still be null before setUpProfileData.
			headerHolder.setData(dataProfile, imageLoader, curTab, isMyself, 0);
			
			// unread likes, messages and notifications together
			int count = NotificationDao.getInstance().getNewLike();
			count += NotificationDao.getInstance().getNewMsg() + NotificationDao.getInstance().getNewNotify();
			Dbg.log(Dbg.SCOPE.NOTIFICATION, "profileSuperAdapter showMsgTips count = " + count);
			headerHolder.updateNewsMessage(count);
			
			break;
			
        default:
            break;

		}
		
	}
	
	/**
	 * Opens the comment screen for a want-go or visited item; any type other than 15 is sent as
	 * 16.
	 */
	private void invokeCommentWantgoRecordActivity(long itemId, boolean liked, int type, int onitemtype, long onitemId) {
		UmengUtil.stat(context, "FeedPageCommentClick");
	    
		Intent intent = CommentActivity.createIntent(context, "cmt", liked, false, type== 15 ? 15 : 16, itemId, onitemtype, onitemId);
        context.startActivity(intent);
    }

	/**
	 * Passes a record like to the listener; with no listener the row's local toggle stays and
	 * nothing else happens.
	 */
	private void likeRecord(long picid,boolean isLike){
		if(listener!=null){
			 listener.like(picid,isLike);
		}
	}
	
	/**
	 * Started for a result, so the hosting activity gets it back in onActivityResult with request
	 * code 1251.
	 */
	protected void invokeStickerMain(long stickerId) {		
		Intent intent = new Intent(context, StickerMainActivity.class);
		intent.putExtra("stickerId", stickerId);
		context.startActivityForResult(intent,1251);
	}
	
	/**
	 * Makes an avatar open that user's profile, logging the avatar-click stat first.
	 */
	private void helperBindAvatar(AvatarView avatar, final long userId) {

		  avatar.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            	UmengUtil.stat(context, "FeedPageUserAvatarClick");
	                invokeProfileActivity(userId);
	            }
	        });
    }
	
	private void invokeProfileActivity(long userId) {
		ModuleFactory.getInstance().startProfileActivity(context , userId);
	}
	
	private void commentTheSticker(Sticker sticker) {
		ModuleFactory.getInstance().startStickerMainActivity(context, sticker.getSticker_id(), "cmt", 1240);
	}
	
	/**
	 * There are two overloads. This one starts the tour at picid and logs a content-click stat;
	 * the one below opens the tour with no picture and logs nothing. Both pass the current user id
	 * as text.
	 */
	protected void invokeTourActivity(long tourid, long picid, String tourname) {
		UmengUtil.stat(context, "FeedPageContentClick");
	    InvokeUtil.startFullTourForAutoPlayVideo(
	                     context, 
	                     picid, 
	                     tourid, 
	                     tourname, 
	                     1, 
	                     15, 
	                     String.valueOf(AccountConfig.getUserId()), 
	                     1138, 
	                     true);
	}
	
	protected void invokeTourActivity(long tourid, String tourname) {
	    InvokeUtil.startFullTourForTour(
	                    context,
	                    tourid,
	                    tourname,              
	                    15,
	                    String.valueOf(AccountConfig.getUserId()), 
	                    null,
	                    1138);
	}
	
	/**
	 * Logs two stat events, then opens the record's comment screen for a result with request code
	 * 1132.
	 */
	private void invokeCommentRecordActivity(Record record) {
	    UmengUtil.stat(context, "FeedPageCommentClick");
	    
	    UmengUtil.stat(context, "v4NormalMode", "v4NormalMode_C");
	    
	    Intent intent = CommentActivity.createIntent(context, "friend", false, 1, record);
	    context.startActivityForResult(intent, 1132);
	}
	
	
	private void viewPassport(long userId){
		UmengUtil.stat(context, "V410ProfilePassportBtnPress");
		
		ModuleFactory.getInstance().viewUserMedal(context, userId);
	}
	
	/**
	 * In both page openers below, a null title is replaced by an empty string before the page is
	 * opened.
	 */
	private void viewScenary(long sceneryId, String title){
		ModuleFactory.getInstance().startStickerSceneryMainActivity(context, sceneryId, title == null ? "" : title);
	}
	
	private void viewDestination(long locid, String title){
		ModuleFactory.getInstance().startStickerLocalityMainPage(context, locid, title == null ? "" : title);
	}
	
	/**
	 * Builds a tag home intent for the record's scenery and adds the refer extra and, as id1, the
	 * current user id as text.
	 */
	private void viewScenery(BaseRecord record) {
	    Intent intent = ModuleFactory.buildTagHomeIntent(context, record.helperGetPoiName(), 3, record.location.sceneryid);
	    intent.putExtra("refer", 211);
	    intent.putExtra("id1", "" + AccountConfig.getUserId());
	   
	    context.startActivity(intent);
    }
	
	/**
	 * The coordinate arrays travel as the lats and lons extras.
	 */
	private void viewLocation(double[] lats, double[] lngs, BaseRecord record) {
	    UmengUtil.stat(context, "FeedPagePoiClick");
	    
	    
	    Intent intent = new Intent(context, ClassNameUtil.getViewLocationClass());
        intent.putExtra("lats", lats);
        intent.putExtra("lons", lngs);

        context.startActivity(intent);
	}


	/**
	 * Each header tab callback switches the adapter tab first and then tells the listener whether
	 * that tab's data has loaded. The tour button maps to TAB_FAV and the fav button to TAB_ACHV.
	 */
	@Override
    public void onFeedClicked()
    {
       switchToTab(TAB_FEED);
       
       if (listener != null)
           listener.onFeedClicked(hasSetFeedData);
    }


	@Override
    public void onTourClicked()
    {
       switchToTab(TAB_FAV);
       
       if (listener != null)
           listener.onTourClicked(hasSetTourData);
    }


	@Override
    public void onFavClicked()
    {
       switchToTab(TAB_ACHV);
       
       if (listener != null)
           listener.onFavClicked();
    }

	/**
	 * Follow and header-image events only pass through to the listener; nothing in the adapter
	 * changes.
	 */
	@Override
    public void follow(long userId, boolean isFollow)
    {
       if (listener != null)
           listener.follow(userId, isFollow);
    }

	@Override
    public void onImageLoaded(ImageView iv, ImageView ivBlur)
    {
       if (listener != null)
           listener.onHeaderImageLoaded(iv, ivBlur);
    }
	
	/**
	 * Every call to this listener checks for null first, so leaving it unset only drops the
	 * events.
	 */
	public void setSwitchListener(ProfileAdapterSwitchListener listner){
		listener = listner;
	}
	
	/**
	 * The like callbacks arrive after the row has already updated its own state and views.
	 */
	public interface ProfileAdapterSwitchListener{
		public void onFeedClicked(boolean hasSetFeedData);
		public void onTourClicked(boolean hasSetTourData);
		public void onFavClicked();
		public void follow(long userId, boolean isFollow);
		public void onHeaderImageLoaded(ImageView iv, ImageView ivBlur);
		public void like(long picId,boolean isLiked);
		public void likeWantGo(FeedData feedData,boolean isLiked);
        public void likeSticker(long stickerId,
                boolean isLiked);
		public void moveTop(BaseTour tour);
	}
	
	/**
	 * Retry callback for the header's loading view; getView hands it to the header only when the
	 * header is first created.
	 */
	private V4LoadingView.ErrorPageCallback onLoadingRetryListener;

    public void setOnLoadingRetryListener(V4LoadingView.ErrorPageCallback listener)
    {
        onLoadingRetryListener = listener;
    }
    
    /**
     * Given to the favourites and achievements cells each time they bind, so a change takes effect
     * on the next redraw.
     */
    public void setStickerCellListener(V6CellHolderStickerSimple.StickerCellClickListener l) {
		this.stickerCellListener = l;
	}

    /**
     * Marks tours as loaded even for a null list, then redraws so the achievements cell receives
     * both the flag and the list.
     */
    public void setUpMyTours(List<Tour> tours)
    {
        this.hasSetTourData = true;
        this.dataMyTours = tours ;
        
        notifyDataSetChanged();
    }
}
