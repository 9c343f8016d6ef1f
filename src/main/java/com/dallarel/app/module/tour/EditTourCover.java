/*
 * Lets the user pan and pinch-zoom a tour picture under a fixed crop frame with a 616:360 aspect
 * ratio, then maps the frame back to pixel coordinates of the original picture and sends them
 * through the presenter. onCreate reads the Intent extras and starts an ImageLoader download
 * behind a progress dialog. When the bitmap arrives, it is shown, and after a short delay the view
 * is measured, the frame is sized and the starting scale is set. Touch events then change
 * avatarMatrix and clamp it so the image keeps covering the frame. The confirm menu item leads
 * through ok and saveImagePart to dumpMatrix. back returns RESULT_CANCELED, and backToOk returns
 * RESULT_OK with the new domain and url.
 */
package com.dallarel.app.module.tour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.tour.presenter.EditTourCoverPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.io.FileCache;
import com.dallarel.widget.HighlightView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.File;

public class EditTourCover extends TornerexMvpBaseActivity<EditTourCoverPresenter> implements View.OnTouchListener {
    static final String TAG = "EditTourCover";

    private long paraTourId;
    private String paraPicfile;
    private String paraPicdomain;
    private int paraPicfileOriWidth;
    private int paraPicfileOriHeight;
    private long paraPicId;

    protected HighlightView hlview;

    /**
     * Gesture state: DRAG after one finger goes down, ZOOM after a second finger lands far enough
     * away, NONE after any finger lifts.
     */
    protected int mode = 0;
    protected static final int NONE = 0;
    protected static final int DRAG = 1;
    protected static final int ZOOM = 2;
    protected PointF startPoint;
    protected PointF middlePoint;
    protected static final float MIN_COVER_WIDTH = 616;
    protected static final float MIN_COVER_HEIGHT = 360;

    protected static final float MIN_ZOOM_DIST = 10;
    /**
     * Finger distance at the previous zoom step, so each move scales by the ratio to the last
     * distance rather than to the first.
     */
    protected float downDist;
    protected ImageView AvatarViewNew;
    protected Bitmap avatarBitmap;
    protected int angle;
    protected int bitmapWidth, bitmapHeight;
    protected Matrix avatarMatrix;

    protected int initBitmapWidth, initBitmapHeight;
    protected float initScale;

    private ImageLoader imageLoader;
    private int AvatarViewNewWidth, AvatarViewNewHeight;
    View circle;

    private int circleWidth, circleHeight;

    ProgressDialog progressDialog;

    private boolean imageLoaded = false;
    private int picFileWidth = 0;
    private int picFileHeight = 0;

