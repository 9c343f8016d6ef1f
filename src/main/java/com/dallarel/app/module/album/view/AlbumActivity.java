/*
 * Lets the user pick photos from the device's albums, following an MVP split in which the
 * presenter decides and this activity renders. Files appear in a sectioned list of three-thumbnail
 * rows under a floating section header. A drop-down folder list opens from the app-bar title, and
 * a full-screen paged gallery opens on demand. Clicks are forwarded to the presenter, which pushes
 * data and screen changes back through the IAlbumView methods. The camera and add-record screens
 * are started for results under request codes 1146 and 2002. mCurrentTitlePosition caches which
 * section the floating header shows, and it is reset whenever list data or selection changes.
 */
package com.dallarel.app.module.album.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.album.AlbumSection;
import com.dallarel.app.module.album.presenter.AlbumPresenter;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.app.module.discoversticker.viewholder.AlbumDirCellHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumGalleryPageHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumImageRowHolder;
import com.dallarel.app.module.discoversticker.viewholder.AlbumTitleRowHolder;
import com.dallarel.app.module.discoversticker.viewholder.BaseSectionHolder;
import com.dallarel.app.module.fulltour.impl.TourArrangeActivity;
import com.dallarel.app.module.record.view.AddRecordActivity;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.Display;
import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.IViewHolder;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.image.LocalGalleryImageLoader;
import com.dallarel.widget.PageGalleryView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册Activity
 *
 */
public class AlbumActivity extends TornerexMvpBaseActivity<AlbumPresenter> implements IAlbumView {

    private ListView mList;

    private TornerexAppBar appbar_normal;

    private ImageView iv_arrow;

    private DirAdapter mDirAdapter = new DirAdapter();
    private ListAdapter mListAdapter = new ListAdapter();
    private GalleryAdapter mGalleryAdapter = new GalleryAdapter();

    private ListView mDirList;

    private PageGalleryView mGallery;

    private View mGalleryBtnBack;

    private TextView mGalleryBtnConfirm;

    /**
     * Overlay header drawn above the list. Its layout params are changed on every scroll so the
     * next section's title can push it upward.
     */
    private AlbumTitleRowHolder mFloatTitle;
    private RelativeLayout.LayoutParams mFloatTitleParams;

    private V4LoadingView mLoading;

    private UICallback mUICallback = new UICallback();

