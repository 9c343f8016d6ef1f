/*
 * Lets the user position a decoded picture behind a fixed circle and save the centre square as an
 * avatar file. The presenter decodes the image and calls setData. The first pre-draw pass then
 * fits and centres the picture through avatarMatrix, which dragging, pinching and the rotate menu
 * items keep changing. The OK menu item goes through the presenter to ok(), which renders the
 * view, crops it and writes a JPEG. Every exit returns RESULT_OK with a "type" extra of "ok",
 * "fail" or "back".
 */
package com.dallarel.app.module.setting.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.HighlightView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 编辑头像
 * 
 */

public class EditAvatarActivity extends TornerexMvpBaseActivity<EditAvatarPresenter> implements ViewTreeObserver.OnPreDrawListener, View.OnTouchListener {

	protected ImageView mImageView;
	protected Matrix avatarMatrix;
	protected PointF startPoint;
	protected PointF middlePoint;
	/**
	 * Gesture state, one of NONE, DRAG or ZOOM: a first finger starts DRAG, and a second finger
	 * far enough away switches to ZOOM.
	 */
	protected int mode;
	protected float downDist;
	protected int bitmapWidth;
	protected int bitmapHeight;
	
	protected int angle;
	
	protected static final int NONE = 0;
	protected static final int DRAG = 1;
	protected static final int ZOOM = 2;
	/**
	 * Finger pairs closer than this many pixels never zoom, which also keeps the scale ratio away
	 * from a near-zero divisor.
	 */
	protected static final float MIN_ZOOM_DIST = 10f;
	
