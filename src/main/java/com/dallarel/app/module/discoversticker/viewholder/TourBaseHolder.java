/*
 * Binds one tour cell from a Tour: cover image, title, badge, privacy marker, counts and owner
 * avatar. onDataChange resets the cell to a placeholder and starts an image load. UICallback, a
 * single object acting as both load listener and click listener, swaps in the loaded image only if
 * the holder still shows the same tour URL. Clicks go first to the context presenter when it
 * implements Callback. They fall back to opening the owner's profile or the tour page when it does
 * not, or when it returns false.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.ClipProgressBar;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingProgressListener;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 本ViewHolder处理【足迹-图片列表】的单元格，在多个Section中使用，因此不设定section相关的专门逻辑。
 */
public class TourBaseHolder extends ViewHolder_Data<Tour> implements IItemMvpView {

    /**
     * 供外部实现该接口的逻辑，比如点击拦截、或者点击图片回调到presenter进行复杂的逻辑处理。
     * 如果上层注册时提供了contextPresenter，而且该contextPresenter是本接口的实现者，本接口将被调用。
     * 返回true时，默认的点击处理不再执行。
     */
    public interface Callback {

        /** 图片被点击。返回false时依然执行默认的点击处理 **/
        boolean onImageClicked(TourBaseHolder holder, Tour data);

        /** 头像被点击。返回false时依然执行默认的点击处理 **/
        boolean onAvatarClicked(TourBaseHolder holder, Tour data);
    }

    public static final IGenerator<TourBaseHolder> GENERATOR = new LayoutGenerator<TourBaseHolder>(
            TourBaseHolder.class, R.layout.v6_cell_tour_base);

    private ImageView image;
    public FrameLayout ripple;
    private View shadow;
    private AvatarView avatar;
    private TextView title;
    private ClipProgressBar progress;
    private TextView viewCount;
    private TextView likeCount;
    private TextView picCount;
    private ImageView tourTag;
    private ImageView iconPrivate;

    // 是否来自特辑
    private boolean isFromSpecial = false;

    private int position;

    /**
     * Owner id whose avatar is hidden; set with setUserId, and 0 until then.
     */
    private long userId;

    /**
     * Supplied by the list owner and checked on each click; it is used only if it implements
     * Callback.
     */
    private MvpPresenter contextPresenter;

    protected TourBaseHolder(View view) {
        super(view);
        image = (ImageView) findViewById(R.id.image);
        // Passing false leaves ancestors free to intercept touches on the image.
        image.getParent().requestDisallowInterceptTouchEvent(false);
        shadow = findViewById(R.id.shadow);
        avatar = (AvatarView) findViewById(R.id.avatar);
        title = (TextView) findViewById(R.id.title);
        progress= (ClipProgressBar)findViewById(R.id.progress);
        viewCount = (TextView) findViewById(R.id.view_count);
        likeCount = (TextView) findViewById(R.id.like_count);
        picCount = (TextView) findViewById(R.id.pic_count);
        tourTag = (ImageView) findViewById(R.id.tour_tag);
        iconPrivate = (ImageView) findViewById(R.id.icon_private);
        ripple = (FrameLayout)findViewById(R.id.ripple);
        // Created before the listeners are attached, since both clickable views share this one
        // instance.
        uiCallback = new UICallback();
        ripple.setOnClickListener(uiCallback);
        avatar.setOnClickListener(uiCallback);
    }

    @Override
    public void setContextPresenter(MvpPresenter contextPresenter) {
        this.contextPresenter = contextPresenter;
    }

