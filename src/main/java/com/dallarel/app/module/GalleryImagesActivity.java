/*
 * Shows a full-screen, swipeable gallery of zoomable images whose remote URLs or local file paths
 * arrive in the launching Intent. onCreate reads the extras, builds the inner pager adapter and
 * wires the page indicator to page changes. The delete menu item asks for confirmation, then the
 * adapter drops the current entry and records it in deletePaths. Every way out, including a tap on
 * an image and deleting the last image, goes through onBackPressed, which returns the collected
 * deleted paths to the caller under the "delete" extra.
 */
package com.dallarel.app.module;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.PageIndicator;
import com.dallarel.widget.ZoomImageView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;

/**
 * Also acts as the tap listener for every page view, so a single tap on any image closes the
 * gallery.
 */
public class GalleryImagesActivity extends AndroidDallarelActivity implements ZoomImageView.OnViewTapListener {
    
    /**
     * Intent extra keys; ARG_URLS and ARG_FILEPATHS are alternatives, with ARG_URLS checked first.
     */
    public static final String ARG_URLS = "urls";
    public static final String ARG_THUM_URLS = "urls_thum";
    public static final String ARG_FILEPATHS = "filepath";
    public static final String ARG_CURRENT_POSITION = "curP";
    public static final String ARG_IDS = "ids";
    public static final String ARG_NICK = "nick";
    public static final String ARG_FROM = "from";
    public static final String ARG_DELETE = "canDelete";
    
    ViewPager viewPager;
    PageIndicator indicator;
    SimplePagerAdapter adapter;
    long[] paraIds;
    String[] paraNicknames;
    String[] paraThumUrls;
    /**
     * Set in onCreate when the images came from ARG_FILEPATHS; it only changes which placeholder a
     * page gets.
     */
    private boolean isLocalFile = false;
    /**
     * Cleared on the first showThum call, so a thumbnail is tried only for the first page the
     * pager builds.
     */
    private boolean firstShowThum = true;
    private ImageLoader imageLoader;
    private TornerexAppBar appbar_normal;
    /**
     * Entries removed by the user, in deletion order; sent back by onBackPressed even when it is
     * empty.
     */
    private ArrayList<String> deletePaths;
    private boolean canDelete;
    
