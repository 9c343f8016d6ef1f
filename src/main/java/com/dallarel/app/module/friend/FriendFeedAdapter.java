/*
 * Feeds a refreshable list with friend-feed entries: each row gets a holder chosen by its item's
 * view type, and click handlers are wired for that kind of entry. getRefreshAndMoreView builds a
 * holder only when no recycled view is given; setUpData then reads the holder back from the view's
 * tag, pushes the entry into it and sets the listeners. Like clicks change the entry's liked flag
 * and count in place and restyle the row at once, then send the request through the matching
 * model. Other clicks open tour, comment, destination, scenery, medal or sticker screens. Refresh
 * and load-more requests from the base class go to the feeds model, and setFeeds swaps the whole
 * entry list.
 */
package com.dallarel.app.module.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.GetUpdateModel;
import com.dallarel.app.model.LikeFeedsModel;
import com.dallarel.app.model.LikeStickerModel;
import com.dallarel.app.model.me.MyFeedsModel;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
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
import com.dallarel.data.feed.ViewAchvHolder;
import com.dallarel.data.feed.ViewGroupHolder;
import com.dallarel.data.feed.ViewHolder;
import com.dallarel.data.feed.ViewRecHolder;
import com.dallarel.data.feed.ViewStickerHolder;
import com.dallarel.data.feed.ViewWantGoGroupHolder;
import com.dallarel.data.feed.ViewWantGoHolder;
import com.dallarel.data.feed.WantGoDataItem;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.svn.BaseRecord;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.widget.AdapterRefreshAndMore;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友Adapter
 * 按Feed数据子类型划分，支持赞、评论record，赞、评论Want to go/Visited，以及原创贴
 */
public class FriendFeedAdapter extends AdapterRefreshAndMore {
    /**
     * These ids are compared with each item's getViewType in getRefreshAndMoreView and setUpData,
     * so an item reporting an id not listed here falls to the default holder and gets no extra
     * listeners.
     */
    private static final int  TYPE_TRIPV2            = 0;
    private static final int  TYPE_GROUP             = 1;
    private static final int  TYPE_WANT_GO           = 2;
    private static final int  TYPE_ACHV              = 3;

    /** 原创贴 */
    private static final int TYPE_STICKER = 7;

    private static final int  TYPE_WANT_GO_GROUP     = 9;
    /**
     * Returned from getViewTypeCount, so it has to stay above every id used for a row; the largest
     * one handled here is 9.
     */
    private static final int  TOTAL_TYPRE            = 11;
    /**
     * Serves refresh, load-more and record-like requests, and is handed to the record and want-go
     * holders when they are built.
     */
    private MyFeedsModel feedsModel;
    private Context context;
    /**
     * May be null; requestRefreshData checks it before asking for the friend update.
     */
    private GetUpdateModel getUserModel;
    /**
     * Sends likes for want-go and visited entries; likeWantGo chooses which call by the entry's
     * type.
     */
    private LikeFeedsModel likeModel;
    /** 原创贴 like request Model */
    private LikeStickerModel likeStickerModel;
    /**
     * Starts empty. setFeeds swaps in the caller's list by reference, so later edits the caller
     * makes to that list are what the next getView reads.
     */
    private List<FeedData> feeds     = new ArrayList<FeedData>();

    /**
     * For the like and passport clicks, context must be an AndroidDallarelActivity, and for
     * commenting on stickers it must be an Activity. getUserModel may be null; it is checked
     * before use in requestRefreshData.
     */
    public FriendFeedAdapter(Context context, MyFeedsModel feedsModel,
            GetUpdateModel getUserModel, LikeFeedsModel likeModel,LikeStickerModel likeStickerModel) {
        this.context = context;
        this.feedsModel = feedsModel;
        this.getUserModel = getUserModel;
        this.likeModel = likeModel;
        this.likeStickerModel = likeStickerModel;
    }

    /**
     * Gives 0 for a null or empty list, otherwise the list size.
     */
    public int getCount() {
        int count = 0;
        if (feeds != null && feeds.size() > 0) {
            count += feeds.size();
        }
        return count;
    }

    public Object getItem(int position) {
        return feeds.get(position);
    }

