/*
 * Shows a scenery's home page: a collapsing toolbar holding a cover and a panel, above a list
 * whose header rows are the users, articles and wiki sections. When loading finishes, the
 * presenter calls setHeader, which fills every section and keeps the response in mData. The panel,
 * cover and listener code reads mData afterwards. Rating goes from a login check through
 * showScoreDialog to scoreClickL, which may send a rate request whose result MyUICallback writes
 * back into mData and the cover. Sticker upload and update events adjust the scenery's sticker
 * count and redraw the articles section.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.RatePlaceModel;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.presenter.RecordGridPresenter_Scenery;
import com.dallarel.app.module.discoversticker.viewholder.BlankSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestArticlesSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestCoverSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestPanelSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestUsersSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestWikiSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.ItemWrapSectionHolder;
import com.dallarel.app.response.discover.GetSceneryHomeResponse;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.List.TornerexListView;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.device.DeviceConfig;

/**
 * 风光首页
 *
 */

public class SceneryHomeFragment extends BaseTagHomeFragment<SceneryHomePresenter> {
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;

    /**
     * Latest response from setHeader; null until the first load completes, while the dialog
     * listeners and onStickerUpdate dereference it without a check.
     */
    private GetSceneryHomeResponse mData;

    private DestCoverSectionHolder mCoverHolder;
    private DestPanelSectionHolder mPanelHolder;
    /**
     * Wraps the users holder so the whole users section can be hidden as one header row.
     */
    private ItemWrapSectionHolder mUserWrapper;
    private DestUsersSectionHolder mUsersHolder;
    private DestWikiSectionHolder mWikiHolder;
    private DestArticlesSectionHolder mArticlesHolder;
    private BlankSectionHolder mBlankFootHolder;

    /**
     * One object serves as scroll listener, cover listener and network receiver, so rate results
     * and cover clicks share the fragment's state.
     */
    private MyUICallback mUICallback = new MyUICallback();

    /**
     * Rebuilt on every showScoreDialog call; scoreClickL and the rate-result handlers read
     * mScoreStar from the most recently shown dialog.
     */
    private AlertDialog mRateDialog;
    private RatingBar mScoreStar;
    private TextView mScoreHint;

