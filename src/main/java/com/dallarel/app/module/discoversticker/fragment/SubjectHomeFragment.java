/*
 * Shows a subject's page: a collapsing toolbar with a cover image, then list headers holding the
 * intro text, the articles section and a blank footer that can turn into an empty-page hint. The
 * views and the cover holder are set up in onViewCreated and the header holders in onListCreated,
 * and setHeader needs both. SubjectHomePresenter calls setHeader once the subject response
 * arrives, and setHeader fills every header part and picks a join button. Later sticker upload and
 * delete events read the stored response, change its sticker count by one when the sticker carries
 * the subject's tag, and redraw the articles section.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.BlankSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestArticlesSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestCoverSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.TextEventSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.app.response.v6.SubjectHomeResponse;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.v6.BtnInfo;
import com.dallarel.data.v6.Subject;
import com.dallarel.util.SchemeUtil;
import com.dallarel.widget.List.TornerexListView;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

public class SubjectHomeFragment extends BaseTagHomeFragment<SubjectHomePresenter> {
    /**
     * Stays null until setHeader stores the response; the sticker callbacks read its subject and
     * tag from here.
     */
    private SubjectHomeResponse mData = null;
    private DestCoverSectionHolder mCoverHolder;
    private TextEventSectionHolder mIntroHolder;
    private DestArticlesSectionHolder mArticlesHolder;
    private BlankSectionHolder mBlankFootHolder;
    private View mJoinBtn;

    /**
     * One instance serves as the cover holder's listener and as the join button's click listener.
     */
    private MyUICallback mUICallback = new MyUICallback();
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected SubjectHomePresenter createPresenter() {
        // Built from the hosting activity's intent, from which the presenter reads the subject id.
        return new SubjectHomePresenter(getActivity().getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v6_main_subject_home, container, false);

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mJoinBtn  = view.findViewById(R.id.btn_join);
        mCoverHolder = DestCoverSectionHolder.GENERATOR.generate(view.findViewById(R.id.cover));
        mCoverHolder.setCoverListener(mUICallback);
        // The title starts hidden; the collapsing toolbar gets the subject name later, in
        // setHeader.
        showTitle(false, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setToolbar(toolbar);
        collapsingToolbarLayout =
                (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);


        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onListCreated(TornerexListView mListView) {
    	super.onListCreated(mListView);

        // The intro and articles holders are each placed inside their own V6SectionHolderEmpty
        // wrapper, and the wrapper's view is what becomes a list header.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        V6SectionHolderEmpty wrapper = V6SectionHolderEmpty.GENERATOR.generate(inflater, mListView);
        mIntroHolder = TextEventSectionHolder.GENERATOR.generate(inflater, wrapper.getLayout());
        mIntroHolder.getView().setBackgroundColor(
                getActivity().getResources().getColor(R.color.transparent));
        wrapper.addView(mIntroHolder.getView());

        V6SectionHolderEmpty articleWrapper = V6SectionHolderEmpty.GENERATOR.generate(inflater, mListView);
        mArticlesHolder = DestArticlesSectionHolder.GENERATOR.generate(inflater, articleWrapper.getLayout());
        articleWrapper.addView(mArticlesHolder.getView());

        mBlankFootHolder = BlankSectionHolder.GENERATOR.generate(inflater, mListView);
        mBlankFootHolder.setHeightDimen(8, 1);
        // setEmptyPage later replaces these zero arguments with the no-content string and drawable
        // and makes the footer wrap its content.
        mBlankFootHolder.setBlankHint(0, 0);

        // Headers show in the order they are added: intro, then articles, then the blank footer.
        mListView.addHeaderView(wrapper.getView());
        mListView.addHeaderView(articleWrapper.getView());
        mListView.addHeaderView(mBlankFootHolder.getView());
}
    /**
     * Hides the intro when its text is empty and hides the articles section when its setData
     * returns false. If neither the tour count nor the photo count is positive, setButton is not
     * called, so the join button keeps its state from the layout.
     */
    public void setHeader(SubjectHomeResponse data) {
        mData = data;
        collapsingToolbarLayout.setTitle(data.getSubject().getName());
        mCoverHolder.setData(data.getData().getCover());
        mCoverHolder.setExtraText(data.getSubject().getInterestNames());
        mIntroHolder.setText(data.getSubject().getIntro());
        if (StringUtil.isEmpty(data.getSubject().getIntro())) {
            mIntroHolder.setVisibility(View.GONE);
        }
        if (!mArticlesHolder.setData(data.getSubject())) {
            mArticlesHolder.setVisibility(View.GONE);
        }
        Subject subject = data.getSubject();
        // Tours win over photos: with a tour count of 3 and a photo count of 5, the button uses
        // getJoinTour.
        if (subject.getTourCnt() > 0) {
            setButton(subject.getJoinTour());
        } else if (subject.getPhotoCnt() > 0) {
            setButton(subject.getJoinPhoto());
        } 
    }

    /**
     * A null BtnInfo, or one whose show() is false, hides the button. Otherwise the info is stored
     * as the view's tag, where onClick reads it back, and the button grows from 1% size and full
     * transparency to normal over 400 ms, slowing down as it ends.
     */
    public void setButton(BtnInfo btnInfo) {
        if (btnInfo != null && btnInfo.show()) {
            mJoinBtn.setTag(btnInfo);
            mJoinBtn.setVisibility(View.VISIBLE);
            mJoinBtn.setAlpha(0);
            mJoinBtn.setScaleX(0.01f);
            mJoinBtn.setScaleY(0.01f);
            mJoinBtn.animate().alpha(1).scaleX(1).scaleY(1).setDuration(400)
                    .setInterpolator(new DecelerateInterpolator(2f)).start();
            mJoinBtn.setOnClickListener(mUICallback);
        } else {
            mJoinBtn.setVisibility(View.GONE);
        }
    }


    /**
     * errCode and errMsg are not used; only the footer changes, showing the no-content hint at its
     * content's height.
     */
    public void setEmptyPage(int errCode, String errMsg) {
        mBlankFootHolder.setBlankHint(R.string.discover_hint_no_content, R.drawable.bg_dest_empty_snail);
        mBlankFootHolder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only status 2 counts. The sticker must also share a tag id with the subject's tag. For
     * example, a count of 4 becomes 5, and the articles section is drawn again from the updated
     * subject.
     */
    public void onStickerUpload(int status, LocalSticker sticker) {
        if (status == 2 && mData != null && inTags(sticker.getTags(), mData.getData().getTag())) {
            mData.getSubject().setStickerCnt(mData.getSubject().getStickerCnt() + 1);
            mArticlesHolder.setData(mData.getSubject());
        }
    }

    /**
     * Action 3 lowers the stored sticker count by one for a sticker tagged with the subject's tag,
     * then redraws the articles section.
     */
    public void onStickerUpdate(int action, long stickerId, Sticker sticker) {
        if (action == 3 && inTags(sticker.getTags(), mData.getData().getTag())) {
            mData.getSubject().setStickerCnt(mData.getSubject().getStickerCnt() - 1);
            mArticlesHolder.setData(mData.getSubject());
        }
    }

    /**
     * Scans the array and compares tag ids only. It returns false when either argument is null or
     * the array is empty.
     */
    private static boolean inTags(StickerTag[] tags, StickerTag tag) {
        if (tags != null && tag != null) {
            final int cnt = tags.length;
            for (int i = 0; i < cnt; i++)
                if (tags[i].getTag_id() == tag.getTag_id())
                    return true;
        }
        return false;
    }

    private class MyUICallback extends RecyclerView.OnScrollListener implements DestCoverSectionHolder.CoverListener, View.OnClickListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
            case RecyclerView.SCROLL_STATE_DRAGGING:
                TornerexImageLoader.getInstance().resume();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                TornerexImageLoader.getInstance().pause();
                break;
            }
        }

        @Override
        public void onCoverLoaded(DestCoverSectionHolder holder, Bitmap loadedImage) {
            // The callback can arrive after the fragment has left its activity, and getResources
            // needs that activity, so it returns early.
            if (getActivity() == null)
                return;

            if (loadedImage != null) {
                // Scales the bitmap's height to the screen width: a 1000×500 image on a
                // 1080-pixel-wide screen gives 540.
                int imageHeight = loadedImage.getHeight() * DeviceConfig.getScreenWidth() / loadedImage.getWidth();
                int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        360, getResources().getDisplayMetrics());
            }
        }

        @Override
        public void onCoverClicked(DestCoverSectionHolder holder) {
        }

        @Override
        public void onGalleryClicked(DestCoverSectionHolder holder) {

        }

        @Override
        public void onScoreClicked(DestCoverSectionHolder holder) {

        }

        @Override
        public void onClick(View v) {
        	BtnInfo btn = (BtnInfo) v.getTag();
        	SchemeUtil.open(getActivity(), btn.url);
        }

    }
}
