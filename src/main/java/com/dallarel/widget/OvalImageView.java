/*
 * Clips the view to an oval by drawing into offscreen bitmaps and painting ovals with those
 * bitmaps as shaders. draw renders the whole view into a full-size bitmap, then fills an oval of
 * the view's bounds from it. During that render, onDraw renders the image content into a bitmap
 * the size of the padded area, then fills an oval of the padded rectangle. The bitmaps and
 * canvases are created in onLayout, which must run before any draw.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 以椭圆形裁剪显示的ImageView
 */
public class OvalImageView extends ImageView {

  private Rect mBackgroundRect;
  private Rect mForegroundRect;
  private RectF mOvalRect;
  private Bitmap mBackgroundBitmap;
  private Bitmap mForegroundBitmap;
  private Canvas mBackgroundCanvas;
  private Canvas mForegroundCanvas;
  private Paint mBackgroundPaint;
  private Paint mForegroundPaint;

  public OvalImageView(Context context) {
    super(context);
    init();
  }

  public OvalImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public OvalImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    // Software layer, so the view is drawn on the CPU.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    mBackgroundRect = new Rect();
    mForegroundRect = new Rect();
    mBackgroundPaint = new Paint();
    mBackgroundPaint.setAntiAlias(true);
    mForegroundPaint = new Paint();
    mForegroundPaint.setAntiAlias(true);
    mOvalRect = new RectF();
  }

  @Override public boolean isOpaque() {
    // The corners outside the oval are left unpainted, so the view never reports itself opaque.
    return false;
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // A 100x80 view with padding 10 on each side gives a full rectangle (0,0,100,80) and a padded
    // one (10,10,90,70).
    mBackgroundRect.set(0, 0, right - left, bottom - top);
    mForegroundRect.set(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(),
        bottom - top - getPaddingBottom());
    // Bitmaps are rebuilt only when the size changes; Math.max(1, ...) keeps the size at least 1x1
    // when the rectangle is empty.
    if (!checkSize(mBackgroundBitmap, mBackgroundRect)) {
      mBackgroundBitmap =
          Bitmap.createBitmap(Math.max(1, mBackgroundRect.width()), Math.max(1, mBackgroundRect.height()),
              Bitmap.Config.ARGB_8888);
      mBackgroundCanvas = new Canvas(mBackgroundBitmap);
      // The shader reads this bitmap, so painting an oval with mBackgroundPaint copies the
      // bitmap's pixels inside the oval.
      mBackgroundPaint.setShader(
          new BitmapShader(mBackgroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }
    if (!checkSize(mForegroundBitmap, mForegroundRect)) {
      mForegroundBitmap = Bitmap.createBitmap(Math.max(1, mForegroundRect.width()),
          Math.max(1, mForegroundRect.height()), Bitmap.Config.ARGB_8888);
      mForegroundCanvas = new Canvas(mForegroundBitmap);
      mForegroundPaint.setShader(
          new BitmapShader(mForegroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }
  }

  private boolean checkSize(Bitmap bitmap, @NonNull Rect rect) {
    return bitmap != null
        && bitmap.getWidth() == rect.width()
        && bitmap.getHeight() == rect.height();
  }

  @Override public void draw(@NonNull Canvas canvas) {
    // Renders into the offscreen canvas instead of the given one; this pass also calls onDraw,
    // which paints the foreground oval there.
    super.draw(mBackgroundCanvas);
    mOvalRect.set(mBackgroundRect);
    canvas.drawOval(mOvalRect, mBackgroundPaint);
  }

  @Override public void onDraw(@NonNull Canvas canvas) {
    // The count saved here lets restoreToCount undo the translate, so every draw starts
    // untranslated.
    final int saveCount = mForegroundCanvas.getSaveCount();
    mForegroundCanvas.save();
    // Moves content drawn at the padding offset to the top-left of the padded-area bitmap.
    mForegroundCanvas.translate(-getPaddingLeft(), -getPaddingTop());
    super.onDraw(mForegroundCanvas);
    mForegroundCanvas.restoreToCount(saveCount);
    mOvalRect.set(mForegroundRect);
    canvas.drawOval(mOvalRect, mForegroundPaint);
  }
}
