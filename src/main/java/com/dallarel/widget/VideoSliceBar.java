/*
 * Displays a video's thumbnails as a horizontal strip and lets the user pick a time range on it by
 * dragging its two edges, or scroll the visible window by dragging the strip itself. Touch
 * handling turns pixel deltas into time and moves the window fields (mScreenStart/mScreenEnd) or
 * the slice fields (mSliceStart/mSliceEnd). updateRects then maps those times back to pixel
 * rectangles, and onDraw paints from the rectangles. Thumbnails come from an LRU cache, then from
 * JPEGs in a per-video cache directory, then from a single background decode task. Listeners hear
 * about window shifts while the strip is dragged and about slice changes when the finger lifts.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.album.VideoMeta;
import com.tornerex.lab.FFMPEGThumbDecoder;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoSliceBar extends View {
    /**
     * Half-width of the touch zone around each slice edge; init converts it to pixels in
     * mPressArea.
     */
    private static final int PRESS_AREA_DP = 16;
    
    /**
     * Values of mPressType, which is also passed to OnSliceChangeListener so it can tell which
     * part was dragged.
     */
    public  static final int PRESS_NONE    = 0;
    public  static final int PRESS_LEFT    = 1;
    public  static final int PRESS_RIGHT   = 2; 
    public  static final int PRESS_BAR     = 3;
    
    private static final int DEF_PLAY_COLOR      = 0xFFFFFFFF;
    private static final int DEF_PLAY_WIDTH_DP   = 6;
    private static final int DEF_PLAY_HEIGHT_DP  = 66;
    
    private static final float DEF_BAR_HEIGHT_DP = 60;
    private static final int DEF_BAR_MASK_COLOR  = 0x80000000;
    /**
     * Durations share one unit; onDraw divides thumbnail times by 1000 to build the frame key
     * passed to getVideoFrame.
     */
    private static final int DEF_SLICE_MIN_DURATION = 3 * 1000;
    private static final int DEF_SCREEN_DURATION    = 30 * 1000;
    private static final int DEF_THUMB_DURATION     = 5 * 1000;
    
    // 默认转角半径
    private static final float ROUND_CORNER_RADIUS_DP = 2.0f;
    
    // 默认视高60dp
    private int mBarHeight;
    
    // 默认转角半径
    private float mRoundCornerRadius;

    // 画图背景板
    private Paint   mPaint; 

    // 滤镜，半透明黑色
    private int     mBarMaskColor;

    // 预览条矩形Rect
    private RectF   mBarRect;
    
    // 预览条上缩略图的矩形Rect
    private RectF   mThumbRect;
    
    // 选定区域矩形Rect
    private RectF   mSliceRect;
    
    // 选定区域图片
    private Drawable mSliceDrawable;
    
    // 播放位置矩形Rect
    private RectF   mPlayRect;
    
    // 源矩形Rect
    private Rect    mSrcRect;
    
    // 目标矩形Rect
    private Rect    mDstRect;
    
    // 裁剪路径
    private Path    mClipPath;
    
    // 回调接口
    private OnSliceChangeListener  mSliceChangeL;
    private OnScreenChangeListener mScreenChangeL;
    
    // 缩略图缓存
    private LruCache<Integer, Bitmap> mThumbCache = new LruCache<Integer, Bitmap>(12);
    
    // 缩略图异步加载线程
    private ThumbLoadTask mThumbLoadTask;
    
    
    private float mLastPressX; // 上次按下时的X坐标
    private float mLastPressY; // 上次按下时的Y坐标
    /**
     * Slice bounds saved at ACTION_DOWN, so that on release the listener fires only if the gesture
     * changed them.
     */
    private int   mLastSliceStart;
    private int   mLastSliceEnd;
    
    private int   mPressType; // 按下的类型, BAR LEFT RIGHT垂直的三部分
    /**
     * Pixel radius around mSliceRect.left/right inside which a press grabs that edge.
     */
    private int   mPressArea; // 感应按下的面积
    
    private File mVideoFile  = null;
    private File mThumbDir   = null;
    private int mVideoDuration   = 0;
    private int mScreenDuration  = DEF_SCREEN_DURATION;
    private int mThumbDuration   = DEF_THUMB_DURATION;
    private int mScreenStart     = 0;
    private int mScreenEnd       = 0;
    private int mSliceStart      = 0;
    private int mSliceEnd        = 0;
    /**
     * Smallest slice length that dragging either edge may leave.
     */
    private int mSliceMinDuration= DEF_SLICE_MIN_DURATION;
    
    private float mPlayWidth;
    private float mPlayHeight;
    
    
    private int mBarWidth;
    
    private int mPlayColor;
    private int mPlayPosition;

    public VideoSliceBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoSliceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSliceBar(Context context) {
        super(context);
        init();
    }

    public VideoSliceBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Rendering goes through a software layer, and onDraw relies on path clipping, including a
     * DIFFERENCE clip. Dp sizes are turned into pixels once, and rectangles and paint are
     * allocated here so drawing and touch handling reuse them.
     */
    private void init() {
    	// 禁用硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPlayColor  = DEF_PLAY_COLOR;
        mBarMaskColor = DEF_BAR_MASK_COLOR;
        // A negative position hides the playhead, since onDraw draws it only when the value is
        // above zero.
        mPlayPosition = -1;
        mPressType  = PRESS_NONE;
        mSliceDrawable = getResources().getDrawable(R.drawable.bg_video_progress);
        mBarHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                DEF_BAR_HEIGHT_DP, getResources().getDisplayMetrics());
        mPressArea = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                PRESS_AREA_DP, getResources().getDisplayMetrics());
        mRoundCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ROUND_CORNER_RADIUS_DP, getResources().getDisplayMetrics());
        mPlayWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEF_PLAY_WIDTH_DP, getResources().getDisplayMetrics());
        
        mPlayHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEF_PLAY_HEIGHT_DP, getResources().getDisplayMetrics());
        
        
        mBarRect = new RectF();
        mThumbRect  = new RectF();
        mSliceRect  = new RectF();
        mPlayRect = new RectF();
        mSrcRect = new Rect();
        mDstRect = new Rect();
        mClipPath = new Path();
        mPaint    = new Paint();
    }

    public void setOnSliceChangeListener(OnSliceChangeListener l) {
        mSliceChangeL = l;
    }

    
    private void notifySliceChanged() {
        if (mSliceChangeL != null) {
            mSliceChangeL.onSliceChanged(this, mSliceStart, mSliceEnd, mPressType);
        }
    }
    
    public void setOnScreenChangeListener(OnScreenChangeListener l) {
        mScreenChangeL = l;
    }

    
    private void notifyScreenChanged() {
        if (mScreenChangeL != null) {
            mScreenChangeL.onScreenChanged(this, mScreenStart, mScreenEnd);
        }
    }
    
    
    /**
     * Reopening the same existing file keeps its cached duration and thumbnails, but any call
     * resets the window to start at zero and the slice to the first mScreenDuration, capped at the
     * video length. For example, a 20000 video with a 30000 screen gives a 0..20000 slice. A null
     * or missing file clears everything and sets the duration to zero.
     */
    public void setVideoFile(File file) {
        if (file != null && file.exists()) {
            if (!file.equals(mVideoFile)) {
                mVideoFile = file;
                mThumbCache.evictAll();
                VideoMeta meta = new VideoMeta(file);
                mVideoDuration = meta.getDuration();
                mThumbDir = getThumbDir(file);
            }
        } else {
            mThumbCache.evictAll();
            mVideoFile = null;
            mVideoDuration = 0;
            mThumbDir = null;
        }
        
        mScreenStart = 0;
        mScreenEnd = mScreenDuration;
        mSliceStart = 0;
        mSliceEnd = mScreenDuration > mVideoDuration ? mVideoDuration : mScreenDuration;
        updateRects();
        invalidate();
    }
    
    public void setPlayPosition(int position) {
        mPlayPosition = position;
        invalidate();
    }
    
    /**
     * Each video gets a cache subdirectory named after File.hashCode(). If it can't be created,
     * null is returned, and getVideoFrame then loads no frames at all.
     */
    private static File getThumbDir(File file) {
        File dir = new File(DeviceConfig.BASE_DIR, "OnTheRoad/.video_cache");
        String outName = String.valueOf(file.hashCode());
        File outDir = new File(dir, outName);
        if (!outDir.exists()) {
            if (!outDir.mkdirs()) {
                outDir = null;
            }
        }
        return outDir;
    }
    
    /**
     * The lookup order is memory cache, then "<time>.001.jpg" on disk, then a background decode.
     * Only one ThumbLoadTask runs at a time, so other missing frames return null and are drawn as
     * black until a later draw asks again. Decode exceptions are swallowed, which leaves the frame
     * null.
     */
    private Bitmap getVideoFrame(int time) {
        Bitmap bitmap = null;
        if (mVideoFile != null && mThumbDir != null) {
            bitmap = mThumbCache.get(time);
            if (bitmap == null) {
                File file = new File(mThumbDir, String.valueOf(time) + ".001.jpg");
                if (file.exists()) {
                    try {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } catch (Exception e) {}
                } else {
                    if (mThumbLoadTask == null) {
                        mThumbLoadTask = new ThumbLoadTask(this, mVideoFile.getAbsolutePath(), 
                                mThumbDir.getAbsolutePath(), time);
                        mThumbLoadTask.execute();
                    }
                }
                if (bitmap != null) {
                    mThumbCache.put(time, bitmap);
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Runs on the UI thread from onPostExecute. Clearing the task slot first lets the next draw
     * start a decode for another missing frame, and invalidate causes that redraw.
     */
    private void updateThumb(int time, Bitmap bitmap) {
        mThumbLoadTask = null;
        if (bitmap != null) {
            mThumbCache.put(time, bitmap);
            invalidate();
        }
    }
    

    
    /** 获得视频总时长 */
    public int   getVideoDuration() {
        return mVideoDuration;
    }
    
    /** 设置屏显时长 */
    public void  setScreenDuration(int duration) {
         // The window end and slice are recomputed, with the slice end capped at the video length.
         // Rectangles are not recomputed here, so mSliceRect keeps its old pixels until the next
         // updateRects call from layout, setVideoFile or a drag.
         mScreenDuration = duration;
         mScreenEnd   = mScreenStart + mScreenDuration;
         mSliceStart  = mSliceStart > mVideoDuration ? mVideoDuration : mSliceStart;
         mSliceEnd    = mSliceStart + mScreenDuration;
         mSliceEnd    = mSliceEnd > mVideoDuration ? mVideoDuration : mSliceEnd;
         invalidate();
    }
    
    /** 获得屏显时长 */
    public int   getScreenDuration() {
         return mScreenDuration;
    }
    
    /** 设置一帧缩略图的时长 */
    public void  setThumbDuration(int duration) {
        mThumbDuration = duration;
    }
    
    /** 获得一帧缩略图的时长 */
    public int   getThumbDuration() {
        return mThumbDuration;
    }
    
    /** 获得缩略图起点时间 */
    public int   getScreenStart() {
         return mScreenStart;
    }
    
    /** 获得缩略图终点时间 */
    public int   getScreenEnd() {
         return mScreenEnd;
    }
    
    /** 获得选定段起点时间  */
    public int   getSliceStart() {
         return mSliceStart;
    }
    
    /** 获得选定段终点时间 */
    public int   getSliceEnd() {
         return mSliceEnd;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch ( event.getActionMasked() ) {
        case MotionEvent.ACTION_DOWN:
            mPressType    = decidePressType(event.getX(), event.getY());
            mLastSliceStart = mSliceStart;
            mLastSliceEnd   = mSliceEnd;
            mLastPressX   = event.getX();
            mLastPressY   = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (updateSlice(event.getX() - mLastPressX)) {
                mLastPressX = event.getX();
                mLastPressY = event.getY();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // The listener is notified before mPressType is reset, so it still receives the press
            // type of the finished gesture.
            updateSlice(event.getX() - mLastPressX);
            if (mLastSliceStart != mSliceStart
                    || mLastSliceEnd != mSliceEnd) {
                notifySliceChanged();
            }
            mPressType = PRESS_NONE;
            mLastPressX = mLastPressY = -1;
            break;
        }
        return true;
    }
    
    /**
     * Only x is tested for the edges, so a press at any height near an edge grabs it. The left
     * edge is tested first and wins when the edges are closer than 2*mPressArea. Any other press
     * inside mBarRect scrolls the window.
     */
    private int decidePressType(float x, float y) {
        if (Math.abs(x - mSliceRect.left) < mPressArea) {
            return PRESS_LEFT;
        } else if (Math.abs(x - mSliceRect.right) < mPressArea) {
            return PRESS_RIGHT;
        } else if (mBarRect.contains(x, y)) {
            return PRESS_BAR;
        } else {
            return PRESS_NONE;
        }
    }
    
    // 更新选定段
	private boolean updateSlice(float dx) {
        boolean handled  = false;
        // Scales pixels to duration. With a content width of 600 and mScreenDuration 30000, each
        // pixel is 50, so dx 12 gives diff 600; the int cast truncates toward zero.
        float secondPerPixel = (float)mScreenDuration / (getWidth() - getPaddingLeft() - getPaddingRight());
        int diff = (int)(dx * secondPerPixel);
        int left = 0;
        int left2 = 0;
        int right = 0;
        int right2 = 0;
        switch (mPressType) {
        case PRESS_NONE:
            diff = 0;
            break;
        case PRESS_BAR:
              // 防止后移导致的右边空白
              left = mScreenStart;
              right = mScreenEnd - mVideoDuration;
              if ( right > 0 ) {
                  right = 0;
              }
              if ( diff > left ) {
                  // 右移超过边界
                  diff = left;
              }
              if ( diff < right ) {
                  // 右移超过边界
                  diff = right;
              }

              mSliceStart -= diff;
              mSliceEnd -= diff;
              mScreenStart -= diff;
              mScreenEnd -= diff;
              if ( diff != 0 ) {
                  notifyScreenChanged();
              }
            break;
        case PRESS_LEFT:
            // 截取区域向左移动时的移动段限制
            left = mScreenStart - mSliceStart;
            // 截取区域向右移动时的移动段限制
            right = mSliceEnd - mSliceMinDuration - mSliceStart;
            if ( diff < left ) {
                // 左移超过边界
               diff = left; 
            }
            if ( diff > right ) {
                // 右移超过边界
                diff = right;
            }
            mSliceStart += diff;
            break;
        case PRESS_RIGHT:
            // Mirrors the left edge: the end may shrink to mSliceMinDuration after the start, and
            // may grow up to the smaller of the window end and the video length.
            left2 = mSliceStart + mSliceMinDuration - mSliceEnd;
            right2 = mScreenEnd < mVideoDuration ? mScreenEnd : mVideoDuration;
            right2 -= mSliceEnd;
            if ( diff < left2 ) {
                // 左移超过边界
                diff = left2;
            }
            if ( diff >  right2 ) {
                // 右移超过边界屏幕边界
                diff = right2;
            }
            mSliceEnd += diff;
            break;
        }
        if (diff != 0) {
            updateRects();
            invalidate();
            handled = true;
        }
        return handled;
	}
	
	/**
	 * Pixels per unit are the content width over mScreenDuration. With 600 px and 30000, that is
	 * 0.02, so a 90000 video is an 1800 px bar, and mScreenStart 30000 shifts it by barLeft 600.
	 * mBarRect is capped at the content width and at mBarHeight, and is centred vertically. The
	 * slice rectangle is placed relative to the scrolled bar.
	 */
	private void updateRects() {
	    int viewWidth  = getWidth() - getPaddingLeft() - getPaddingRight();
	    int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
	    float secondPerPixel = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float)mScreenDuration;
    	
        float barWidth = mVideoDuration * secondPerPixel;
        float barLeft  = mScreenStart * barWidth / mVideoDuration;
        
        mBarRect.set(0, 0, barWidth < viewWidth ? barWidth : viewWidth, viewHeight < mBarHeight ? viewHeight : mBarHeight);
        mBarRect.offset(getPaddingLeft(), (float)getPaddingTop() + (viewHeight - mBarRect.height()) / 2);
        mPlayRect.set(0, 0, mPlayWidth, mPlayHeight );
        mPlayRect.offset(0,  mBarRect.top + (mBarRect.height() - mPlayRect.height()) / 2);
        
        float sliceLeft  = mSliceStart * barWidth / mVideoDuration;
        float sliceRight = mSliceEnd * barWidth / mVideoDuration;
        mSliceRect.set(mBarRect.left + sliceLeft - barLeft, mBarRect.top, 
                mBarRect.left + sliceRight - barLeft, mBarRect.bottom);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is bar height plus padding under wrap_content, by way of getNeedSize. Width uses
        // the framework default.
        int needW = mBarWidth + getPaddingLeft() + getPaddingRight();
 	   	int needH = mBarHeight + getPaddingTop() + getPaddingBottom();
        int w = getDefaultSize(needW, widthMeasureSpec);
        int h = getNeedSize(needH, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
    
    /**
     * UNSPECIFIED gives need, AT_MOST gives the smaller of need and size (need 180 with a limit of
     * 150 gives 150), and EXACTLY gives size.
     */
    public static int getNeedSize(int need, int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int result = need;
		
		switch (mode) {
		case MeasureSpec.UNSPECIFIED:
			result = need;
			break;
		case MeasureSpec.AT_MOST:
            if (need < size) {
               result = need;
            } else {
               result = size;
            }
            break;
		case MeasureSpec.EXACTLY:
            result = size;
			break;
		}
		return result;
	}
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rectangle positions depend on the laid-out width and height, so they are rebuilt after
        // every layout.
        updateRects();
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
    	// The save/restore pair scopes both clips to the thumbnails, slice frame and mask, so the
    	// playhead drawn afterwards can extend past the rounded bar.
    	canvas.save();
    	
    	// 把canvas裁剪成圆角背景
    	mClipPath.reset();
        mClipPath.addRoundRect(mBarRect, mRoundCornerRadius, mRoundCornerRadius, 
                Path.Direction.CW);
        canvas.clipPath(mClipPath);
        
        // 绘制缩略图
        final float secondPerPixel = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float)mScreenDuration;
    	final float barWidth = mVideoDuration * secondPerPixel;
    	final float thumbWidth = mThumbDuration * secondPerPixel;
    	final float thumbHeight = mBarHeight;
        final float barLeft  = mScreenStart * barWidth / mVideoDuration;
        final float barRight = mScreenEnd * barWidth / mVideoDuration;
        // Thumbnails start at the bar's left edge shifted by -barLeft, so they scroll with the
        // window. With 0.02 px per unit and mThumbDuration 5000, each is 100 px wide, an 1800 px
        // bar needs 18 of them, and thumbnail i uses frame key 5*i. Only the ones that overlap the
        // bar are fetched or drawn.
        final int count = (int)Math.ceil(barWidth / thumbWidth);
        
        mThumbRect.set(0, 0, thumbWidth, thumbHeight);
        mThumbRect.offset(mBarRect.left, mBarRect.top);
        mThumbRect.offset(-barLeft, 0);
        final int thumbDur = mThumbDuration * 1;
        for (int i = 0; i < count; i++) {
            if (RectF.intersects(mThumbRect, mBarRect)) {
            	Bitmap bitmap = getVideoFrame(thumbDur * i / 1000);
            	mThumbRect.round(mDstRect);
            	if (bitmap != null) {
            		setSrcRect(mSrcRect, mThumbRect, bitmap);
            		canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
            	} else {
            		mPaint.setColor(0xFF000000);
            		canvas.drawRect(mDstRect, mPaint);
            	}
            }
            mThumbRect.offset(thumbWidth, 0);
        }
        
        // 绘制截取区域
        mSliceRect.round(mDstRect);
        mSliceDrawable.setBounds(mDstRect);
        mSliceDrawable.draw(canvas);
        
        // 在截取区域之外绘制半透明黑色
        mClipPath.reset();
        mClipPath.addRoundRect(mSliceRect, mRoundCornerRadius, mRoundCornerRadius, 
                Path.Direction.CW);
        
        // The DIFFERENCE clip removes the rounded slice area, so drawColor dims only the parts of
        // the bar outside the selection.
        canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(mBarMaskColor);
        canvas.restore();
        
        if ( mPlayPosition > 0 ) {
            // 绘制播放位置
            float left = (mPlayPosition - mScreenStart) * 
                    (float)(getWidth() - getPaddingLeft() - getPaddingRight()) / mScreenDuration;
            mPlayRect.offsetTo(mBarRect.left + left - mPlayRect.width() / 2, mPlayRect.top);
            mPaint.setColor(mPlayColor);
            
            canvas.drawRoundRect(mPlayRect, mRoundCornerRadius, mRoundCornerRadius, mPaint);
        }
    }
	
	/**
	 * Center-crops: picks the largest centred region of the bitmap with the target's aspect ratio.
	 * A 240x120 bitmap for a 100x60 target has a ratio of 2.4, which is above 2, so the width
	 * becomes 200 and the region starts at x 20.
	 */
	private void setSrcRect(Rect srcRect, RectF r, Bitmap bitmap) {
		if (bitmap != null && r != null) {
			float width  = bitmap.getWidth();
			float height = bitmap.getHeight();
			if (width / r.width() > height / r.height()) {
				width = r.width() * height / r.height();
			} else {
				height = r.height() * width / r.width();
			}
			srcRect.set(0, 0, (int)width, (int)height);
			srcRect.offset((int)(bitmap.getWidth() - width) / 2, 
				(int)(bitmap.getHeight() - height) / 2);
		}
	}
	
	/**
	 * Decodes one frame off the UI thread. Its JPEG lands in the cache directory under the same
	 * name getVideoFrame checks, so later draws load it from disk even after the memory cache
	 * evicts it.
	 */
	private static class ThumbLoadTask extends AsyncTask<Void, Void, Bitmap> {

	    /**
	     * A weak reference, so a pending decode does not keep a detached view alive.
	     */
	    private WeakReference<VideoSliceBar> refView;
	    private String inPath;
	    private String outPath;
	    private int  sec;
	    
	    public ThumbLoadTask(VideoSliceBar view, String in, String out, int sec) {
	        refView = new WeakReference<VideoSliceBar>(view);
	        inPath = in;
	        outPath = out;
	        this.sec = sec;
	    }
	    
	    @Override
	    protected Bitmap doInBackground(Void... params) {
	        Bitmap bitmap = null;

	        AlbumHelper.VideoFile input = new AlbumHelper.VideoFile(new File(inPath));
	        if (input.exists() && input.getMeta() != null) {
	                DisplayMetrics dm = getDisplayMetrics();
	                if (dm != null) {
	                    // 缩略图高度为60dp
	                    int h = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm);
	                    int w = input.getWidth() * h / input.getHeight();

	                    FFMPEGThumbDecoder encoder = new FFMPEGThumbDecoder();
	                    encoder.setSize(w * 2, h * 2);
	                    
	                    String format  = outPath + "/" + String.valueOf(sec) + ".%3d.jpg";
	                    String path = outPath + "/" + String.valueOf(sec) + ".001.jpg";
	                    
	                    int ret = encoder.decodeThumb(input.getAbsolutePath(), format, sec);
	                    if (ret >= 0) {
	                        File file = new File(path);
	                        if (file.exists()) {
	                            bitmap = BitmapFactory.decodeFile(path);
	                        }
	                    }
	                }
	        }
	        return bitmap;
	    }
	    
        @Override
        protected void onPostExecute(Bitmap result) {
            // A result is used only if the view still shows the same file. Otherwise null still
            // clears the task slot, and invalidate makes the next draw request frames for the
            // current video.
            VideoSliceBar view = refView.get();
            if (view != null) {
                boolean sameVideo = view.mVideoFile != null
                        && inPath.equals(view.mVideoFile.getAbsolutePath());
                view.updateThumb(sec, sameVideo ? result : null);
                if (!sameVideo) {
                    view.invalidate();
                }
            }
        }
	    
	    /**
	     * Returns null once the view has been collected, which makes doInBackground skip decoding.
	     */
	    private DisplayMetrics getDisplayMetrics() {
	        VideoSliceBar view = refView.get();
	        DisplayMetrics dm = null;
	        if (view != null) {
	            dm = view.getResources().getDisplayMetrics();
	        }
	        return dm;
	    }
	}
	
	/**
	 * Called on release when a drag changed the slice bounds; press is one of the PRESS_
	 * constants.
	 */
	public interface OnSliceChangeListener {
	    public void onSliceChanged(VideoSliceBar view, int start, int end, int press);
	}
	
	/**
	 * Called during strip drags each time the visible window shifts.
	 */
	public interface OnScreenChangeListener {
	    public void onScreenChanged(VideoSliceBar view, int start, int end);
	}
}