    /**
     * Gives null instead of throwing when pos is at or past the end; callers are expected to pass
     * a non-negative position.
     */
    public FeedData getFeedDataItem(int pos) {
        FeedData reslut = null;
        if (feeds != null && pos < feeds.size()) {
            reslut = feeds.get(pos);
        }
        return reslut;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return TOTAL_TYPRE;
    }

    /**
     * The row type comes from the item object inside the entry, not from FeedData.type, so
     * getCount and this lookup must agree on the same list.
     */
    public int getItemViewType(int position) {
        int type = getFeedDataItem(position).item.getViewType();
        return type;
    }

    /**
     * startPos is not forwarded; getMore takes no position.
     */
    @Override
    protected void requestMoreData(int startPos) {
        feedsModel.getMore();
    }

    /**
     * The feed itself is always refreshed; the friend update also runs only when a model was
     * supplied and the account setting asks for the user list.
     */
    @Override
    protected void requestRefreshData() {
        feedsModel.update();
        if (getUserModel != null && AccountConfig.needGetUserListForFriendWrapper()) {
            getUserModel.getFriendUpdate();
        }
    }

    public View getRefreshAndMoreView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // A holder is built only for a fresh view. A recycled convertView keeps the holder it was
        // built with, which relies on the list handing back views of the same type.
        if (view == null) {
            switch (type) {
            case TYPE_TRIPV2:
                holder = new ViewRecHolder(context, feedsModel);
                break;

            case TYPE_GROUP:
                holder = new ViewGroupHolder(context);
                break;
            case TYPE_WANT_GO:
                holder = new ViewWantGoHolder(context, feedsModel, likeModel);
                break;
            case TYPE_ACHV:
                holder = new ViewAchvHolder(context);
                break;
            case TYPE_WANT_GO_GROUP:
                holder = new ViewWantGoGroupHolder(context);
                break;
            case TYPE_STICKER:
                holder = new ViewStickerHolder(context, likeStickerModel);
                break;
            // Type -1 gets no holder, so with no convertView the view stays null, setUpData skips
            // it and null is returned.
            case -1:
                break;
            // Any other id, for example 4, gets the plain ViewHolder, which setUpData fills with
            // data but gives no extra listeners.
            default:
                holder = new ViewHolder(context);
                break;
            }
            // setUpData reads the holder back with view.getTag(), so the view returned here is
            // expected to carry its holder as its tag.
            if (holder != null) {
                view = holder.getView();
            }
        }
        // Runs for new and recycled views alike, so data and listeners always match the current
        // position.
        setUpData(view, position, type);
        return view;
    }

    /**
     * 给View设置数据，并设置点击事件
     * @param view
     * @param pos
     * @param type
     */
    private void setUpData(View view, final int pos, int type) {
        if (view != null) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.setData(feeds.get(pos));
            // Drops a root listener left over from an earlier binding of this view.
            view.setOnClickListener(null);
            switch (type) {
            case TYPE_TRIPV2:
                // The casts in each case assume the item's class matches its view type; a mismatch
                // throws ClassCastException here.
                final FeedRec recFeed = (FeedRec) feeds.get(pos).item;
                final ViewRecHolder recHolder = (ViewRecHolder) holder;

                recHolder.view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        invokeTourActivity(recFeed.rec.tourid, recFeed.rec.picid, recFeed.rec.tourtitle);
                    }
                });

                recHolder.tvWords.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        invokeTourActivity(recFeed.rec.tourid, recFeed.rec.picid, recFeed.rec.tourtitle);
                    }
                });

                // Updates the screen before the request is sent. Example: liked with likeCnt 3
                // gives isLiked false, likeCnt 2, grey icon and an unlike request, and the count
                // stays visible. Unliked with 0 gives 1, red background, white text and a like
                // request. The result of the request is not checked here.
                recHolder.llLike.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (recFeed.rec.isLiked) {
                            ((AndroidDallarelActivity) context).showCancelAnimation(0);
                            recFeed.rec.isLiked = false;
                            recFeed.rec.likeCnt -= 1;
                            recHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
                            recHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
                            likeRecord(recFeed.rec.picid, false);
                            recHolder.tvLikeCnt.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
                        } else {
                            ((AndroidDallarelActivity) context).showSureAnimation(0);
                            recFeed.rec.isLiked = true;
                            recFeed.rec.likeCnt += 1;
                            recHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
                            recHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
                            UmengUtil.stat(context, "FeedPageLikeClick");
                            likeRecord(recFeed.rec.picid, true);
                            recHolder.tvLikeCnt.setTextColor(context.getResources().getColor(R.color.white));
                        }
                        if (recFeed.rec.likeCnt > 0) {
                            recHolder.tvLikeCnt.setText(String.valueOf(recFeed.rec.likeCnt));
                        } else {
                            recHolder.tvLikeCnt.setText(String.valueOf(recFeed.rec.likeCnt));
                        }

                        // At zero the count is hidden and the padding removed so the icon sits
                        // alone; otherwise 8 dp is turned into pixels for the gap.
                        if (recFeed.rec.likeCnt == 0) {
                            recHolder.tvLikeCnt.setVisibility(View.GONE);
                            recHolder.llLike.setPadding(0, 0, 0, 0);
                        } else {
                            recHolder.tvLikeCnt.setVisibility(View.VISIBLE);
                            recHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
                        }
                    }
                });

                // Opens the comment page for this record; see invokeCommentRecordActivity.
                recHolder.llCmt.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        invokeCommentRecordActivity(recFeed.rec);
                    }
                });
                break;
            case TYPE_GROUP:
                final FeedGroup groupFeed = (FeedGroup) feeds.get(pos).item;
                ViewGroupHolder groupHolder = (ViewGroupHolder) holder;
                // A null records array counts as empty, so no picture cells get listeners.
                int len = groupFeed.tour.records == null ? 0 : groupFeed.tour.records.length;
                // At most nine cells, imgs[0] to imgs[8], are wired; cells at or past len keep
                // what they had. Example: 12 records with piccnt 12 gives cells 0-7 that open the
                // tour at their own picture, and cell 8 shows the more overlay and opens the tour
                // without a picture id. With piccnt 9, cell 8 acts like any other picture.
                for (int i = 0; i < len && i < 9; i++) {
                    // The index is copied to a final local so each listener captures its own
                    // cell's value.
                    final int fi = i;
                    if (i == 8 && groupFeed.piccnt > 9) {
                        groupHolder.imgs[i].findViewById(R.id.more_wrapper).setVisibility(View.VISIBLE);
                        groupHolder.imgs[i].setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                // Uses the two-argument overload, which opens the tour itself
                                // rather than one picture.
                                invokeTourActivity(groupFeed.tour.id, groupFeed.tour.title);
                            }
                        });
                    } else {
                        groupHolder.imgs[i].findViewById(R.id.more_wrapper).setVisibility(View.GONE);
                        groupHolder.imgs[i].setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                invokeTourActivity(groupFeed.tour.id, groupFeed.tour.records[fi].picid, groupFeed.tour.title);
                            }
                        });
                    }

                }
                break;
            case TYPE_WANT_GO:

                FeedWantGoData wantgoData = null;

                // Type 15 entries hold a FeedWantGo; any other type that reaches this view type is
                // read as FeedVisited.
                if (feeds.get(pos).type == 15) {
                    FeedWantGo wantGo = (FeedWantGo) feeds.get(pos).item;
                    wantgoData = wantGo.wantgo;
                } else {
                    FeedVisited wantGo = (FeedVisited) feeds.get(pos).item;
                    wantgoData = wantGo.visited;
                }
                // A final copy is needed because the listeners below capture it.
                final FeedWantGoData wantgoDataFinal = wantgoData;
                final ViewWantGoHolder wantGoHolder = (ViewWantGoHolder) holder;
                // Listeners are set only when at least one item exists, and every handler in this
                // block works on the first item alone.
                if (wantgoData.itemList != null && wantgoData.itemList.length >= 1) {

                    // The first item's class decides whether the wrapper opens a destination or a
                    // scenery page; any other class leaves the wrapper listener unchanged.
                    if (wantgoData.itemList[0].item instanceof DestSceneryDest) {
                        final DestSceneryDest dest = (DestSceneryDest) wantgoData.itemList[0].item;
                        wantGoHolder.rlWantGoWrapper.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                // Opens by the list item's onitemid, with the destination's
                                // display name as title.
                                viewDestination(wantgoDataFinal.itemList[0].onitemid, dest.dispname);
                            }
                        });
                    } else if (wantgoData.itemList[0].item instanceof DestSceneryScenery) {
                        final DestSceneryScenery scen = (DestSceneryScenery) wantgoData.itemList[0].item;
                        wantGoHolder.rlWantGoWrapper.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                viewScenary(wantgoDataFinal.itemList[0].onitemid, scen.name);
                            }
                        });
                    }

                    // Toggles the first item's like the same way as for records. A count that has
                    // fallen below zero is shown as 0, and the count is hidden only when it is
                    // exactly zero.
                    wantGoHolder.llLike.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (wantgoDataFinal.itemList[0].isLiked) {
                                ((AndroidDallarelActivity) context).showCancelAnimation(0);
                                wantgoDataFinal.itemList[0].isLiked = false;
                                wantgoDataFinal.itemList[0].likeCnt -= 1;
                                wantGoHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
                                wantGoHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
                                wantGoHolder.likeCount.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));

                                // feeds.get(pos) is read at click time, so if setFeeds has swapped
                                // the list since binding, the entry now at pos is the one sent.
                                likeWantGo(feeds.get(pos), false);
                            } else {
                                ((AndroidDallarelActivity) context).showSureAnimation(0);
                                wantgoDataFinal.itemList[0].isLiked = true;
                                wantgoDataFinal.itemList[0].likeCnt += 1;
                                wantGoHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
                                wantGoHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
                                wantGoHolder.likeCount.setTextColor(context.getResources().getColor(R.color.white));
                                UmengUtil.stat(context, "FeedPageLikeClick");

                                likeWantGo(feeds.get(pos), true);
                            }

                            wantGoHolder.likeCount.setText(String.valueOf(wantgoDataFinal.itemList[0].likeCnt > 0 ? wantgoDataFinal.itemList[0].likeCnt : 0));

                            if (wantgoDataFinal.itemList[0].likeCnt == 0) {
                                wantGoHolder.likeCount.setVisibility(View.GONE);
                                wantGoHolder.llLike.setPadding(0, 0, 0, 0);
                            } else {
                                wantGoHolder.likeCount.setVisibility(View.VISIBLE);
                                wantGoHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
                            }
                        }
                    });

                    // The comment page gets the entry's itemid and type, the first item's liked
                    // flag, and its onitemtype and onitemid.
                    wantGoHolder.llCmt.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            invokeCommentWantgoRecordActivity(feeds.get(pos).itemid, wantgoDataFinal.itemList[0].isLiked,
                                    feeds.get(pos).type, wantgoDataFinal.itemList[0].onitemtype, wantgoDataFinal.itemList[0].onitemid);
                        }
                    });

                }

                break;
            case TYPE_ACHV:

                final FeedAchv achv = (FeedAchv) feeds.get(pos).item;
                ViewAchvHolder achvHolder = (ViewAchvHolder) holder;

                // Opens the medal page of the user stored on the achievement.
                achvHolder.rlAchvWrapper.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        viewPassport(achv.achv.userid);
                    }
                });

                break;
            case TYPE_STICKER:
                final ViewStickerHolder stickerHolder = (ViewStickerHolder) holder;
                // pos comes from getView, so getFeedDataItem finds an entry here.
                FeedSticker stickerItem = (FeedSticker) getFeedDataItem(pos).item;
                final Sticker sticker = stickerItem.sticker;
                /** 点击评论这块 */
                stickerHolder.llCmt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentTheSticker(sticker);
                    }
                });
                /** 点击item */
                stickerHolder.view.findViewById(R.id.root_container).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeStickerMain(sticker.getSticker_id());
                    }
                });

                stickerHolder.tvWords.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeStickerMain(sticker.getSticker_id());
                    }
                });

                /** 点赞 */
                stickerHolder.llLike.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if(sticker.isLiked()) {
                            ((AndroidDallarelActivity) context).showCancelAnimation(1);
                            sticker.setLiked(false);
                            sticker.setCntzan(sticker.getCntzan() - 1);
                            stickerHolder.ivLike.setImageResource(R.drawable.feed_like_icon_bg);
                            stickerHolder.llLike.setBackgroundResource(R.drawable.feed_like_btn_bg);
                            stickerHolder.tvLikeCnt.setTextColor(context.getResources().getColorStateList(R.color.feed_comment_and_like_txt_bg));
                            likeSticker(false, sticker.getSticker_id());
                        } else {
                            ((AndroidDallarelActivity) context).showSureAnimation(1);
                            sticker.setLiked(true);
                            sticker.setCntzan(sticker.getCntzan() + 1);
                            stickerHolder.ivLike.setImageResource(R.drawable.icon_feed_like_white);
                            stickerHolder.llLike.setBackgroundResource(R.drawable.bg_feed_red);
                            stickerHolder.tvLikeCnt.setTextColor(context.getResources().getColor(R.color.white));
                            UmengUtil.stat(context, "FeedPageLikeClick");
                            likeSticker(true, sticker.getSticker_id());
                        }
                        stickerHolder.tvLikeCnt.setText(String.valueOf(sticker.getCntzan() > 0 ? sticker.getCntzan() : 0));
                        if(sticker.getCntzan() == 0) {
                            stickerHolder.tvLikeCnt.setVisibility(View.GONE);
                            stickerHolder.llLike.setPadding(0, 0, 0, 0);
                        } else {
                            stickerHolder.tvLikeCnt.setVisibility(View.VISIBLE);
                            stickerHolder.llLike.setPadding(DeviceConfig.getPxByDp(8), 0, 0, 0);
                        }
                    };
                });

                // A null pics array counts as zero pictures.
                final int len2 = sticker.getPics() == null ? 0 : sticker.getPics().length;
                // With exactly one picture, the single image view opens the sticker. For zero or
                // several pictures, the listener goes on views[0] only.
                if(len2 == 1) {
                    stickerHolder.stickerImg.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            invokeStickerMain(sticker.getSticker_id());
                        }
                    });
                } else {
                    Math.min(len2, 3);
                    for(int i = 0; i < 1; i++) {
                        stickerHolder.views[i].setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                invokeStickerMain(sticker.getSticker_id());
                            }
                        });
                    }
                }

                break;

            case TYPE_WANT_GO_GROUP:
                ViewWantGoGroupHolder FeedWantGoGroupHolder = (ViewWantGoGroupHolder) holder;
                WantGoDataItem[] tempListItem = null;

                // Type 15 reads a FeedWantGo and 16 a FeedVisited; any other type leaves the list
                // null.
                if (feeds.get(pos).type == 15) {
                    FeedWantGo wantGo = (FeedWantGo) feeds.get(pos).item;
                    tempListItem = wantGo.wantgo.itemList;
                } else if (feeds.get(pos).type == 16) {
                    FeedVisited visited = (FeedVisited) feeds.get(pos).item;

                    tempListItem = visited.visited.itemList;
                }

                // The switch is the last statement of setUpData, so returning here only ends this
                // row's wiring.
                if (tempListItem == null) {
                    return;
                }

                // Wires at most nine cells; for example 4 items wire imgs[0] to imgs[3] and leave
                // the rest unchanged.
                int itemCount = Math.min(tempListItem.length, 9);
                for (int i = 0; i < itemCount; i++) {
                    WantGoDataItem temp = tempListItem[i];
                    // Any item that is not a destination is cast to DestSceneryScenery. Unlike the
                    // single want-go row, it opens by the item's own id.
                    if (temp.item instanceof DestSceneryDest) {
                        final DestSceneryDest dest = (DestSceneryDest) temp.item;
                        FeedWantGoGroupHolder.imgs[i].setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                viewDestination(dest.id, dest.dispname);
                            }
                        });
                    } else {
                        final DestSceneryScenery scen = (DestSceneryScenery) temp.item;
                        FeedWantGoGroupHolder.imgs[i].setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                viewScenary(scen.id, scen.name);
                            }
                        });
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * 设置Feed数据
     * @param feeds
     */
    public void setFeeds(List<FeedData> feeds) {
        // Only stores the reference; this method does not itself ask the list to redraw.
        this.feeds = feeds;
    }

    /**
     * 开目的地Activity
     * @param locid
     * @param title
     */
    @SuppressWarnings("unused")
    private void viewDestination(long locid, String title) {

        // The intent comes from ModuleFactory; the refer code and the current user id are then
        // added as extras.
        Intent intent = ModuleFactory.getInstance().buildLocalityPushIntent(context, locid, title);
        intent.putExtra("refer", 213);
        // Concatenating with an empty string turns the long user id into a String extra.
        intent.putExtra("id1", "" + AccountConfig.getUserId());

        context.startActivity(intent);
    }

    /**
     * 开景点Activity
     * @param sceneryId
     * @param title
     */
    @SuppressWarnings("unused")
    private void viewScenary(long sceneryId, String title) {

        // Builds the tag-home intent with the fixed argument 3 and the scenery id, then adds the
        // same extras as viewDestination.
        Intent intent = ModuleFactory.buildTagHomeIntent(context, title, 3, sceneryId);
        intent.putExtra("refer", 213);
        intent.putExtra("id1", "" + AccountConfig.getUserId());

        context.startActivity(intent);
    }

    /**
     * 进入全屏播放视频
     * @param tourid
     * @param picid
     * @param tourname
     */
    protected void invokeTourActivity(long tourid, long picid, String tourname) {
    	// Passes the current user id as a string along with the fixed arguments, so every record
    	// click opens the same kind of player.
    	InvokeUtil.startFullTourForAutoPlayVideo(context, picid, tourid, tourname, 1, 17, String.valueOf(AccountConfig.getUserId()), 0, true);
    }

    private void likeRecord(long recordId, boolean isLike) {
        // Delegates to the feeds model, which receives the picture id from the record row.
        feedsModel.likeRecord(recordId, isLike);
    }

    /**
     * 进入record的评论页
     * @param record
     */
    private void invokeCommentRecordActivity(BaseRecord record) {
        // Logs two stat events before opening the comment page with the "friend" source and the
        // record.
        UmengUtil.stat(context, "FeedPageCommentClick");
        UmengUtil.stat(context, "v4NormalMode", "v4NormalMode_C");
        Intent intent = CommentActivity.createIntent(context, "friend", false, 1, record);
        context.startActivity(intent);
    }

    /**
     * 进入Tour
     * @param tourid
     * @param tourname
     */
    protected void invokeTourActivity(long tourid, String tourname) {
    	InvokeUtil.startFullTourForTour(context, tourid, tourname);
    }

    private void likeWantGo(FeedData wantgo, boolean isLike) {
        // Type 15 goes to the want-go like call and any other type to the visited one; both use
        // the entry's itemid.
        if (wantgo.type == 15) {
            likeModel.likeWantGoRecord(wantgo.itemid, isLike);
        } else {
            likeModel.likeVisitedRecord(wantgo.itemid, isLike);
        }
    }

    /**
     * 进入WantGo或Visited的评论页
     * @param id
     * @param isLiked
     * @param type
     * @param onitemtype
     * @param onitemId
     */
    private void invokeCommentWantgoRecordActivity(long id, boolean isLiked, int type, int onitemtype, long onitemId) {
        UmengUtil.stat(context, "FeedPageCommentClick");

        // Any type other than 15 is sent as 16.
        Intent intent = CommentActivity.createIntent(
                context, "cmt" , isLiked, false, type == 15 ? 15 : 16, id, onitemtype, onitemId);
        context.startActivity(intent);
    }

    /**
     * 进入用户徽章页
     * @param userId
     */
    private void viewPassport(long userId) {

        // Logs the stat event before opening the medal page.
        UmengUtil.stat(context, "V410ProfilePassportBtnPress");
        // The context is cast to AndroidDallarelActivity to open the medal page for the
        // achievement's user.
        ModuleFactory.getInstance()
                .viewUserMedal(((AndroidDallarelActivity) context), userId);
    }

    /**
     * 进入某一个Sticker的详情页
     * @param stickerId
     */
    protected void invokeStickerMain(long stickerId) {
            // Opens the sticker page directly, passing the id under the "stickerId" key.
            Intent intent = new Intent(context, StickerMainActivity.class);
            intent.putExtra("stickerId", stickerId);
            context.startActivity(intent);
    }

    /**
     * 赞某一个sticker
     * @param isLike
     * @param stickerId
     */
    private void likeSticker(boolean isLike, long stickerId) {
        // The id is set on the shared model right before each request, because every sticker row
        // uses this one model.
        likeStickerModel.setStickerId(stickerId);
        likeStickerModel.likeSticker(isLike);
    }

    /**
     * 评论某一个sticker
     */
    private void commentTheSticker(Sticker sticker) {
        // Needs an Activity context, since it is cast; the "cmt" tag and the code 1240 are passed
        // on as they are.
        ModuleFactory.getInstance().startStickerMainActivity(
                (Activity) context, sticker.getSticker_id(), "cmt", 1240);
    }
}
