/*
 * Shows a swipeable, full-screen gallery of PlazaGrid items, with a bottom panel of like, comment
 * and share actions for the selected item. The list comes from the launching intent as one item,
 * or from DataHot.data, or from saved state on recreation. onPostCreate then binds it to the
 * adapter, scroll bar and panel at the stored selection. After that, onItemSelected keeps
 * selection, scroll bar, panel and plazaGrid in step with the gallery. Actions read the current
 * item through plazaGrid, and finishing returns the selected position as the activity result.
 */
package com.dallarel.app.module.plaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jrummy.apps.dialogs.EasyDialog;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbuseModel;
import com.dallarel.app.model.TourModel;
import com.dallarel.app.model.staticapi.AddAPI;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.viewholder.PhotoSimplePageHolder;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.PlazaGrid;
import com.dallarel.data.feed.Record;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.StringUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.ServerErrorConstant;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.io.FileUtil;
import com.dallarel.widget.PageGalleryView;
import com.dallarel.widget.PlayGalleryView;
import com.dallarel.widget.SimpleScrollBar;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通用的Gallery浏览PlazaGrid
 */
public class PlazaGridGalleryActivity extends AndroidDallarelActivity implements 
			View.OnClickListener
			, AdapterView.OnItemSelectedListener
			, PageGalleryView.OnScrollToEndListener
			, PlayGalleryView.PlayListener
			 {
	public static final String ARG_POSITION = "position";
	public static final String ARG_PLAZA_GRID_LIST = "plazaGridList";
	public static final String ARG_PLAZA_GRID = "plazaGrid";
	
	public static final String TAG = PlazaGridGalleryActivity.class.getSimpleName();
	
	/**
	 * Time of the last like request that was actually sent. likeRecord compares against it to drop
	 * taps that arrive within 2000 ms of each other.
	 */
	private long lastReqLikeTime = 0;
	protected ImageView iconLike;
	
	protected PlayGalleryView gallery;
	protected View loading;
	protected SimpleScrollBar scrollBar;
	
	protected View bottomPanel;
	protected View btnLike;
	protected View btnComment;
	protected View btnShare;
	protected View btnBack;
	protected TextView txtLike;
	protected TextView txtComment;
	protected TextView txtReason;
	
	protected PlazaGridGalleryAdapter adapter;
	private PlazaGrid plazaGrid;
	
	/**
	 * This instance is static, so every instance of this activity shares it. showMsgToastDelayed
	 * overwrites its message before each post.
	 */
	protected static MsgToastRunnable sMsgToastRunnable = new MsgToastRunnable();
	private Handler handler = new Handler();
	private boolean waitScroll = false;
	private boolean waitPlay = false;
	private String waitUrl = null;
	
	private boolean hasFullResults;
	
	private boolean isFromWaterfall;
	private boolean isFromTour;
	private boolean isCmt;
	private PhotoSimplePageHolder currentHolder;
	
	private ProgressDialog dialog;
	private AbuseModel abuseModel;
	private String firstSelectionItem;
	private ArrayList<Integer> posList;
	
	private List<PlazaGrid> plazaGridList;
	

	/**
	 * Stays -1 until onCreate reads it from the intent or onRestoreInstanceState restores it from
	 * the bundle.
	 */
	private int selection = -1;
	
		

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake while this activity is in front, so auto-play is not cut off by
		// the screen timeout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// A window feature must be requested before setContentView, so this call has to stay above
		// the layout inflation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_plaza_grid);
		
		loading = findViewById(R.id.loading);
		scrollBar = (SimpleScrollBar) findViewById(R.id.scroll_bar);
		
		btnBack = findViewById(R.id.back_button);
		btnBack.setOnClickListener(this);
		bottomPanel = findViewById(R.id.bottom_panel);
		gallery = (PlayGalleryView) findViewById(R.id.gallery);
		btnLike = findViewById(R.id.btn_like);
		btnComment = findViewById(R.id.btn_comment);
		btnShare = findViewById(R.id.btn_share); 
		iconLike = (ImageView) findViewById(R.id.icon_like);
		txtLike = (TextView) findViewById(R.id.text_like);
		txtComment = (TextView) findViewById(R.id.text_comment);
		txtReason = (TextView) findViewById(R.id.text_reason);
		txtReason.setTextColor(ColorUtil.getColor(R.color.white_a40));
		
		btnLike.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		
		btnLike.setTag("click_intercepted");
		btnComment.setTag("click_intercepted");
		btnShare.setTag("click_intercepted");
		
		gallery.setVerticalFadingEdgeEnabled(false);
		
		gallery.setHorizontalFadingEdgeEnabled(false);
		adapter = new PlazaGridGalleryAdapter(this);
		
	
		
		// Converts 20 dp to pixels for the gap between pages. For example, at a density of 2.0 the
		// gap is 40 px.
		gallery.setSpace((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20 , getResources().getDisplayMetrics()));
		
		gallery.setOnItemSelectedListener(this);
		gallery.setOnScrollToEndListener(this);
		gallery.setPlayListener(this);

		// The intent is read only on a fresh start. On recreation, onRestoreInstanceState runs
		// before onPostCreate and supplies the list and the selection instead.
		if(savedInstanceState == null) {
			PlazaGrid singleData = getIntent().getParcelableExtra(ARG_PLAZA_GRID);
			if(singleData == null) {
				// With no single item in the intent, the gallery uses the DataHot.data list object
				// itself rather than a copy.
				plazaGridList = DataHot.data;
				
			} else {
				plazaGridList =  new ArrayList<PlazaGrid>();
				plazaGridList.add(singleData);
			}
	   	   	
	   	    // Falls back to the first item when the caller passes no position.
	   	    selection = getIntent().getIntExtra(ARG_POSITION,0);
	   	   
		}

	}
	
	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d(TAG,"onRestoreInstanceState");
		
		 
		plazaGridList = savedInstanceState.getParcelableArrayList(ARG_PLAZA_GRID_LIST);
		selection = savedInstanceState.getInt(ARG_POSITION);
	
		 
	}
	

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		Log.d(TAG, "onPostCreate");
		// An empty list makes the check below fail for any selection of 0 or more, so the gallery
		// gets no adapter and stays empty.
		if(plazaGridList == null) {
			plazaGridList = new ArrayList<PlazaGrid>();
		}
		
		// Binds the data only when the selection lies inside the list. For example, a list of 3
		// items with selection 3 leaves the gallery unbound.
		if(selection < plazaGridList.size()) {
			adapter.loadData(plazaGridList);
			scrollBar.setMax(plazaGridList.size());
			scrollBar.setPosition(selection);
			setBottomPanelView(plazaGridList.get(selection));
			gallery.setAdapter(adapter);
			gallery.setSelection(selection);
		}
 
		
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
  
		// The cast expects an ArrayList. The lists built in onCreate and onPostCreate are
		// ArrayLists.
		outState.putParcelableArrayList(ARG_PLAZA_GRID_LIST, (ArrayList<PlazaGrid>)plazaGridList);
		outState.putInt(ARG_POSITION, selection);
		
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the adapter releases the page views before the gallery reference is dropped.
		if(gallery != null) {
			gallery.setAdapter(null);
			gallery = null;
		}
	}
	
	/**
	 * Fills the panel from data.pic, or clears it and disables all three buttons when data is
	 * null. It also stores data in plazaGrid, which onClick and LikeTask treat as the current
	 * item.
	 */
	public void setBottomPanelView(PlazaGrid data) {
		
		 Record record = data == null ? null : data.pic; 
 
		 	
		if(data == null) {
			txtLike.setText(null);
			txtLike.setVisibility(View.INVISIBLE);
			txtComment.setText(null);
			txtComment.setVisibility(View.INVISIBLE);
			iconLike.setImageResource(R.drawable.icon_like_line_32);
			
			btnLike.setEnabled(false);
			btnComment.setEnabled(false);
			btnShare.setEnabled(false);
			
			txtReason.setText(null);
			
		} else {
			txtLike.setText(StringUtil.getShortNumber(record.likeCnt));
			// A count of zero is hidden. INVISIBLE rather than GONE keeps the panel layout from
			// shifting between items.
			txtLike.setVisibility(record.likeCnt > 0 ? View.VISIBLE : View.INVISIBLE); 
			txtComment.setText(StringUtil.getShortNumber(record.cntcmt));
			txtComment.setVisibility(record.cntcmt > 0 ? View.VISIBLE : View.INVISIBLE); 
			iconLike.setImageResource(record.isLiked
					? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);
			
			btnLike.setEnabled(true);
			btnComment.setEnabled(true);
			btnShare.setEnabled(true);
			
			txtReason.setText(data.reason);
		}
		
		 
		// This is set last so plazaGrid always matches what the panel shows. The comment and share
		// buttons read plazaGrid.pic.
		plazaGrid = data;
		
		 
	}

	
	
	
	
	@Override
	protected int getRootIdForClean() {
		return R.id.gallery_main;
	}

	@Override
	public void onHandleData(int cmd) {
		// Ignores responses that arrive after the activity has begun finishing.
		if(isFinishing()) return;
		switch(cmd) {
 
			// 举报请求
			case ReqCommand.REQ_ABUSE_COMMENT:
			// Both report commands show the same success toast, then fall through to super for any
			// common handling.
			case ReqCommand.REQ_ABUSE_RECORD:
				ToastUtil.toastMsg(R.string.report_success);
				break;
		}
		super.onHandleData(cmd);
	}



	@Override
	public void onHandleErrMsg(int cmd, int errid, String msg) {
		ToastUtil.toastError(this, errid);
	}

	@Override
	public void onClick(View v) {
		// Any button press stops auto-play before its action runs.
		gallery.stopPlay(false);
		switch(v.getId()) {
			case R.id.back_button:
				finishSelf();
			break;
		
			case R.id.btn_like:
				likeRecord();
				break;
				
			case R.id.btn_comment:
				commentRecord(plazaGrid.pic);
				break;
				
			case R.id.btn_share:
				saveOrShare(plazaGrid.pic);
				break;
				
		}
	}
	
	private void finishSelf() {
		Intent intent = new Intent();
		// Hands back the page the user ended on, so the caller can scroll to it. onBackPressed
		// goes through here too.
		intent.putExtra(ARG_POSITION, gallery.getSelectedItemPosition());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finishSelf();
	}
	
	/**
	 * Requires login; otherwise it opens the login screen and shows no menu. The order of the item
	 * labels must match the case numbers in the click listener: 0 play, 1 tour, 2 save, 3 share, 4
	 * report.
	 */
	private void saveOrShare(final Record record) {
		if(AccountConfig.isLogin()) {
		
			EasyDialog.Builder builder = new EasyDialog.Builder(this);

	
			String[] items = new String[] {
				"自动播放"
				, "进入游记"
				, "保存图片"
				, "分享到社交平台"
				, "举报不良内容"
			};
			
			builder.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before the chosen action runs, so auto-play and new
					// screens are not covered by it.
					dialog.dismiss();
					switch(which) {
						case 0: 
							gallery.startPlay();
						break; 
						
						case 1:
							viewTrip(record);
							break;
						case 2:
							savePicture(record);
							break;
						case 3:
							shareRecord(record);
							break;
						case 4:
							abuseRecord(record);
							break;
							
					}
				}
			});
	
			builder.setTitle("选择操作");
			
			EasyDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			
		} else {
			ModuleFactory.invokeLoginActivity(PlazaGridGalleryActivity.this);
		}
	}
		
	private void viewTrip(Record record) { 
		// Opens the full tour that contains this record, identified by its picture id, tour id and
		// tour title.
		InvokeUtil.startFullTour(PlazaGridGalleryActivity.this, record.picid, record.tourid, record.tourtitle, InvokeUtil.ID_TYPE_RECORD, -1, null, -1);
	}
	
	private void shareRecord(Record record) {
		// Login is checked again here even though saveOrShare has already checked it.
		if(AccountConfig.isLogin()) {
			UmengUtil.stat(PlazaGridGalleryActivity.this, "GalleryShare");
			
			ShareUtil.shareRecord(this, record);
		} else {
			ModuleFactory.invokeLoginActivity(PlazaGridGalleryActivity.this);
		}
	}
	protected void abuseRecord(Record record) {
		
		// The picture id is captured in a final local so the positive-button listener can use it
		// after this method returns.
		final long picId = record.picid;
		EasyDialog.Builder builder = new EasyDialog.Builder(this);
		
		builder.setTitle(R.string.dialog_rebuse_title);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// reqHandler is passed so the reply can reach this activity. onHandleData shows
				// the success toast for REQ_ABUSE_RECORD, and onHandleErrMsg shows the error.
				new AbuseModel(PlazaGridGalleryActivity.this.reqHandler).abuseRecord(picId);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	
	//直接保存磁盘中的原图
	protected void savePicture(Record record) {

		// The copy comes only from the image loader's disk cache. An original image that has not
		// been downloaded yet cannot be saved, and the user sees the not-found toast.
		File f1 = getCachedFile(record.picfile,record.picdomain); 
		if(f1 == null || !f1.exists()) {
			Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();;
			return;
		}
		
		// Without mounted external storage nothing is written. The else branch holds the whole
		// save path.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){  
			Toast.makeText(this, "保存图片失败：没有SD卡，无法将图片保存到本地 ", Toast.LENGTH_SHORT).show();
		}else{ 
	        // 保存到公共图片目录
	        File path = Environment.getExternalStoragePublicDirectory( 
	                Environment.DIRECTORY_PICTURES);
	        // Creates the public Pictures directory when it does not exist yet, and gives up if
	        // that fails.
	        if (!path.exists()&&!path.mkdirs()) {
	        	Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        
	    	// create the target file
	    	SimpleDateFormat tempDate =new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");  
	    	String dateTime = tempDate.format(new Date());
	    	File f2 = null;
	    	try {
	    		// createTempFile inserts a generated part between prefix and suffix, so two saves
	    		// within the same second still get different file names.
	    		f2 = File.createTempFile("favored_image_"+dateTime, ".jpg", path);
	    	} catch (IOException e) {
	    	}
	    	
	    	// f2 stays null when createTempFile threw, because its IOException is swallowed above.
	    	if(f2 == null) {
	    		Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
			try {
				FileUtil.copyFile(f1, f2);
				
				// Announces the new file so gallery apps can list it, then tells the user the full
				// path.
				notifyPicSaved(f2);
				Toast.makeText(this, "保存成功，图片在" + f2.getAbsolutePath(), Toast.LENGTH_LONG).show();
	        } catch (IOException e) {
	        	ToastUtil.toastMsg(R.string.save_pic_warning);
	        }
		}	
	}
	
   // 获得缓存的文件
    public File getCachedFile(String image, String domain) {
    	DiskCache cache = TornerexImageLoader.getInstance().getDiskCache();
    	// The cache key is the original-image URL for the domain followed by the file name.
    	return cache.get(PicUrlUtil.getPicOUrl(domain)+image);
    }
    
    // 通知图片保存到磁盘过
	private void notifyPicSaved(File f) {
		// Older systems accept ACTION_MEDIA_MOUNTED to trigger a rescan. From KitKat on, only the
		// per-file scan broadcast is sent.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f)));
		}
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));		
	}
	
	


	private String userName;
	private String tourTitle;
	private TourModel tourModel;
	
	
	/**
	 * Pops the like icon up to 1.2 times its size and back with a bounce. It is skipped on devices
	 * that DeviceConfig.isXiaomiAndroid2x reports.
	 */
	private void animationLike(final ImageView iv) {
		if(!DeviceConfig.isXiaomiAndroid2x()) {
			AnimatorSet set = new AnimatorSet();
			
			final float toBig = 1.2f;
			ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv, "scaleX", 1, toBig);
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(iv, "scaleY", 1, toBig);
			
			ObjectAnimator oa3 = ObjectAnimator.ofFloat(iv, "scaleX", toBig, 1);
			ObjectAnimator oa4 = ObjectAnimator.ofFloat(iv, "scaleY", toBig, 1);
			
			oa1.setDuration(300);
			oa2.setDuration(300);
			oa1.setInterpolator(new BounceInterpolator());
			oa2.setInterpolator(new BounceInterpolator());
			
			oa3.setDuration(300);
			oa3.setCurrentPlayTime(350);
			oa4.setCurrentPlayTime(350);
			oa4.setDuration(300);
			
			// All four animators start at the same moment under playTogether.
			set.playTogether(oa1,oa2,oa3,oa4);
			
			set.start();
		}
	}
	
	/**
	 * Sends a like toggle at most once per 2000 ms. For example, taps at 1000 and 2500 ms send
	 * only the first, and a third tap at 3100 ms is sent.
	 */
	private void likeRecord() {
		if(AccountConfig.isLogin()) {
			long current = System.currentTimeMillis();
			if(Math.abs(current - lastReqLikeTime) > 2000) {
				lastReqLikeTime = current;
				
			
				// The task keeps the Record that is current at tap time, so swiping to another
				// page during the request does not change which record is toggled.
				new LikeTask(plazaGrid.pic).execute(0);
				
			}
		} else {
			ModuleFactory.invokeLoginActivity(PlazaGridGalleryActivity.this);
		}
	}
	
	private class LikeTask extends AsyncTask<Integer, Void, Integer> {
		
		private Record r;
		
		public LikeTask(Record r) {
			this.r = r;
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			// Asks the server for the opposite of the current liked state. A result of 0 means
			// success.
			return AddAPI.addLikeOnRecord(r.picid, !r.isLiked);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(!isFinishing()) {
				if(result == 0) {
					// Flips the shared Record in place and moves its count by one. For example,
					// likeCnt goes from 4 to 5 on a like and from 5 to 4 on an unlike.
					r.isLiked = !r.isLiked;
					r.likeCnt += r.isLiked ? 1 : -1;
					// Compares references: the panel is refreshed only if the user is still on the
					// record that was toggled.
					if(r == plazaGrid.pic) {
						iconLike.setImageResource(r.isLiked 
								? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);
						txtLike.setText(StringUtil.getShortNumber(r.likeCnt));
						txtLike.setVisibility(r.likeCnt > 0 ? View.VISIBLE : View.INVISIBLE);
						animationLike(iconLike);
					}
					
				} else if(result == ServerErrorConstant.ERR_LIKE_LIKED || result == ServerErrorConstant.ERR_LIKE_DISLIKED) {
					// These codes mean the server already had the requested state. The user sees
					// success, but the local Record is left unchanged.
					ToastUtil.toastMsg(PlazaGridGalleryActivity.this, R.string.operation_success);
				} else {
					ToastUtil.toastMsg(PlazaGridGalleryActivity.this, R.string.operation_fail);
				}
			}
		}
	}

	private void commentRecord(Record record) {
		if(AccountConfig.isLogin()) {
		
			Intent intent = CommentActivity.createIntent(this, 1, record);
			startActivityForResult(intent, ICommonConstants.CODE_REQUEST_COMMENT);
		} else {
			ModuleFactory.invokeLoginActivity(PlazaGridGalleryActivity.this);
		}
	}
	
	
	//PlayGalleryView
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Keeps the panel, scroll bar and stored selection aligned with the page the gallery
		// settled on. The stored selection is saved in onSaveInstanceState.
		setBottomPanelView(adapter.getItem(position));
		scrollBar.setPosition(position);
		selection = position;
		
		// Gets the holder for the newly selected page and calls loseSelection on the previous
		// holder only when it is a different page.
		PhotoSimplePageHolder holder = PhotoSimplePageHolder.GENERATOR.generate(view);
		if(currentHolder != null && currentHolder != holder) {
			currentHolder.loseSelection();
		}
		currentHolder = holder;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if(currentHolder != null) {
			currentHolder.loseSelection();
		}
		currentHolder = null;
	}
	
	
	//PlayGalleryView
	@Override
	public void onScrollToHead(PageGalleryView gallery) {
		// A 300 ms delay, together with showMsgToastDelayed, merges repeated edge hits into a
		// single toast.
		showMsgToastDelayed(getString(R.string.gallery_first_item_hint), 300);
	}
	
	//PlayGalleryView
	@Override
	public void onScrollToTail(PageGalleryView gallery) {
		showMsgToastDelayed(getString(R.string.gallery_last_item_hint), 300);
	}
	

	//PlayGalleryView
	@Override
	public void onPlayStart(PlayGalleryView gallery) {
	}

	//PlayGalleryView
	@Override
	public void onPlayStop(PlayGalleryView gallery, boolean toEnd) {
		// Only a play that ran to the last item shows the hint. A play stopped by a button press
		// passes false.
		if(toEnd) {
			showMsgToastDelayed(getString(R.string.gallery_last_item_hint), 300);
		}
	}
	
	protected void showMsgToastDelayed(String msg, int delay) {
		// Cancels any pending toast before posting, so when several messages arrive within the
		// delay only the last one is shown.
		handler.removeCallbacks(sMsgToastRunnable);
		sMsgToastRunnable.setMsg(msg);
		handler.postDelayed(sMsgToastRunnable, delay);
	}
	
	/**
	 * Being a static nested class, the runnable holds no reference to an activity. Only the
	 * message string is kept.
	 */
	static protected class MsgToastRunnable implements Runnable {
		private String msg;
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public void run() {
			ToastUtil.toastMsg(msg);
		}
	}
	
	
	
}
