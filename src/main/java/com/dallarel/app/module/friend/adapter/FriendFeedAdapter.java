/*
 * Shows a friend activity feed in a RecyclerView, choosing one of eleven row holders from each
 * item's feed type (0 to 10) and attaching click listeners to the holder's views when a row is
 * bound. Clicks reach the presenter given to setFriendFeedPresenter in one of two ways: through
 * the private helper methods, or through the holder callback methods this class implements. In
 * both cases the presenter must also implement ViewsOnClickCallBack, or the click is dropped. Like
 * buttons first change the bound model object and restyle the row, and only then report the new
 * state to the presenter. setData replaces the whole list and refreshes every row.
 */
package com.dallarel.app.module.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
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
import com.dallarel.data.feed.ViewAchvHolder;
import com.dallarel.data.feed.ViewFeedRSSHolder;
import com.dallarel.data.feed.ViewFeedRssGroupHolder;
import com.dallarel.data.feed.ViewFollowHolder;
import com.dallarel.data.feed.ViewGroupHolder;
import com.dallarel.data.feed.ViewRecHolder;
import com.dallarel.data.feed.ViewStickerHolder;
import com.dallarel.data.feed.ViewWantGoGroupHolder;
import com.dallarel.data.feed.ViewWantGoHolder;
import com.dallarel.data.feed.ViewZanGroupHolder;
import com.dallarel.data.feed.ViewZanHolder;
import com.dallarel.data.feed.WantGoDataItem;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.device.DeviceConfig;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces of the follow, zan, zan group, RSS and RSS group holders, so
 * those holders can report clicks to this adapter, which relays them to the presenter.
 */
