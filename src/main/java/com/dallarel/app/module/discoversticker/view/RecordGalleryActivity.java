/*
 * Pages through records full screen in a PlayGalleryView, with a back button, a scroll bar and a
 * bottom option panel that follow the selected record. The presenter feeds records through
 * setDataPage and supplies the page-holder generator through setGenerator. It is asked for more
 * data when the user reaches the tail or auto-play ends. UICallback ties this together: on each
 * selection it binds a page holder, moves selection from the previous holder to the new one,
 * applies any pending video position, and pauses auto-play while the new page's wait token is
 * waiting.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.adapter.RecordGalleryAdapter;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.presenter.RecordGalleryPresenter;
import com.dallarel.app.module.discoversticker.viewholder.GalleryBottomPanelHolder;
import com.dallarel.app.module.discoversticker.viewholder.RecordGalleryPageHolder;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.Record;
import com.dallarel.display.Display;
import com.dallarel.display.data.WaitToken;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.PageGalleryView;
import com.dallarel.widget.PlayGalleryView;
import com.dallarel.widget.SimpleScrollBar;

import java.util.List;

public class RecordGalleryActivity extends TornerexMvpBaseActivity<RecordGalleryPresenter> implements
        DataListView<List<? extends IRecord>>, ICommonConstants {

    /**
     * These labels are both the panel option text and the keys matched in onOptionClicked.
     */
    public static final String PANEL_OPTION_AUTO_PLAY = "自动播放";
    public static final String PANEL_OPTION_ENTER_TRIP = "进入旅行";

    private PlayGalleryView mGallery;
    private RecordGalleryAdapter mAdapter;

    private View mBackBtn;
    private SimpleScrollBar mScrollBar;

    private GalleryBottomPanelHolder mPanel;

    private RecordGalleryPageHolder mCurrentHolder;

    /**
     * -1 means no pending value. setVideoPosition stores a position here when no page is selected,
     * and onItemSelected applies it and clears it.
     */
    private int mVideoPosition = -1; // 当前没有holder时暂存，选中后再设置。

    private UICallback mUICallback = new UICallback();

    private Intent mResult = new Intent();

    private IGenerator<? extends RecordGalleryPageHolder> mGenerator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the gallery is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // RESULT_OK with mResult is set up front, so the caller receives it however the activity
        // closes.
        setResult(RESULT_OK, mResult);
        setContentView(R.layout.v6_main_record_gallery);

        mBackBtn = findViewById(R.id.back_button);
        mBackBtn.setOnClickListener(mUICallback);

        mPanel = GalleryBottomPanelHolder.GENERATOR.generate(findViewById(R.id.bottom_panel));
        mPanel.addOption(PANEL_OPTION_AUTO_PLAY, mUICallback);
        mPanel.addOption(PANEL_OPTION_ENTER_TRIP, mUICallback);

        mAdapter = new RecordGalleryAdapter(this);

        mGallery = (PlayGalleryView) findViewById(R.id.gallery);
        mGallery.setVerticalFadingEdgeEnabled(false);
        mGallery.setHorizontalFadingEdgeEnabled(false);
        // 20 dp converted to pixels for the current display.
        mGallery.setSpace((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        mGallery.setOnItemSelectedListener(mUICallback);
        mGallery.setOnScrollToEndListener(mUICallback);
        mGallery.setPlayListener(mUICallback);
        mGallery.setAdapter(mAdapter);

        mScrollBar = (SimpleScrollBar) findViewById(R.id.scroll_bar);

        // Called after the adapter is attached, so data delivered through setDataPage has
        // somewhere to go.
        presenter.onViewInit(this);

        setSwipeBackEnable(false);
    }

    @Override
    public void finish() {
        // The presenter is notified before the activity finishes, whether through the back button
        // or otherwise.
        presenter.onViewFinish(this);
        super.finish();
    }

    @Override
    protected RecordGalleryPresenter createPresenter() {
        return RecordGalleryPresenter.createPresenter(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A share result shows a success toast unless the returned type is "back".
        if (requestCode == ICommonConstants.CODE_REQUEST_SHARE && data != null) {
            if (resultCode == RESULT_OK && !"back".equals(data.getStringExtra("type"))) {
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == ICommonConstants.CODE_REQUEST_COMMENT && data != null) {
            // For a comment result, the selected record takes the returned counts and like state.
            // Each extra falls back to the current value when absent, and the panel is then
            // refreshed with the updated record.
            Record current = mAdapter.getItem(mGallery.getSelectedItemPosition()).getRecord();
            current.cntcmt = data.getIntExtra("commentCount", current.cntcmt);
            current.isLiked = data.getBooleanExtra("isLiked", current.isLiked);
            current.likeCnt = data.getIntExtra("likeCount", current.likeCnt);
            mPanel.setData(mAdapter.getItem(mGallery.getSelectedItemPosition()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setDataPage(List<? extends IRecord> data) {
        mAdapter.loadData(data);
        // The scroll bar range follows the adapter's item count after each load.
        mScrollBar.setMax(mAdapter.getCount());
    }

    @Override
    public void setLoadingPage() {
        // do nothing
    }

    @Override
    public void setErrorPage(int errorTip, String errorMsg) {
        // do nothing
    }

    public void setGenerator(IGenerator<? extends RecordGalleryPageHolder> generator) {
        // Only the first generator is kept, and later calls are ignored.
        if (mGenerator == null) {
            mGenerator = generator;
            mAdapter.setGenerator(generator);
        }
    }

    public void setPosition(int position) {
        mGallery.setSelection(position);
    }

    public int getPosition() {
        return mGallery.getSelectedItemPosition();
    }

    public Record getRecord() {
        return ((IRecord) mGallery.getSelectedItem()).getRecord();
    }

    public void setVideoPosition(int position) {
        // With a selected page, the position goes straight to its holder; otherwise it waits in
        // mVideoPosition for the next selection.
        if (mCurrentHolder != null) {
            mCurrentHolder.setVideoPosition(position);
        } else {
            mVideoPosition = position;
        }
    }

    public void setPanelVisibility(int visibility) {
        Display.fadeVisibility(mBackBtn, visibility);
        Display.fadeVisibility(mScrollBar, visibility);
        Display.fadeVisibility(mPanel.getView(), visibility);
    }

    public void addPanelOption(String option, GalleryBottomPanelHolder.OnOptionClickListener l) {
        mPanel.addOption(option, l);
    }

    public void removePanelOption(String option) {
        mPanel.removeOption(option);
    }

    private class UICallback implements AdapterView.OnItemSelectedListener,
            PageGalleryView.OnScrollToEndListener,
            PlayGalleryView.PlayListener,
            WaitToken.OnWaitChangeListener,
            GalleryBottomPanelHolder.OnOptionClickListener,
            View.OnClickListener,
            View.OnLongClickListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mPanel.setData(mAdapter.getItem(position));
            mScrollBar.setPosition(position);

            // The selected view is wrapped by the generator from setGenerator, so that must have
            // run before any selection.
            RecordGalleryPageHolder holder = mGenerator.generate(view);
            holder.setOnContentLongClickedListener(mUICallback);

            // The previous holder loses selection only if it differs from the new one, so
            // reselecting the same page keeps its state.
            if (mCurrentHolder != holder && mCurrentHolder != null) {
                mCurrentHolder.loseSelection();
            }
            mCurrentHolder = holder;
            if (mVideoPosition >= 0) {
                mCurrentHolder.setVideoPosition(mVideoPosition); // 需要在hasSelection之前
                mVideoPosition = -1;
            }
            mCurrentHolder.hasSelection();

            // If auto-play reaches a page whose wait token is still waiting, play halts. It
            // resumes in onWaitChanged once waiting ends.
            if (mGallery.isPlaying() && holder.getWaitToken() != null && holder.getWaitToken().isWaiting()) {
                holder.getWaitToken().addOnWaitChangeListener(this);
                mGallery.haltPlay();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (mCurrentHolder != null)
                mCurrentHolder.loseSelection();
            mCurrentHolder = null;
        }

        @Override
        public void onScrollToHead(PageGalleryView gallery) {
            Toast.makeText(RecordGalleryActivity.this, R.string.gallery_first_item_hint, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onScrollToTail(PageGalleryView gallery) {
            // getMoreData returning false means there is nothing more to load, so the last-item
            // hint is shown.
            if (!presenter.getMoreData(RecordGalleryActivity.this)) {
                Toast.makeText(RecordGalleryActivity.this, R.string.gallery_last_item_hint, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPlayStart(PlayGalleryView gallery) {
            // do nothing.
        }

        @Override
        public void onPlayStop(PlayGalleryView gallery, boolean end) {
            // Only a stop caused by reaching the end asks for more data; other stops are ignored.
            if (end) {
                if (!presenter.getMoreData(RecordGalleryActivity.this))
                    Toast.makeText(RecordGalleryActivity.this, R.string.gallery_last_item_hint, Toast.LENGTH_SHORT)
                                .show();
            }
        }

        @Override
        public void onWaitChanged(WaitToken token, boolean waiting) {
            if (!waiting) {
                mGallery.continuePlay();
                // The listener removes itself after resuming, so each wait token resumes play
                // once.
                token.removeOnWaitChangeListener(this);
            }
        }

        @Override
        public void onOptionClicked(GalleryBottomPanelHolder holder, IRecord data, String option) {
            switch (option) {
            case PANEL_OPTION_AUTO_PLAY:
                mGallery.startPlay();
                break;
            case PANEL_OPTION_ENTER_TRIP:
                Record record = data.getRecord();
                InvokeUtil.startFullTour(RecordGalleryActivity.this,
                        record.picid, record.tourid, record.tourtitle, 1, -1, null,
                        -1);
                break;
            }
        }

        @Override
        public void onClick(View v) {
            // The back button closes the gallery through finish, so presenter.onViewFinish runs.
            finish();
        }

        @Override
        public boolean onLongClick(View v) {
            // Long-pressing page content opens the panel's option chooser and consumes the event.
            mPanel.showOptionChooser(v);
            return true;
        }
    }
}