    @Override
    @SuppressLint("InlinedApi")
    @TargetApi(11)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.simple_gallery, null);
        // Low-profile mode dims the system bars; the flag needs API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        setContentView(rootView);
        
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appbar_normal.setTitle("");
        appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
        
        Intent intent = getIntent();
        String[] itemUrls = intent.getStringArrayExtra(ARG_URLS);
        // With no URL extra the file-path extra is used instead; if that is also absent the
        // adapter gets null and shows no pages.
        if (itemUrls == null) {
            itemUrls = intent.getStringArrayExtra(ARG_FILEPATHS);
            isLocalFile = true;
        }
        paraIds = intent.getLongArrayExtra(ARG_IDS);
        paraNicknames = intent.getStringArrayExtra(ARG_NICK);
        paraThumUrls = intent.getStringArrayExtra(ARG_THUM_URLS);
        deletePaths = new ArrayList<String>();
        int currentPosition = intent.getIntExtra(ARG_CURRENT_POSITION, 0);
        viewPager = (ViewPager) findViewById(R.id.zoomViewPager);
        indicator = (PageIndicator) findViewById(R.id.page_indicator);

        // The adapter must exist before setCurrentItem, otherwise the requested start position
        // could not be applied.
        adapter = new SimplePagerAdapter(itemUrls, imageLoader);
        viewPager.setAdapter(adapter);
        resetIndicator(itemUrls);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrent(position);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        viewPager.setCurrentItem(currentPosition);
        float density = getResources().getDisplayMetrics().density;
        // The float density is cast to int before being multiplied by 10.
        viewPager.setPageMargin((int) density * 10);
        
        setSwipeBackEnable(false);
    }

    /**
     * Dots are drawn only for two or more images: three URLs give a count of 3, a single URL or
     * null gives 0.
     */
    private void resetIndicator(String[] itemUrls) {
        indicator.setCount(itemUrls != null && itemUrls.length > 1 ? itemUrls.length : 0);
        indicator.setGap((int) (5 * DeviceConfig.getDensity()));
        indicator.setRadius((int) (4 * DeviceConfig.getDensity()));
        indicator.setDefaultColor(0x66FFFFFF);
    }


    /**
     * Keeps its own array of URLs, which delete replaces with a shorter copy; the page count
     * always follows that array.
     */
    private class SimplePagerAdapter extends PagerAdapter {
        
        private String[] urls;
        private ImageLoader imageLoader;
        
        public SimplePagerAdapter(String[] urls, ImageLoader imgLoader) {
            this.urls = urls;
            this.imageLoader = imgLoader;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.length;
        }
        
        /**
         * Shared by all pages; once the full image has loaded it switches the view to FIT_CENTER,
         * replacing the CENTER_INSIDE used for the placeholder.
         */
        ImageLoader.ImageCallback cb = new ImageLoader.ImageCallback() {
            
            @Override
            public void onImageLoading(String url, ImageView imageView, long size, long total) {
            }
            
            @Override
            public void onImageLoaded(Bitmap bm, String url, ImageView v) {
                v.setScaleType(ImageView.ScaleType.FIT_CENTER);
                v.setImageBitmap(bm);
            }
            
            @Override
            public void onImageLoadFail(String url, ImageView imageView) {
            }
        };               

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ZoomImageView zoomImageView = new ZoomImageView(container.getContext());           
            if (isLocalFile) {
                if (showThum(zoomImageView, position)) {
                    imageLoader.displayImage(urls[position], zoomImageView, cb);
                } else {
                    zoomImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageLoader.displayImageBySetPlaceholder(urls[position], zoomImageView,  0, cb);
                }
            } else {
                if ( showThum(zoomImageView, position)) {
                    imageLoader.displayImage(urls[position], zoomImageView, cb);
                } else {
                    zoomImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageLoader.displayImageBySetPlaceholder(urls[position], zoomImageView,  R.drawable.empty, cb);
                }
            }
            container.addView(zoomImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            zoomImageView.setOnViewTapListener(GalleryImagesActivity.this);
            return zoomImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the view itself, so it can be removed
            // directly; isViewFromObject relies on the same identity.
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        /**
         * Records the removed entry, then closes the gallery if it was the only one. Otherwise it
         * rebuilds the array without it and reattaches the adapter so every page is rebuilt.
         */
        public void delete(int pos) {
            String deleteUrl = urls[pos];
            deletePaths.add(deleteUrl);
            int len = urls.length;
            if (len == 1) {
                onBackPressed();
            } else {
                String[] toUrl = new String[len-1];
                int j = 0;
                for (int i = 0; i < len; i++) {
                    if (i == pos) {
                        // skip the deleted entry
                    } else {
                        toUrl[j++] = urls[i];
                    }
                }
                
                this.urls = toUrl;
                // Detaching and reattaching makes the pager drop its existing pages, whose
                // positions no longer match the shortened array.
                viewPager.setAdapter(null);
                resetIndicator(urls);
                notifyDataSetChanged();
                viewPager.setAdapter(this);
                // With 4 images, deleting index 3 (the last) moves to index 0. Deleting index 1
                // stays at index 1, which now shows the former index 2.
                if (pos == (len - 1)) {
                    viewPager.setCurrentItem(0);
                    indicator.setCurrent(0);
                } else {
                    viewPager.setCurrentItem(pos);
                    indicator.setCurrent(pos);
                }
            }
            
        }
    }

    /**
     * The confirmation dialog cannot be dismissed by back or an outside tap; only the confirm
     * button triggers the deletion.
     */
    private void deleteCurrentImageView() {
        new AlertDialog.Builder(this)
        .setMessage("要删除这张照片吗？")
        .setCancelable(false)
        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The page visible when the button is pressed is the one removed.
                int cur = viewPager.getCurrentItem();
                if (adapter != null) {
                    adapter.delete(cur);
                }
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        })
        .create().show();
    }
    
    @Override
    protected void onDestroy() {
        // The loader is released before super.onDestroy so pending loads stop with the activity.
        if (imageLoader != null) {
            imageLoader.clearMyself();
        }
        super.onDestroy();
    }
    
    /**
     * Returns true only when a cached thumbnail bitmap was found and set on the view. Callers then
     * skip the placeholder so the thumbnail stays visible until the full image arrives. A missing
     * thumbnail array, or a position beyond its length, returns false.
     */
    private boolean showThum(ImageView iv, int position) {
        boolean ret = false;
        if (firstShowThum) {
            firstShowThum = false;
            if (paraThumUrls != null && position < paraThumUrls.length) {
                String url = paraThumUrls[position];
                imageLoader.displayImage(url, iv);
                Bitmap b = imageLoader.getBitmapFromFileIfExits(url);
                if (b != null) {
                    // set the cached thumbnail directly
                    iv.setImageBitmap(b);
                    ret = true;// means do not replace placeholder on imageview
                } 
            }
        }        
        return ret;
    }
    
    @Override
    public void onViewTap(View view, float x, float y) {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        // The launching Intent is reused as the result, so the caller also gets back its own
        // extras next to the "delete" list.
        final Intent data = getIntent();
        data.putStringArrayListExtra("delete", deletePaths);
        setResult(RESULT_OK, data);
        finish();
        // Replaces the default exit animation with the gallery's own fade-out; this must follow
        // finish.
        this.overridePendingTransition(0, R.anim.photo_animation_out);
    }
    
    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_button, menu);
        MenuItem item_delete = menu.findItem(R.id.menu_right);
        item_delete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                deleteCurrentImageView();
                return false;
            }
        });
        // The delete button shows only when the caller passed ARG_DELETE as true; it is hidden by
        // default.
        canDelete = getIntent().getBooleanExtra(ARG_DELETE, false );
        item_delete.setVisible(canDelete);
        return true;
    }
}
