/*
 * Lists the comments on one record, whose id comes from the "tourId" extra, with a loading page,
 * pull-to-refresh and a load-more footer. The presenter fetches the pages and calls setCommentData
 * with a request type that picks create, replace or replace-and-redraw. Holder.set builds each
 * row: the avatar, a nickname span that opens a profile, the comment text with emoji, and a square
 * cell that shows either the record's picture or its text. Tapping a row or its text opens a
 * dialog to view the commented item or reply to the comment. Tapping the image or text cell opens
 * the record's full tour.
 */
package com.dallarel.app.module.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.CommentPublishActivity;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.comment.presenter.RecordCommentPresenter;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.MyCmtList;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.Listener.OnOneOffClickListener;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.V6ImageViewWithMask;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;

import java.util.List;

public class RecordCommentActivity extends TornerexMvpBaseActivity<RecordCommentPresenter> implements LinkEnabledTextView.TextLinkClickListener, V4LoadingView.ErrorPageCallback,RefreshMoreView {

    private ImageLoader imgLoader;

    private CommentsAdapter adapter;

    private V4LoadingView loading;

    private long tourId;

    private TornerexListView mTornerexListView;

    private SwipeRefreshLayout mRefeshLayout;

    private AutoMoreListViewHolder mMoreHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_comment_main);
        // The id is -1 when the extra is missing. It is reused for every refresh and for the
        // full-tour launches from each row.
        tourId = getIntent().getLongExtra("tourId", -1);
        loading = (V4LoadingView)findViewById(R.id.loading);
        loading.setCallback(this);
        loading.loading();
        imgLoader = ImageLoader.getInstance(this);
        mTornerexListView = (TornerexListView)findViewById(R.id.comment_list);
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        /** load more */
        mMoreHolder = AutoMoreListViewHolder.generate(mTornerexListView);

        // The data source is set up before the first refresh starts.
        presenter.setDataSource();
        presenter.refresh(tourId);
    }

    @Override
    protected RecordCommentPresenter createPresenter() {
        return new RecordCommentPresenter();
    }

    @Override
    public void onRetryLoading() {
        loading.loading();
        presenter.refresh(tourId);
    }

    /**
     * reqType 0 builds a fresh adapter, type 1 swaps the list into an existing adapter, and type 2
     * swaps the list and redraws it. Any other value is ignored.
     */
    public void setCommentData(List<MyCmtList> data, int reqType) {
        switch (reqType){
            case 0:
                adapter = new CommentsAdapter(data);
                mTornerexListView.setAdapter(adapter);
                // Only the creating path checks for emptiness. For example, an empty or null list
                // gives getItemCount 0 and brings up the empty view.
                if(adapter.getItemCount() == 0) {
                    loadEmpty();
                }
                break;
            case 1:
                // Does nothing until a type 0 call has created the adapter.
                if(adapter != null) {
                    adapter.setDatas(data);
                }
                break;
            case 2:
                adapter.setDatas(data);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /** loading ui**/
    @Override
    public void loadOk() {
        // Hides the loading page and stops any pull-to-refresh spinner, so both the first load and
        // later refreshes end the same way.
        loading.setVisibility(View.INVISIBLE);
        if(mRefeshLayout.isRefreshing()) {
            mRefeshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadError() {
        // The error page appears only while the loading view is still loading. The refresh spinner
        // is stopped either way.
        if(loading.isLoading()) {
            loading.error();
        }

        if(mRefeshLayout.isRefreshing()) {
            mRefeshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadEmpty() {
        loading.showEmptyView(0, "还没有人评论");
    }

    @Override
    public void loadMoreOk() {
        mMoreHolder.loadFinish();
    }

    @Override
    public void loadMoreError() {
        if(mMoreHolder.isLoading()) {
            mMoreHolder.loadFailed();
        }
    }

    public void setDataSource(IListDataSource ds) {
        // Pull-to-refresh and the load-more footer share one data source, so they page through the
        // same list.
        mRefeshLayout.setDataSource(ds);
        mMoreHolder.setDataSource(ds);
    }

    protected void invokeTourActivity(long tourid, long picid, String tourname){
        // Opens the full tour for the given record and picture, passing the current account's user
        // id as a string.
        InvokeUtil.startFullTourForAutoPlayVideo(this, picid, tourid, tourname
                , InvokeUtil.ID_TYPE_RECORD, -1, String.valueOf(AccountConfig.getUserId()), -1,true);
    }

    private void viewContent(int itemType, long itemId, MyCmtList cmtList) {
        // Only item type 1 opens a comment screen, built from the "cmt" key and the item's type
        // and id. Every other type is ignored.
        if (itemType == 1) {
            Intent intent = CommentActivity.createIntent(this, "cmt", itemType, itemId);
            startActivity(intent);
        }
    }

    @Override
    public void onTextLinkClick(View textView, String clickedString) {
        LinkEnabledTextView.textLinkClick(this, textView, clickedString);
    }

    /***
     * viewholder
     */
    class Holder extends RecyclerView.ViewHolder {
        public int pos;
        protected View root;				// root view

        protected LinearLayout 	l0;						// layout when no data
        protected LinearLayout 	l1;						// layout with data
        protected AvatarView    head;					// user avatar
        protected LinkEnabledTextView 	say;					// how user describe this record
        protected RelativeLayout layoutCmtImgAndText;	// 评论内容的父布局
        protected TextView cmtText;					// 评论文字
        protected V6ImageViewWithMask 	img;					// image for story
        protected TextView 		time;					// time deuration to today for reviewing a rcord

        public Holder(View v) {
            super(v);

            root = v;

            l0 = (LinearLayout) v.findViewById(R.id.l0);
            l1 = (LinearLayout) v.findViewById(R.id.l1);
            head = (AvatarView) v.findViewById(R.id.head);
            say = (LinkEnabledTextView) v.findViewById(R.id.say);
            layoutCmtImgAndText = (RelativeLayout) v.findViewById(R.id.rec_cmt_text_image);
            cmtText = (TextView) v.findViewById(R.id.rec_cmt_text);
            img = (V6ImageViewWithMask) v.findViewById(R.id.img);
            time = (TextView) v.findViewById(R.id.time);
            say.setGravity(Gravity.TOP);
        }

        public void set(final MyCmtList d, final boolean isEmpty) {
            final MyCmtList cmtList = d;
            // This empty layout is shown only when isEmpty is true. CommentsAdapter always passes
            // false, so its rows never take this path.
            if(isEmpty) {
                l0.setVisibility(View.VISIBLE);
                l1.setVisibility(View.GONE);
                return;
            }

            if(d != null) {
                l0.setVisibility(View.GONE);
                l1.setVisibility(View.VISIBLE);
                // Tapping the comment text opens the same three-item dialog as tapping the row.
                say.setOnClickListener(new OnOneOffClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        if(!isEmpty) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(RecordCommentActivity.this);
                            final String[] strs = {"查看原内容", "回复评论", "取消"};
                            builder.setTitle("操作");
                            builder.setItems(strs, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The intent is built for every choice but started only for
                                    // the reply item. The third item, and taps outside the dialog,
                                    // only dismiss it.
                                    Intent i = new Intent(RecordCommentActivity.this, CommentPublishActivity.class);
                                    dialog.dismiss();
                                    switch (which) {
                                        case 0:
                                            if(cmtList != null) {
                                                viewContent(cmtList.cmt.onitemtype, cmtList.cmt.onitemid, cmtList);
                                            }
                                            break;
                                        case 1:
                                            // The reply screen gets the commented item's type and
                                            // id, plus the comment id as the reply target.
                                            i.putExtra("itemtype", cmtList.cmt.onitemtype);
                                            i.putExtra("itemid", cmtList.cmt.onitemid);
                                            i.putExtra("replyId",cmtList.cmt.cmtid);
                                            // The reply prefix and the "reply" type are added only
                                            // when the comment has an author. Otherwise "to" is an
                                            // empty string.
                                            if ( cmtList.cmt.user != null) {
                                                i.putExtra("to", "回复 @" + cmtList.cmt.user.nickname + " : ");
                                                i.putExtra("type", "reply");
                                            } else {
                                                i.putExtra("to","");
                                            }
                                            startActivity(i);
                                            break;
                                    }

                                }
                            });

                            AlertDialog b = builder.create();
                            b.setCanceledOnTouchOutside(true);
                            b.show();
                        }

                    }


                });

                /**
                 * 评论文字区域高度自适应
                 */
                final int imageWidth = (int)((DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(14 * 5) - DeviceConfig.getPxByDp(8)) / 3.0f );

                //更新头像
                head.setAvatar(d.cmt.user, imgLoader);

                /**
                 * 拼装评论
                 * 最前方为人名,带有点击事件
                 */
                final ForegroundColorSpan colorNick = new ForegroundColorSpan(ColorUtil.getColor(R.color.message_title_blue));
                ClickableSpan clickableSpanNick = new ClickableSpan() {
                    // The empty override stops ClickableSpan's default link colour and underline,
                    // so the blue colour span alone decides how the nickname looks.
                    @Override
                    public void updateDrawState(TextPaint ds) {}
                    @Override
                    public void onClick(View widget) {
                        // Tapping the nickname opens the author's profile.
                        ModuleFactory.getInstance().startProfileActivity(RecordCommentActivity.this, d.cmt.user.userid);
                    }
                };

                final ForegroundColorSpan colorContent = new ForegroundColorSpan(Color.BLACK);

                String connectWord1 = d.cmt.user != null ? d.cmt.user.nickname : "";
                // Words that already contain the reply marker get only a leading space. Any other
                // words get the fixed record-comment label in front.
                String content;
                if(d.cmt.words.contains("回复 ")) {//本身带有回复字样
                    content = " " + d.cmt.words;
                } else {
                    content = " 评论记录 : " + d.cmt.words;
                }

                // The nickname spans cover only indexes 0 to len1. With no author, len1 is 0 and
                // the spans cover nothing.
                final int len1 = connectWord1.length();
                final int len2 = len1 + content.length();
                SpannableString titleWords = new SpannableString(connectWord1);
                titleWords.setSpan(colorNick, 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleWords.setSpan(clickableSpanNick, 0, len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the content part is passed through the emoji converter, sized to the text
                // view's font. The nickname part is concatenated in front of it.
                SpannableString cs = EmojiUtil.getEmojiString(content, say.getTextSize());
                say.setText(TextUtils.concat(titleWords, cs));
                // Link handling is routed back to this activity, whose onTextLinkClick forwards to
                // LinkEnabledTextView.textLinkClick.
                LinkEnabledTextView.linkHelper(say, RecordCommentActivity.this);

                // The cell is a third of the screen width after subtracting getPxByDp(70) and
                // getPxByDp(8). For example, a 1080 width with those calls returning 210 and 24
                // gives (1080 - 234) / 3 = 282. If getPxByDp(15) returns 45, the text's minimum
                // height becomes 237.
                say.setMinHeight(imageWidth - DeviceConfig.getPxByDp(15));
                // The image or text cell is sized as a square, imageWidth by imageWidth.
                layoutCmtImgAndText.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
                img.setVisibility(View.GONE);
                if(d.pic != null && d.pic.length() != 0) {  // 显示图片
                    img.setVisibility(View.GONE);
                    cmtText.setVisibility(View.GONE);
                    img.setProgress(0);
                    img.setImageBg(R.drawable.bg_pic_placeholder_small);
                    img.showShadowForeground(false);

                    // The picture URL is the domain prefix from PicUrlUtil followed by the pic
                    // path. It is stored as the view's tag and also passed to the loader.
                    ImageTag tag = new ImageTag();
                    tag.setUrl(PicUrlUtil.getPicUrl(d.picdomain) + d.pic);
                    img.setTag(tag);
                    // The old bitmap is cleared before loading, so a recycled row does not show
                    // the previous row's picture while the new one loads.
                    img.setImageBitmap(null);
                    imgLoader.displayImageBySetPlaceholder(PicUrlUtil.getPicUrl(d.picdomain) + d.pic, img.getImageView
                            (), 0, null);
                    img.setVisibility(View.VISIBLE);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The image cell opens the full tour of this screen's record, using
                            // the commented item id as the picture id.
                            invokeTourActivity( tourId, cmtList .cmt.onitemid, "");
                        }
                    });
                } else {// 否则显示文字
                    img.setVisibility(View.GONE);
                    cmtText.setVisibility(View.VISIBLE);
                    // With no picture, the cell shows the record's text instead, and that text
                    // opens the same full tour when tapped.
                    cmtText.setText(d.text);
                    cmtText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invokeTourActivity( tourId,  cmtList.cmt.onitemid, "");}
                    });
                }

                // The video marker is set whichever branch ran above.
                img.setHasVideo(d.isVideo);
                // The timestamp is shown as a distance from now, not as a clock time.
                time.setText(TornerexStringUtil.v4GetDistanceTime(d.cmt.timestamp));
            }
        }
    }

    private class CommentsAdapter extends RecyclerView.Adapter<Holder> {
        private List<MyCmtList> datas;

        public CommentsAdapter(List<MyCmtList> datas) {
            this.datas = datas;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.cmtviewcell, parent, false);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // Binds the row's content first, then attaches the row and avatar listeners.
            holder.set(datas.get(position), false);
            // This listener reads datas.get(position) when the row is clicked, so it uses whatever
            // list the adapter holds at that moment.
            holder.root.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onOneClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(RecordCommentActivity.this);
                    final String[] strs = {"查看原内容", "回复评论", "取消"};
                    builder.setTitle("操作");
                    builder.setItems(strs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(RecordCommentActivity.this, CommentPublishActivity.class);
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    MyCmtList cmtList = datas.get(position);
                                    if(cmtList != null) {
                                        viewContent(cmtList.cmt.onitemtype, cmtList.cmt.onitemid, cmtList);
                                    }
                                    break;
                                case 1:
                                    i.putExtra("itemtype", datas.get(position).cmt.onitemtype);
                                    i.putExtra("itemid", datas.get(position).cmt.onitemid);
                                    i.putExtra("replyId",datas.get(position).cmt.cmtid);
                                    if ( datas.get(position).cmt.user != null) {
                                        i.putExtra("to", "回复 @" +  datas.get(position).cmt.user.nickname + " : ");
                                        i.putExtra("type", "reply");
                                    } else {
                                        i.putExtra("to","");
                                    }
                                    startActivity(i);
                                    break;

                            }


                        }
                    });

                    AlertDialog b = builder.create();
                    b.setCanceledOnTouchOutside(true);
                    b.show();
                }
            });
            // Tapping the avatar opens the comment author's profile. The null check covers only
            // the list entry, not its user.
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(datas.get(position) != null) {
                        ModuleFactory.getInstance().startProfileActivity(RecordCommentActivity.this, datas.get(position).cmt.user.userid);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which lets setCommentData show the empty view.
            return datas == null? 0:datas.size();
        }

        /**
         * Only replaces the list; redrawing is left to the caller, as the type 2 path in
         * setCommentData does.
         */
        public void setDatas(List<MyCmtList> datas) {
            this.datas = datas;
        }
    }
}