    /**
     * Adapter index of the title row the floating header is bound to. -1 means none, which forces
     * a rebind on the next scroll event.
     */
    private int mCurrentTitlePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_main_list);

        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appbar_normal.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder list's visibility is the only state used to decide between opening
                // and closing it.
                if (mDirList.getVisibility() == View.VISIBLE) {
                    hideDirList();
                } else {
                    showDirList();
                }
            }
        });
        // The arrow sits beside the title and is rotated by showDirList and hideDirList to show
        // whether the folder list is open.
        iv_arrow = new ImageView(this);
        iv_arrow.setBackgroundResource(R.drawable.icon_down_white_24);
        appbar_normal.addTitleView(iv_arrow);

        // The floating header reuses the same holder type as the list's title rows, so it renders
        // identically. Its white background keeps rows scrolling beneath it from showing through.
        mFloatTitle = AlbumTitleRowHolder.GENERATOR.generate(findViewById(R.id.float_title));
        mFloatTitle.getView().setBackgroundResource(R.color.white);
        mFloatTitleParams = (RelativeLayout.LayoutParams) mFloatTitle.getView().getLayoutParams();

        // Views must be looked up before the presenter is told the view exists, since callbacks
        // such as updateConfirmBtn and showLoading touch these fields.
        assignView();

        presenter.onViewCreated(getIntent(), savedInstanceState);
    }

    /**
     * 初始化view并设置监听
     */
    private void assignView() {
        mList = (ListView) findViewById(R.id.list);
        mDirList = (ListView) findViewById(R.id.dir_list);
        mGallery = (PageGalleryView) findViewById(R.id.gallery);
        mGalleryBtnBack = findViewById(R.id.gallery_btn_back);
        mGalleryBtnConfirm = (TextView) findViewById(R.id.gallery_btn_confirm);
        mLoading = (V4LoadingView) findViewById(R.id.loading);

        mList.setOnScrollListener(mUICallback);
        mList.setAdapter(mListAdapter);
        mDirList.setOnItemClickListener(mUICallback);
        mDirList.setAdapter(mDirAdapter);
        mGallery.setOnItemSelectedListener(mGalleryAdapter);
        mGallery.setAdapter(mGalleryAdapter);
        // Converts 20dp of spacing between gallery pages to pixels, for example 60px at a density
        // of 3.
        mGallery.setSpace((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics()));
        mGalleryBtnBack.setOnClickListener(mUICallback);
        mGalleryBtnConfirm.setOnClickListener(mUICallback);
    }

    @Override
    protected AlbumPresenter createPresenter() {
        return new AlbumPresenter(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used in invokeCamera. The presenter only learns whether the
            // capture succeeded, since the file location was already passed as EXTRA_OUTPUT.
            case 1146: // 拍照返回
                presenter.onCapturePhotoResult(resultCode == RESULT_OK);
                break;
            // Matches invokeAddRecord. The returned record is copied into the launching intent as
            // the result. The activity finishes even when data is null, in which case no result is
            // set.
            case 2002:
                if(data != null) {
                    Intent intent = getIntent();
                    Record r = (Record) data.getParcelableExtra("record");
                    intent.putExtra("record", r);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the loading overlay is active, back is ignored. Otherwise back closes the folder
        // list first, then the gallery, and only then the activity.
        if (!mLoading.isLoading()) {
            if (mDirList.getVisibility() == View.VISIBLE) {
                hideDirList();
            } else if (mGallery.getVisibility() == View.VISIBLE) {
                hideGallery();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void setDirectoryData(List<AlbumHelper.AlbumFileList> dirList) {
        mDirAdapter.loadData(dirList);
    }

    @Override
    public void setAlbumFileData(List<AlbumSection> sectionList) {
        // Forces onScroll to rebind the floating header against the new sections.
        mCurrentTitlePosition = -1;
        mListAdapter.loadList(sectionList);
    }

    @Override
    public void setGalleryData(List<Selectable<AlbumHelper.AlbumFile>> selectableList) {
        mGalleryAdapter.loadData(selectableList);
    }

    @Override
    public void updateConfirmBtn(int selectionCount) {
        mGalleryBtnConfirm.setVisibility(View.VISIBLE);
        String text;
        // With nothing selected the button reads as a skip action; otherwise the count is
        // formatted into the confirm string.
        if (selectionCount == 0) {
            text = getString(R.string.skip);
        } else {
            text = getString(R.string.album_confirm, selectionCount);
        }
        mGalleryBtnConfirm.setText(text);
    }

    private void showDirList() {
        // Refreshes so the highlight, which compares each folder against the presenter's current
        // directory, is redrawn.
        mDirAdapter.notifyDataSetChanged();
        Display.rotate(iv_arrow, 0, -180);
        mDirList.setVisibility(View.VISIBLE);
        mDirList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
    }

    @Override
    public void notifyPicSaved(Uri uri) {
        // Before KitKat a media-mounted broadcast is also sent. The scan-file broadcast is sent on
        // every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    @Override
    public void hideDirList() {
        Display.rotate(iv_arrow, -180, 0);
        mDirList.setVisibility(View.INVISIBLE);
        mDirList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
    }

    @Override
    public void showGallery(int position) {
        // The app bar is hidden for full-screen viewing. The adapter is refreshed before
        // setSelection so the gallery jumps into current data.
        appbar_normal.setVisibility(View.GONE);
        mGalleryAdapter.notifyDataSetChanged();
        mGallery.setSelection(position);
        Display.fadeVisibility(mGallery, View.VISIBLE);
    }

    @Override
    public void hideGallery() {
        appbar_normal.setVisibility(View.VISIBLE);
        Display.fadeVisibility(mGallery, View.GONE);
        // Maps the gallery index back to the list row holding that file. The list scrolls only
        // when that row is off screen, then redraws to show selection changes made in the gallery.
        int row = mListAdapter.findRow(mGallery.getSelectedItemPosition());
        if (row < mList.getFirstVisiblePosition() || row > mList.getLastVisiblePosition()) {
            mList.setSelection(row);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void invokeCamera(Uri captureFileUri) {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this URI, and the result arrives in onActivityResult
        // under 1146.
        it.putExtra(MediaStore.EXTRA_OUTPUT, captureFileUri);
        startActivityForResult(it, 1146);
    }

    @Override
    public void invokeTourArrange(ID_Tour tourID) {
        startActivity(TourArrangeActivity.buildIntent(tourID));
        // Finishes so back from the arrange screen does not return here.
        finish();
    }

    @Override
    public void setCapturedPhotoSelected(boolean selected) {
        // The captured photo is taken to be the first gallery entry.
        mGalleryAdapter.getItem(0).setSelected(selected);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        mLoading.loading(getString(R.string.album_loading));
    }

    @Override
    public void showUploading() {
        mLoading.loading(getString(R.string.album_uploading));
    }

    @Override
    public void showContent() {
        mLoading.ok();
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void ok(Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void invokeAddRecord(Tour tourHead, boolean isFromTour, String photoPath, boolean isPhotoNewCaptured) {
        Intent it = new Intent();
        it.putExtra("tourHead", tourHead);
        it.putExtra("key_is_from_tour", isFromTour);
        it.putExtra("key_photo_path", photoPath);
        it.putExtra("key_photo_is_new_captured", isPhotoNewCaptured);
        it.setClass(this, AddRecordActivity.class);
        // The result comes back through onActivityResult under request code 2002.
        startActivityForResult(it, 2002);
    }

    @Override
    public void ok(ID_Record recordID) {
        // Returns the launching intent itself, extended with the record ID, rather than a new one.
        Intent intent = getIntent();
        intent.putExtra("recordID", recordID);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Lists album folders, marking the one that is the presenter's current directory by reference
     * comparison.
     */
    private class DirAdapter extends CommonAdapter<AlbumHelper.AlbumFileList> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumHelper.AlbumFileList item = getItem(position);
            AlbumDirCellHolder holder;
            if (convertView == null) {
                holder = AlbumDirCellHolder.GENERATOR.generate(getLayoutInflater(), parent);
            } else {
                holder = AlbumDirCellHolder.GENERATOR.generate(convertView);
            }
            holder.setData(item, item == presenter.getCurrentDirectory());
            return holder.getView();
        }
    }

    /**
     * Flattens sections into list rows: one title row per section followed by image rows of up to
     * three files. It redraws on any section selection change and forwards thumbnail clicks to the
     * presenter.
     */
    private class ListAdapter extends CommonAdapter<RowItem>
            implements Selectable.OnSelectedChangeListener<List<AlbumHelper.AlbumFile>>,
            BaseSectionHolder.OnItemClickListener {

        public static final int TYPE_TITLE = 0;
        public static final int TYPE_ROW = 1;
        public static final int TYPE_COUNT = 2;

        private final IGenerator<?>[] GENERATORS = {
                AlbumTitleRowHolder.GENERATOR,
                AlbumImageRowHolder.GENERATOR,
        };

        /**
         * Example: sections of 7 and 3 files become title(0), [0,3), [3,6), [6,7), title(4),
         * [0,3). Every row of the first section carries titlePosition 0 and every row of the
         * second carries 4. Title rows use start and end of -1.
         */
        public void loadList(List<AlbumSection> sectionList) {
            List<RowItem> rowList = new ArrayList<>();
            for (AlbumSection s : sectionList) {
                // Registering here is what makes selection changes in a section trigger
                // onSelectedChanged and a redraw.
                s.setOnSelectedChangeListener(this);
                int titlePosition = rowList.size();
                RowItem item = new RowItem(-1, -1, s, TYPE_TITLE, titlePosition);
                rowList.add(item);
                int c = s.getData().size();
                for (int i = 0; i < c; i += 3) {
                    // The last row's end is clamped to the section size, so 7 files end with
                    // [6,7).
                    item = new RowItem(i, i + 3 < c ? i + 3 : c, s, TYPE_ROW, titlePosition);
                    rowList.add(item);
                }
            }
            loadData(rowList);
        }

        /**
         * Converts a file index counted across all image rows in list order into an adapter row,
         * skipping title rows because their start is -1. With the rows above, position 8 passes
         * row 1 (0-2), row 2 (3-5) and row 3 (6), then falls in row 5 (7-9), so it returns 5. Past
         * the last file it returns -1.
         */
        public int findRow(int position) {
            int s = 0;
            final int c = getCount();
            for (int i = 0; i < c; ++i) {
                RowItem item = getItem(i);
                final int dataCount = item.end - item.start;
                if (item.start >= 0) {
                    if (s <= position && s + dataCount > position) {
                        return i;
                    }
                    s += dataCount;
                }
            }
            return -1;
        }

        public int findTitlePosition(int position) {
            // Out-of-range positions give -1. This matters because onScroll asks about
            // firstVisibleItem + 1, which can equal the count.
            return position >= 0 && position < getCount() ? getItem(position).getTitlePosition() : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowItem item = getItem(position);
            // The view type indexes GENERATORS, so the array order must match TYPE_TITLE and
            // TYPE_ROW.
            IGenerator<?> generator = GENERATORS[getItemViewType(position)];
            IViewHolder holder;
            if (convertView == null) {
                holder = generator.generate(getLayoutInflater(), parent);
            } else {
                holder = generator.generate(convertView);
            }
            switch (getItemViewType(position)) {
                case TYPE_TITLE:
                    ((AlbumTitleRowHolder) holder).setData(item.getSection(), item.getSection().getName());
                    break;
                case TYPE_ROW:
                    ((AlbumImageRowHolder) holder).setData(item.getRow());
                    ((AlbumImageRowHolder) holder).setOnItemClickListener(this);
                    break;
            }
            return holder.getView();
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make ListView hand back convertView only from a row of the same type,
            // so the casts in getView hold.
            return TYPE_COUNT;
        }

        @Override
        public void onItemClicked(BaseSectionHolder section, Object data, int index) {
            // Only the clicked data goes to the presenter; the section and index are not used.
            presenter.onAlbumFileItemClick(data);
        }

        @Override
        public void onSelectedChanged(Selectable<? extends List<AlbumHelper.AlbumFile>> data, boolean isSelected) {
            // The header cache is cleared as well so the floating title reflects the change on the
            // next scroll.
            mCurrentTitlePosition = -1;
            notifyDataSetChanged();
        }
    }

    private class GalleryAdapter extends CommonAdapter<Selectable<AlbumHelper.AlbumFile>>
            implements AdapterView.OnItemSelectedListener {

        /**
         * Page holder last reported as selected, kept so it can be told loseSelection when another
         * page takes over.
         */
        private AlbumGalleryPageHolder currentHolder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Selectable<AlbumHelper.AlbumFile> item = getItem(position);
            AlbumGalleryPageHolder holder;
            if (convertView == null) {
                holder = AlbumGalleryPageHolder.GENERATOR.generate(getLayoutInflater(), parent);
            } else {
                holder = AlbumGalleryPageHolder.GENERATOR.generate(convertView);
            }
            holder.setData(item);
            // preload
            if (position - 1 >= 0) {
                Display.loadImage(getItem(position - 1).getData().getImageUrl(), Display.DEF_OPTIONS);
            }
            if (position + 1 < getCount()) {
                Display.loadImage(getItem(position + 1).getData().getImageUrl(), Display.DEF_OPTIONS);
            }
            return holder.getView();
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long itemId) {
            AlbumGalleryPageHolder holder = AlbumGalleryPageHolder.GENERATOR.generate(itemView);
            // Holders are compared by reference; the previous page loses selection only when a
            // different holder becomes selected.
            if (currentHolder != holder && currentHolder != null) {
                currentHolder.loseSelection();
            }
            currentHolder = holder;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            if (currentHolder != null) {
                currentHolder.loseSelection();
            }
            currentHolder = null;
        }
    }

    private class UICallback implements View.OnClickListener, AbsListView.OnScrollListener,
            AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gallery_btn_back:
                    presenter.onBtnGalleryBackClick();
                    break;
                case R.id.gallery_btn_confirm:
                    presenter.onBtnGalleryConfirmClick();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 更新浮动标题
            // step 1: 同步当前标题
            int titlePosition = mListAdapter.findTitlePosition(firstVisibleItem);
            mFloatTitle.setVisibility(titlePosition >= 0 ? View.VISIBLE : View.INVISIBLE);
            if (titlePosition >= 0 && titlePosition != mCurrentTitlePosition) {
                mCurrentTitlePosition = titlePosition;
                AlbumSection section = mListAdapter.getItem(titlePosition).getSection();
                mFloatTitle.setData(section, section.getName());
            }
            // step 2: 移动
            int nextTitlePosition = mListAdapter.findTitlePosition(firstVisibleItem + 1);
            if (nextTitlePosition >= 0 && nextTitlePosition != mCurrentTitlePosition) {
                View nextTitle = mList.getChildAt(nextTitlePosition - firstVisibleItem);
                mFloatTitleParams.topMargin = nextTitle.getTop() - mFloatTitleParams.height;
                mFloatTitleParams.topMargin = mFloatTitleParams.topMargin > 0 ? 0 : mFloatTitleParams.topMargin;
            } else {
                mFloatTitleParams.topMargin = 0;
            }
            // Re-layout is needed for the changed margin to take effect.
            mFloatTitle.getView().requestLayout();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Thumbnail loading is paused during a fling and resumed when idle or while
            // touch-scrolling.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                case SCROLL_STATE_TOUCH_SCROLL:
                    LocalGalleryImageLoader.getInstance().resume();
                    break;
                case SCROLL_STATE_FLING:
                    LocalGalleryImageLoader.getInstance().pause();
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
            // The presenter handles folder changes, including whether to close the list through
            // hideDirList.
            presenter.onDirItemClick(mDirAdapter.getItem(position));
        }
    }

    /**
     * A list row: title rows hold -1 bounds, and image rows hold a [start, end) range into their
     * section's files. Each row also carries the adapter index of its section's title.
     */
    public static class RowItem {

        private int start;
        private int end;
        private AlbumSection section;
        private int type;
        private int titlePosition;

        public RowItem(int start, int end, AlbumSection section, int type, int titlePosition) {
            this.start = start;
            this.end = end;
            this.section = section;
            this.type = type;
            this.titlePosition = titlePosition;
        }

        public int getTitlePosition() {
            return titlePosition;
        }

        public AlbumSection getSection() {
            return section;
        }

        public List<Selectable<AlbumHelper.AlbumFile>> getRow() {
            // subList gives a view backed by the section's selectable list, so selection state set
            // through the row is shared with the section.
            return section.getSelectableData().subList(start, end);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.onBtnConfirmClick();
                return false;
            }
        });
        // Returning true makes the confirm button appear in the app bar.
        return true;
    }
}
