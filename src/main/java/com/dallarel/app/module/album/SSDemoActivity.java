/*
 * Lets the user pick an image filter and, optionally, a poster template for an input image, then
 * saves the composed picture to an output file and hands its path back to the caller. The intent
 * built by buildIntent carries the input path, the output path and, optionally, one poster id.
 * onCreate shows the image in posterHolder and starts building filter thumbnails in the
 * background. Poster configs are requested from FilterConfigMananger once: at start when a poster
 * id is given, otherwise when the poster button is first tapped. Callback receives the config
 * result and feeds PosterAdapter, and clicks in either adapter go through launchFilter or
 * launchPoster into posterHolder. The confirm menu item asks posterHolder to render, and the
 * success callback returns the result extras and finishes.
 */
package com.dallarel.app.module.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.dallarel.activity.R;
import com.dallarel.app.module.FilterConfigMananger;
import com.dallarel.app.module.discoversticker.viewholder.V6BtnHolderPosterBottom;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderPoster;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderPosterFilter;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderPosterFilterFilter;
import com.dallarel.data.v6.PosterConfig;
import com.dallarel.display.Display;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.filter.AbstractImageFilter;
import com.dallarel.util.filter.FilterFactory;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.ApplicationUtil;
import com.dallarel.framework.TornerexAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SSDemoActivity extends AndroidDallarelActivity {
    
    /**
     * Persisted flag, true by default, meaning the poster guide overlay has not been shown yet;
     * launchPoster stores false the first time a non-null poster is applied.
     */
    private static final String PREF_KEY_FLAG_GUIDE = SSDemoActivity.class.getName() + "guide_flag";
    
    private static final String ARG_IMAGE_IN = "arg_image_in";
    private static final String ARG_IMAGE_OUT = "arg_image_out";
    private static final String ARG_POSTER_ID = "arg_poster_id";
    
    /**
     * Extras returned with RESULT_OK by onPosterSuccess: whether a poster template was applied,
     * the words taken from posterHolder, and the absolute path of the saved image.
     */
    public static final String RESULT_IS_POSTER = "result_is_poster";
    public static final String RESULT_POSTER_WORDS = "result_poster_words";
    public static final String RESULT_IMAGE_PATH = "result_image_path";
    
    private TornerexAppBar appbar_normal;
    
    /**
     * Without a poster id, the poster list starts with a no-poster entry, and configs are fetched
     * only when the poster button is first tapped. The output path is read back from this intent
     * when the confirm menu item is tapped.
     */
    public static Intent buildIntent(String iPath, String oPath) {
        Intent intent = new Intent(ApplicationUtil.getContext(), SSDemoActivity.class);
        intent.putExtra(ARG_IMAGE_IN, iPath);
        intent.putExtra(ARG_IMAGE_OUT, oPath);
        return intent;
    }
    
    /**
     * With a poster id, onCreate fetches configs at once and the list is narrowed to the first
     * config whose id matches, without the no-poster entry. If nothing matches, a load-fail dialog
     * finishes the activity.
     */
    public static Intent buildIntent(String iPath, String oPath, String posterId) {
        Intent intent = new Intent(ApplicationUtil.getContext(), SSDemoActivity.class);
        intent.putExtra(ARG_IMAGE_IN, iPath);
        intent.putExtra(ARG_IMAGE_OUT, oPath);
        intent.putExtra(ARG_POSTER_ID, posterId);
        return intent;
    }
    
    private V4LoadingView loading;
    
    private View guide;
    private V6BtnHolderPosterBottom filterBtn;
    private V6BtnHolderPosterBottom posterBtn;
    private V6CellHolderPoster posterHolder;
    private RecyclerView posterRecycler;
    private RecyclerView filterRecycler;
    
    private Callback callback = new Callback();
    private PosterAdapter posterAdapter = new PosterAdapter();
    private FilterAdapter filterAdapter = new FilterAdapter();
    
    /**
     * Current selections; launchPoster and launchFilter compare them by reference, so picking the
     * already active entry does nothing.
     */
    private PosterConfig mPoster = null;
    private AbstractImageFilter mFilter = null;
    /**
     * Stays true until a config request has been started, so onCreate and the poster button
     * together issue at most one request.
     */
    private boolean requestConfig = true;
    private String mPosterId = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        
        String iPath = intent.getStringExtra(ARG_IMAGE_IN);
        // Without an input path there is nothing to edit, so the activity finishes before any view
        // or field below is set up.
        if (iPath == null) {
            finish();
        } else {
            setContentView(R.layout.main_ssdemo);
            
            appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
            appbar_normal.setTitle("");
            appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
            
            loading = (V4LoadingView)findViewById(R.id.loading);
            // translucent black backdrop behind the loading indicator
            loading.setBackground(0x40 << 24);
            
            guide = findViewById(R.id.guide);
            
            // The filter button starts selected and the filter list visible, while the poster list
            // starts INVISIBLE, so the buttons match the visible list.
            filterBtn = V6BtnHolderPosterBottom.GENERATOR.generate(findViewById(R.id.btn_filter));
            filterBtn.setText(getString(R.string.poster_name_filter));
            filterBtn.setIcon(R.drawable.icon_filter_white_48, R.drawable.icon_filter_blue_48);
            filterBtn.setOnClickListener(callback);
            filterBtn.setSelected(true);
            
            posterBtn = V6BtnHolderPosterBottom.GENERATOR.generate(findViewById(R.id.btn_poster));
            posterBtn.setText(getString(R.string.poster_name_poster));
            posterBtn.setIcon(R.drawable.icon_poster_white_48, R.drawable.icon_poster_blue_48);
            posterBtn.setOnClickListener(callback);
            posterBtn.setSelected(false);
            
            posterHolder = V6CellHolderPoster.GENERATOR.generate(findViewById(R.id.poster));
            posterHolder.setImage(iPath);
            
            posterRecycler = (RecyclerView)findViewById(R.id.recycler_poster);
            posterRecycler.addItemDecoration(new ItemDecoration());
            posterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            posterRecycler.setAdapter(posterAdapter);
            posterRecycler.setVisibility(View.INVISIBLE);
            
            // Thumbnail generation runs in the background while the recycler is set up; its
            // results reach the adapter through loadData in onPostExecute.
            filterAdapter.load(iPath);
            
            filterRecycler = (RecyclerView)findViewById(R.id.recycler_filter);
            filterRecycler.addItemDecoration(new ItemDecoration());
            filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            filterRecycler.setAdapter(filterAdapter);
            filterRecycler.setVisibility(View.VISIBLE);
            
            mPosterId = intent.getStringExtra(ARG_POSTER_ID);
            // In poster-id mode the loading indicator appears at once and requestConfig is
            // cleared, so a later tap on the poster button does not send a second request.
            if (mPosterId != null) {
                loading.loading(getString(R.string.poster_loading));
                FilterConfigMananger.getInstance().requestFilterConfig(callback);
                requestConfig = false;
            }
            
            setSwipeBackEnable(false);
        }
    }
    
    @Override
    protected int getRootIdForClean() {
        return 0;
    }
    
    /**
     * A null filter stands for the unfiltered original entry, which is the first row of the filter
     * list.
     */
    private void launchFilter(AbstractImageFilter filter) {
        if (mFilter != filter) {
            mFilter = filter;
            posterHolder.setFilter(filter);
        }
    }
    
    /**
     * The guide overlay appears only for a non-null poster and only while the stored flag is true.
     * The flag is saved as false before the overlay is shown, so this happens at most once across
     * launches.
     */
    private void launchPoster(PosterConfig poster) {
        if (mPoster != poster) {
            if (poster != null && SharedPreferenceUtil.getBooleanValue(this, PREF_KEY_FLAG_GUIDE, true)) {
                SharedPreferenceUtil.saveKeyBooleanValue(this, PREF_KEY_FLAG_GUIDE, false);
                Display.fadeVisibility(guide, View.VISIBLE);
                guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Display.fadeVisibility(guide, View.GONE);
                    }
                });
            }
            mPoster = poster;
            posterHolder.setPoster(poster);
        }
    }
    
    /**
     * Shown on back when posterHolder reports changes. The positive button finishes without
     * setting a result, and the neutral button goes to Callback's dialog onClick, which only
     * dismisses.
     */
    private void showConfirmBackDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(R.string.poster_hint_choose);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        b.setNeutralButton("取消", callback);
        b.create().show();
    }
    
    /**
     * Shown when the confirm menu item is tapped while posterHolder is not ready to render.
     */
    private void showNotReadyDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(R.string.poster_need_input);
        b.setPositiveButton(R.string.text_ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        b.create().show();
    }
    
    /**
     * Shown by Callback.onFail when no poster config is left. In poster-id mode, dismissing it
     * also finishes the activity; otherwise the user stays in the editor with filters only.
     */
    private void showLoadFailDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(R.string.poster_load_fail);
        b.setPositiveButton(R.string.text_ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mPosterId != null) {
                    finish();
                }
            }
        });
        b.create().show();
    }
    
    @Override
    public void onBackPressed() {
        // With no changes, the activity finishes without calling setResult, so the caller gets the
        // default canceled result.
        if (posterHolder.isChanged()) {
            showConfirmBackDialog();
        } else {
            finish();
        }
    }
    
    private MenuItem item_right;
    private MenuItem item_rotate_l;
    private MenuItem item_rotate_r;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ss_demo, menu);
        item_right = menu.findItem(R.id.menu_right);
        item_rotate_l = menu.findItem(R.id.menu_rotate_l);
        item_rotate_r = menu.findItem(R.id.menu_rotate_r);
        
        item_right.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (posterHolder.isReady()) {
                    // The output file comes from the launch intent's extra; the render outcome
                    // arrives later through Callback.onPosterSuccess or onPosterFail.
                    posterHolder.makePoster(new File(getIntent().getStringExtra(ARG_IMAGE_OUT)), callback);
                } else {
                    showNotReadyDialog();
                }
                return false;
            }
        });
        
        item_rotate_l.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // mRotate is an absolute angle that is never wrapped, and the total is passed on
                // each tap rather than a delta; for example, three left taps pass -90, -180 and
                // then -270.
                mRotate -= 90;
                posterHolder.rotateImage(mRotate);
                return false;
            }
        });
        
        item_rotate_r.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mRotate += 90;
                posterHolder.rotateImage(mRotate);
                return false;
            }
        });
        return true;
    }
    
    /**
     * Total rotation in degrees, starting at 0, shared by both rotate menu items.
     */
    private float mRotate;
    
    /**
     * One row of the poster list; a null poster marks the no-poster entry.
     */
    private static class PosterData {
        public final String name;
        public final PosterConfig poster;
        public final Bitmap thumb;
        public PosterData(String name, PosterConfig poster, Bitmap thumb) {
            this.name = name;
            this.poster = poster;
            this.thumb = thumb;
        }
    }
    
    /**
     * One row of the filter list; a null filter marks the original entry, whose thumbnail is the
     * unfiltered bitmap.
     */
    private static class FilterData {
        public final String name;
        public final AbstractImageFilter filter;
        public final Bitmap thumb;
        public FilterData(String name, AbstractImageFilter filter, Bitmap thumb) {
            this.name = name;
            this.filter = filter;
            this.thumb = thumb;
        }
    }
    
    /**
     * selection starts at 0, the original entry, which matches mFilter starting as null.
     */
    private class FilterAdapter extends RecyclerView.Adapter<V6CellHolderPosterFilterFilter> implements View.OnClickListener {

        private List<FilterData> data = new ArrayList<FilterData>();
        private int selection = 0;
        
        /**
         * Copies the given rows into the adapter's own list; a null argument leaves the list
         * empty.
         */
        public void loadData(List<FilterData> data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }
        
        public void load(final String path) {
            new TornerexAsyncTask<Void,Void,List<FilterData>>(){

                @Override
                protected List<FilterData> doInBackground(Void... params) {
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .considerExifParams(true);
                    // The thumbnail is loaded at a 70dp square target; for example, at a density
                    // of 3.0 that is 210 by 210 pixels.
                    int s = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                    ImageSize size = new ImageSize(s, s);
                    Bitmap bitmap = TornerexImageLoader.getInstance().loadImageSync(path, size, builder.build());
                    
                    // Name i+1 labels filter key i, so filter_names needs one more entry than
                    // FILTER_LIST, or an index will go out of bounds. Every filter is applied to
                    // the same small thumbnail, not to the full image.
                    String[] name = getResources().getStringArray(R.array.filter_names);
                    String[] key = FilterFactory.FILTER_LIST;
                    
                    // first entry is the unfiltered original
                    List<FilterData> data = new ArrayList<FilterData>();
                    data.add(new FilterData(name[0], null, bitmap));
                    for (int i = 0; i < key.length; i++) {
                        AbstractImageFilter filter = FilterFactory.getInstance().getFilter(key[i]);
                        data.add(new FilterData(name[i+1], filter, filter.getFilteredBitmap(bitmap)));
                    }
                    return data;
                }

                @Override
                protected void onPostExecute(List<FilterData> result) {
                    loadData(result);
                }
                
            }.execute();
        }
        
        @Override
        public V6CellHolderPosterFilterFilter onCreateViewHolder(ViewGroup parent, int pos) {
            return V6CellHolderPosterFilterFilter.GENERATOR.generate(getLayoutInflater(), parent);
        }

        @Override
        public void onBindViewHolder(V6CellHolderPosterFilterFilter holder, int position) {
            FilterData f = data.get(position);
            holder.setData(f.name, f.thumb);
            // The tag carries the row's FilterData so that onClick can recover both the filter and
            // the row.
            holder.setSelected(position == selection);
            holder.getView().setTag(f);
            holder.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onClick(View v) {
            launchFilter(((FilterData)v.getTag()).filter);
            // FilterData does not override equals, so indexOf finds the clicked row by reference.
            // A full notifyDataSetChanged then moves the highlight.
            selection = data.indexOf(v.getTag());
            notifyDataSetChanged();
        }
    }
    
    /**
     * selection starts at 0 because onPostExecute applies the first row automatically after each
     * load.
     */
    private class PosterAdapter extends RecyclerView.Adapter<V6CellHolderPosterFilter> implements View.OnClickListener {

        private List<PosterData> data = new ArrayList<PosterData>();
        private int selection = 0;
        
        public void loadData(List<PosterData> data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }
        
        public void load(final List<PosterConfig> configs) {
            new TornerexAsyncTask<Void, Void, List<PosterData>>() {
                @Override
                protected List<PosterData> doInBackground(Void... params) {
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .considerExifParams(true);
                    int s = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                    ImageSize size = new ImageSize(s, s);
                    
                    List<PosterData> data = new ArrayList<PosterData>();
                    // In normal mode, row 0 is a no-poster entry with a bundled icon. In poster-id
                    // mode it is left out, so the single matched config becomes row 0.
                    if (mPosterId == null) {
                        data.add(new PosterData("原图", null, 
                            BitmapFactory.decodeResource(getResources(), R.drawable.icon_artwork_white)));
                    }
                    // A null config list is treated as empty.
                    for (int i = 0, c = configs == null ? 0 : configs.size(); i < c; i++) {
                        PosterConfig config = configs.get(i);
                        // Each row's thumbnail is the config's logo file, resolved by the manager
                        // and loaded at the same 70dp size used for filters.
                        String path = FilterConfigMananger.getInstance().getFilePath(config, config.logo);
                        Bitmap bitmap = TornerexImageLoader.getInstance().loadImageSync(path, size, builder.build());
                        data.add(new PosterData(config.name, config, bitmap));
                    }
                    return data;
                }
                @Override
                protected void onPostExecute(List<PosterData> result) {
                    loadData(result);
                    // An empty list can only happen in poster-id mode, because normal mode always
                    // adds the no-poster row. Otherwise row 0 is applied: a null poster in normal
                    // mode, or the matched config in poster-id mode.
                    if (getItemCount() == 0) {
                        AlertDialog.Builder b = new AlertDialog.Builder(SSDemoActivity.this);
                        b.setMessage(R.string.poster_load_fail);
                        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        b.create().show();
                    } else {
                        launchPoster(data.get(0).poster);
                    }
                }
            }.execute();
        }
        
        @Override
        public V6CellHolderPosterFilter onCreateViewHolder(ViewGroup parent, int pos) {
            return V6CellHolderPosterFilter.GENERATOR.generate(getLayoutInflater(), parent);
        }
        
        @Override
        public void onBindViewHolder(V6CellHolderPosterFilter holder, int pos) {
            PosterData p = data.get(pos);
            holder.setData(p.name, p.thumb);
            // Every row except the first shows a divider line.
            holder.showLine(pos != 0);
            holder.setSelected(pos == selection);
            holder.getView().setTag(p);
            holder.setOnClickListener(this);
        }
        
        @Override
        public int getItemCount() {
            return data.size();
        }
        
        @Override
        public void onClick(View v) {
            launchPoster(((PosterData)v.getTag()).poster);
            selection = data.indexOf(v.getTag());
            notifyDataSetChanged();
        }
    }
    
    /**
     * Adds 5dp before the first item and after the last one only; a list of one item gets both.
     * The rect is cleared first so no earlier offsets carry over.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int extra = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            int position = parent.getChildPosition(view);
            outRect.set(0, 0, 0, 0);
            if (position == 0) {
                outRect.left += extra;
            }
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.right += extra;
            }
        }
    }
    
    /**
     * One object serves as the listener for the bottom buttons, the back-confirm dialog's neutral
     * button, the poster render result and the config fetch result.
     */
    private class Callback implements View.OnClickListener, DialogInterface.OnClickListener, 
        V6CellHolderPoster.PosterMakeListener, FilterConfigMananger.FilterProgressCallback {
        @Override
        public void onClick(View v) {
            // Each button toggles its own list and hides the other one if visible, so at most one
            // list is shown, and the tapped button is marked selected.
            switch (v.getId()) {
                case R.id.btn_filter:
                    if (filterRecycler.getVisibility() == View.VISIBLE) {
                        filterRecycler.setVisibility(View.INVISIBLE);
                        filterRecycler.startAnimation(AnimationUtils.loadAnimation(SSDemoActivity.this, R.anim.bottom_out));
                    } else {
                        filterRecycler.setVisibility(View.VISIBLE);
                        filterRecycler.startAnimation(AnimationUtils.loadAnimation(SSDemoActivity.this, R.anim.bottom_in));
                    }
                    if (posterRecycler.getVisibility() == View.VISIBLE) {
                        posterRecycler.setVisibility(View.INVISIBLE);
                        posterRecycler.startAnimation(AnimationUtils.loadAnimation(SSDemoActivity.this, R.anim.bottom_out));
                    }
                    filterBtn.setSelected(true);
                    posterBtn.setSelected(false);
                    break;
                case R.id.btn_poster:
                    if (filterRecycler.getVisibility() == View.VISIBLE) {
                        filterRecycler.setVisibility(View.INVISIBLE);
                        filterRecycler.startAnimation(AnimationUtils.loadAnimation(SSDemoActivity.this, R.anim.bottom_out));
                    }
                    if (posterRecycler.getVisibility() == View.VISIBLE) {
                        posterRecycler.setVisibility(View.INVISIBLE);
                        posterRecycler.startAnimation(AnimationUtils.loadAnimation(SSDemoActivity.this, R.anim.bottom_out));
                    } else {
                        posterRecycler.setVisibility(View.VISIBLE);
                        posterRecycler.startAnimation(AnimationUtils.loadAnimation(SSDemoActivity.this, R.anim.bottom_in));
                    }
                    filterBtn.setSelected(false);
                    posterBtn.setSelected(true);
                    // poster configs are fetched lazily on first open
                    if (requestConfig) {
                        loading.loading(getString(R.string.poster_loading));
                        FilterConfigMananger.getInstance().requestFilterConfig(callback);
                        requestConfig = false;
                    }
                    break;
                case R.id.guide:
                    guide.setVisibility(View.GONE);
                    break;
            }
        }
        @Override
        public void onPosterSuccess(V6CellHolderPoster view, Bitmap image, File path) {
            Intent data = new Intent();
            data.putExtra(RESULT_IS_POSTER, mPoster != null);
            data.putExtra(RESULT_POSTER_WORDS, posterHolder.getWords());
            data.putExtra(RESULT_IMAGE_PATH, path.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
        @Override
        public void onPosterFail(V6CellHolderPoster view, Bitmap image, int error) {
            Toast.makeText(SSDemoActivity.this, R.string.save_image_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {
            loading.ok();
            List<PosterConfig> posters = FilterConfigMananger.getInstance().getFilterConfigs();
            if (mPosterId != null) {
                List<PosterConfig> p = new ArrayList<PosterConfig>();
                for (PosterConfig poster : posters) {
                    if (mPosterId.equals(poster.id)) {
                        p.add(poster);
                        break;
                    }
                }
                posters = p;
            }
            posterAdapter.load(posters);
        }
        
        @Override
        public void onFail() {
            loading.ok();
            List<PosterConfig> posters = FilterConfigMananger.getInstance().getFilterConfigs();
            if (mPosterId != null) {
                List<PosterConfig> p = new ArrayList<PosterConfig>();
                for (PosterConfig poster : posters) {
                    if (mPosterId.equals(poster.id)) {
                        p.add(poster);
                        break;
                    }
                }
                posters = p;
            }
            posterAdapter.load(posters);
            if (posters.size() == 0) {
                showLoadFailDialog();
            }
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