    @Override
    protected SceneryHomePresenter createPresenter() {
        // The presenter takes the hosting activity's intent, from which it reads the scenery id.
        return new SceneryHomePresenter(getActivity().getIntent());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_main_dest_home, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        mPanelHolder = DestPanelSectionHolder.GENERATOR.generate(view.findViewById(R.id.panel));
        mPanelHolder.setRequestHandler(null);
        mPanelHolder.setVisitClickListener(ratingClickL);
        mPanelHolder.setOnDestChangedListener(destListener);
        mCoverHolder = DestCoverSectionHolder.GENERATOR.generate(view.findViewById(R.id.cover));

        // The title starts hidden; the scroll callback shows it once the cover scrolls under the
        // nav bar.
        showTitle(false, false);

        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        setToolbar(toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout)view.findViewById(R.id.collapsing_toolbar);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onListCreated(TornerexListView listView) {
        super.onListCreated(listView);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mUserWrapper = ItemWrapSectionHolder.GENERATOR.generate(inflater, listView);
        // The users holder is inflated into the wrapper's container rather than the list, and is
        // attached to the wrapper below.
        mUsersHolder = DestUsersSectionHolder.GENERATOR.generate(inflater, mUserWrapper.getWrapper());
        mArticlesHolder = DestArticlesSectionHolder.GENERATOR.generate(inflater, listView);
        mWikiHolder = DestWikiSectionHolder.GENERATOR.generate(inflater, listView);
        mBlankFootHolder = BlankSectionHolder.GENERATOR.generate(inflater, listView);
        mBlankFootHolder.setHeightDimen(8, 1);

        mUserWrapper.setWrappedHolder(mUsersHolder);

        // Header order here is the on-screen order above the adapter rows: users, articles, wiki,
        // with a blank spacer as footer.
        listView.addHeaderView(mUserWrapper.getView());
        listView.addHeaderView(mArticlesHolder.getView());
        listView.addHeaderView(mWikiHolder.getView());
        listView.addFooterView(mBlankFootHolder.getView());
    }

    /**
     * Called from the presenter's onDataOK after each successful load, replacing mData and
     * refreshing every section.
     */
    public void setHeader(GetSceneryHomeResponse data) {
        mData = data;
        collapsingToolbarLayout.setTitle(data.getScenery().getName());
        mPanelHolder.setData(data.getScenery());
        mArticlesHolder.setData(data.getScenery());
        mWikiHolder.setData(data.getScenery(), data.getWikiUrl());
        mUsersHolder.setData(data.getScenery(), data.getTipUser());
        // The users section is hidden only when both counts are zero, for example visited 0 and
        // wanted 2 keeps it shown.
        mUserWrapper.hide(data.getScenery().getVisitUserCnt() == 0 && data.getScenery().getWantUserCnt() == 0);

        mCoverHolder.setCoverListener(mUICallback);
        mCoverHolder.setData(data.getScenery().getCover());
        mCoverHolder.setExtraText(data.getScenery().getNameEn(), data.getScenery().getPathNames(getActivity()));
        mCoverHolder.setGallery(data.getScenery().getRecordCnt());
        // Passes both the user's own score and the scenery's overall score for the cover to
        // display.
        mCoverHolder.setScore(data.getMyScore(), data.getScenery().score);
    }

    /**
     * Dismissing the dialog by back or outside touch marks an unvisited scenery as visited, the
     * same as confirming.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            if (!mData.getScenery().isVisited()) mPanelHolder.requestVisited();
        }
    };

    private DestPanelSectionHolder.OnDestChangedListener destListener = new DestPanelSectionHolder.OnDestChangedListener() {
        // The comparison is by reference, so only a change to the exact scenery object held in
        // mData refreshes the panel and users sections.
        public void onDestinationChanged(IDestinationData scenery) {
            if (scenery == mData.getScenery()) {
                mPanelHolder.setData(mData.getScenery());
                mUsersHolder.setData(mData.getScenery(), mData.getTipUser());
                mUserWrapper.hide(mData.getScenery().getVisitUserCnt() == 0 && mData.getScenery().getWantUserCnt() == 0 );
            }
        }
    };

    /**
     * The panel's visit button asks for login first and otherwise opens the score dialog.
     */
    private View.OnClickListener ratingClickL = new View.OnClickListener() {
        public void onClick(View v) {
            if (!AccountConfig.isLogin()) {
                ModuleFactory.getInstance().startLoginActivityForResult(getActivity());
            } else {
                showScoreDialog();
            }
        }
    };

    private View.OnClickListener scoreClickL = new View.OnClickListener() {
        public void onClick(View v) {
            // The dialog is dismissed before branching, so both buttons close it.
            mRateDialog.dismiss();
            switch (v.getId()) {
            case R.id.btn_confirm:
                if (!mData.getScenery().isVisited()) mPanelHolder.requestVisited();
                break;
            // Cancel is only visible for an already visited scenery; it clears the stars to 0 and
            // calls requestVisited for that visited scenery.
            case R.id.btn_cancel:
                mScoreStar.setRating(0);
                if (mData.getScenery().isVisited()) mPanelHolder.requestVisited();
                break;
            }
            // A request goes out only when the stars differ from the stored score, for example
            // stored 3 and cancel setting 0 sends a rating of 0, while confirming an unchanged 3
            // sends nothing.
            if (mScoreStar.getRating() != mData.getMyScore()) {
                RatePlaceModel model = new RatePlaceModel(new RequestHandler(mUICallback));
                model.ratePlace(mData.getScenery().getId(), mScoreStar.getRating());
            }
        }
    };

    private class MyUICallback implements AbsListView.OnScrollListener, DestCoverSectionHolder.CoverListener, IDataReceiver {
        @Override public void onScrollStateChanged(AbsListView view, int scrollState) { }

        /**
         * Does nothing while the list or cover is off screen.
         */
        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!view.isShown() || !mCoverHolder.getView().isShown()) return;

            final int navHeight = getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
            // The title shows once the first visible row is past position 0, or the cover's bottom
            // edge reaches the nav bar height, e.g. 40px bottom against a 48px bar.
            final boolean show = view.getFirstVisiblePosition() > 0
                    || mCoverHolder.getView().isShown() && mCoverHolder.getView().getBottom() <= navHeight;

            showTitle(show, true);
        }

