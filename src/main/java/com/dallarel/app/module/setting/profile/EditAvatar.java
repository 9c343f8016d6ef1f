/*
 * Lets the user fit a picture inside a fixed frame and saves the framed square as a JPEG avatar.
 * The picture is decoded at reduced size from the path in the "filename" extra, and the screen
 * finishes at once if that fails. The first pre-draw pass fits and centres it. After that, drags,
 * pinches and the two rotate items all edit the one shared avatarMatrix applied to the ImageView.
 * Confirming renders the view, crops its centre and writes a file. Confirm and back both return
 * RESULT_OK, and a "type" extra of "ok", "fail" or "back" tells the caller which happened.
 */
package com.dallarel.app.module.setting.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.HighlightView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * 编辑头像activity
 */
public class EditAvatar extends AndroidDallarelActivity implements ViewTreeObserver.OnPreDrawListener,
    View.OnTouchListener {

    protected ImageView AvatarViewNew;
    protected HighlightView hlview;

    protected Bitmap avatarBitmap;
    /**
     * Created in showAdaptiveImg on the first pre-draw and null until then, which the rotate items
     * check for.
     */
    protected Matrix avatarMatrix;

    protected String pathName;
    /**
     * Size of the decoded, already downsampled bitmap, not of the file; the fit scale and the
     * rotation pivot both use it.
     */
    protected int bitmapWidth;
    protected int bitmapHeight;
    /**
     * Last finger position in a drag, updated on every move so each move applies only the delta
     * since the previous event.
     */
    protected PointF startPoint;
    /**
     * Pinch centre, fixed when the second finger goes down and used as the scale pivot for the
     * whole gesture.
     */
    protected PointF middlePoint;
    // 标记手指的状态
    protected int mode;
    /**
     * Finger distance at the previous zoom step; each move scales by current over previous
     * distance and then stores the current one.
     */
    protected float downDist;

    protected static final int NONE = 0;
    protected static final int DRAG = 1;
    protected static final int ZOOM = 2;
    protected static final float MIN_ZOOM_DIST = 10f;
    /**
     * Holds only the last rotation step (-90 or 90), not the total angle.
     */
    protected int angle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_avatar);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AvatarViewNew != null) {
            AvatarViewNew.setImageBitmap(null);
            AvatarViewNew.setImageMatrix(null);
            AvatarViewNew.setOnTouchListener(null);
            AvatarViewNew = null;
        }
        if (avatarBitmap != null) {
            if (!avatarBitmap.isRecycled()) {
                avatarBitmap.recycle();
            }
            avatarBitmap = null;
        }
        avatarMatrix = null;
        startPoint = null;
        middlePoint = null;
    }

    /**
     * 初始化控件并加载图片，图片加载失败时直接结束页面
     */
    protected void initView() {
        AvatarViewNew = (ImageView) findViewById(R.id.iv_avatar);
        pathName = getIntent().getStringExtra("filename");
        loadImg();
        // A null path, an unreadable file or a failed decode all leave avatarBitmap null and close
        // the screen without setting a result.
        if (avatarBitmap == null) {
            finish();
        } else {
            // Fitting needs the view's laid-out size, which is only known once the first draw is
            // about to happen.
            AvatarViewNew.getViewTreeObserver().addOnPreDrawListener(this);
            AvatarViewNew.setOnTouchListener(this);
            hlview = (HighlightView) findViewById(R.id.hlview);
            View circle = findViewById(R.id.circle_highlight);
            circle.setVisibility(View.INVISIBLE);
            hlview.appendBlankCircle(circle);
            hlview.setEnabled(false);
            startPoint = new PointF();
            middlePoint = new PointF();
            mode = NONE;
        }
    }

    /** 根据路径加载图片到ImageView */
    protected void loadImg() {
        if (pathName != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This pass reads only the dimensions and allocates no pixels; a zero size means the
            // file can't be decoded, so no bitmap is loaded.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, opts);
            if (opts.outWidth == 0 || opts.outHeight == 0) {
                return;
            }
            int screenWidth = DeviceConfig.getScreenWidth();
            int screenHeight = DeviceConfig.getScreenHeight();
            opts.inJustDecodeBounds = false;
            // The sample size is the smaller of the width and height ratios to the screen, but
            // never below 2. Example: a 4000x3000 file on a 1080x1920 screen gives min(3, 1) = 1,
            // raised to 2, so about 2000x1500 is decoded.
            opts.inSampleSize = Math.min(opts.outWidth / screenWidth, opts.outHeight / screenHeight);
            opts.inSampleSize = Math.max(2, opts.inSampleSize);
            avatarBitmap = BitmapFactory.decodeFile(pathName, opts);
            // After a real decode these fields hold the decoded bitmap's size, so they match
            // avatarBitmap.
            bitmapWidth = opts.outWidth;
            bitmapHeight = opts.outHeight;
            AvatarViewNew.setImageBitmap(avatarBitmap);
        }
    }

    /** 自适应控件宽高，并居中显示 */
    protected void showAdaptiveImg() {
        avatarMatrix = new Matrix();
        float viewWidth = AvatarViewNew.getWidth();
        float viewHeight = AvatarViewNew.getHeight();
        // Scale that fits the whole picture inside the view. Example: a 2000x1500 bitmap in a
        // 1080x1600 view gives min(0.54, 1.07) = 0.54, which draws it at 1080x810.
        float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
        int w = (int) (bitmapWidth * scale);
        int h = (int) (bitmapHeight * scale);
        avatarMatrix.postScale(scale, scale);
        // Centring uses the root layout's size, not the ImageView's; with a 1080x1600 root the
        // example above is shifted by (0, 395).
        avatarMatrix.postTranslate(
                Math.abs(findViewById(R.id.root_layout).getWidth() - w) / 2,
                Math.abs(findViewById(R.id.root_layout).getHeight() - h) / 2
             );
        AvatarViewNew.setImageMatrix(avatarMatrix);
    }

    protected void back() {
        Intent i = getIntent();
        i.putExtra("type", "back");
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    protected void ok() {
        String filename = saveImagePart();
        // saveImagePart returns an empty string on any failure; the result code stays RESULT_OK
        // and only the type extra marks the failure.
        if (filename == null || filename.trim().equals("")) {
            Intent i = getIntent();
            i.putExtra("type", "fail");
            setResult(Activity.RESULT_OK, i);
            finish();
        } else {
            Intent i = getIntent();
            i.putExtra("type", "ok");
            i.putExtra("filename", filename);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    /**
     * 按画框大小剪切图片
     * @return 剪切好的图片存储地址
     */
    protected String saveImagePart() {
        String s = "";
        // 先画到画布上再取其中一部分
        try {
            // RGB_565 has no alpha, and the gray fill becomes the colour of any area the picture
            // does not cover.
            Bitmap bmp = Bitmap.createBitmap(AvatarViewNew.getMeasuredWidth(),
                    AvatarViewNew.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(bmp);
            cv.drawRGB(120, 120, 120);
            AvatarViewNew.draw(cv);
            // 计算要截取画布中间的哪一块
            int bmpH = bmp.getHeight();
            int imgViewH = AvatarViewNew.getMeasuredHeight();
            // bmpH equals imgViewH here, so this comes to 240 dp in pixels, e.g. 720 px at density
            // 3: the side of the kept square.
            int canvasSize = (int) (bmpH * 240.0F * DeviceConfig.getDensity() / imgViewH);
            // If the square is at least as wide as the view, nothing is cropped and the whole view
            // is saved. If it fits the width but is taller than the view, the crop throws and an
            // empty string is returned.
            if (canvasSize < cv.getWidth()) {
                int startx = (cv.getWidth() - canvasSize) / 2;
                int starty = (cv.getHeight() - canvasSize) / 2;
                Bitmap bmp2 = Bitmap.createBitmap(bmp, startx, starty, canvasSize, canvasSize);
                // createBitmap may hand back the same object, so the source is recycled only when
                // a new bitmap was made.
                if (bmp2 != bmp && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                bmp = bmp2;
            }
            String foutname = "avatarUpdate" + System.currentTimeMillis();
            FileOutputStream fos = openFileOutput(foutname, Context.MODE_PRIVATE);
            BufferedOutputStream os = new BufferedOutputStream(fos);
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, os);
            os.flush();
            os.close();
            fos.close();
            s = getFilesDir() + "/" + foutname;
        } catch (Exception e) {
            s = "";
        }
        return s;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onPreDraw() {
        if (AvatarViewNew != null) {
            // Removing the listener makes the fit run once only, so later redraws keep the user's
            // edits.
            AvatarViewNew.getViewTreeObserver().removeOnPreDrawListener(this);
            showAdaptiveImg();
        }
        if (hlview != null) {
            hlview.invalidate();
        }
        // False cancels this draw pass; the matrix just set brings a new one, which already shows
        // the fitted image.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        switch (evt.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startPoint.set(evt.getX(), evt.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                downDist = getMultiTouchSpace(evt);
                if (downDist > MIN_ZOOM_DIST) {
                    mode = ZOOM;
                    getMidPoint(middlePoint, evt);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, and the remaining finger moves nothing
                // until a new ACTION_DOWN.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = evt.getX() - startPoint.x;
                    float dy = evt.getY() - startPoint.y;
                    startPoint.set(evt.getX(), evt.getY());
                    avatarMatrix.postTranslate(dx, dy);
                    AvatarViewNew.setImageMatrix(avatarMatrix);
                } else if (mode == ZOOM) {
                    float dist = getMultiTouchSpace(evt);
                    if (dist > MIN_ZOOM_DIST) {
                        // Incremental ratio. Example: fingers 100 px apart and then 110 px give
                        // 1.1, and the next step compares against 110.
                        float scale = (dist / downDist);
                        downDist = dist;
                        avatarMatrix.postScale(scale, scale, middlePoint.x, middlePoint.y);
                        AvatarViewNew.setImageMatrix(avatarMatrix);
                    }
                }
                break;
        }
        return true;
    }

    private float getMultiTouchSpace(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void getMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ss_demo, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(
            new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ok();
                    return false;
                }
            });

        final MenuItem item_rotate_left = menu.findItem(R.id.menu_rotate_l);
        item_rotate_left.setOnMenuItemClickListener(
            new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (AvatarViewNew == null || avatarMatrix == null) {
                        return false;
                    }
                    angle = -90;
                    // preRotate applies before the existing scale and translation. So the pivot,
                    // half the bitmap's width and height, is in bitmap coordinates, and the
                    // picture turns about its own centre.
                    avatarMatrix.preRotate(angle , bitmapWidth >> 1, bitmapHeight >> 1);
                    AvatarViewNew.setImageMatrix(avatarMatrix);
                    return false;
                }

            });

        final MenuItem item_rotate_right = menu.findItem(R.id.menu_rotate_r);
        item_rotate_right.setOnMenuItemClickListener(
            new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (AvatarViewNew == null || avatarMatrix == null) {
                        return false;
                    }
                    angle = 90;
                    avatarMatrix.preRotate(angle, bitmapWidth >> 1, bitmapHeight >> 1);
                    AvatarViewNew.setImageMatrix(avatarMatrix);
                    return false;
                }
            });
        return true;
    }
}
