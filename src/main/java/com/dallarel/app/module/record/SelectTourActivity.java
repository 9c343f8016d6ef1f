/*
 * Lets the user pick one of their own tours and hands it back to the calling screen. On start it
 * registers with the shared TourSyncController and asks it for tour heads; the list then arrives
 * in onRetrieve or an error in onRetrieveErr, and the listener is removed in onDestroy. An empty
 * list shows a cover view, otherwise a RecyclerView with TourListAdapter is filled. Tapping a row
 * returns that tour under "arg_tour" with RESULT_OK. The create-tour button opens
 * CreateTourActivity with request code 1152, and its result is passed straight back only when this
 * screen was opened with FROM_SELECT_RECORD_TYPE.
 */
package com.dallarel.app.module.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dallarel.activity.R;
import com.dallarel.app.module.tour.CreateTourActivity;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.feed.deserializeradater.TourDeserializer_SelectTour;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;

import java.util.List;

public class SelectTourActivity extends AndroidDallarelActivity implements View.OnClickListener,
        TourSyncController.OnTourSyncListener {
    private RecyclerView mListView;

    /**
     * Value of the inherited "from" that onActivityResult checks before forwarding a newly created
     * tour to the caller.
     */
    public static final String FROM_SELECT_RECORD_TYPE  = "from_select_record_type";

    private TornerexAppBar appbar_normal;

    /**
     * Stays null until onRetrieve delivers the list; isMyToursEmpty treats null and size 0 alike.
     */
    protected List<Tour> myTours;

    /**
     * Shown instead of the list when the retrieved list is empty.
     */
    protected View noTourCover;

    private TourListAdapter tourAdapter;

    private V4LoadingView loading;

    @Override
    protected int getRootIdForClean() {
        return R.id.root_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_record_select_tour);

        setSwipeBackEnable(false);

        doInitJob();
    }

    private void doInitJob() {

        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appbar_normal.setTitle("");
        appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));

        noTourCover = findViewById(R.id.no_tour_cover);
        mListView = (RecyclerView) findViewById(R.id.tour_list);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        loading = (V4LoadingView) findViewById(R.id.loading);
        // The spinner starts before the request is sent and is stopped by loading.ok() in both the
        // success and the error callback.
        loading.setBackground(0);

        findViewById(R.id.txt_open_tour).setOnClickListener(this);

        // 异步的拉取列表
        loading.loading();
        // The listener must be registered before retrieveTourHeads is called, so a quick reply
        // still reaches onRetrieve; onDestroy removes it again.
        TourSyncController.INSTANCE.addOnTourSyncListener(this);
        TourSyncController.INSTANCE.retrieveTourHeads(new TourDeserializer_SelectTour());
    }

    protected boolean isMyToursEmpty() {
        return this.myTours == null || this.myTours.size() == 0;
    }

    @Override
    protected void onDestroy() {
        TourSyncController.INSTANCE.removeOnTourSyncListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_open_tour:
                invokeCreateTour();
            break;
        }
    }

    private void invokeCreateTour() {

        UmengUtil.stat(this, "NAddtour", "frecord");
        Intent intent = new Intent(this, CreateTourActivity.class);
        intent.putExtra("from", "addRecord");

        startActivityForResult(intent, 1152);
    }

    @Override
    public void onRetrieve(List<Tour> tourList) {
        this.myTours = tourList;
        loading.ok();
        // Only one of the two views is made visible; the other keeps its layout visibility.
        if (isMyToursEmpty()) {
            logStatus("not isEmpty, empty");
            noTourCover.setVisibility(View.VISIBLE);
        } else {
            logStatus("not isEmpty, show it");
            mListView.setVisibility(View.VISIBLE);
            setUpData();
        }
    }

    @Override
    public void onRetrieveErr(int statusId, String errMsg) {
        loading.ok();
        ToastUtil.toastError(this, statusId, errMsg);
    }

    /**
     * Returns the chosen tour to the caller as an extra and closes, so the caller's
     * onActivityResult receives RESULT_OK.
     */
    protected void onTourSelected(Tour tour) {
        Intent intent = new Intent();
        intent.putExtra("arg_tour", tour);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setUpData() {
        logStatus("size = " + this.myTours.size());
        tourAdapter = new TourListAdapter(myTours);
        mListView.setAdapter(tourAdapter);
        // Once the user starts dragging, enter animations are switched off, so rows scrolled into
        // view appear at once instead of sliding in.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    tourAdapter.setAnimationsLocked(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void logStatus(String status) {
        Logger.log(Logger.SCOPE.ALL, "STA" + " " + status);
    }

    private class TourListAdapter extends RecyclerView.Adapter<ViewHolderTour> {
        private List<Tour> data;

        /**
         * Highest position that has already animated; starting at -1 lets position 0 animate on
         * its first bind.
         */
        private int lastAnimatedPosition = -1;
        /**
         * Set to true by a drag or by the end of any enter animation, and never set back to false
         * here.
         */
        private boolean animationsLocked = false;
        private boolean delayEnterAnimation = true;

        public TourListAdapter(List<Tour> data) {
            setData(data);
        }

        public ViewHolderTour onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_tour, viewGroup, false);
            return new ViewHolderTour(view);
        }

        @Override
        public void onBindViewHolder(ViewHolderTour holder, final int position) {
            // Runs before the row is filled, so the starting offset and transparency are in place
            // before the content shows.
            runEnterAnimation(holder.itemView, position);
            final Tour tour = data.get(position);
            // A value of 1 marks the tour as private and shows the lock icon; any other value
            // hides it.
            boolean isPrivate = Integer.valueOf(tour.isPrivate) == 1;
            holder.iconPrivate.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
            holder.tourDays.setText(tour.days + "天");
            // Dashes in the start date are shown as dots.
            holder.tourTime.setText(tour.startdate.replace("-", "."));
            holder.tourTitle.setText(tour.title);
            // The blue background shows behind the cover while an image is loading or when there
            // is none.
            holder.tourCover.setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
            if (TextUtils.isEmpty(tour.coverpic)) {
                // A cover still loading for the tour this row showed before must not land here.
                TornerexImageLoader.getInstance().cancelDisplayTask(holder.tourCover);
                holder.tourCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.tourCover.setImageResource(R.drawable.bg_trip_pic_placeholder);
            } else {
                // The full address is the domain prefix from PicUrlUtil followed by the cover
                // path; the listener switches the scale type once the bitmap arrives.
                String picUrl = PicUrlUtil.getPicUrl(tour.picdomain) + tour.coverpic;
                TornerexImageLoader.getInstance().display(picUrl, holder.tourCover, holder.imageLoadingListener, null);
            }

            // A new listener is set on each bind so a recycled row selects the tour it is showing
            // now, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTourSelected(tour);
                }
            });
        }

        /**
         * Slides a row up from 100 px below while fading it in over 300 ms with a decelerating
         * curve. Each row animates only the first time its position is passed, and with the delay
         * on it waits 40 ms per position, so row 3 starts after 120 ms. When any of these
         * animations ends, animationsLocked becomes true, so rows bound after that are shown
         * without animating.
         */
        private void runEnterAnimation(View view, int position) {
            if (animationsLocked) return;
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                view.setTranslationY(100);
                view.setAlpha(0.f);
                view
                        .animate()
                        .translationY(0)
                        .alpha(1.f)
                        .setStartDelay(delayEnterAnimation ? 40 * (position) : 0)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                TourListAdapter.this.animationsLocked = true;
                            }
                        })
                        .start();
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return data == null ? 0 : data.size();
        }
        public List<Tour> getData() {
            return data;
        }
        public void setData(List<Tour> data) {
            this.data = data;
        }
        public void setAnimationsLocked(boolean animationsLocked) {
            this.animationsLocked = animationsLocked;
        }
        public void setDelayEnterAnimation(boolean delayEnterAnimation) {
            this.delayEnterAnimation = delayEnterAnimation;
        }
    }

    /**
     * Holds the row views found once at creation so binds don't look them up again.
     */
    private class ViewHolderTour extends RecyclerView.ViewHolder {
        public ImageView iconPrivate;
        public TextView tourTitle;
        public TextView tourDays;
        public TextView tourTime;
        public ImageView tourCover;
        public ViewHolderTour(View v) {
            super(v);
            iconPrivate = (ImageView) v.findViewById(R.id.icon_lock);
            tourTitle = (TextView) v.findViewById(R.id.txt_tour_title);
            tourDays = (TextView) v.findViewById(R.id.days);
            tourTime = (TextView) v.findViewById(R.id.begin_date);
            tourCover = (ImageView) v.findViewById(R.id.tour_cover);
        }

        /**
         * One listener per holder, so a finished load writes to the cover of the holder that asked
         * for it.
         */
        private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The scale type changes to CENTER_CROP only when a bitmap arrives; on failure or
                // cancel the row keeps the placeholder setup from the bind.
                if (loadedImage != null) {
                    tourCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    tourCover.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    /**
     * Sorts tours with the larger recmtime first, for example 500 before 300, and falls back to
     * the base comparison when the two values are equal.
     */
    private class BaseTourLastEditComparable extends Tour.BaseTourComparable {
        @Override
        public int compare(Tour lhs, Tour rhs) {
            if (lhs.recmtime == rhs.recmtime)
                return super.compare(lhs, rhs);
            else if (lhs.recmtime > rhs.recmtime)
                return -1;
            return 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A create-tour result is forwarded and this screen closes only when it was opened with
        // FROM_SELECT_RECORD_TYPE and the result was OK; in every other case the user stays on the
        // list.
        if (FROM_SELECT_RECORD_TYPE.equals(from) && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1152:
                    setResult(Activity.RESULT_OK, data);
                    finish();
                break;
            }
        }
    }
}