    private float maxScaleLevel = 1.0f;
    private float minScaleLevel = 1.0f;
    /**
     * Total scale applied to the bitmap, tracked beside the matrix so it can be held between
     * minScaleLevel and maxScaleLevel.
     */
    private float saveScale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_tourcover);
        readParameters();
        initView();
    }

    private void readParameters() {
        Intent intent = getIntent();
        paraTourId = intent.getLongExtra("tourId",0);
        paraPicfile = intent.getStringExtra("picfile");
        paraPicdomain = intent.getStringExtra("picdomian");
        // Size of the original picture, 0 if the extra is absent; used to map the crop back and to
        // set maxScaleLevel.
        paraPicfileOriWidth = intent.getIntExtra("width", 0);
        paraPicfileOriHeight = intent.getIntExtra("height", 0);
        paraPicId = intent.getLongExtra("picid",0);
        Dbg.log(Dbg.SCOPE.TEST, "EditTourCover para :  id = " + paraPicId + ",size = [" + paraPicfileOriWidth + " x " + paraPicfileOriHeight + "]");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // AvatarViewNew is set to null here, and the load callback and the delayed runnable check
        // for null, so an image that arrives after destroy is ignored.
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

    @Override
    protected EditTourCoverPresenter createPresenter() {
        return new EditTourCoverPresenter();
    }

    protected void initView() {
        imageLoader = ImageLoader.getInstance(this);
        AvatarViewNew = (ImageView) findViewById(R.id.iv_avatar);
        loadImg();
    }

    protected void loadImg() {
        final String pathName = PicUrlUtil.getPicOUrlForEditTourCover(paraPicdomain, paraPicfile);
        // With a null path, nothing loads, no dialog opens and imageLoaded stays false, so touches
        // are ignored.
        if (pathName != null) {
            Dbg.log(Dbg.SCOPE.TEST, "EditTourCover" + pathName);
            progressDialog = ProgressDialog.show(EditTourCover.this, "", "正在加载图片...", true);
            progressDialog.setCancelable(false);
            ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {
                @Override
                public void onImageLoading(String loadingKey, ImageView imageView, long current, long total) {

                }

                @Override
                public void onImageLoaded(Bitmap b, String loadingKey, ImageView imageView) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (AvatarViewNew == null) {
                        return;
                    }
                    // Setting imageLoaded enables onTouch.
                    imageLoaded = true;
                    preCalculateImage(loadingKey);
                    bitmapWidth = b.getWidth();
                    bitmapHeight = b.getHeight();
                    AvatarViewNew.setImageBitmap(b);
                    AvatarViewNew.invalidate();
                    // initAfterImageLoaded reads the view's width and height, so it runs 100 ms
                    // later on the view's queue and is skipped if the activity was destroyed in
                    // the meantime.
                    AvatarViewNew.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AvatarViewNew != null) {
                                initAfterImageLoaded();
                            }
                        }
                    }, 100);
                }

                @Override
                public void onImageLoadFail(String loadingKey, ImageView imageView) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            };

            imageLoader.displayImage(pathName, AvatarViewNew, imageCallback);
        }
    }
    
    private void initAfterImageLoaded() {
        AvatarViewNew.setOnTouchListener(this);

        AvatarViewNewWidth = AvatarViewNew.getWidth();
        AvatarViewNewHeight = AvatarViewNew.getHeight();

        hlview = (HighlightView) findViewById(R.id.hlview);
        circle = findViewById(R.id.circle_highlight);
        circle.setVisibility(View.INVISIBLE);

        // The frame is the screen width less 20 dp, with height kept at 360:616, e.g. 1080 px less
        // 60 px is 1020 wide and 1020 * 360 / 616 = 596 tall.
        circleWidth = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(20);
        circleHeight = (circleWidth) * 360 / 616;

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(circleWidth, circleHeight);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        circle.setLayoutParams(rlp);
        // The highlight view leaves the frame's rectangle uncovered.
        hlview.appendBlankRect(circle);
        hlview.setEnabled(false);

        startPoint = new PointF();
        middlePoint = new PointF();
        mode = NONE;

        if (AvatarViewNew != null) {
            showAdaptiveImg();
        }
        if (hlview != null) {
            hlview.invalidate();
        }
    }

    /**
     * Decodes only the bounds of the cached file, so no pixels are loaded; the size fields keep
     * their values if the bounds cannot be read.
     */
    private void preCalculateImage(final String pathName) {
        FileCache fc = new FileCache(this);
        File file = fc.getFile(pathName);
        final String newPathName = file.getAbsolutePath();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(newPathName, opts);
        if ((opts.outWidth != 0) && (opts.outHeight != 0)) {
            picFileWidth = opts.outWidth;
            picFileHeight = opts.outHeight;
            Dbg.log(Dbg.SCOPE.TEST, "EditTourCover image size = " + picFileWidth + " x " + picFileHeight);
        }
    }

    protected void showAdaptiveImg() {
        avatarMatrix = new Matrix();
        // Takes the larger of the two fit ratios so the image covers the frame on both axes, e.g.
        // an 800 x 600 bitmap in a 1020 x 596 frame gives max(1.275, 0.993) = 1.275, shown as 1020
        // x 765.
        initScale = Math.max((float) circleWidth / (float) bitmapWidth, (float) circleHeight / (float) bitmapHeight);
        Dbg.log(Dbg.SCOPE.TEST, "EditTourCover showAdaptiveImg " + circleWidth + "," + circleHeight + "," + initScale);
        initBitmapWidth = (int) (bitmapWidth * initScale);
        initBitmapHeight = (int) (bitmapHeight * initScale);

        minScaleLevel = initScale;
        saveScale = initScale;
        // Larger of the original's width over 616 and height over 360, times initScale, never
        // below minScaleLevel, e.g. a 3200 x 2400 original gives max(5.19, 6.67) * 1.275 = 8.5.
        maxScaleLevel=Math.max(Math.max((float)paraPicfileOriWidth / MIN_COVER_WIDTH, (float)paraPicfileOriHeight / MIN_COVER_HEIGHT) * initScale,minScaleLevel);
        avatarMatrix.postScale(initScale, initScale);
        // Centers the scaled image in the view, e.g. a 1080 x 1500 view and a 1020 x 765 image
        // give a translation of (30, 367).
        avatarMatrix
                .postTranslate((AvatarViewNewWidth - initBitmapWidth) / 2, (AvatarViewNewHeight - initBitmapHeight) / 2);
        AvatarViewNew.setImageMatrix(avatarMatrix);
    }

    protected void back() {
        Intent i=getIntent();
        setResult(Activity.RESULT_CANCELED, i);
        finish();
    }
    
    protected void ok() {
        saveImagePart();
    }

    protected void saveImagePart() {
        dumpMatrix(avatarMatrix);
        
    }
    
    /**
     * Matrix indices 0 and 4 hold the scale and 2 and 5 the translation; no rotation or skew is
     * ever applied here, so these four describe the whole mapping. Each frame edge is mapped as
     * (edge - translation) / (bitmap size * scale) * original size, e.g. left 30, translation 0,
     * scale 1.275, bitmap 800, original 3200 gives 30 * 3200 / 1020 = 94. It then sends the
     * request and shows a cancelable progress dialog.
     */
    private void dumpMatrix(Matrix matrix) {
        if (matrix != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            float mtrans_x = values[2];
            float mtrans_y = values[5];
            float mscale_x = values[0];
            float mscale_y = values[4];
            
            Dbg.log(Dbg.SCOPE.TEST, "EditTourCover" + "start point = [" + mtrans_x + "," + mtrans_y +"]" + ", scale size = [" + mscale_x + "," + mscale_y + "]");
            int left = circle.getLeft();
            int top = circle.getTop();
            int right = circle.getRight();
            int bottom = circle.getBottom();
            Dbg.log(Dbg.SCOPE.TEST, "EditTourCover" + "window postion = [" + left + "," + top + "," + right + "," + bottom + "]");
            Dbg.log(Dbg.SCOPE.TEST, "EditTourCover" + "image info = [" + paraPicfileOriWidth + "," + bitmapWidth + "," + paraPicfileOriHeight + "," + bitmapHeight + "]");
            int toLeft = (int) (((left - mtrans_x) * paraPicfileOriWidth) / (bitmapWidth * mscale_x));
            int toRight = (int) (((right - mtrans_x) * paraPicfileOriWidth) / (bitmapWidth * mscale_x));
            int toTop = (int) (((top - mtrans_y) * paraPicfileOriHeight) / (bitmapHeight * mscale_y));
            int toBottom = (int) (((bottom - mtrans_y) * paraPicfileOriHeight) / (bitmapHeight * mscale_y));
            int w = toRight - toLeft;
            int h = toBottom - toTop;
            
            int d = (int) (w * MIN_COVER_HEIGHT / MIN_COVER_WIDTH - h);
            Dbg.log(Dbg.SCOPE.TEST, "EditTourCover" + "image postion = [" + toLeft + "," + toTop + "," + toRight + "," + toBottom + "] d = " + d);
            presenter.editTourCover(paraTourId, paraPicId, toLeft, toTop, toRight, toBottom);
            progressDialog = ProgressDialog.show(EditTourCover.this, "", "正在发送请求...", true);
            progressDialog.setCancelable(true);
         
                
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean res = false;
        // The back key is consumed here so the screen always closes through back() with
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Uses bitmap size times saveScale as the displayed size and shifts the image just enough that
     * the frame stays covered.
     */
    void fixTrans() {
        float[] m = new float[9];
        avatarMatrix.getValues(m);
        float transX = m[Matrix.MTRANS_X];
        float transY = m[Matrix.MTRANS_Y];

        float fixTransX = getFixTransX(transX, bitmapWidth * saveScale);
        float fixTransY = getFixTransY(transY, bitmapHeight * saveScale);

        if (fixTransX != 0 || fixTransY != 0)
            avatarMatrix.postTranslate(fixTransX, fixTransY);
    }

    float getFixTransX(float trans, float imageScaleWidth) {
        int left = circle.getLeft();
        int right = circle.getRight();
        final float transX = trans, scaleW = imageScaleWidth;

        // If the image's right edge is left of the frame's right edge, the right edges are
        // aligned; if its left edge is right of the frame's left edge, the left edges are aligned.
        // For a frame at 30..1050 and a 1020 wide image at 40, this returns -10.
        if (trans < right - scaleW) {
            return -transX + right - scaleW;
        } else if (trans > left) {
            return -transX + left;
        } else {
            return 0;
        }

    }

    float getFixTransY(float trans, float imageScaleHeight) {
        int top = circle.getTop();
        int bottom = circle.getBottom();

        final float transY = trans, scaleH = imageScaleHeight;

        // Same rule as getFixTransX, for the top and bottom edges.
        if (trans < bottom - scaleH) {
            return -transY + bottom - scaleH;
        } else if (trans > top) {
            return -transY + top;
        } else {
            return 0;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvt) {
        boolean res = false;
        if (imageLoaded) {
            // ACTION_MASK strips the pointer index so that second-finger down and up events match
            // their cases.
            switch (rawEvt.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startPoint.set(rawEvt.getX(), rawEvt.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends both drag and zoom; dragging resumes only after a new
            // first-finger down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = rawEvt.getX() - startPoint.x;
                    float dy = rawEvt.getY() - startPoint.y;
                    startPoint.set(rawEvt.getX(), rawEvt.getY());
                    avatarMatrix.postTranslate(dx, dy);

                    fixTrans();

                } else if (mode == ZOOM) {
                    float dist = getMultiTouchSpace(rawEvt);
                    if (dist > MIN_ZOOM_DIST) {
                        // The step is clamped so saveScale stays in range, and the step is
                        // recomputed so the matrix matches, e.g. saveScale 8, max 8.5 and step 1.1
                        // give 8.8, so the step becomes 8.5 / 8 = 1.0625.
                        float scale = dist / downDist;
                        downDist = dist;
                        float origScale = saveScale;
                        saveScale *= scale;
                        if (saveScale > maxScaleLevel) {
                            saveScale = maxScaleLevel;
                            scale = maxScaleLevel / origScale;
                        } else if (saveScale < minScaleLevel) {
                            saveScale = minScaleLevel;
                            scale = minScaleLevel / origScale;
                        }
                        avatarMatrix.postScale(scale, scale, middlePoint.x, middlePoint.y);
                        fixTrans();
                    }
                }
                AvatarViewNew.setImageMatrix(avatarMatrix);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                downDist = getMultiTouchSpace(rawEvt);
                // Zoom starts only if the fingers are more than 10 px apart, and their midpoint at
                // that moment is the pivot for the whole gesture.
                if (downDist > MIN_ZOOM_DIST) {
                    mode = ZOOM;
                    getMidPoint(middlePoint, rawEvt);
                }
                break;
            }
            res = true;
        }
        return res;
    }

    /**
     * Returns the new domain and url in the Intent that started this activity, with RESULT_OK.
     */
    public void backToOk(String d, String url) {
        Intent i = getIntent();
        i.putExtra("newDomain", d);
        i.putExtra("newUrl", url);
        setResult(Activity.RESULT_OK, i);
        finish();
    }
    

    /**
     * Straight-line distance between pointers 0 and 1; it is only called on a second-finger down
     * or while zooming, when two pointers are present.
     */
    private float getMultiTouchSpace(MotionEvent rawEvt) {
        float x = rawEvt.getX(0) - rawEvt.getX(1);
        float y = rawEvt.getY(0) - rawEvt.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void getMidPoint(PointF point, MotionEvent rawEvt) {
        float x = rawEvt.getX(0) + rawEvt.getX(1);
        float y = rawEvt.getY(0) + rawEvt.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /**
     * Closes whichever progress dialog is current; does nothing if none is showing.
     */
    public void stopProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item=menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                
                // Acts only after showAdaptiveImg has built the matrix; returning false leaves the
                // click unconsumed for the menu's usual handling.
                if(AvatarViewNew!= null&&avatarMatrix!=null){
                    ok();
                }
                return false;
            }
        });
        return true;
    }
}
