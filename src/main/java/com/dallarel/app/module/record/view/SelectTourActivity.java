/*
 * Shows the user's tours in a list so one can be picked and returned to the caller. onCreate
 * builds the views, starts the spinner and asks the presenter for tours; the presenter answers
 * through onRetrieve or onRetrieveErr, and both stop the spinner. onRetrieve then shows either the
 * list or the empty cover. Tapping a row calls onTourSelected, which returns the tour with
 * RESULT_OK and finishes. The cover's button opens AddTourActivity with request code 1152, and
 * that result is passed straight back only when the inherited `from` equals
 * FROM_SELECT_RECORD_TYPE.
 */
package com.dallarel.app.module.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import com.dallarel.activity.R;
import com.dallarel.app.module.record.presenter.SelectHelperPresenter;
import com.dallarel.app.module.tour.view.AddTourActivity;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;

import java.util.List;

public class SelectTourActivity extends TornerexMvpBaseActivity<SelectHelperPresenter> implements View.OnClickListener, RetrieveView {
    /**
     * Compared with the inherited `from` in onActivityResult. Only on a match is a newly created
     * tour forwarded to this activity's caller.
     */
    public static final String FROM_SELECT_RECORD_TYPE = "from_select_record_type";

    private TornerexAppBar appbar_normal;
    private RecyclerView mListView;
    protected View noTourCover;
    private V4LoadingView loading;
    /**
     * Null until onRetrieve runs, then the presenter's list as given, which may itself be null.
     */
    protected List<Tour> myTours;

    private TourListAdapter tourAdapter;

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
        appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
        appbar_normal.setTitle("");
        appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
        noTourCover = findViewById(R.id.no_tour_cover);
        mListView = (RecyclerView) findViewById(R.id.tour_list);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        loading = (V4LoadingView) findViewById(R.id.loading);
        loading.setBackground(0);
        findViewById(R.id.txt_open_tour).setOnClickListener(this);