        @Override public void onCoverLoaded(DestCoverSectionHolder holder, Bitmap bgpic) {
            if (getActivity() == null || bgpic == null) return;

            final int screenWidth = DeviceConfig.getScreenWidth();
            final int imageHeight = bgpic.getHeight() * screenWidth / bgpic.getWidth();
            final int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    360, getResources().getDisplayMetrics());
        }

        /**
         * Cover and gallery taps open the same record grid, and are ignored until data has loaded.
         */
        @Override public void onCoverClicked(DestCoverSectionHolder holder) {
            if(mData != null)
                getActivity().startActivity(RecordGridPresenter_Scenery.buildIntent(mData.getScenery()));
        }

        @Override public void onGalleryClicked(DestCoverSectionHolder holder) {
            if(mData != null)
                getActivity().startActivity(RecordGridPresenter_Scenery.buildIntent(mData.getScenery()));
        }

        @Override public void onScoreClicked(DestCoverSectionHolder holder) {
            // Records a statistics event, then applies the same login gate as the panel's visit
            // button.
            UmengUtil.stat(getActivity(), "DestinationRankingClicked");
            if (!AccountConfig.isLogin()) {
                ModuleFactory.getInstance().startLoginActivityForResult(getActivity());
            } else {
                showScoreDialog();
            }
        }

        @Override public void onPreHandleData(AbstractProxyId id, int type, String result) {}

        /**
         * Only rate results are handled; other commands fall through untouched.
         */
        @Override public void onHandleData(AbstractProxyId id) {
            switch (id.getCmd()) {
            case ReqCommand.REQ_RATE_PLACE:
                // A zero rating, as set by cancel, is saved without a success toast.
                if (mScoreStar.getRating() > 0)
                    ToastUtil.toastBarOK(getString(R.string.score) + "成功", null);
                // The stored score is taken from the dialog's stars, which still hold the
                // submitted value.
                mData.setMyScore(mScoreStar.getRating());
                mCoverHolder.setScore(mData.getMyScore(), mData.getScenery().score);
                break;
            }
        }

        @Override public void onHandleErr(AbstractProxyId id, int viewid, String str) {
            switch (id.getCmd()) {
            case ReqCommand.REQ_RATE_PLACE:
                // On failure mData keeps its previous score, and a zero rating shows no error
                // toast.
                if (mScoreStar.getRating() > 0)
                    ToastUtil.toastBarError(getString(R.string.score) + "失败", null);
                break;
            }
        }
    }

    /**
     * Builds a fresh score dialog each time, seeded from the stored score.
     */
    private void showScoreDialog() {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.discover_dialog_secenery_score, null);
        mScoreStar = (RatingBar)content.findViewById(R.id.score_star);
        mScoreStar.setRating(mData.getMyScore());
        mScoreHint = (TextView)content.findViewById(R.id.score_hint);
        // The initial hint rounds the stored score, e.g. 3.6 + 0.5 = 4.1 becomes index 4.
        mScoreHint.setText(getScoreHint((int)(mData.getMyScore() + 0.5)));

        // Whole-star steps keep the (int) cast in the change listener exact.
        mScoreStar.setStepSize(1);
        mScoreStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mScoreHint.setText(getScoreHint((int)rating));
            }
        });

        View ok = content.findViewById(R.id.btn_confirm);
        View cancel = content.findViewById(R.id.btn_cancel);
        View divider = content.findViewById(R.id.divider);

        ok.setOnClickListener(scoreClickL);
        cancel.setOnClickListener(scoreClickL);

        // For an unvisited scenery, cancel and its divider are hidden, so only confirm or
        // dismissal can close the dialog.
        if (!mData.getScenery().isVisited()){
            divider.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(content);
        builder.setCancelable(true);
        // Dismissal goes through cancelListener, not scoreClickL, so no rate request is sent on
        // that path.
        builder.setOnCancelListener(cancelListener);
        mRateDialog = builder.create();
        mRateDialog.show();
    }
    /**
     * The score is used directly as an index into the hint string array.
     */
    private String getScoreHint(int score) {
        final String[] hint = getResources().getStringArray(R.array.score_hint);

        return hint[score];
    }

    @Override public void onStickerUpload(int status, LocalSticker sticker) {
        // With status 2 and a sticker carrying this home's tag, the sticker count goes up by one
        // and the articles section is redrawn.
        if (status == 2 && mData != null && inTags(sticker.getTags(), mData.getData().getTag())) {
            mData.getScenery().stickerCnt++;
            mArticlesHolder.setData(mData.getScenery());
        }
    }

    @Override public void onStickerUpdate(int status, long sticker_id, Sticker sticker) {
        // With status 3 and a matching tag, the count goes down by one and the articles section is
        // redrawn.
        if (status == 3 && inTags(sticker.getTags(), mData.getData().getTag())) {
            mData.getScenery().stickerCnt--;
            mArticlesHolder.setData(mData.getScenery());
        }
    }

    /**
     * A linear scan that matches on tag id; a null array, null tag or empty array gives false.
     */
    private static boolean inTags(StickerTag[] tags, StickerTag t) {
        if (tags == null || t == null) return false;

        boolean inTag = false;
        for (int i = 0, len = tags.length; i < len; ++i) {
            if (tags[i].getTag_id() == t.getTag_id()) {
                inTag = true;
                break;
            }
        }

        return inTag;
    }
}
