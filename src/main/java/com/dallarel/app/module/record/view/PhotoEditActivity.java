/*
 * Shows a photo from a Uri, lets the user turn it in 90-degree steps, and on confirm saves the
 * turned image as a JPEG and returns its location and angle to the caller. Lifecycle and menu
 * events go to the presenter through the Callback interface. The presenter is cast without a
 * check, so it must be a Callback. setImageView must succeed before rotate or returnData is used,
 * because it sets the bitmaps that returnData renders. The turning itself lives in the view's
 * image matrix. returnData renders filteredBitmap through that matrix, writes the file, and reads
 * the matrix again to work out the angle.
 */
package com.dallarel.app.module.record.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.module.record.presenter.PhotoEditPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.io.FileUtil;
import com.dallarel.widget.FilterPhotoImageView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.math.MathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 *      Title:PhotoEditActivity.java
 * </p>
 * <p>
 *      Description:照片编辑界面
 * </p>
 * 
 */
public class PhotoEditActivity extends TornerexMvpBaseActivity {
    
    public interface Callback {
        public void onViewInit(); // activity oncreate后调用
        public void onActivityResult(int requestCode, int resultCode, Intent data); // 使用onActivityResult
        
        public void onEditButtonClicked(); 
        public void onRotateLeftButtonClicked();
        public void onRotateRightButtonClicked();
        public void onBackButtonClicked();
    }
    
    /**
     * Keys of the result bundle built in returnData.
     */
    public static final String KEY_URI = "uri";
    public static final String KEY_FILTER = "filter";
    public static final String KEY_ANGLE = "angle";
    public static final String FILE_FILTERED_PATH = "filepath";
    public static final String EMPTY_FILTER = "empty"; // 空滤镜名

    private TornerexAppBar appbar_normal;
    private FilterPhotoImageView imageView;
    /**
     * Never changed here, so the rotation pivot is centred on the whole screen below the status
     * bar.
     */
    private int bottomHeight = 0;
    private File mFile;
    private Bitmap bitmap;
    private Bitmap filteredBitmap;
    