    @Override
    protected void onDataChange(Tour tour, Tour oldTour) {
        title.setText(tour.title);
        // Subtypes 1 and 2 select one of two badge drawables; any other value hides the badge.
        if(tour.subtype == 1) {
            tourTag.setImageResource(R.drawable.icon_trip_tag_good_big);
            tourTag.setVisibility(View.VISIBLE);
        } else if(tour.subtype == 2) {
            tourTag.setImageResource(R.drawable.icon_trip_tag_hot_big);
            tourTag.setVisibility(View.VISIBLE);
        } else {
            tourTag.setVisibility(View.GONE);
        }

        // Private tours show the private icon in place of the view and like counts.
        if(tour.isPrivate()){
            iconPrivate.setVisibility(View.VISIBLE);
            viewCount.setVisibility(View.GONE);
            likeCount.setVisibility(View.GONE);
        } else {
            iconPrivate.setVisibility(View.GONE);
            likeCount.setVisibility(View.VISIBLE);
            viewCount.setVisibility(View.VISIBLE);
        }

        picCount.setText(tour.cntP);
        likeCount.setText(StringUtil.getNumberFormat(tour.likeCnt));
        viewCount.setText(StringUtil.getNumberFormat(tour.viewCnt));
        // The avatar is hidden for tours without an owner and for the user set through setUserId.
        if(tour.getOwner() == null || tour.getOwner().userid == userId) {
            avatar.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            avatar.setAvatar(tour.getOwner());
        }
        // Placeholder state: a centered placeholder drawable on the tour's color with alpha forced
        // opaque, so pcolor 0x336699 becomes 0xFF336699. onLoadingComplete later clears this
        // background and switches to CENTER_CROP.
        image.setScaleType(ScaleType.CENTER);
        image.setBackgroundColor(tour.pcolor | 0xFF000000);
        image.setImageResource(R.drawable.bg_trip_pic_placeholder);
        // Without a URL no load starts, so the progress bar is hidden here rather than by a load
        // callback.
        if(tour.getImageUrl() == null) {
            hideProgress();
        } else {
            showProgress(0);
            TornerexImageLoader.getInstance().display(tour.getImageUrl(), image, uiCallback, uiCallback);
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private UICallback uiCallback;

    private class UICallback
        implements  TornerexImageLoadingListener,  TornerexImageLoadingProgressListener, View.OnClickListener {

        /**
         * Rejects callbacks for other views, or for a URL that is no longer the bound tour's,
         * which happens when the holder is rebound before an earlier load finishes.
         */
        private boolean checkViewAndUrl(String url, View view) {
            return view == image && url != null && getData() != null
                    && url.equals(getData().getImageUrl());
        }

        @Override
        public void onProgressUpdate(String imageUri, View 	view, int current, int total) {
            // The percentage uses integer math, so 512 of 2048 gives 25.
            if(checkViewAndUrl(imageUri, view))
                showProgress(current * 100 / total);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if(checkViewAndUrl(imageUri, view)){
                hideProgress();
                image.setBackgroundResource(0);
                image.setScaleType(ScaleType.CENTER_CROP);
            }

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    TornerexFailReason failReason) {
            if(checkViewAndUrl(imageUri, view))
                hideProgress();

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if(checkViewAndUrl(imageUri, view))
                hideProgress();
        }

        @Override
        public void onClick(View v) {
            // The Callback gets the first chance; returning true skips the default navigation
            // below.
            Tour tour = getData();
            boolean handled = false;
            if (contextPresenter != null && contextPresenter instanceof Callback) {
                Callback c = (Callback)contextPresenter;
                switch(v.getId()){
                case R.id.avatar:
                    handled = c.onAvatarClicked(TourBaseHolder.this, tour);
                    break;
                case R.id.ripple:
                    handled = c.onImageClicked(TourBaseHolder.this, tour);
                    break;
                }
            }
            if (!handled) {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.avatar:
                        // Without an owner, an avatar click does nothing by default.
                        if (tour.getOwner() != null) {
                            ModuleFactory.getInstance().startProfileActivity(getContext(), tour.getOwner().userid);
                        }
                        break;
                    case R.id.ripple:
                        // Image clicks open the tour page by the tour's ID, using the holder's
                        // context.
                        intent = TourMainActivity.buildIntent(tour.getID());
                        getContext().startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Shows the progress bar and hides the shadow overlay; hideProgress reverses both.
     */
    private void showProgress(int progress) {
        this.progress.setVisibility(View.VISIBLE);
        this.shadow.setVisibility(View.GONE);
    }

    private void hideProgress() {
    	this.progress.setVisibility(View.GONE);
    	this.shadow.setVisibility(View.VISIBLE);
        
    }

    /**设定是否从特辑列表中展示*/
    public void setRefer(boolean isFromSpecial) {
        this.isFromSpecial = isFromSpecial;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
