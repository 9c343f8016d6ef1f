/*
 * Shows a photo picked by URI, lets the user preview a row of filters and rotate in 90-degree
 * steps, then saves the result as a JPEG and returns it to the caller. onCreate loads the full
 * bitmap and a 200x200 thumbnail, builds one button per filter name with a filtered preview, and
 * schedules the starting rotation. A button click runs the chosen filter off the UI thread on the
 * original bitmap, then swaps the displayed image while keeping the view's rotation matrix. The
 * done menu item calls returnData, which bakes the view matrix into a new bitmap, writes it, and
 * reports URI, path, total angle and filter name.
 */
package com.dallarel.app.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.dallarel.activity.R;
import com.dallarel.app.ApplicationContext;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.filter.AbstractImageFilter;
import com.dallarel.util.filter.FilterFactory;
import com.dallarel.util.io.FileUtil;
import com.dallarel.widget.FilterPhotoImageView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.math.MathUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoFilterActivity extends AndroidDallarelActivity implements OnClickListener {
	
	private FilterPhotoImageView imageView;
	private File mFile;
	
	public static final String FILE_FILTERED_PATH = "filepath";//修改之后图片的存放路径
	public static final String EMPTY_FILTER = "empty";//没有滤镜
	
	//intent传入，intent传出参数
	public static final String KEY_URI = "uri";
	public static final String KEY_FILTER = "filter";
	public static final String KEY_ANGLE = "angle";

	/**
	 * Index of the applied filter; 0 is the original image, and onClick does not rerun the filter
	 * for the index already applied.
	 */
	private int current_index = 0;//滤镜索引
	
	private Bitmap bitmap;//原始图片，传入图片uri的时候从文件加载
	/**
	 * Set only to the original bitmap or to a filter result; releaseBitmap recycles it only in the
	 * second case.
	 */
	private Bitmap filteredBitmap;//当前的图片，用于滤镜处理
	private ProgressDialog dialog;//提示正在处理
	private AbstractImageFilter filter;//滤镜效果的class
	/**
	 * Stays false until a filter returns a bitmap other than its input; while false, returnData
	 * reports EMPTY_FILTER.
	 */
	private boolean canFilter;//是否可以使用滤镜
	/**
	 * Set by the done menu item so that a second tap does not run returnData again.
	 */
	private boolean isFinished;//标识是否完成
	
	private TornerexAppBar appbar_normal;
	/**
	 * Rotation passed in by the caller; it is applied after onCreate and added to the rotation
	 * read from the matrix when returning.
	 */
	private int originAngle;
	
	/**
	 * Subtracted from the screen height when computing the rotation pivot; nothing in this class
	 * changes it from 0.
	 */
	private int bottomHeight = 0;
	private HorizontalScrollView scrollView;
	/*底部常用滤镜按钮*/
    private List<LinearLayout> btns = new ArrayList<LinearLayout>();
    /**
     * Static, so the string array is read once and reused by later instances of this screen.
     */
    private static String[] FILTER_NAMES = null;
    /*没有选择的底部常用滤镜*/
    private static final int FILTER_BG_ID[] = {
    	R.drawable.btn_filter_yuantu,
        R.drawable.btn_filter_enhance,
        R.drawable.btn_filter_mangu,
        R.drawable.btn_filter_osaka,
        R.drawable.btn_filter_marseille,
        R.drawable.btn_filter_berlin,
        R.drawable.btn_filter_havana,
        R.drawable.btn_filter_hongkong,
        R.drawable.btn_filter_sydney,
        R.drawable.btn_filter_cario,
        R.drawable.btn_filter_hawaii,
        R.drawable.btn_filter_bali,
        R.drawable.btn_filter_guangdao,
        R.drawable.btn_filter_dongjing,
        R.drawable.btn_filter_shouer,
        R.drawable.btn_filter_deli
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.photo_filter);
		
		this.setSwipeBackEnable(false);

		ApplicationContext.getInstance().checkFilterImages();
		
		//滤镜名称
		if( FILTER_NAMES==null ){
			FILTER_NAMES = PhotoFilterActivity.this.getResources().getStringArray(R.array.filter_names);
		}
		
		uri = (Uri)getIntent().getParcelableExtra(KEY_URI);//文件路径
		originAngle = getIntent().getIntExtra(KEY_ANGLE, 0);
				
		appbar_normal = (TornerexAppBar)findViewById(R.id.appbar_normal);
		appbar_normal.setTitle("");
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
		
		scrollView = ((HorizontalScrollView)findViewById(R.id.filters));
		scrollView.setHorizontalScrollBarEnabled(false);

		imageView = (FilterPhotoImageView)findViewById(R.id.orginal_iamge);
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnClickListener(new OnClickListener() {//点击隐藏滤镜按钮
			
			@Override
			public void onClick(View v) {
				if(canShowFilter()){
					hideOrShowFilters();
				}
			}
		});

		if(uri!=null){
			mFile = new File(uri.getPath());//获取路径
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Config.ARGB_8888).resetViewBeforeLoading(false);//设置bitmap返回中类型等相关参数
			// considerExifParams makes the loader apply the file's EXIF orientation while
			// decoding.
			builder.considerExifParams(true);
			
			bitmap = TornerexImageLoader.getInstance().loadImageSync(mFile.getAbsolutePath(), builder.build());//加载
			//不能正常的解析bitmap后，浪费用户时间，给了提示
			if(bitmap == null){
				Toast.makeText(PhotoFilterActivity.this, "图片读取时发生错误!", Toast.LENGTH_SHORT).show();
				// Cancels so the caller gets no result data, and returns before the filter row is
				// built.
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			
			imageView.setImageHeight(bitmap.getHeight());//Activity自定义view初始化，存放数据并初始化
			imageView.setImageWidth(bitmap.getWidth());
			
			imageView.setImageBitmap(bitmap);//使用正常大小bitmap显示
			
			// Until a filter is applied, the current image is the original object itself, so
			// releaseBitmap will not recycle it.
			filteredBitmap = bitmap;
		}
		
		LinearLayout container = (LinearLayout)findViewById(R.id.container);
		

	    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	    builder.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Config.ARGB_8888).resetViewBeforeLoading(false);
	    builder.considerExifParams(true);
	    // A single decode at a 200x200 target size is shared by all preview buttons, so each
	    // filter runs on a thumbnail rather than on the full image.
	    ImageSize ImageSize= new ImageSize(200,200);
		Bitmap currentThumbnailBitmap = TornerexImageLoader.getInstance().loadImageSync(mFile.getAbsolutePath(),ImageSize, builder.build());
		
		for (int i = 0; i < FILTER_NAMES.length; i++) {
			  LinearLayout filterBtn = (LinearLayout)View.inflate(this, R.layout.filter_button, null);
			  RelativeLayout imageContainer = (RelativeLayout)filterBtn.getChildAt(0);
			  ImageView btn = (ImageView)imageContainer.getChildAt(0);
			  // Each button's id is its filter index, which onClick reads back through getId.
			  btn.setId(i);
			  filterBtn.setOnClickListener(this);
			  filterBtn.setId(i);
			  TextView tv = (TextView)filterBtn.getChildAt(1);
			  tv.setText(FILTER_NAMES[i]);
			  // Index 0 shows the unfiltered thumbnail; index i uses the filter named
			  // FilterFactory.FILTER_LIST[i - 1], via getFilterName.
			  if(i==0){		
				  btn.setImageBitmap(currentThumbnailBitmap);
			  }else{
				  Bitmap filteredImage = FilterFactory.getInstance().getFilter(getFilterName(i)).getFilteredBitmap(currentThumbnailBitmap);
				  btn.setImageBitmap(filteredImage);
			  }
			  LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			  lp.gravity = Gravity.CENTER;
			  container.addView(filterBtn, lp);
			  
			  // A fixed-width spacer, one pixel tall, follows each button, so the container's
			  // children alternate between button and gap.
			  View blank = new View(this);
			  LayoutParams lp1 = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.filter_btn_gap), 1);
			  container.addView(blank, lp1);
			  btns.add(filterBtn);
		}
		
		// Marks the original, index 0, as selected to match current_index.
		setSelectection(0);
		
		// These are the same three conditions as in canShowFilter: when any of them holds, the row
		// starts hidden, and canShowFilter also blocks the tap that would show it.
		if("editRecord".equals(from)){
			scrollView.setVisibility(View.INVISIBLE);
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			scrollView.setVisibility(View.INVISIBLE);
			Toast.makeText(this, "将您的安卓系统升级至 2.2 以上版本，会有更好的滤镜体验哦", Toast.LENGTH_SHORT).show();
		} else if(FileUtil.getSdCardDirectory()==null) {
			scrollView.setVisibility(View.INVISIBLE);
			Toast.makeText(this, "检查到您的手机没有SD卡,请插入SD卡以获得更好的滤镜体验哦", Toast.LENGTH_SHORT).show();
		}

		// Posted with a 100 ms delay, so the starting rotation runs after onCreate has returned
		// rather than during it.
		scrollView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				rotate(originAngle);
			}
		}, 100);
	}
	
	/**
	 * Maps the caller's angle to quarter turns: 90 is one clockwise turn, 180 is two, and 270 is
	 * one counter-clockwise turn, which ends in the same orientation; any other value, including
	 * 0, leaves the image as loaded.
	 */
	private void rotate(int angle){
		if(angle==90){
			rotate(true);
		}else if(angle==180){
			rotate(true);
			rotate(true);
		}else if(angle==270){
			rotate(false);
		}
	}
	
	protected void hideOrShowFilters() {
		Animation anim;
		// The visibility changes at once and the slide animation plays over it, downward when
		// hiding and upward when showing.
		if(scrollView.isShown()){
			anim = AnimationUtils.loadAnimation(PhotoFilterActivity.this, R.anim.up_to_down);
			scrollView.setVisibility(View.INVISIBLE);
		}else{
			anim  = AnimationUtils.loadAnimation(PhotoFilterActivity.this, R.anim.down_to_up);
			scrollView.setVisibility(View.VISIBLE);
		}
		scrollView.startAnimation(anim);
	}
	
	@Override
	public void onClick(View v) {
		// Only the filter buttons are LinearLayouts handled here; the image view has its own
		// listener.
		if(v instanceof LinearLayout){//滤镜底部点击
			UmengUtil.stat(this, "AddRecordUseFilter");
			cleanAllBtnStatus();
			int id = v.getId();
			// The selection mask moves even when the same filter is tapped again, but the filter
			// itself only reruns for a new index.
			setSelectection(id);//滤镜选中框
			if(containes(id)){
			  if (current_index != id) {//第二次点击滤镜无效
				  current_index = id;
	
				  Matrix matrix = imageView.getmSuppMatrix();//取出之前的旋转坐标数据才能生效
				  switch (id) {
				  case 0:
					  filter = null;
					  // Index 0 drops the filter and shows the original bitmap with the same
					  // matrix, so rotations survive the switch.
					  setCurrentImage(bitmap, matrix);
					  return;
				  default:
					  UmengUtil.stat(this, "V420_ApplyAnyFilterToImage");
					  
					  // Dismissing first keeps only one progress dialog on screen when filters are
					  // tapped in quick succession.
					  if(dialog!=null && dialog.isShowing()){
						  dialog.dismiss();
					  }
					  dialog = ProgressDialog.show(this, "", StringUtil.getStringRes(R.string.filtering), true);
					  String name = getFilterName(id);
					  // The task always filters the original bitmap, so picking a second filter
					  // replaces the first one rather than stacking on top of it.
					  filter = FilterFactory.getInstance().getFilter(name);
					  if(filter!=null){
						  new filterTask(filter, matrix).execute(bitmap);//异步加载特效数据
					  }
				  }
			  }
			}
		}
	}
	
	//设置选中框
	private void setSelectection(int id) {
		// Expects btns to hold one button per filter name, as built in onCreate; only the chosen
		// index shows its mask.
		for (int i = 0; i < FILTER_NAMES.length; i++) {
			 LinearLayout filterBtn = btns.get(i);
			 RelativeLayout imageContainer = (RelativeLayout)filterBtn.getChildAt(0);
			 View mask = imageContainer.getChildAt(1);
			 
			 
			 mask.setVisibility(id == i?View.VISIBLE:View.INVISIBLE);
		}
		
	}
	//清除文字选中状态
	private void cleanAllBtnStatus() {
		// Clears the selected state of each button's label, which is the button's second child.
		if(btns!=null && btns.size()>0){
			for( LinearLayout layout:btns ){
				((TextView)layout.getChildAt(1)).setSelected(false);
			}
		}
	}

	/**
	 * Shifts by one because index 0 is the original: id 1 gives FILTER_LIST[0], and any id past
	 * the end of the list returns an empty name. In this class it is called only with ids of 1 or
	 * more.
	 */
	private String getFilterName(int id){
		String name = "";
		if (id < FilterFactory.FILTER_LIST.length + 1) {
			name = FilterFactory.FILTER_LIST[id - 1];
		}
		
		return name;
	}
	
	/**
	 * Accepts every id, so the check in onClick lets each click through.
	 */
	private boolean containes(int id){
		return true;
	}
	
	/**
	 * Runs the filter in doInBackground and applies the result on the UI thread, using the matrix
	 * captured at click time.
	 */
	private class filterTask extends AsyncTask<Bitmap, Void, Bitmap>{

		private AbstractImageFilter filter;
		private Matrix matrix;
		public filterTask(AbstractImageFilter filter, Matrix matrix){
			this.filter = filter;
			this.matrix = matrix;
		}
		
		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			// Reads the activity's original bitmap field, the same object that onClick passes in
			// as params[0].
			return filter.getFilteredBitmap(bitmap);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if(dialog!=null){
				dialog.dismiss();
			}
			
			// A filter that hands back its input unchanged is treated as unsupported for this
			// image: canFilter turns false, and returnData will report EMPTY_FILTER.
			if(result==bitmap){
				canFilter = false;
				ToastUtil.toastMsg("滤镜不支持该格式的图片，请使用原图");
			}else{
				canFilter = true;
			}
			
			setCurrentImage(result, matrix);
		};
		
	}
	
	/**
	 * The new bitmap is set on the view before the previous one is recycled, so the view is not
	 * left drawing a recycled bitmap; selfScale refits the image after the swap.
	 */
	private void setCurrentImage(Bitmap result, Matrix matrix){
		imageView.setmSuppMatrix(matrix);//画布改变
		imageView.setImageBitmap(result);//图片改变
		imageView.selfScale();//初始化
		
		releaseBitmap();//释放上一个效果数据
		filteredBitmap = result;
	}
	
	private void releaseBitmap() {
		// The original is kept because it is both the filter input and the option-0 image; it is
		// freed only in onDestroy.
		if(filteredBitmap!=null && filteredBitmap!=bitmap && !filteredBitmap.isRecycled()){
			filteredBitmap.recycle();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When no filter is applied, both fields point to the same object, and the isRecycled
		// check stops it from being recycled a second time.
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		if(filteredBitmap!=null && !filteredBitmap.isRecycled()){
			filteredBitmap.recycle();
		}
	}
	
	private Uri uri;
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 1128, the child's record id and record are passed straight back with
		// RESULT_OK, and a cancel on that request closes this screen too.
		if( Activity.RESULT_OK==resultCode ){
			switch(requestCode){
			case 1128:
				Intent intent = new Intent();
				intent.putExtra("id", data.getLongExtra("id", -1));//记录id
				intent.putExtra("record", (Parcelable) data.getParcelableExtra("record"));
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}else if( Activity.RESULT_CANCELED==resultCode ){
			switch(requestCode){
			case 1128:
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	 
	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	//完成与旋转菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_ss_demo, menu);

		MenuItem item_right = menu.findItem(R.id.menu_right);
		MenuItem item_rotate_l = menu.findItem(R.id.menu_rotate_l);
		MenuItem item_rotate_r= menu.findItem(R.id.menu_rotate_r);
		
		item_right.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// isFinished stays true after the first tap, so repeated taps return without
				// saving again.
				if(isFinished){
					return false;
				}
				isFinished = true;
				returnData();
				return false;
			}
			
		});
		item_rotate_l.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				rotate(false);
				return false;
			}
			
		});
		
		item_rotate_r.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				rotate(true);
				return false;
			}
			
		});
		
		return true;
	}
	
	private void rotate(boolean isClockWise) {
		UmengUtil.stat(this, "V420_ApplyAnyRotateToImage");//友盟统计
		if (isClockWise) {
			// Turns about the centre of the area below the status bar: with a 1080x1920 screen, a
			// 60 px status bar and bottomHeight 0, the pivot is (540, 930). selfScale then refits
			// the image.
			imageView.rotate(90, DeviceConfig.getScreenWidth()/2, (DeviceConfig.getScreenHeight()-bottomHeight-DeviceConfig.getStatusBarHeight())/2);
			imageView.selfScale();
		} else {
			imageView.rotate(-90, DeviceConfig.getScreenWidth()/2, (DeviceConfig.getScreenHeight()-bottomHeight-DeviceConfig.getStatusBarHeight())/2);
			imageView.selfScale();
		}
	}

	/**
	 * 保存
	 */
	private void returnData(){
		 
		// The view's image matrix holds both the rotation and the fit scaling, and createBitmap
		// with filtering bakes both into a new bitmap.
		Matrix matrix=imageView.getImageMatrix();
		Bitmap resultBimtap = Bitmap.createBitmap(filteredBitmap, 0, 0, filteredBitmap.getWidth(), filteredBitmap.getHeight(), matrix,true);
		
		String resultPath = FileUtil.createARandomFileName(FileUtil.getBaseDir(), "OnTheRoad/UploadPool","_filter.jpg");//createARandomFileName存放路径，用于上传队列
		if(resultPath!=null && resultPath.trim().length()!=0){
			File file = new File(resultPath);
			
			try {
				// Written as JPEG at quality 100; the temporary bitmap is recycled right after
				// compressing.
				FileOutputStream fos = new FileOutputStream(file);
				resultBimtap.compress(CompressFormat.JPEG, 100, fos);//将bitmap压缩到流中
				resultBimtap.recycle();
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				// If the file cannot be opened, the caller still gets RESULT_OK, but with an empty
				// bundle and no KEY_URI.
				e.printStackTrace();
				resultBimtap.recycle();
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
			
			// a, b, c and d are the matrix's 2x2 part. Dividing by the larger of |a| and |b|
			// removes the fit scale: after one clockwise turn at scale 0.5, (0, -0.5, 0.5, 0)
			// becomes (0, -1, 1, 0) before it reaches MathUtil.getAngle.
			float a = values[0];
			float b = values[1];
			float c = values[3];
			float d = values[4];
			float w = Math.abs(Math.max(Math.abs(a), Math.abs(b)));
			int toAngle=MathUtil.getAngle(a/w, b/w, c/w, d/w);//正负90或者180旋转
			// The reported angle is the caller's starting angle plus the turn read from the
			// matrix.
			bundle.putInt(KEY_ANGLE, originAngle + toAngle);
			// A filter name is reported only when the last filter run changed the image and a
			// filter is still selected; otherwise the value is EMPTY_FILTER, which is also the
			// case when option 0 is active.
			if(canFilter){
				bundle.putString(KEY_FILTER, filter==null ? EMPTY_FILTER : filter.getName());//输出结果
			}else{
				bundle.putString(KEY_FILTER, PhotoFilterActivity.EMPTY_FILTER);
			}
			bundle.putString("from", from);
			bundle.putString(PhotoFilterActivity.FILE_FILTERED_PATH, resultPath);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else{
			// When there is no usable path, the caller gets the same empty RESULT_OK result as
			// after a failed write.
			ToastUtil.toastMsg(R.string.error_handle_filter_image);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
	
	/**
	 * Mirrors the checks in onCreate that start the filter row hidden, so a tap on the image
	 * cannot reveal the row in those cases.
	 */
	protected boolean canShowFilter() {
		if("editRecord".equals(from)){
			return false;
		}else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return false;
		} else if(FileUtil.getSdCardDirectory()==null) {
			return false;
		}
		return true;
	};
}