    @Override
    protected MvpPresenter createPresenter() {
        return new PhotoEditPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_filter);
        initViews();
        setViews();
    }
    
    private void initViews() {
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        imageView = (FilterPhotoImageView) findViewById(R.id.orginal_iamge);
    }
    
    private void setViews() {
        setSwipeBackEnable(false);
        appbar_normal.setTitle("");
        appbar_normal.setTitleBackground(this.getResources().getColor(R.color.transparent));
        // The MATRIX scale type makes the view draw through its image matrix, which rotate changes
        // and returnData reads back.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        ((Callback)presenter).onViewInit();
    }

    @Override
    public void onBackPressed() {
        ((Callback)presenter).onBackButtonClicked();
        // The presenter is told first, then the default handling finishes the activity.
        super.onBackPressed();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ss_demo, menu);
        final MenuItem item_right = menu.findItem(R.id.menu_right);
        final MenuItem item_rotate_l = menu.findItem(R.id.menu_rotate_l);
        final MenuItem item_rotate_r = menu.findItem(R.id.menu_rotate_r);
        item_right.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((Callback)presenter).onEditButtonClicked();
                // Returning false lets the normal menu handling continue.
                return false;
            }
        });
        item_rotate_l.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((Callback)presenter).onRotateLeftButtonClicked();
                return false;
            }
        });
        item_rotate_r.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((Callback)presenter).onRotateRightButtonClicked();
                return false;
            }
        });
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap and filteredBitmap can be the same object (see setImageView); the isRecycled
        // check keeps the second recycle from running on an already-recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((Callback)presenter).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void setImageView(Uri uri) {
        // The Uri's path is used directly as a local file path.
        mFile = new File(uri.getPath());
        TornerexDisplayOptions.Builder builder = new TornerexDisplayOptions.Builder();
        builder.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888).resetViewBeforeLoading(false);
        builder.considerExifParams(true);
        bitmap = TornerexImageLoader.getInstance().loadImageSync(mFile.getAbsolutePath(), builder.build());
        // A failed load ends the screen with RESULT_CANCELED and no data.
        if (bitmap == null) {
            Toast.makeText(this, "图片读取时发生错误!", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            imageView.setImageHeight(bitmap.getHeight());
            imageView.setImageWidth(bitmap.getWidth());
            imageView.setImageBitmap(bitmap);
            // No filter is applied, so both fields point to the same bitmap; this matches the
            // EMPTY_FILTER name returned in the result.
            filteredBitmap = bitmap;
        }
    }
    
    public void rotate(boolean isClockWise) {
        UmengUtil.stat(this, "V420_ApplyAnyRotateToImage");
        if (isClockWise) {
            // The pivot is the centre of the screen area below the status bar and above
            // bottomHeight. For example, a 1080x1920 screen with a 60 px status bar and
            // bottomHeight 0 gives a pivot of (540, 930).
            imageView.rotate(90, DeviceConfig.getScreenWidth() / 2, (DeviceConfig.getScreenHeight() - bottomHeight
                    - DeviceConfig.getStatusBarHeight()) / 2);
            imageView.selfScale();
        } else {
            imageView.rotate(-90, DeviceConfig.getScreenWidth() / 2, (DeviceConfig.getScreenHeight() - bottomHeight
                    - DeviceConfig.getStatusBarHeight()) / 2);
            imageView.selfScale();
        }
    }
    
    public void returnData(int originAngle) {
        // Matrix values set by rotate and selfScale; filter=true resamples smoothly when the
        // matrix scales or rotates the pixels.
        Matrix matrix = imageView.getImageMatrix();
        //生成带滤镜的图片
        Bitmap resultBimtap = Bitmap.createBitmap(filteredBitmap, 0, 0, filteredBitmap.getWidth(), filteredBitmap.getHeight(),
                matrix, true);

        String resultPath = FileUtil.createARandomFileName(FileUtil.getBaseDir(),
                "OnTheRoad/UploadPool", "_filter.jpg");
        // With no usable path, the caller still gets RESULT_OK but with empty extras, so it has to
        // check for KEY_URI.
        if (resultPath == null || resultPath.trim().length() == 0) {
            ToastUtil.toastMsg(R.string.error_handle_filter_image);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        File file = new File(resultPath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Full-quality JPEG; the rendered bitmap is recycled once its pixels are written.
            resultBimtap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            resultBimtap.recycle();
            // A failure to close is only printed, and the result is still returned.
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.toastMsg(R.string.error_handle_filter_image);
            Intent intent = new Intent();
            intent.putExtras(new Bundle());
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        float[] values = new float[9];
        matrix.getValues(values);

        Uri resultUri = Uri.fromFile(file);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_URI, resultUri);

        // Indices 0, 1, 3 and 4 are the scale-x, skew-x, skew-y and scale-y entries: the 2x2
        // rotation-and-scale part of the matrix.
        float v1 = values[0];
        float v2 = values[1];
        float v3 = values[3];
        float v4 = values[4];

        // 去掉缩放，只保留旋转分量
        float div = Math.abs(Math.max(Math.abs(v1), Math.abs(v2)));

        // At 90-degree steps one of v1 and v2 is zero, so div is the scale. For example, a
        // 90-degree turn at scale 0.5 gives (0, -0.5, 0.5, 0), which becomes (0, -1, 1, 0).
        float v1Adjust = v1 / div;
        float v2Adjust = v2 / div;
        float v3Adjust = v3 / div;
        float v4Adjust = v4 / div;

        // The angle from the matrix is added to the angle the caller passes in, so the result
        // counts both.
        bundle.putInt(KEY_ANGLE, MathUtil.getAngle(v1Adjust, v2Adjust, v3Adjust, v4Adjust) + originAngle);

        bundle.putString(KEY_FILTER, EMPTY_FILTER);
        // from is not declared in this class.
        bundle.putString("from", from);
        bundle.putString(FILE_FILTERED_PATH, resultPath);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
}