public class FriendFeedAdapter extends RecyclerView.Adapter<ViewHolder_Data<FeedData>>
		implements ViewZanHolder.ZanViewsClickCallBack, ViewZanGroupHolder.ZanGroupViewsClickCallBack, ViewFollowHolder.FollowViewsClickCallBack, 
		ViewFeedRSSHolder.FeedRssViewsClickCallBack, ViewFeedRssGroupHolder.FeedRssGroupViewsCallBack {

	/**
	 * Owned by the adapter: setData copies the caller's entries into this list instead of keeping
	 * the caller's list. Later changes to the caller's list don't appear until setData is called
	 * again.
	 */
	private List<FeedData> feeds = new ArrayList<FeedData>();
	private Context context;
	/**
	 * Stays null until setFriendFeedPresenter is called. Every forwarding method checks it with
	 * instanceof, so clicks made before it is set, or while it lacks ViewsOnClickCallBack, do
	 * nothing.
	 */
	private MvpPresenter friendFeedPresenter;

	public FriendFeedAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Fills the list through setData, so a null list gives an empty adapter.
	 */
	public FriendFeedAdapter(Context context, List<FeedData> datas){
		this.context = context;
		setData(datas);
	}

	/**
	 * @param friendFeedPresenter the friendFeedPresenter to set
	 */
	public void setFriendFeedPresenter(MvpPresenter friendFeedPresenter) {
		this.friendFeedPresenter = friendFeedPresenter;
	}

	@Override
	public int getItemCount() {
		return feeds != null ? feeds.size() : 0;
	}
	/**
	 * Reads the adapter's own list, so a position outside 0 to size-1 throws from ArrayList.get.
	 */
	protected FeedData getItem(int position) {
		return feeds.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		// The view type is the wrapped item's feed type, so it must be 0 to 10 or
		// onCreateViewHolder throws.
		return getItem(position).item.getFeedType();
	}

	@Override
	public ViewHolder_Data<FeedData> onCreateViewHolder(final ViewGroup parent, int viewType) {
		ViewHolder_Data<FeedData> holder = null;
		// Every holder is inflated through its GENERATOR against the parent's context. Types 4, 5,
		// 6, 8 and 10 also get this adapter as their callback, which is the only route by which
		// their clicks reach the presenter.
		switch (viewType) {
		case 0:
			holder = ViewRecHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			break;
		case 1:
			holder = ViewGroupHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			break;
		case 2:
			holder = ViewWantGoHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			break;
		case 3:
			holder = ViewAchvHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			break;
		case 4:
			holder = ViewFollowHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			((ViewFollowHolder)holder).setCallBack(this);
			break;
		case 5:
			holder = ViewZanHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			((ViewZanHolder)holder).setCallBack(this);
			break;
		case 6:
			holder = ViewZanGroupHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			((ViewZanGroupHolder)holder).setCallBack(this);
			break;
		case 7:
			holder = ViewStickerHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			break;
		case 8:// RSS动态
			holder = ViewFeedRSSHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);		
			((ViewFeedRSSHolder)holder).setCallBack(this);
			break;
		
		case 9:
			holder = ViewWantGoGroupHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			break;
		case 10:// RSS合集动态
			holder = ViewFeedRssGroupHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
			((ViewFeedRssGroupHolder)holder).setCallBack(this);
			break;
		}
		// A view type with no case leaves holder null, and the row is rejected here; for example,
		// feed type 11 throws with "viewType is 11".
		if (holder == null) {
			throw new InvalidParameterException("viewType is " + viewType + ", which has not been defined");
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder_Data<FeedData> holder, final int position) {
		// Data is pushed into the holder first, and then listeners are attached for the row's
		// type. Listeners are created again on every bind because a recycled holder may show a
		// different item.
		final FeedData feedData = getItem(position);
		holder.setData(getItem(position));
		switch (getItem(position).item.getFeedType()) {
		case -1:
			break;
		case 0:
			// Record row: the row itself and the words text both open the tour at this record's
			// picture.
			final FeedRec rec = (FeedRec)feedData.item;
			final ViewRecHolder recHolder = (ViewRecHolder)holder;
			recHolder.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					invokeTourActivity(rec.rec.tourid, rec.rec.picid, rec.rec.tourtitle);
				}
			});
			recHolder.tvWords.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					invokeTourActivity(rec.rec.tourid, rec.rec.picid, rec.rec.tourtitle);
				}
			});
			// Toggles the like on the record model itself. For example, liked with likeCnt 3
			// becomes unliked with 2, grey styling and a visible "2". Liking from 0 gives 1, red
			// styling and a stats event. The presenter is told either way.
			recHolder.llLike.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (rec.rec.isLiked) {
						ToastUtil.toastIcon(R.drawable.icon_like_red_140, false);
						rec.rec.isLiked = false;// 否定
						rec.rec.likeCnt -= 1;
						recHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
						recHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
						likeRecord(rec.rec.picid, false);
						recHolder.tvLikeCnt.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
					} else {
						ToastUtil.toastIcon(R.drawable.icon_like_red_140, true);
						rec.rec.isLiked = true;
						rec.rec.likeCnt += 1;
						recHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
						recHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
						UmengUtil.stat(context, "FeedPageLikeClick");
						likeRecord(rec.rec.picid, true);
						recHolder.tvLikeCnt.setTextColor(context.getResources().getColor(R.color.white));
					}
					if (rec.rec.likeCnt > 0) {
						recHolder.tvLikeCnt.setText(String.valueOf(rec.rec.likeCnt));
					} else {
						recHolder.tvLikeCnt.setText(String.valueOf(rec.rec.likeCnt));
					}
					// A zero count hides the number and drops the padding; any other count shows
					// it with 8dp of left padding in pixels.
					if(rec.rec.likeCnt == 0){
					    recHolder.tvLikeCnt.setVisibility(View.GONE);
					    recHolder.llLike.setPadding(0, 0, 0, 0);
					}else{
					    recHolder.tvLikeCnt.setVisibility(View.VISIBLE);
					    recHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
					}
				}
			});
			recHolder.llCmt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					invokeCommentRecordActivity(rec.rec);
				}
			});
			break;
		case 1:
			final FeedGroup group = (FeedGroup)feedData.item;
			final ViewGroupHolder groupHolder = (ViewGroupHolder)holder;
			// A null records array counts as zero, and at most nine image slots are wired, since
			// the holder offers nine thumbnails.
			int len = group.tour.records == null ? 0 : group.tour.records.length;
			for (int i = 0; i < len && i < 9; i++) {
				// Final copy of the index, so each listener keeps its own slot number.
				final int fi = i;
				// the last slot shows the "more" overlay when the tour has more pictures
				if(i == 8 && group.piccnt > 9){
					// For example, with piccnt 12 and at least nine records, slot 8 shows the
					// overlay and opens the tour without a picture id. With piccnt 9 it opens its
					// own picture like the other slots.
					groupHolder.imgs[i].findViewById(R.id.more_wrapper).setVisibility(View.VISIBLE);
					groupHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							invokeTourActivity(group.tour.id, group.tour.title);
						}
					});
				}else{
					// The overlay is hidden on purpose, because a recycled holder may still show
					// it from an earlier row.
					groupHolder.imgs[i].findViewById(R.id.more_wrapper).setVisibility(View.GONE);
					groupHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							invokeTourActivity(group.tour.id, group.tour.records[fi].picid, group.tour.title);
						}
					});
				}
			}
			break;
		case 2:
			final FeedWantGoData wantgoData;
			// feedData.type 15 reads the data from a FeedWantGo item; every other type is cast to
			// FeedVisited.
			if (feedData.type == 15) {
				FeedWantGo wantGo = (FeedWantGo)feedData.item;
				wantgoData = wantGo.wantgo;
			} else {
				FeedVisited wantGo = (FeedVisited)feedData.item;
				wantgoData = wantGo.visited;
			}
			final ViewWantGoHolder wantGoHolder = (ViewWantGoHolder)holder;
			// Only the first entry of itemList drives this row's listeners; with a null or empty
			// list nothing is wired.
			if(wantgoData.itemList != null && wantgoData.itemList.length >= 1){
				// The first entry's runtime class picks the target: a destination opens the
				// destination page, a scenery opens the scenery page. Both use the entry's
				// onitemid, not the id inside the item.
				if (wantgoData.itemList[0].item instanceof DestSceneryDest) {
					final DestSceneryDest dest = (DestSceneryDest)wantgoData.itemList[0].item;
					wantGoHolder.rlWantGoWrapper.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							viewDestination(wantgoData.itemList[0].onitemid, dest.dispname);
						}
					});
				} else if (wantgoData.itemList[0].item instanceof DestSceneryScenery) {
					final DestSceneryScenery scen = (DestSceneryScenery)wantgoData.itemList[0].item;
					wantGoHolder.rlWantGoWrapper.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							viewScenary(wantgoData.itemList[0].onitemid, scen.name);
						}
					});
				}
				// Same like toggle as for records, applied to the first entry's isLiked and
				// likeCnt. Here the whole FeedData is reported to the presenter.
				wantGoHolder.llLike.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (wantgoData.itemList[0].isLiked) {
							ToastUtil.toastIcon(R.drawable.icon_like_red_140, false);
							wantgoData.itemList[0].isLiked = false;// 否定
							wantgoData.itemList[0].likeCnt -= 1;
							wantGoHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
							wantGoHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
							wantGoHolder.likeCount.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
							likeWantGo(feedData, false);
						} else {
							ToastUtil.toastIcon(R.drawable.icon_like_red_140, true);
							wantgoData.itemList[0].isLiked = true;
							wantgoData.itemList[0].likeCnt += 1;
							wantGoHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
							wantGoHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
							wantGoHolder.likeCount.setTextColor(context.getResources().getColor(R.color.white));
							UmengUtil.stat(context, "FeedPageLikeClick");
							likeWantGo(feedData, true);
						}
						// The shown count is clamped so a negative likeCnt displays as "0".
						wantGoHolder.likeCount.setText(String.valueOf(wantgoData.itemList[0].likeCnt > 0 ? wantgoData.itemList[0].likeCnt : 0));
						
						if(wantgoData.itemList[0].likeCnt == 0){
							wantGoHolder.likeCount.setVisibility(View.GONE);
							wantGoHolder.llLike.setPadding(0, 0, 0, 0);
						}else{
							wantGoHolder.likeCount.setVisibility(View.VISIBLE);
							wantGoHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
						}
					}
				});
		        wantGoHolder.llCmt.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	// Passes the feed item id, the first entry's current like state, the feed
		            	// type, and the first entry's target type and id.
		            	invokeCommentWantgoRecordActivity(feedData.itemid, wantgoData.itemList[0].isLiked, feedData.type, wantgoData.itemList[0].onitemtype, wantgoData.itemList[0].onitemid);
		            }
		        });
			}
			break;
		case 3:
			// Achievement row: tapping the wrapper opens the passport of the achievement's user.
			final FeedAchv achv = (FeedAchv)feedData.item;
			((ViewAchvHolder)holder).rlAchvWrapper.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					viewPassport(achv.achv.userid);
				}
			});
			break;
        case 7:
        	// Sticker row: the comment button, the row, the words text and the picture area all
        	// act on this one Sticker object.
        	final ViewStickerHolder stickerHolder = (ViewStickerHolder)holder;
			FeedSticker stickerItem = (FeedSticker) getItem(position).item;
			final Sticker sticker = stickerItem.sticker;
			stickerHolder.llCmt.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
					commentTheSticker(sticker);
	            }
	        });
			stickerHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					invokeStickerMain(sticker.getSticker_id());
				}
			});
			stickerHolder.tvWords.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					invokeStickerMain(sticker.getSticker_id());
				}
			});
	        // Toggles the like through the sticker's setters and its zan count, then applies the
	        // same count display and padding rules as the record toggle. No stats event is sent
	        // from this toggle.
	        stickerHolder.llLike.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
					if (sticker.isLiked()) {
						ToastUtil.toastIcon(R.drawable.icon_like_red_140, false);
						sticker.setLiked(false);
						sticker.setCntzan(sticker.getCntzan() - 1);
						stickerHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
						stickerHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
						stickerHolder.tvLikeCnt.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
						likeSticker(false, sticker.getSticker_id());
					} else {
						ToastUtil.toastIcon(R.drawable.icon_like_red_140, true);
						sticker.setLiked(true);
						sticker.setCntzan(sticker.getCntzan() + 1);
						stickerHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
						stickerHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
						stickerHolder.tvLikeCnt.setTextColor(context.getResources().getColor(R.color.white));
						likeSticker(true, sticker.getSticker_id());
					}
					stickerHolder.tvLikeCnt.setText(String.valueOf(sticker.getCntzan() >0 ? sticker.getCntzan() : 0));
					if(sticker.getCntzan() == 0){
					    stickerHolder.tvLikeCnt.setVisibility(View.GONE);
					    stickerHolder.llLike.setPadding(0, 0, 0, 0);
					}else{
					    stickerHolder.tvLikeCnt.setVisibility(View.VISIBLE);
					    stickerHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
					}
	            }
	        });
	        // A null pics array counts as zero. Exactly one picture wires stickerImg; any other
	        // count wires only the first entry of views.
	        int cnt1 = sticker.getPics() == null ? 0 : sticker.getPics().length;
			if(cnt1 == 1){
				stickerHolder.stickerImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						invokeStickerMain(sticker.getSticker_id());
					}
				});
				
			}else {
				int feedCnt =cnt1 > 3 ? 3 : cnt1 ;
				for (int i = 0; i < 1; i++) {
					stickerHolder.views[i].setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							invokeStickerMain(sticker.getSticker_id());
						}
					});
	        		
	        	}

			}
	        break;
        case 9:
        	// Want-go or visited group: type 15 reads a FeedWantGo, type 16 a FeedVisited. Any
        	// other type leaves items null, so no listeners are set.
        	ViewWantGoGroupHolder FeedWantGoGroupHolder = (ViewWantGoGroupHolder) holder;
        	WantGoDataItem[] items = null;
        	if(feedData.type == 15){
        		FeedWantGo wg = (FeedWantGo) feedData.item;
        		items = wg.wantgo.itemList;
        	}else if(feedData.type == 16){
        		FeedVisited fv = (FeedVisited) feedData.item;
        		items = fv.visited.itemList;
        	}
        	if(items != null){
        		// At most nine thumbnails are wired, one per entry, in list order.
        		for (int i = 0; i < items.length && i < 9; i++) {
        			final WantGoDataItem wantgo = items[i];
        			// Any entry that is not a DestSceneryDest is cast to DestSceneryScenery.
        			// Unlike the single want-go row, the ids here come from the destination or
        			// scenery object itself.
        			if(wantgo.item instanceof DestSceneryDest){
        				final DestSceneryDest dest = (DestSceneryDest) wantgo.item;
        				FeedWantGoGroupHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
        					public void onClick(View v) {
        						viewDestination(dest.id, dest.dispname);
        					}
        				});
        			}else{
        				final DestSceneryScenery scen = (DestSceneryScenery) wantgo.item;
        				FeedWantGoGroupHolder.imgs[i].setOnClickListener(new View.OnClickListener() {
        					public void onClick(View v) {
        						viewScenary(scen.id, scen.name);
        					}
        				});
        			}
        		}
        	}
        	break;
        // Types without listener setup here, such as 4, 5, 6, 8 and 10, only get their data; their
        // clicks arrive through the callbacks set in onCreateViewHolder.
        default:
        	holder.setData(feedData);
        	break;
		}
	}

	/**
	 * 设置数据源
	 * @param feeds 
	 */
	public void setData(final List<FeedData> feeds) {
		// A null list clears the adapter. Both branches end with a full refresh, so any visible
		// rows rebind.
		if (feeds != null) {
			this.feeds.clear();
			this.feeds.addAll(feeds);
		} else {
			this.feeds.clear();
		}
		notifyDataSetChanged();
	}
	/**
	 * Forwarding is allowed only when a presenter is set and it implements ViewsOnClickCallBack;
	 * the helper methods below call this check before each cast.
	 */
	private boolean isViewsOnClickCallBackEnable(){
		return friendFeedPresenter != null && friendFeedPresenter instanceof ViewsOnClickCallBack;
	}
	private void viewDestination(long locid, String title) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onViewDestination(locid, title);
	}

	private void viewScenary(long sceneryId, String title) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onViewScenary(sceneryId, title);
	}
	/**
	 * Opens a tour at a given picture; called by the record row and the group image slots.
	 */
	protected void invokeTourActivity(long tourid, long picid, String tourname) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onInvokeTourActivity(tourid, picid, tourname);
	}

	/**
	 * A stats event is sent before the check, so it is recorded even when no presenter receives
	 * the like.
	 */
	private void likeRecord(long recordId, boolean isLike) {
		UmengUtil.stat(context, "FeedPageLikeClick");
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onLikeRecord(recordId, isLike);
	}

	private void invokeCommentRecordActivity(Record record) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onInvokeCommentRecordActivity(record);
	}
	/**
	 * Overload without a picture id, used by the group row's "more" slot to open the tour as a
	 * whole.
	 */
	protected void invokeTourActivity(long tourid, String tourname) {
		if(isViewsOnClickCallBackEnable())
		((ViewsOnClickCallBack)friendFeedPresenter).onInvokeTourActivity(tourid, tourname);
	}
	/**
	 * Receives the whole FeedData, so the presenter can read its item id and type itself.
	 */
	private void likeWantGo(FeedData wantgo, boolean isLike) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onLikeWantGo(wantgo, isLike);
	}
	/**
	 * Argument order matches the call in the want-go comment listener: feed item id, like state,
	 * feed type, target type, target id.
	 */
	private void invokeCommentWantgoRecordActivity(long id, boolean isLiked, int type, int onitemtype, long onitemId) {
		if(isViewsOnClickCallBackEnable())
		((ViewsOnClickCallBack)friendFeedPresenter).onInvokeCommentWantgoRecordActivity(id, isLiked, type , onitemtype, onitemId);
	}
	private void viewPassport(long userId) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onViewPassport(userId);
	}
	/**
	 * Used by every clickable part of the sticker row.
	 */
	protected void invokeStickerMain(long stickerId) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onInvokeStickerMain(stickerId);
	}
	private void likeSticker(boolean isLike, long stickerId) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onLikeSticker(isLike, stickerId);
	}
	private void commentTheSticker(Sticker sticker) {
		if(isViewsOnClickCallBackEnable())
			((ViewsOnClickCallBack)friendFeedPresenter).onCommentTheSticker(sticker);
	}

	/**
	 * Public form of the same presenter check, used by the holder callback methods below.
	 */
	public boolean isViewsClickCallBackEnable() {
		return friendFeedPresenter != null && friendFeedPresenter instanceof ViewsOnClickCallBack;
	}
	/**
	 * Each holder callback passes its arguments on unchanged to the presenter method of the same
	 * name, and does nothing when forwarding is not enabled.
	 */
	@Override
	public void onInvokeStartTourActivity(long tourid, String tourname, long recid) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeStartTourActivity(tourid, tourname, recid);
		}
	}

	@Override
	public void onInvokeTourActivity1(long tourId, String tourTitle) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeTourActivity1(tourId, tourTitle);
		}
	}

	@Override
	public void onInvokeRecActivity(long recId, long tourid, String tourtitle) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeRecActivity(recId, tourid, tourtitle);
		}			
	}

	@Override
	public void onInvokeTourActivity(long tourId, String tourTitle) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeTourActivity(tourId, tourTitle);
		}		
	}

	@Override
	public void onInvokeStickerMain(long stickerId) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeStickerMain(stickerId);
		}		
	}

	@Override
	public void onInvokeStartDestinationActivity(long disid, String title) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeStartDestinationActivity(disid, title);
		}			
	}

	/**
	 * disid here is passed on as the scenery id, as received from the holder.
	 */
	@Override
	public void onInvokeStartSceneryActivity(long disid, String title) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeStartSceneryActivity(disid, title);
		}			
	}

	@Override
	public void onInvokeStartStickerActivity(long stickId) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeStartStickerActivity(stickId);
		}			
	}

	@Override
	public void onInvokeTag1(StickerTag tag) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeTag1(tag);
		}			
	}

	@Override
	public void onViewsClick(long userId) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onViewsClick(userId);
		}		
	}

	@Override
	public void onInvokeTag(StickerTag tag) {
		if(isViewsClickCallBackEnable()){
			((ViewsOnClickCallBack) friendFeedPresenter).onInvokeTag(tag);
		}			
	}

	/**
	 * Two hooks, one for reloading the feed and one for loading more of it.
	 */
	public interface LoadingCallBack{
		void onDataRefresh();
		void onDataMore();
	}
	
	/**
	 * Contract the presenter must implement to receive clicks from this adapter. It covers both
	 * the methods the private helpers call and the ones relayed from the holder callbacks, so
	 * every method must be implemented even if a given feed never uses it.
	 */
	public interface ViewsOnClickCallBack{
		void onInvokeStartTourActivity(long tourid, String tourname, long recid);
		void onInvokeTourActivity1(long tourId, String tourTitle);
		void onInvokeRecActivity(long recId, long tourid, String tourtitle);
		void onInvokeTourActivity(long tourId, String tourTitle);
		void onViewDestination(long locid, String title);
		void onInvokeStickerMain(long stickerId);
		void onViewScenary(long sceneryId, String title);
		void onInvokeStartDestinationActivity(long disid, String title);
		void onInvokeStartSceneryActivity(long disid, String title);
		/** 邮票页面 */
		void onInvokeStartStickerActivity(long stickId);
		void onInvokeTag1(StickerTag tag);
		void onViewsClick(long userId);
		void onViewPassport(long userId);
		void onInvokeTag(StickerTag tag);
		void onInvokeTourActivity(long tourid, long picid, String tourname);
		void onLikeRecord(long recordId, boolean isLike);
		void onInvokeCommentRecordActivity(Record record);
		void onLikeWantGo(FeedData wantgo, boolean isLike);
		void onInvokeCommentWantgoRecordActivity(long id, boolean isLiked, int type, int onitemtype, long onitemId);
		void onLikeSticker(boolean isLike, long stickerId);
		void onCommentTheSticker(Sticker sticker);
		
	}

}