        // The spinner goes up before the request. Both presenter callbacks call loading.ok(), so
        // the spinner ends on success and on error alike.
        loading.loading();
        presenter.getTourHead();
    }

    protected boolean isMyToursEmpty() {
        return myTours == null || myTours.size() == 0;
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected SelectHelperPresenter<SelectTourActivity> createPresenter() {
        return new SelectHelperPresenter<>();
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
        Intent intent = new Intent(this, AddTourActivity.class);
        intent.putExtra("from", "addRecord");
        // 1152 must match the case in onActivityResult, or the created tour is not forwarded.
        startActivityForResult(intent, 1152);
    }

    @Override
    public void onRetrieve(List<Tour> tourList) {
        // A null list is stored as is. isMyToursEmpty treats null like an empty list, so it leads
        // to the cover rather than into setUpData.
        myTours = tourList;
        loading.ok();
        if (isMyToursEmpty()) {
            logStatus("not isEmpty, empty");
            noTourCover.setVisibility(View.VISIBLE);
        } else {
            logStatus("not isEmpty, show it");
            mListView.setVisibility(View.VISIBLE);
            // Builds a new adapter over myTours and attaches another scroll listener on each call.
            setUpData();
        }
    }

    @Override
    public void onRetrieveErr(int code, String msg) {
        loading.ok();
        // Only the spinner is stopped here. Neither the list nor the cover is made visible, so
        // each keeps the visibility it already had.
        ToastUtil.toastError(this, code, msg);
    }

    // 回调子类，选中了所需的tour
    protected void onTourSelected(Tour tour) {
        // The Tour goes in under "arg_tour" as the result extra, and the activity closes with
        // RESULT_OK.
        Intent i = new Intent();
        i.putExtra("arg_tour", tour);
        setResult(RESULT_OK, i);
        finish();
    }

    private void setUpData() {
        logStatus("size = " + myTours.size());
        tourAdapter = new TourListAdapter(myTours);
        mListView.setAdapter(tourAdapter);
        // The first drag locks the adapter's enter animations. Rows that scroll in by hand then
        // appear at once, without sliding in.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    tourAdapter.setAnimationsLocked(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void logStatus(String msg) {
        // Every status line gets the "STA " prefix in the shared logger.
        Logger.log(Logger.SCOPE.ALL, "STA " + msg);
    }


    /**
     * Binds tours to rows and gives rows a one-time staggered slide-and-fade entrance. Once the
     * first animation ends or the user drags, the entrance is switched off.
     */
    private class TourListAdapter extends RecyclerView.Adapter<ViewHolderTour> {
        private List<Tour> data;
        /**
         * Highest position animated so far. It starts at -1 so that position 0 qualifies on the
         * first bind.
         */
        private int lastAnimatedPosition = -1;
        /**
         * When true, runEnterAnimation does nothing. The code shown only ever sets it to true.
         */
        private boolean animationsLocked = false;
        private boolean delayEnterAnimation = true;

        public TourListAdapter(List<Tour> data) {
            setData(data);
        }

        @Override
        public ViewHolderTour onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_tour, parent, false);
            return new ViewHolderTour(view);
        }

        @Override
        public void onBindViewHolder(ViewHolderTour holder, int position) {
            // Runs before the row's data is bound. It uses the adapter position to pick the start
            // delay.
            runEnterAnimation(holder.itemView, position);
            final Tour tour = data.get(position);
            // The lock icon shows only when isPrivate parses to exactly 1.
            final boolean isPrivate = (Integer.valueOf(tour.isPrivate) == 1);
            holder.iconPrivate.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
            holder.tourDays.setText(tour.days + "天");
            // Every dash in startdate becomes a dot.
            holder.tourTime.setText(tour.startdate.replace("-", "."));
            holder.tourTitle.setText(tour.title);

            // The fill colour is reset on each bind, so the cover area has a background while an
            // image loads or the placeholder shows.
            holder.tourCover.setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
            if (TextUtils.isEmpty(tour.coverpic)) {
                // The placeholder is centered unscaled. The holder's listener switches to
                // CENTER_CROP only once a real bitmap arrives. A cover still loading for the tour
                // this row showed before is cancelled, so it does not land here.
                TornerexImageLoader.getInstance().cancelDisplayTask(holder.tourCover);
                holder.tourCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.tourCover.setImageResource(R.drawable.bg_trip_pic_placeholder);
            } else {
                // The full address is the domain prefix for picdomain followed by the coverpic
                // path.
                final String url = PicUrlUtil.getPicUrl(tour.picdomain) + tour.coverpic;
                // The loader reports to the holder's own listener. That listener switches to
                // CENTER_CROP only when a bitmap actually arrives.
                TornerexImageLoader.getInstance().display(url, holder.tourCover, holder.imageLoadingListener, null);
            }
            // A new listener is made on each bind and captures the final tour. A recycled row
            // therefore reports the tour at its current position, not an earlier one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTourSelected(tour);
                }
            });
        }

        private void runEnterAnimation(View view, int position) {
            if (animationsLocked) return;

            // Only positions beyond any animated before get the entrance, so scrolling back up
            // never replays it. With the delay on, row 5 waits 5 × 40 = 200 ms, then runs for 300
            // ms.
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                view.setTranslationY(100);
                view.setAlpha(0.f);
                view.animate()
                        .translationY(0)
                        .alpha(1.f)
                        .setStartDelay(delayEnterAnimation ? position * 40 : 0)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The first animation to finish locks all later ones. Row 0 has no
                                // delay and ends after about 300 ms, so only rows bound before
                                // then animate.
                                animationsLocked = true;
                            }
                        })
                        .start();
            }
        }

        @Override
        public int getItemCount() {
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

        /**
         * False makes every animated row start at once instead of staggered by 40 ms per position.
         */
        public void setDelayEnterAnimation(boolean delayEnterAnimation) {
            this.delayEnterAnimation = delayEnterAnimation;
        }
    }

    /**
     * Caches one row's views. Each holder also owns a loading listener tied to its own cover view.
     */
    private class ViewHolderTour extends RecyclerView.ViewHolder {
        public TextView tourTitle, tourDays, tourTime;
        public ImageView tourCover, iconPrivate;

        public ViewHolderTour(View v) {
            super(v);
            iconPrivate = (ImageView) v.findViewById(R.id.icon_lock);
            tourTitle = (TextView) v.findViewById(R.id.txt_tour_title);
            tourDays = (TextView) v.findViewById(R.id.days);
            tourTime = (TextView) v.findViewById(R.id.begin_date);
            tourCover = (ImageView) v.findViewById(R.id.tour_cover);
        }

        /**
         * The listener writes to this holder's tourCover field, not to the view it is handed.
         */
        private TornerexImageLoadingListener imageLoadingListener = new TornerexSimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the current image and scale type as they are.
                if (loadedImage != null) {
                    tourCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    tourCover.setImageBitmap(loadedImage);
                }
            }
        };

    }

    /**
     * Sorts tours by recmtime, largest first. For example, 5 against 3 returns -1, so the tour
     * with 5 comes first; equal values fall back to the base comparator.
     */
    private class BaseTourLastEditComparable extends Tour.BaseTourComparable {
        @Override
        public int compare(Tour t1, Tour t2) {
            if (t1.recmtime == t2.recmtime) {
                return super.compare(t1, t2);
            } else {
                return t1.recmtime > t2.recmtime ? -1 : 1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and other `from` values are all ignored here.
        if (FROM_SELECT_RECORD_TYPE.equals(from) && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1152:
                    // The data Intent from AddTourActivity is handed on unchanged as this
                    // activity's result.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
