/*
 * Shows a tag's home page: type-dependent header views, then a filter/order panel, then the
 * sticker list and a blank footer, all inside one list under a collapsing app bar. setHeader
 * builds the header rows and creates the panel, so it must run before setPanel, switchOrder,
 * setFilterTags or the page setters, which dereference mPanelHolder. On every scroll, MyUiCallback
 * calls adjustPanelLayout, which moves the panel view between its slot in the list and a floating
 * container pinned under the navbar. The flags scrollToListFlag, notifyFilterScrollOverFlag and
 * isPanelFloat let delayed runnables, scroll events and data arrival finish each other's pending
 * scroll or filter display. Panel changes, uploads and sticker updates are handed to the
 * presenter.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.data.StickerOrder;
import com.dallarel.app.module.discoversticker.view.SingleFragmentActivity;
import com.dallarel.app.module.discoversticker.viewholder.BlankSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DestCoverSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.ForumHeaderSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.TagPanelSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.TextEventSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.app.response.GetTagHomeResponse;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.List.TornerexListView;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class TagHomeFragment extends BaseTagHomeFragment<TagHomePresenter> {

    /**
     * Measuring waits 400 ms. If the first visible row is already past the headers, the list
     * scrolls to the last header, which is the panel slot. Otherwise, when the slot's top is on
     * screen, the list scrolls by the gap between the slot and the floating container (slot at 900
     * px, container at 200 px gives a scroll of 700 px). If neither holds, the scroll is deferred.
     */
    public void scrollToStickerListSmoothly() {
        getList().postDelayed(new Runnable() {
            @Override
            public void run() {
                // One Rect is reused: first for the panel slot's top, then for the floating
                // container's top.
                Rect rectEmpty = new Rect();
                mEmptyHolder.getView().getGlobalVisibleRect(rectEmpty);
                int y1 = rectEmpty.top;

                floatPanelContainer.getGlobalVisibleRect(rectEmpty);
                int y = rectEmpty.top;

                LinearLayoutManager llm = (LinearLayoutManager)getList().getLayoutManager();
                Log.d("TagHomeFragment", "first visible position: " + llm.findFirstVisibleItemPosition());
                Log.d("TagHomeFragment", "header views count: " + getList().getHeaderViewsCount());

                if (llm.findFirstVisibleItemPosition() >= getList().getHeaderViewsCount()) {
                    getList().smoothScrollToPosition(getList().getHeaderViewsCount() - 1);
                } else {
                    if (y1 > 0) {
                        getList().smoothScrollBy(0, y1 - y);
                    } else {
                        // The slot is not visible yet, probably because data has not loaded;
                        // setDataPage sees this flag and calls this method again once the adapter
                        // is set.
                        scrollToListFlag = true;
                    }
                }
            }
        }, 400);
        // The app bar starts collapsing right away, while the measurement above runs only after
        // the delay.
        appBarLayout.setExpanded(false, true);
    }

    @Override
    public boolean onBackPressed() {
        // While a filter is active, the first back press clears it and consumes the event; the
        // next press falls through to the default handling.
        if (mPanelHolder != null && mPanelHolder.getFilter() != null) {
            mPanelHolder.setFilter(null, true);
            return true;
        }
        return false;
    }

    @Override
    protected TagHomePresenter createPresenter() {
        // The presenter is built from the hosting activity's intent, so the fragment must be
        // attached when this is called.
        return new TagHomePresenter(getActivity().getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_main_stickertag, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = (ImageButton) view.findViewById(R.id.fabbutton);
        // The FAB shares mUICallback, whose onClick opens either the add-sticker screen or login.
        fab.setOnClickListener(mUICallback);

        listMaskView = view.findViewById(R.id.mask_list);
        listMaskView.setVisibility(View.GONE);

        floatPanelContainer = (FrameLayout) view.findViewById(R.id.panel_container);
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) floatPanelContainer.getLayoutParams();
        int pxNavBartHeight = DeviceConfig.getPxByDimen(R.dimen.v4_navbar_height);
        int statusBarHeight = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? DeviceConfig.getStatusBarHeight() : 0;
        // The floating panel sits directly below the navbar. The status bar height is added only
        // on KitKat and later: for example, a 144 px navbar plus a 72 px status bar gives a 216 px
        // top margin.
        headLayoutParams.topMargin = pxNavBartHeight + statusBarHeight;
        floatPanelContainer.setLayoutParams(headLayoutParams);

        // The title stays hidden until setDataPage shows it.
        showTitle(false, false);

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        appBarLayout= (AppBarLayout) view.findViewById(R.id.appbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);

        // The cover holder wraps the cover view that is already in the inflated layout instead of
        // inflating a new one.
        mCoverHolder = DestCoverSectionHolder.GENERATOR.generate(view.findViewById(R.id.cover));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onListCreated(TornerexListView list) {
        super.onListCreated(list);
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    public void setHeader(GetTagHomeResponse data) {
        // mData is read later by onScrolled (tag type) and onClick (the add-sticker arguments).
        mData = data;

        StickerTag tag = data.getTag();
        getActivity().setTitle(tag.getName());

        TornerexListView list = getList();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Resources res = getActivity().getResources();
        switch (tag.getType()) {
            // Type 4 adds a forum header row and then deliberately continues into the
            // compact-navbar branch below.
            case 4: {
                ForumHeaderSectionHolder mArticlesHolder = ForumHeaderSectionHolder.GENERATOR.generate(inflater, list);
                mArticlesHolder.setData(data.getTag());
                list.addHeaderView(mArticlesHolder.getView());
                // falls through to the plain navbar layout
            }
            case 0:
            case 1:
            case 2:
            case 3:
            // Compact layout: the cover is hidden, the app bar shrinks to the navbar height (plus
            // the status bar on KitKat and later), and the toolbar is made invisible while keeping
            // its space.
            case 6: {
                mCoverHolder.getView().setVisibility(View.GONE);

                ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    lp.height = DeviceConfig.getStatusBarHeight() + getActivity().getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
                } else {
                    lp.height = getActivity().getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
                }
                appBarLayout.setLayoutParams(lp);
                mCoverHolder.getView().setVisibility(View.GONE);
                mToolbar.setVisibility(View.INVISIBLE);

                showTitle = true;

                break;
            }
            case 5: {
                // With a cover, the collapsing toolbar shows the cover and carries the title.
                // Without one, the compact layout is used and the title is shown at once.
                if (tag.getCover() != null) {
                    mCoverHolder.setCoverListener(mUICallback);
                    mCoverHolder.setData(tag.getCover());
                    setToolbar(mToolbar);
                    collapsingToolbarLayout.setTitle(getTitle());
                } else {
                    ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        lp.height = DeviceConfig.getStatusBarHeight() + getActivity().getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
                    } else {
                        lp.height = getActivity().getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
                    }
                    appBarLayout.setLayoutParams(lp);
                    mCoverHolder.getView().setVisibility(View.GONE);
                    mToolbar.setVisibility(View.INVISIBLE);
                    showTitle(true, false);
                }

                // Type 5 tags with an event get an extra text header row above the panel slot.
                if (tag.getEvent() != null) {
                    TextEventSectionHolder mEventHolder = TextEventSectionHolder.GENERATOR.generate(inflater, list);
                    mEventHolder.setText(tag.getEvent().getWords());
                    list.addHeaderView(mEventHolder.getView());
                }
                break;
            }
            // Any other type adds no header rows and leaves the app bar as inflated.
            default:
                break;
        }

        // Empty space
        mEmptyHolder = V6SectionHolderEmpty.GENERATOR.generate(inflater, list);
        // The slot is sized to the panel height, so the list keeps the same layout whether the
        // panel sits inside it or floats.
        mEmptyHolder.setHeight(res.getDimensionPixelSize(R.dimen.v509_panel_height));

        // The panel is inflated against the slot's layout and stays disabled until setDataPage
        // enables it. setEmptyPage disables it again.
        mPanelHolder = TagPanelSectionHolder.GENERATOR.generate(inflater, mEmptyHolder.getLayout());
        mPanelHolder.setOnPanelChangedListener(mUICallback);
        mPanelHolder.setEnable(false);
        mPanelHolder.setMainTag(tag);
        mEmptyHolder.addView(mPanelHolder.getView());

        // Blank footer
        mBlankFootHolder = BlankSectionHolder.GENERATOR.generate(inflater, list);
        // setDataPage applies the same footer height again, undoing the larger height that
        // setEmptyPage sets.
        mBlankFootHolder.setHeightDimen(6, 1);

        // The slot is added after every other header, so it is always the last header;
        // scrollToStickerListSmoothly relies on this when it targets position headerCount - 1.
        list.addHeaderView(mEmptyHolder.getView());
        list.addFooterView(mBlankFootHolder.getView());
        list.setVerticalScrollBarEnabled(false);
        // The scroll listener drives panel floating and pauses or resumes image loading.
        list.addOnScrollListener(mUICallback);
    }

    public void setPanel(StickerTag current, StickerOrder order) {
        mPanelHolder.setFilter(current);
        mPanelHolder.setOrder(order);
    }

    public void switchOrder(StickerOrder order) {
        mPanelHolder.setOrder(order, true);
    }

    public void setFilterTags(StickerTag[] tags) {
        // These options are kept so onClick can pass them to the add-sticker screen when the tag's
        // taoStatus is 1.
        mFilterTags = tags;
        mPanelHolder.setFilterOptions(tags);
    }

    @Override
    public void setDataPage(BaseHolderAdapter adapter) {
        // The footer is reset from any empty-state hint, the panel is enabled, and the adapter is
        // attached by super. A scroll that was deferred earlier is only retried after that, once
        // sticker rows exist.
        showTitle(true, false);
        mBlankFootHolder.setBlankHint(0, 0);
        mBlankFootHolder.setHeightDimen(6, 1);
        mPanelHolder.setEnable(true);

        super.setDataPage(adapter);

        if (scrollToListFlag) {
            scrollToListFlag = false;
            scrollToStickerListSmoothly();
        }
    }

    @Override
    public void setLoadingPage() {
        // On the first load there is no adapter, so a white background covers the blank list. On a
        // reload the background is transparent, so the existing content shows through.
        getLoading().setBackground(getResources().getColor(getAdapter() == null ? R.color.white : R.color.transparent));
        super.setLoadingPage();
    }

    @Override
    public void setErrorPage(int errCode, String errMsg) {
        super.setErrorPage(errCode, errMsg);
        // Error pages always get a white loading background, set after the superclass handling.
        getLoading().setBackground(getResources().getColor(R.color.white));
    }

    @Override
    public void setEmptyPage(int iconId, String msg) {
        // super is not called here. The empty hint is drawn inside the footer below the headers:
        // 30 dp padding on the sides and bottom, 150 dp at the top, in a 500 dp tall footer. The
        // panel is disabled.
        mPanelHolder.setEnable(false);
        int h = DeviceConfig.getPxByDp(getActivity(), 30);
        int top = DeviceConfig.getPxByDp(getActivity(), 150);
        mBlankFootHolder.setBlankHint(iconId, msg);
        mBlankFootHolder.setPadding(h, top, h, h);
        mBlankFootHolder.setHeight(DeviceConfig.getPxByDp(getActivity(), 500));
    }

    protected void adjustPanelLayout() {
        // -1 means not measured yet; each value is computed once and cached.
        if (heightActionBar == -1) {
            heightActionBar = getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
        }

        if (heightStatusBar == -1) {
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            heightStatusBar = r.top;
        }

        mEmptyHolder.getView().getGlobalVisibleRect(r);
        int y = r.top;
        getList().getGlobalVisibleRect(r);
        int y1 = r.top;
        // The value is true when the slot's top is below the list's top. For example, with the
        // slot at 150 px and the list at 200 px, -50 is not > 0, so the slot has reached or passed
        // the list top.
        boolean panelOutOfScreen = (y - y1 > 0);

        LinearLayoutManager llm = (LinearLayoutManager)getList().getLayoutManager();
        // Floating is only allowed once a row after the headers (a sticker or the footer) is on
        // screen.
        boolean canStickToTop = llm.findLastVisibleItemPosition() >= getList().getHeaderViewsCount();

        boolean needFloatPanel = !panelOutOfScreen && canStickToTop;

        if (!isPanelFloat && needFloatPanel) {
            // A view can have only one parent, so the panel is detached from the slot before it
            // goes into the floating container, and the reverse below.
            if (mPanelHolder.getView().getParent() != null) {
                ((ViewGroup)mPanelHolder.getView().getParent()).removeView(mPanelHolder.getView());
            }
            floatPanelContainer.addView(mPanelHolder.getView());
            isPanelFloat = true;
        } else if (isPanelFloat && !needFloatPanel) {
            if (mPanelHolder.getView().getParent() != null) {
                ((ViewGroup)mPanelHolder.getView().getParent()).removeView(mPanelHolder.getView());
            }
            mEmptyHolder.addView(mPanelHolder.getView());
            isPanelFloat = false;
        }

        // A filter request made by onNotifyListScrollPanelToTop is carried out here once the panel
        // has started floating.
        if (needFloatPanel && notifyFilterScrollOverFlag) {
            notifyFilterScrollOverFlag = false;
            showFilterWithMask();
        }
    }

    /**
     * Cancels the fallback runnable, dims the FAB to 40%, and places the list mask from the
     * panel's top down, measured from below the navbar and status bar. For example, a panel top of
     * 400, a navbar of 144 and a status bar of 72 give a top margin of 184. onFilterDismiss hides
     * the mask again.
     */
    public void showFilterWithMask() {
        if (scrollRunnable != null) {
            getList().removeCallbacks(scrollRunnable);
            scrollRunnable = null;
        }
        fab.animate().alpha(0.4f).setDuration(200).start();

        if (heightActionBar == -1) {
            heightActionBar = getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
        }

        if (heightStatusBar == -1) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The status bar height is taken as the top of the window's visible display frame.
            heightStatusBar = rect.top;
        }

        Rect rectTagPanel = new Rect();
        mPanelHolder.getView().getGlobalVisibleRect(rectTagPanel);
        int y1 = rectTagPanel.top;

        int highTop = y1 - heightActionBar - heightStatusBar;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)listMaskView.getLayoutParams();
        lp.setMargins(0, highTop, 0, 0);
        listMaskView.setLayoutParams(lp);
        listMaskView.setVisibility(View.VISIBLE);
        mPanelHolder.showFilter();
    }

    @Override
    public void onStickerUpload(int state, LocalSticker sticker) {
        // Upload and update events go to the presenter together with this fragment.
        presenter.onStickerUpload(this, state, sticker);
    }

    @Override
    public void onStickerUpdate(int action, long stickerId, Sticker sticker) {
        presenter.onStickerUpdate(this, action, stickerId, sticker);
    }

    @Override
    public void showTitle(boolean show, boolean fadeAnim) {
        // Only SingleFragmentActivity hosts get the title toggled, switching between transparent
        // and white colors; other hosts ignore the call.
        if (getActivity() instanceof SingleFragmentActivity) {
            ((SingleFragmentActivity) getActivity()).showTitle(show, fadeAnim,
                    getActivity().getResources().getColor(R.color.transparent),
                    getActivity().getResources().getColor(R.color.white));
        }
    }

    /**
     * One object serves as the list scroll listener, the panel listener, the FAB click handler and
     * the cover listener.
     */
    private class MyUiCallback extends RecyclerView.OnScrollListener
            implements TagPanelSectionHolder.OnPanelChangedListener,
            View.OnClickListener,
            DestCoverSectionHolder.CoverListener {

        /**
         * For tag types 4 and 5, the first scroll event skips adjustPanelLayout and clears this
         * flag. Every later scroll, and every scroll for other types, adjusts the panel.
         */
        private boolean hackSkipMeasuringPanelLayout = true;

        @Override
        public void onCoverLoaded(DestCoverSectionHolder holder, Bitmap loadedImage) {
            if(getActivity() != null && loadedImage != null) {
                int h = loadedImage.getHeight();
                int w = loadedImage.getWidth();
                h = h * DeviceConfig.getScreenWidth() / w;
                w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, getResources().getDisplayMetrics());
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
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scroll events are ignored while the list is not on screen.
            if (!recyclerView.isShown())
                return;

            // 首次进入, 折过来修改高度
            if (hackSkipMeasuringPanelLayout) {
                if (mData.getTag().getType() == 4 ||
                        mData.getTag().getType() == 5) {
                    hackSkipMeasuringPanelLayout = false;
                } else {
                    adjustPanelLayout();
                }
            } else {
                adjustPanelLayout();
            }

            if (mCoverHolder != null) {
                int offset = getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
                LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
                if (llm.findFirstVisibleItemPosition() <= 0 && mCoverHolder.getView().isShown() && mCoverHolder.getView().getBottom() <= offset) {
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                // 当不滚动时
                case RecyclerView.SCROLL_STATE_IDLE:
                // Image loading resumes when the list is idle or dragged and pauses during a
                // fling, when the list is settling.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    TornerexImageLoader.getInstance().resume();
                    break;

                // 由于用户的操作，屏幕产生惯性滑动
                case RecyclerView.SCROLL_STATE_SETTLING:
                    TornerexImageLoader.getInstance().pause();

                    break;
            }
        }

        @Override
        public void onPanelChanged(TagPanelSectionHolder panel, boolean byUI) {
            // Only changes made by the user scroll the list to the sticker area; the presenter is
            // notified either way.
            if (byUI) {
                scrollToStickerListSmoothly();
            }
            presenter.onPanelChanged(TagHomeFragment.this, panel, byUI);
        }

        @Override
        public void onNotifyListScrollPanelToTop() {
            // If the panel is already floating, the filter opens immediately. Otherwise the list
            // scrolls and the flag is set, so that adjustPanelLayout opens the filter once the
            // panel floats. A 500 ms fallback, replacing any pending one, opens it anyway if the
            // flag is still set.
            if (isPanelFloat) {
                showFilterWithMask();
            } else {
                notifyFilterScrollOverFlag = true;
                scrollToStickerListSmoothly();

                // 主动触发下拉列表滚动后，确保Mask能够显示出来
                if (scrollRunnable != null) {
                    getList().removeCallbacks(scrollRunnable);
                }
                scrollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scrollRunnable = null;
                        if (notifyFilterScrollOverFlag) {
                            notifyFilterScrollOverFlag = false;
                            showFilterWithMask();
                        }
                    }
                };
                getList().postDelayed(scrollRunnable, 500);
            }
        }

        @Override
        public void onClick(View v) {

            // The stat event is logged on every click, even before data has loaded.
            UmengUtil.stat(v.getContext(), "BBSnewTip");

            // Nothing happens until setHeader has stored data. The current filter is passed as a
            // one-element array or null, and the full filter list is passed only when taoStatus is
            // 1.
            if (mData != null) {
                if (AccountConfig.isLogin())
                    ModuleFactory.getInstance().startAddStickerActivity(getActivity(),
                            mData.getTag(),
                            mPanelHolder.getFilter() == null ? null : new StickerTag[]{mPanelHolder.getFilter()},
                            mData.getTag().taoStatus == 1 ? mFilterTags : null,
                            mData.getTag().isDest(), ICommonConstants.CODE_REQUEST_STICKER_ADD);
                else
                    ModuleFactory.getInstance().startLoginActivityForResult(getActivity());
            }
        }

        @Override
        public void onFilterDismiss() {
            //滤镜消失时，需要隐藏Mask
            listMaskView.setVisibility(View.GONE);
            fab.setAlpha(1.0f);
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when onViewCreated and
     * setHeader register it.
     */
    private MyUiCallback mUICallback = new MyUiCallback();

    /**
     * Set when a scroll to the list could not be done yet; consumed by setDataPage.
     */
    private boolean scrollToListFlag = false;
    /**
     * Set while a filter display waits for the panel to float; cleared by adjustPanelLayout or by
     * the fallback runnable.
     */
    private boolean notifyFilterScrollOverFlag = false;
    /**
     * The pending 500 ms fallback that opens the filter, or null if none is pending.
     */
    private Runnable scrollRunnable;

    private BlankSectionHolder mBlankFootHolder;
    private TagPanelSectionHolder mPanelHolder;
    private V6SectionHolderEmpty mEmptyHolder;
    private GetTagHomeResponse mData;
    private DestCoverSectionHolder mCoverHolder;
    private StickerTag[] mFilterTags;

    protected FrameLayout floatPanelContainer;
    protected ImageButton fab;
    protected View      listMaskView;

    private int heightStatusBar = -1;
    private int heightActionBar = -1;
    /**
     * True while the panel view lives in floatPanelContainer, false while it is in the list slot.
     */
    private boolean isPanelFloat = false;

    private boolean showTitle = false;

    private Toolbar mToolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * A scratch rectangle reused by adjustPanelLayout, which runs on every scroll event.
     */
    private Rect r = new Rect();


}