	protected HighlightView highlightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_avatar);
		mImageView = (ImageView) findViewById(R.id.iv_avatar);
		mImageView.getViewTreeObserver().addOnPreDrawListener(this);
		mImageView.setOnTouchListener(this);
		
		highlightView = (HighlightView) findViewById(R.id.hlview);
		View circle = findViewById(R.id.circle_highlight);
		circle.setVisibility(View.INVISIBLE);
		highlightView.appendBlankCircle(circle);
		highlightView.setEnabled(false);
		
		// Swipe-back is turned off so horizontal drags move the picture instead of closing the
		// screen.
		this.setSwipeBackEnable(false);
		
		startPoint = new PointF();
		middlePoint = new PointF();
		mode = NONE;
		
		// Must run after mImageView is set up, because the presenter calls setData on it during
		// this call.
		presenter.onViewCreated(getIntent(), savedInstanceState);
	}
	
	public void setData(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
		mImageView.setImageBitmap(bitmap);
	}

	@Override
	public boolean onPreDraw() {
		if (mImageView != null) {
			// Removing the listener makes the fit run only once, on the first pass when the view
			// has its laid-out size.
			mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
			showAdaptiveImg();
		}
		
		if (highlightView != null) {
			highlightView.invalidate();
		}
		// Returning false cancels this draw pass, and the matrix set above takes effect on the
		// next one.
		return false;
	}

	protected void showAdaptiveImg() {
		avatarMatrix = new Matrix();
		
		float viewWidth = mImageView.getWidth();
		float viewHeight = mImageView.getHeight();
		// Fit-inside scale, where the smaller ratio keeps the whole picture visible. For a
		// 1080x1600 view and a 540x1000 bitmap, min(2.0, 1.6) gives 1.6, so the picture shows at
		// 864x1600.
		float scale = Math.min(viewWidth/bitmapWidth, viewHeight/bitmapHeight);
		
		int w = (int) (bitmapWidth*scale);
		int h = (int) (bitmapHeight*scale);
		
		avatarMatrix.postScale(scale, scale);
		// Centres the scaled picture in the root layout. With a root 1080 wide, (1080-864)/2
		// shifts it 108 px right, and the integer division drops half pixels.
		avatarMatrix.postTranslate(
				Math.abs(findViewById(R.id.root_layout).getWidth() - w)/2, 
				Math.abs(findViewById(R.id.root_layout).getHeight() - h)/2);
		mImageView.setImageMatrix(avatarMatrix);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mImageView != null) {
			mImageView.setImageBitmap(null);
			mImageView.setImageMatrix(null);
			mImageView.setOnTouchListener(null);
			mImageView = null;
		}
		avatarMatrix = null;
		startPoint = null;
		middlePoint = null;
	}

	@Override
	protected EditAvatarPresenter createPresenter() {
		return new EditAvatarPresenter(getIntent());
	}
	
	/**
	 * Reuses the launching intent, so any "filename" extra it came with is still there alongside
	 * type "back".
	 */
	protected void back() {
		Intent intent = getIntent();
		intent.putExtra("type", "back");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	protected void ok() {
		// An empty path from saveImagePart means saving failed, which is reported as type "fail",
		// still with RESULT_OK.
		String filename = saveImagePart();
		if (filename == null || filename.trim().equals("")) {
			Intent intent = getIntent();
			intent.putExtra("type", "fail");
			setResult(Activity.RESULT_OK, intent);
			finish();
			return;
		}
		Intent intent = getIntent();
		intent.putExtra("type", "ok");
		intent.putExtra("filename", filename);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	protected String saveImagePart() {
		String path = "";
		try {
			// Renders what the user sees, matrix included, into a bitmap the size of the image
			// view, with grey wherever the picture does not reach.
			Bitmap bmp = Bitmap.createBitmap(mImageView.getMeasuredWidth(), mImageView.getMeasuredHeight(), Bitmap.Config.RGB_565);
			Canvas cv = new Canvas(bmp);
			cv.drawRGB(0x78, 0x78, 0x78);
			
			mImageView.draw(cv);
			
			int bmpH = bmp.getHeight();
			int imgViewH = mImageView.getMeasuredHeight();
			
			int dallarelSize = 240;// px计算后的正方形，剪切尺寸
		    // bmpH equals the measured view height, so this reduces to 240 dp in pixels; at
		    // density 3.0 the square is 720 px.
		    int drawCanvasSize = (int) (bmpH*dallarelSize*
		        DeviceConfig.getDensity() /imgViewH);
			
			// A centred square is cut only when it is narrower than the view; otherwise the whole
			// render is saved. The full render is recycled unless createBitmap returned that same
			// object.
			if (drawCanvasSize < cv.getWidth()) {
				int startx = (cv.getWidth() - drawCanvasSize)/2;
				int starty = (cv.getHeight() - drawCanvasSize)/2;
				Bitmap bmp2 = Bitmap.createBitmap(bmp, startx, starty, drawCanvasSize, drawCanvasSize);
				if (bmp2 != bmp &&
				        !bmp.isRecycled()) {
					bmp.recycle();
				}
				bmp = bmp2;
			}
			
			String foutname = "avatarUpdate"+System.currentTimeMillis();
			FileOutputStream fos = openFileOutput(foutname, Context.MODE_PRIVATE);
			OutputStream os = new BufferedOutputStream(fos);
			
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, os);
			
			os.flush();
			os.close();
			fos.close();
			
			// Any exception above leaves path empty, which ok() treats as failure.
			path = getFilesDir()+"/"+foutname;
		} catch (Exception e) {
		}
		return path;
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = true;
	
	    // The back key is consumed here with true and ends in back(), the same as onBackPressed.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        back();
	     } else
	         ret = super.onKeyDown(keyCode, event);
	     return ret;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		switch (evt.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			startPoint.set(evt.getX(), evt.getY());
			mode = DRAG;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mode == DRAG) {
				// Moves are applied as deltas from the previous event, and startPoint is reset
				// each time so no distance is applied twice.
				float moveX = evt.getX() - startPoint.x;
				float moveY = evt.getY() - startPoint.y;
				startPoint.set(evt.getX(), evt.getY());
				avatarMatrix.postTranslate(moveX, moveY);
				mImageView.setImageMatrix(avatarMatrix);
			} else if (mode == ZOOM) {
				float tempDist = getMultiTouchSpace(evt);
				if (tempDist > MIN_ZOOM_DIST) {
					// The scale is relative to the last spacing and compounds: spacing 100 then
					// 120 gives 1.2, then 132 gives 1.1, about 1.32 in total. The pivot stays at
					// the midpoint taken when the second finger went down.
					float scale = tempDist / downDist;
					downDist = tempDist;
					avatarMatrix.postScale(scale, scale, middlePoint.x,
							middlePoint.y);
					mImageView.setImageMatrix(avatarMatrix);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			// Lifting any finger ends the gesture, so a remaining finger does not drag until it is
			// lifted and put down again.
			mode = NONE;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			downDist = getMultiTouchSpace(evt);
			if (downDist > MIN_ZOOM_DIST) {
				mode = ZOOM;
				getMidPoint(middlePoint, evt);
			}
			break;
		}
		}
		// Returning true claims the gesture, so the move and up events keep arriving.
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
	public void onBackPressed() {
		back();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_ss_demo, menu);

		MenuItem item = menu.findItem(R.id.menu_right);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				presenter.onBtnOkClick();
				return false;
			}
		});
		
		MenuItem item_rotate_left = menu.findItem(R.id.menu_rotate_l);
		item_rotate_left.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(mImageView != null && avatarMatrix != null) {
					angle = -90;
					// preRotate applies the quarter turn before the existing scale and shift, so
					// the pivot is the bitmap's own centre in bitmap pixels. Both rotate items do
					// nothing until the view and the matrix exist.
					avatarMatrix.preRotate(angle, bitmapWidth>>1, bitmapHeight>>1);
					mImageView.setImageMatrix(avatarMatrix);
				}
				return false;
			}
		});
		
		MenuItem item_rotate_right = menu.findItem(R.id.menu_rotate_r);
		item_rotate_right.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(mImageView != null && avatarMatrix != null) {
					angle = 90;
					avatarMatrix.preRotate(angle, bitmapWidth>>1, bitmapHeight>>1);
					mImageView.setImageMatrix(avatarMatrix);
				}
				return false;
			}
		});
		
		return true;

	}
}
