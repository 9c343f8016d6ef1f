/*
 * Shows a picker for the kind of record to add to a tour (text note, photos or video), above a
 * dimmed background, and hands off to the screen that creates that record. The `from` value
 * controls most behaviour. In trip mode the tour arrives in the intent and the picker only
 * launches record screens. Otherwise the presenter loads the user's tours, `onRetrieve` picks the
 * most recently edited one, and the user may switch tours or create one. `updateContent` decides
 * which listener the three record buttons get, and `onActivityResult` chains the screens by
 * request code, forwarding a created record back to a trip caller.
 */
package com.dallarel.app.module.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.record.presenter.SelectRecordTypePresenter;
import com.dallarel.app.module.tour.view.AddTourActivity;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.androidloclib.TornerexLocationManager;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.dallarel.framework.TornerexAsyncTask;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.resource.ColorUtil;

import java.util.List;

public class SelectRecordTypeActivity extends TornerexMvpBaseActivity<SelectRecordTypePresenter>
        implements View.OnClickListener, RetrieveView {

    /**
     * Preference key that `invokeImportPicsFromAlbum` sets to false each time photo import is
     * chosen.
     */
    public static final String SHOW_POSTER_HINT = "show_poster_hint";

    /**
     * Intent extra key for a `Tour`, read from the starting intent in trip mode and from the
     * results of tour selection and tour creation.
     */
    public static final String ARG_TOUR = "arg_tour";

    /**
     * Values compared against `from`; a null `from` is replaced by `FROM_MAIN` in `prepareData`.
     */
    public static final String FROM_MAIN = "from_main";
    public static final String FROM_TRIP = "from_trip";

    /**
     * Record type the user tapped before any tour existed, kept in `currentSelection` so it can be
     * resumed once a tour is created.
     */
    private static final int SELECTION_NOTE = 0;
    private static final int SELECTION_PHOTO = 1;
    private static final int SELECTION_VIDEO = 2;

    private TornerexAsyncTask<Integer, Void, Integer> requstTourTask;
    private List<Tour> myTours;

    /**
     * -1 means no pending selection; the result switch for request 1152 then launches nothing.
     */
    private int currentSelection = -1;

    /**
     * The intent carries no extras, so no tour is passed and the trip-mode path is not selected by
     * this intent.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, SelectRecordTypeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_record_type_main);

        initView();

        prepareData();

        setSwipeBackEnable(false);
        // The intro runs only on a fresh start and not when `from` is "SchemeUtil". It waits for
        // the first pre-draw so views are laid out before their alpha and offsets are changed, and
        // the listener removes itself so the intro plays once.
        if (savedInstanceState == null && !"SchemeUtil".equals(from)) {
            contentRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                    startIntroAnimation();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Location requests start after creation finishes, on every creation including restores.
        TornerexLocationManager.INSTANCE.requestLocationAll();
    }

    public void showLoading() {
        loading.setBackground(ColorUtil.getColor(R.color.transparent));
        loading.loading();
    }
    /**
     * Stores the tour and picks one of three layouts. Trip mode hides the title, both tour
     * containers and the cancel button, and lets a tap on the background close the screen. With no
     * tour, only the create container shows and the record buttons go through `listener`, which
     * creates a tour first. With a tour, its details are shown and the buttons open record screens
     * directly.
     */
    public void updateContent(Tour tourHead) {
        selectedTour = tourHead;

        if (FROM_TRIP.equals(from)) {
            txtTitle.setVisibility(View.GONE);
            createContainer.setVisibility(View.GONE);
            selectContainer.setVisibility(View.GONE);
            // Clearing the listener that `initView` installed stops the hidden container from
            // reacting to clicks.
            selectContainer.setOnClickListener(null);
            btnNote.setOnClickListener(this);
            btnPhoto.setOnClickListener(this);
            btnVideo.setOnClickListener(this);
            btnCancel.setVisibility(View.GONE);
            backgroundView.setOnClickListener(this);
        } else if (tourHead == null) {
            createContainer.setVisibility(View.VISIBLE);
            selectContainer.setVisibility(View.INVISIBLE);
            txtTitle.setVisibility(View.INVISIBLE);
            btnNote.setOnClickListener(listener);
            btnPhoto.setOnClickListener(listener);
            btnVideo.setOnClickListener(listener);
        } else {
            createContainer.setVisibility(View.GONE);
            selectContainer.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
            btnNote.setOnClickListener(this);
            btnPhoto.setOnClickListener(this);
            btnVideo.setOnClickListener(this);
            updateTourInfo(tourHead);
        }
    }

    private void prepareData() {
        // Must run before the branches below, since both compare `from` against the constants.
        if (from == null) {
            from = FROM_MAIN;
        }

        // Created before either path can reach `updateContent`, whose no-tour branch installs this
        // listener on the record buttons.
        listener = new MyOnClickListener();

        if (FROM_TRIP.equals(from)) {
            selectedTour = getIntent().getParcelableExtra(ARG_TOUR);
            updateContent(selectedTour);
        } else {
            // The outcome comes back through `onRetrieve` or `onRetrieveErr`, which call
            // `updateContent` or hide the loading view.
            presenter.getLastEditTour();
        }
    }

    /**
     * Used while there is no tour yet: remembers the chosen record type and creates a tour first.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each case records the choice before starting tour creation; the result for request
            // 1152 reads it back to open the matching record screen.
            switch (v.getId()) {
                case R.id.btn_note:
                    currentSelection = SELECTION_NOTE;
                    invokeCreateTour();
                    break;
                case R.id.btn_photo:
                    currentSelection = SELECTION_PHOTO;
                    invokeCreateTour();
                    break;
                case R.id.btn_video:
                    currentSelection = SELECTION_VIDEO;
                    invokeCreateTour();
                    break;
                default:
                    break;
            }
        }
    }

    protected View btnNote;
    protected View btnPhoto;
    protected View btnVideo;
    protected TextView txtTitle;
    protected View selectContainer;
    protected View createContainer;
    protected FloatingActionButton btnCancel;
    protected TextView txtTourName;
    protected TextView txtTourDate;
    protected TextView txtTourDays;
    protected ImageView iconLock;
    private MyOnClickListener listener;
    private V4LoadingView loading;
    private ImageView tourCover;
    private View contentRoot;
    private View backgroundView;
    private View contentChildren;

    /**
     * The three record buttons get no listener here; `updateContent` wires them, because their
     * handler depends on whether a tour is known.
     */
    private void initView() {
        loading = (V4LoadingView) findViewById(R.id.loading);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        selectContainer = findViewById(R.id.select_container);
        createContainer = findViewById(R.id.create_container);
        txtTourName = (TextView) findViewById(R.id.tour_title);
        txtTourDate = (TextView) findViewById(R.id.tour_date);
        txtTourDays = (TextView) findViewById(R.id.tour_days);
        iconLock = (ImageView) findViewById(R.id.icon_lock);
        btnCancel = (FloatingActionButton) findViewById(R.id.btnCancel);
        btnNote = findViewById(R.id.btn_note);
        btnPhoto = findViewById(R.id.btn_photo);
        btnVideo = findViewById(R.id.btn_video);
        tourCover = (ImageView) findViewById(R.id.tour_cover);

        contentRoot = findViewById(R.id.view_root);
        backgroundView = findViewById(R.id.background);
        contentChildren = findViewById(R.id.content_container);

        btnCancel.setOnClickListener(this);
        selectContainer.setOnClickListener(this);
        createContainer.setOnClickListener(this);
    }

    /**
     * Cancel rotates 45° in 200 ms only in main mode, and is disabled while it turns. All parts
     * then start hidden, with the buttons shifted 24 dp down. The background fades to 0.88 alpha
     * in 100 ms while the content fades in after a 50 ms delay. When that ends, the buttons rise
     * into place staggered at 0, 40 and 80 ms.
     */
    private void startIntroAnimation() {
        if (FROM_MAIN.equals(from)) {
            btnCancel.animate()
                    .rotation(45f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            btnCancel.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            btnCancel.setEnabled(true);
                        }
                    })
                    .start();
        }

        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setAlpha(0);
        contentChildren.setVisibility(View.VISIBLE);
        contentChildren.setAlpha(0);
        btnNote.setAlpha(0);
        btnNote.setTranslationY(DeviceConfig.getPxByDp(this, 24));
        btnPhoto.setAlpha(0);
        btnPhoto.setTranslationY(DeviceConfig.getPxByDp(this, 24));
        btnVideo.setAlpha(0);
        btnVideo.setTranslationY(DeviceConfig.getPxByDp(this, 24));

        backgroundView.animate()
                .alpha(0.88f)
                .setDuration(100)
                .start();

        contentChildren
                .animate()
                .alpha(1f)
                .setDuration(100)
                .setStartDelay(50)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        btnNote.animate()
                                .alpha(1f)
                                .translationY(0)
                                .setInterpolator(new DecelerateInterpolator(2f))
                                .setStartDelay(0)
                                .start();
                        btnPhoto.animate()
                                .alpha(1f)
                                .translationY(0)
                                .setInterpolator(new DecelerateInterpolator(2f))
                                .setStartDelay(40)
                                .start();
                        btnVideo.animate()
                                .alpha(1f)
                                .translationY(0)
                                .setInterpolator(new DecelerateInterpolator(2f))
                                .setStartDelay(80)
                                .start();
                    }
                })
                .start();

    }
    /**
     * The tour list opens with request code 1202 and no window transition. Its result is handled
     * in `onActivityResult`, which also replays the content and cancel-button animations. Trip
     * mode never switches tours.
     */
    public void invokeSelectTour() {
        if (!FROM_TRIP.equals(from)) {
            Intent intent = new Intent(this, SelectTourActivity.class);
            intent.putExtra("from", "from_select_record_type");
            this.startActivityForResult(intent, 1202);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Cancel slides down by its own height plus 32 dp while the content fades out over 200 ms. The
     * tour list opens only when that fade ends, so the exit is seen before the next screen covers
     * it.
     */
    public void startAnimationInvokingSelectTour() {
        if (!FROM_TRIP.equals(from)) {
            btnCancel.animate()
                    .translationY(btnCancel.getHeight() + DeviceConfig.getPxByDp(32))
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator(2f))
                    .start();
            contentChildren
                    .animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            invokeSelectTour();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Background and cancel share the animated close in `onBackPressed`; the background
            // only has this listener in trip mode.
            case R.id.background:
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.select_container:
                startAnimationInvokingSelectTour();
                break;
            // With a tour shown, the buttons land in the cases below; without one,
            // `MyOnClickListener` handles them instead.
            case R.id.create_container:
                invokeCreateTour();
                break;
            case R.id.btn_note:
                invokeWordOnlyRecord();
                break;
            case R.id.btn_photo:
                invokeImportPicsFromAlbum();
                break;
            case R.id.btn_video:
                invokeImportVideoFromAlbum();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1153 also finishes this screen when the result is not OK. Other cancelled
        // results leave it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1202:
                    if (data != null) {
                        // `updateContent` shows the returned tour at once. `selectedTour` is then
                        // replaced by the locally stored tour with the same ID, so later record
                        // screens get that object.
                        Tour simpleTour = data.getParcelableExtra(ARG_TOUR);
                        updateContent(simpleTour);
                        selectedTour = presenter.getTourHeadFromLocal(simpleTour.getID());
                    }
                    break;
                case 1153:
                    // Trip mode forwards the created record to the caller by putting it on the
                    // starting intent and returning that as the result. In every case the picker
                    // closes once a record screen returns OK.
                    if (FROM_TRIP.equals(from) && data != null) {
                        Intent intent = getIntent();
                        Record r = data.getParcelableExtra("record");
                        intent.putExtra("record", r);
                        this.setResult(resultCode, intent);
                    }
                    finish();
                    break;
                case 1152:
                    // A new tour was created. It becomes the shown tour, then the record type
                    // remembered in `currentSelection` is opened. For example, tapping photo with
                    // no tour stores 1 there, and this branch then calls
                    // `invokeImportPicsFromAlbum`.
                    if (data != null) {
                        selectedTour = data.getParcelableExtra(ARG_TOUR);
                        updateContent(selectedTour);
                        switch (currentSelection) {
                            case SELECTION_NOTE:
                                invokeWordOnlyRecord();
                                break;
                            case SELECTION_PHOTO:
                                invokeImportPicsFromAlbum();
                                break;
                            case SELECTION_VIDEO:
                                invokeImportVideoFromAlbum();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 2002:
                    // Only trip mode waits for this result; in other modes `invokeWordOnlyRecord`
                    // has already finished this screen.
                    if (FROM_TRIP.equals(from)) {
                        if (data != null) {
                            Intent intent = getIntent();
                            Record r = data.getParcelableExtra("record");
                            intent.putExtra("record", r);
                            this.setResult(resultCode, intent);
                        }
                        finish();
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 1153) {
            finish();
        }

        // Runs for request 1202 whatever the result, undoing the fade and slide from
        // `startAnimationInvokingSelectTour`. The listener is cleared because the animator keeps
        // its last listener, which would otherwise open the tour list again when this fade ends.
        if (requestCode == 1202) {
            contentChildren.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(null)
                    .start();
            btnCancel.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator(2f)).start();
        }
    }

    /**
     * Logs an analytics event, then opens tour creation; its result comes back under request 1152.
     */
    protected void invokeCreateTour() {
        UmengUtil.stat(this, "NAddtour", "frecord");
        Intent intent = new Intent(this, AddTourActivity.class);
        intent.putExtra("from", "addRecord");
        startActivityForResult(intent, 1152);
    }

    protected Tour selectedTour;

    @Override
    public void onRetrieve(List<Tour> tourList) {
        if (tourList != null && tourList.size() >= 1) {

            Tour tourWithMaxRecMTime = tourList.get(0);

            // Keeps the tour with the largest `recmtime`; the strict `<` keeps the earlier tour on
            // ties. For times 5, 9, 9 the second tour is chosen.
            for (Tour tour : tourList) {
                if (tourWithMaxRecMTime.recmtime < tour.recmtime) {
                    tourWithMaxRecMTime = tour;
                }
            }

            selectedTour = tourWithMaxRecMTime;
        }

        updateContent(selectedTour);
        loading.ok();

    }

    @Override
    public void onRetrieveErr(int code, String msg) {
        // No layout is chosen here, so the containers keep the visibility set by the layout.
        loading.ok();
        ToastUtil.toastError(this, code, msg);
    }

    private void updateTourInfo(Tour tourHead) {
        txtTourName.setText(tourHead.title);
        // Dashes in the start date become dots, so "yyyy-MM-dd" shows as "yyyy.MM.dd". The day
        // count gets a fixed one-character suffix.
        txtTourDate.setText(tourHead.startdate.replace("-", "."));
        txtTourDays.setText(tourHead.days + "\u5929");

        String url = PicUrlUtil.getPicUrl(tourHead.picdomain) + tourHead.coverpic;
        // The blue background shows behind the placeholder and while a remote cover is loading.
        tourCover.setBackgroundColor(ColorUtil.getColor(R.color.v416_bg_blue_trip_cover));
        // With no cover name, a placeholder is drawn centred inside; otherwise the image from the
        // domain URL plus cover name is cropped to fill.
        if (TextUtils.isEmpty(tourHead.coverpic)) {
            tourCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tourCover.setImageResource(R.drawable.bg_trip_pic_placeholder);
        } else {
            tourCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TornerexImageLoader.getInstance().display(url, tourCover);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift between
        // private and public tours.
        iconLock.setVisibility(tourHead.isPrivate() ? View.VISIBLE : View.INVISIBLE);
    }

    private void invokeWordOnlyRecord() {
        Intent it = new Intent();
        it.putExtra("tourHead", selectedTour);
        it.setClass(this, AddRecordActivity.class);
        // Trip mode marks the record screen as started from a tour and stays open for its 2002
        // result. Other modes finish right after launching, so no result comes back here.
        if (FROM_TRIP.equals(from)) {
            it.putExtra("key_is_from_tour", true);
            startActivityForResult(it, 2002);
        } else {
            startActivityForResult(it, 2002);
            finish();
        }
    }

    private void invokeImportPicsFromAlbum() {
        // Choosing photo import always clears this preference, before either launch path.
        SharedPreferenceUtil.saveKeyBooleanValue(this, SHOW_POSTER_HINT, false);
        // Both paths pass `selectedTour`; the trip path and the create-tour path differ in the
        // helper called.
        if (FROM_TRIP.equals(from)) {
            InvokeUtil.invokeAddRecordFromTrip(this, selectedTour);
        } else {
            InvokeUtil.invokeAddRecordForCreateTour(this, selectedTour);
        }
    }

    private void invokeImportVideoFromAlbum() {
        if (FROM_TRIP.equals(from)) {
            InvokeUtil.invokeAddVideoRecordFromTrip(this, selectedTour);
        } else {
            InvokeUtil.invokeAddVideoRecordForCreateTour(this, selectedTour);
        }
    }

    /**
     * Replaces the default back handling with a 200 ms fade of the whole screen, finishing only
     * when the fade ends. In main mode the cancel button is disabled and rotated back by 45°,
     * undoing the intro rotation.
     */
    @Override
    public void onBackPressed() {
        if (FROM_MAIN.equals(from)) {
            btnCancel.setEnabled(false);
            btnCancel.animate()
                    .rotation(-45f)
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
        }
        contentRoot.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When started with `from` equal to "service", the main screen is started
                        // if needed before closing.
                        if ("service".equals(from)) {
                            ModuleFactory.startMainActivityIfNecessary(SelectRecordTypeActivity.this);
                        }
                        supportFinishAfterTransition();
                        // Zero transition ids stop the default window animation from playing after
                        // the fade.
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    @Override
    protected void onDestroy() {
        // The presenter is shut down before the base activity tears down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected SelectRecordTypePresenter createPresenter() {
        return new SelectRecordTypePresenter();
    }
}
