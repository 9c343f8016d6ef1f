/*
 * Shows a full-screen, swipeable gallery of feed records copied from the shared RecordList, with
 * like, comment and a more-actions menu for the record on screen. onCreate reads the intent
 * extras, loads the copy into the adapter and binds the starting record; after that,
 * onItemSelected rebinds the bottom panel through setRecord and moves wait-token listeners between
 * page holders, while the scroll-state callbacks tell holders when they gain or lose selection.
 * Reaching the tail, or playback running to the end, on a partial list asks TourModel for the
 * rest, and onHandleData loads it and resumes the pending scroll or play. Results sent back to the
 * caller carry the selected position and a posY looked up from the recordsPos list.
 */
package com.dallarel.app.module;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbuseModel;
import com.dallarel.app.model.TourModel;
import com.dallarel.app.model.staticapi.AddAPI;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.display.data.StateHolder;
import com.dallarel.display.data.WaitToken;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.PhotoPageHolder;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.StringUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.ServerErrorConstant;
import com.dallarel.util.debug.Dbg;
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
 * 全屏查看记录
 */
public class SimpleGalleryActivity extends AndroidDallarelActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, PageGalleryView.OnScrollToEndListener,
         StateHolder.OnStateChangeListener, PlayGalleryView.PlayListener, WaitToken.OnWaitChangeListener,
         PageGalleryView.OnScrollListener
{

	private View btnBack;
	private View bottomPanel;

	private PlayGalleryView gallery;
	/**
	 * Detached from the gallery in onStop and attached again in onStart.
	 */
	private SimpleGalleryAdapter adapter;

	private View btnLike;
	private View btnComment;
	private View btnShare;

	private TextView txtLike;
	private TextView txtComment;
	private ImageView iconLike;

	private View loading;
	private SimpleScrollBar scrollBar;

	private TourModel tourModel;
    private AbuseModel abuseModel;
	/**
	 * True once the whole tour is loaded, or when the first copy already has more than 30 records;
	 * it decides whether reaching the end shows a hint or fetches more.
	 */
	private boolean hasFullResults;
	/**
	 * Label of the first entry in the actions menu; the click handler compares it with the
	 * tour-entry literal to choose between viewTrip and autoplay.
	 */
	private String firstSelectionItem;

	/**
	 * Time in milliseconds of the last like request, used to drop taps that come too close
	 * together.
	 */
	private long lastReqLikeTime = 0;

	/**
	 * Record whose counts the bottom panel shows; only setRecord assigns it, and null disables the
	 * three buttons.
	 */
	private Record record;
	/**
	 * Previous and current page holders, kept so selection can be handed over once scrolling
	 * stops.
	 */
	private PhotoPageHolder lastHolder;
	private PhotoPageHolder currentHolder;

	private ProgressDialog dialog;
	private String userName;
    private String tourTitle;

	private Handler handler = new Handler();

	/**
	 * Pending actions set when more of the tour is requested; onHandleData acts on them after the
	 * load.
	 */
	private boolean waitScroll = false;
	private boolean waitPlay = false;

	/**
	 * Saved in onStop and restored in onStart; setGallery fills it before the first onStart, so -1
	 * never reaches setSelection.
	 */
	private int selection = -1;
	/**
	 * Playback offset from the intent, applied to the first selected holder and then reset to -1
	 * so it is used once.
	 */
	private int videoPosition = -1;

	private boolean isFromWaterfall;
	private boolean isFromTour;
	private boolean isCmt;
	/**
	 * Vertical offset per gallery position, returned to the caller as posY.
	 */
	private ArrayList<Integer> posList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.gallery_main);

        loading 				= findViewById(R.id.loading);
        scrollBar 				= (SimpleScrollBar)findViewById(R.id.scroll_bar);

        btnBack					= findViewById(R.id.back_button);
        btnBack.setOnClickListener(this);
        bottomPanel				= findViewById(R.id.bottom_panel);

        gallery 				= (PlayGalleryView)findViewById(R.id.gallery);
        btnLike					= findViewById(R.id.btn_like);
        btnComment				= findViewById(R.id.btn_comment);
        btnShare				= findViewById(R.id.btn_share);

        iconLike 				= (ImageView)findViewById(R.id.icon_like);
        txtLike 				= (TextView)findViewById(R.id.text_like);
        txtComment 				= (TextView)findViewById(R.id.text_comment);

        btnLike.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        btnLike.setTag("click_intercepted");
        btnComment.setTag("click_intercepted");
        btnShare.setTag("click_intercepted");

        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        adapter = new SimpleGalleryAdapter(this, this);
        gallery.setAdapter(adapter);
        // Page spacing of 20dp turned into pixels by screen density, e.g. 60px at density 3.0.
        gallery.setSpace((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        gallery.setOnItemSelectedListener(this);
        gallery.setOnScrollToEndListener(this);
        gallery.setOnScrollListener(this);
        gallery.setPlayListener(this);


        // The adapter works on its own list, so later changes to the shared list do not move items
        // under it; a null shared list gives an empty copy.
        List<Record> records =
        	copyRecords(RecordList.getInstance().getRecordsList());

        // With 31 records this is true, so the tail shows a hint instead of fetching; with 30 or
        // fewer the rest is requested on demand.
        hasFullResults = records.size() > 30;

        Intent intent = getIntent();

        posList = getIntent().getIntegerArrayListExtra("recordsPos");

        userName = intent.getStringExtra("user");
        tourTitle = intent.getStringExtra("title");

        // Putting the literal first makes a missing "from" extra compare as false instead of
        // throwing.
        isFromWaterfall = "waterfall".equals(getIntent().getStringExtra("from"));
        isFromTour = intent.getBooleanExtra("isFromTour", false);
        isCmt = intent.getBooleanExtra("isCmt", false);

        int position = intent.getIntExtra("position", 0);

        long tourId = intent.getLongExtra("tourId", -1);

        videoPosition = intent.getIntExtra("videoPosition", videoPosition);

        // Rejects bad input before anything is bound, e.g. position 5 with 5 records; the user is
        // sent to MainActivity instead.
        if ((isFromTour && tourId < 0)
        		|| position < 0
                || records == null
                || records.size() <= position) {

            ToastUtil.toastMsg(R.string.error_create_gallery);
            startActivity(new Intent(this, MainActivity.class));
            finish();

        } else {
        	setGallery(records, position);
            setRecord(records.get(position));

            // && binds tighter than ||, so this reads waterfall || (!tour && cmt): opening from a
            // tour with isCmt set still gives the autoplay entry.
            firstSelectionItem = isFromWaterfall || !isFromTour && isCmt ? "进入游记" : "自动播放";

            // Both models report through reqHandler; onHandleData below reacts to the tour-detail
            // and abuse command codes.
            tourModel = new TourModel(tourId, 4, reqHandler, false);
    		abuseModel = new AbuseModel(reqHandler);

    		// Opening in comment mode goes straight to the comment screen for the starting record.
    		if (isCmt) {
    			commentRecord(record);
    		}
        }

    }


    @Override
    protected void onStart() {
    	super.onStart();

    	// Reattaching rebuilds the pages that onStop released, then restores the page saved there.
    	gallery.setAdapter(adapter);
        gallery.setSelection(selection);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// Position is read before the adapter is removed, because it is lost once the adapter is
    	// null.
    	selection = gallery.getSelectedItemPosition();
    	gallery.setAdapter(null);
    }


    public void setGallery(List<Record> records, int position) {

		adapter.loadData(records);
		gallery.setSelection(position);
		// Kept in selection as well, so a later onStart restores this position.
		selection = position;
		scrollBar.setMax(records.size());
		scrollBar.setPosition(position);

    }

    public void setRecord(Record record) {

    	// A null record clears the counts, shows the unliked icon and disables the actions so no
    	// click handler sees a null record.
    	if (record == null) {
    		txtLike.setText(null);
    		txtLike.setVisibility(View.INVISIBLE);
    		txtComment.setText(null);
    		txtComment.setVisibility(View.INVISIBLE);
    		iconLike.setImageResource(R.drawable.icon_like_line_32);

            btnLike.setEnabled(false);
            btnComment.setEnabled(false);
            btnShare.setEnabled(false);

    	} else {

    		txtLike.setText(StringUtil.getShortNumber(record.likeCnt));
    		// Counts are hidden at zero rather than showing 0.
    		txtLike.setVisibility(record.likeCnt > 0 ? View.VISIBLE : View.INVISIBLE);
    		txtComment.setText(StringUtil.getShortNumber(record.cntcmt));
    		txtComment.setVisibility(record.cntcmt > 0 ? View.VISIBLE : View.INVISIBLE);
    		iconLike.setImageResource(record.isLiked ? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);

            btnLike.setEnabled(true);
            btnComment.setEnabled(true);
            btnShare.setEnabled(true);
    	}

    	this.record = record;

    }

	private ArrayList<Record> copyRecords(List<Record> records) {
        return records == null
                ? new ArrayList<Record>()
                : new ArrayList<Record>(records);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finishSelf();
			break;
		case R.id.btn_like:

			// Records kept only on the device get a toast instead of a network action.
			if (record.isLocalRecord()) {

				ToastUtil.toastMsg(this, R.string.offline_record_like);

			} else {

				UmengUtil.stat(this, "GalleryLikeClicked");
				likeRecord(record);

			}

			break;
		case R.id.btn_comment:

			if (record.isLocalRecord()) {
				ToastUtil.toastMsg(this, R.string.offline_record_comment);
			} else {

				UmengUtil.stat(this, "GalleryCmtClicked");
				commentRecord(record);

			}
			break;
		case R.id.btn_share:

			if (record.isLocalRecord()) {
				ToastUtil.toastMsg(this, R.string.offline_record_operation);
			} else {
				UmengUtil.stat(this, "TripViewMoreButton");
				saveOrShare();
			}

			break;
		}
	}

	private void viewTrip(Record record) {
		// Request code 1138 makes onActivityResult finish this gallery when the tour screen
		// returns.
		InvokeUtil.startFullTour(this, record.picid, record.tourid, record.tourtitle,
				InvokeUtil.ID_TYPE_RECORD, -1, null, 1138);
	}

	private void commentRecord(Record record) {
        if (AccountConfig.isLogin()) {
            Intent intent = CommentActivity.createIntent(this, 1, record);
            // Request code 1132 tells onActivityResult to copy the comment screen's counts back
            // onto the record.
            startActivityForResult(intent, 1132);
        } else {
            ModuleFactory.invokeLoginActivity(this);
        }
	}

	private void likeRecord(Record recrod) {

        if (AccountConfig.isLogin()) {

            // Example: taps at 10,000 ms and 11,500 ms differ by 1,500, so the second is ignored;
            // Math.abs also lets a request through if the clock goes backwards.
            long t = System.currentTimeMillis();
            // ignore repeated taps within two seconds
            if (Math.abs(t - lastReqLikeTime) > 2000) {
            	lastReqLikeTime = t;
                new LikeTask(record).execute(0);
            }

        } else {
        	ModuleFactory.invokeLoginActivity(this);
        }

	}

    /**
     * Sends the opposite of the record's current like state off the main thread, then flips the
     * state and count locally only when the server returns 0.
     */
    private class LikeTask extends AsyncTask<Integer, Void, Integer> {

        private Record record;

        public LikeTask(Record record) {
            super();

            this.record = record;
        }

		@Override
		protected Integer doInBackground(Integer... params) {
			// Asks for the new state, so a liked record is unliked and the other way round.
			int result = AddAPI.addLikeOnRecord(record.picid, !record.isLiked);
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (!isFinishing()) {
				if (result == 0) {

	                record.isLiked = !record.isLiked;
	                record.likeCnt += record.isLiked ? 1 : -1;

					// The user may have swiped on while the request ran; the panel is updated only
					// if this record is still the one shown.
					if (record == SimpleGalleryActivity.this.record) {
						iconLike.setImageResource(record.isLiked
								? R.drawable.icon_like_red_32
								: R.drawable.icon_like_line_32);
						txtLike.setText(StringUtil.getShortNumber(record.likeCnt));
						txtLike.setVisibility(record.likeCnt > 0 ? View.VISIBLE : View.INVISIBLE);
						animationLike(iconLike);
					}

				} else if (result == ServerErrorConstant.ERR_LIKE_LIKED || result == ServerErrorConstant.ERR_LIKE_DISLIKED){

					ToastUtil.toastMsg(
							SimpleGalleryActivity.this,
							R.string.operation_success);

				} else {
					ToastUtil.toastMsg(
							SimpleGalleryActivity.this,
							R.string.operation_fail);
				}

			}
		}

    }

	private void animationLike(ImageView iv) {

		// On devices that DeviceConfig flags the icon changes without the animation.
		if (!DeviceConfig.isXiaomiAndroid2x()) {
            float scale = 1.2f;
    		AnimatorSet set = new AnimatorSet();
    		ObjectAnimator h1 = ObjectAnimator.ofFloat(iv, "scaleX", 1f, scale);
    		ObjectAnimator h2 = ObjectAnimator.ofFloat(iv, "scaleY", 1f, scale);
    		ObjectAnimator h3 = ObjectAnimator.ofFloat(iv, "scaleX", scale, 1f);
    		ObjectAnimator h4 = ObjectAnimator.ofFloat(iv, "scaleY", scale, 1f);
    		h1.setDuration(300);
            h2.setDuration(300);
            h1.setInterpolator(new BounceInterpolator());
            h2.setInterpolator(new BounceInterpolator());
            h3.setDuration(300);
            // The shrink animators are moved 350ms into their timeline and run together with the
            // bounce growth to 1.2 scale.
            h3.setCurrentPlayTime(350);
            h4.setCurrentPlayTime(350);
            h4.setDuration(300);
    		set.playTogether(h1, h2, h3, h4);
    		set.start();

		}
	}


	private void saveOrShare() {

		if (AccountConfig.isLogin()) {

			String url = record.picfile;

            File cached = getCachedFile(url, record.picdomain);

            // Saving is offered only when the full image is already in the disk cache, because
            // savePicture copies that file rather than downloading it.
            if (cached != null && cached.exists()) {
                String[] choices = new String[] {
                        firstSelectionItem,
                        "保存图片",
                        "分享",
                        "举报不良内容"
                };

    			EasyDialog.Builder builder = new EasyDialog.Builder(this);
	            builder.setItems(choices, new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int item) {

	                	dialog.dismiss();

	                    switch (item) {
	                    case 0:

	                    	if (firstSelectionItem.equals("进入游记")) {
	                    		viewTrip(record);
	                    	} else {
	                        	// Autoplay sets the adapter to state 2 and starts play; if the
	                        	// current page is still waiting, play is halted at once and
	                        	// resumes through onWaitChanged.
	                        	adapter.setState(2);
	                        	gallery.startPlay();
		                		if (currentHolder != null && currentHolder.getWaitToken().isWaiting()) {
		                    		gallery.haltPlay();
		                    	}
	                    	}
	                        break;
	                    case 1:

	                    	UmengUtil.stat(SimpleGalleryActivity.this, "GalleryRecordImageSaved");
	                        savePicture(record);
	                        break;

	                    case 2:

	                        UmengUtil.stat(SimpleGalleryActivity.this, "TripViewShareRecordButton");
	                        shareRecord();
	                        break;

						case 3:
	                        abuseRecord(record);
							break;
	                     }

	                }

	            }).setTitle("选择操作");
	            EasyDialog dialog = builder.create();
	            dialog.setCanceledOnTouchOutside(true);
	            dialog.show();

            } else {
            	// Without a cached image the save entry is left out, so share and report move to
            	// indices 1 and 2.
            	String[] choices = new String[] {
                        firstSelectionItem,
                        "分享",
                        "举报不良内容"
                };

    			EasyDialog.Builder builder = new EasyDialog.Builder(this);
	            builder.setItems(choices, new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int item) {

	                	dialog.dismiss();

	                    switch (item) {
	                    case 0:

	                    	if (firstSelectionItem.equals("进入游记")) {
	                    		viewTrip(record);
	                    	} else {
	                        	adapter.setState(2);
	                        	gallery.startPlay();
		                		if (currentHolder != null && currentHolder.getWaitToken().isWaiting()) {
		                    		gallery.haltPlay();
		                    	}
	                    	}
	                        break;
	                    case 1:

	                        shareRecord();
	                        break;

						case 2:
	                        abuseRecord(record);
							break;
	                     }

	                }

	            }).setTitle("选择操作");
	            EasyDialog dialog = builder.create();
	            dialog.setCanceledOnTouchOutside(true);
	            dialog.show();
            }

		}else {
			ModuleFactory.invokeLoginActivity(this);
		}
	}

	protected void abuseRecord(final Record record) {
		// The id is captured now so the confirm button reports the record that opened the dialog;
		// success is shown by onHandleData.
		final long picId = record.picid;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        builder.setTitle(R.string.dialog_rebuse_title);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            	if (abuseModel != null) {
            		abuseModel.abuseRecord(picId);
            	}
            }

        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });
        builder.create().show();

	}

	protected void shareRecord() {
		if (AccountConfig.isLogin()) {

			UmengUtil.stat(this, "GalleryShare");

			String words = record.words;
			long id = record.picid;
			String url = record.picfile;

			invokeShareRecordActivity(id, words, url, record.picdomain, record.tourid);

		}else {
			ModuleFactory.invokeLoginActivity(this);
		}
	}

		private void invokeShareRecordActivity(long recordid, String words, String url, String picDomain, long tourId) {
		// Shares the record currently shown; the other parameters are not passed on.
		ShareUtil.shareRecord(this, record);
    }

	protected void savePicture(Record record) {
        // The copy source is the loader's cached original, found by the same key getCachedFile
        // builds.
        File cached = getCachedFile(record.picfile, record.picdomain);

		if (cached != null && cached.exists()) {
			if( !Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
				Toast.makeText(this, "保存图片失败：没有SD卡，无法将图片保存到本地 ", Toast.LENGTH_SHORT).show();
				return;
			}

			// Images go to the shared public Pictures directory, which is created if missing.
			File storeageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			if( !storeageDir.exists() && !storeageDir.mkdirs() ) {
				Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();
				return;
			}

			SimpleDateFormat tempDate = new SimpleDateFormat( "yyyy-MM-dd_HH-mm-ss" );
			String dateTime = tempDate.format(new Date());
			File f = null;
			try {
				// createTempFile adds generated characters between prefix and suffix, so two saves
				// in the same second still get different names.
				f = File.createTempFile("favored_image_" + dateTime, ".jpg", storeageDir);
			} catch (IOException e) {
			}
			if (f == null) {
				Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				FileUtil.copyFile(cached, f);
				// Tells the media scanner about the new file so it shows up in gallery apps.
				notifyPicSaved(f);

				Toast.makeText(this, "保存成功，图片在" + f.getAbsolutePath(), Toast.LENGTH_LONG).show();

			} catch (IOException e) {
				ToastUtil.toastMsg(R.string.save_pic_warning);
			}

		} else {

			Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();

		}

	}

	private void notifyPicSaved(File f) {

		// Sending ACTION_MEDIA_MOUNTED is refused from KitKat on, so only older systems get it;
		// every version gets the single-file scan.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f)));
		}

		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

	}


	@Override
	public void onBackPressed() {
		finishSelf();
	}

	private void finishSelf() {

        Intent intent = new Intent();
        // The caller gets the selected position and its posY, so it can scroll its own list to
        // match.
        intent.putExtra("posY", getCurrentRecordPosY(gallery.getSelectedItemPosition()));
        intent.putExtra("position", gallery.getSelectedItemPosition());

        setResult(RESULT_OK, intent);
		finish();
	}

	public File getCachedFile(String url, String domain) {
		DiskCache cache = TornerexImageLoader.getInstance().getDiskCache();
		// The key is the PicUrlUtil.getPicOUrl prefix for the domain plus the file path, so it
		// must match the URL the image loader used.
		return cache.get(PicUrlUtil.getPicOUrl(domain)+url);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1135) {
            if (resultCode == RESULT_OK) {
            	// A share that returns type "back" is treated as cancelled and gets no toast.
            	if (!"back".equals(data.getStringExtra("type"))) {
            		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            	}
            }
        } else if (requestCode == 1132) {

            // Each extra defaults to the current value, so fields the comment screen leaves out
            // stay as they were.
            record.cntcmt = data.getIntExtra("commentCount", record.cntcmt);
            record.isLiked = data.getBooleanExtra("isLiked", record.isLiked);
            record.likeCnt = data.getIntExtra("likeCount", record.likeCnt);

            setRecord(record);

        } else if (requestCode == 1138) {

            // Returning from the tour screen closes the gallery too, passing posY but no position.
            Intent intent = new Intent();
            intent.putExtra("posY", getCurrentRecordPosY(gallery.getSelectedItemPosition()));
            setResult(RESULT_OK, intent);

            finish();
        }

		super.onActivityResult(requestCode, resultCode, data);

	}

    private Integer getCurrentRecordPosY(int position) {
        // Example: with three offsets, position 3 is out of range and gives -1.
        return posList != null && posList.size() > position ? posList.get(position) : Integer.valueOf(-1);
    }

	@Override
    protected int getRootIdForClean() {
	    return R.id.gallery_main;
    }

	@Override
    public void onHandleData(int cmd) {

		// Late responses after finish are dropped before they touch views.
		if (isFinishing()) {
			return;
		}

		switch (cmd) {
		case ReqCommand.REQ_GET_TOUR_DETAIL_SECOND:

			hasFullResults = true;
			// The full tour is stored on the shared list and replaces the adapter data, so the
			// scroll bar range is reset from the new count.
			RecordList.getInstance().setFulltourForGallrey(tourModel.getData());
			adapter.loadData(tourModel.getData().tour.getPicRecordList());
			loading.setVisibility(View.GONE);
			scrollBar.setMax(adapter.getCount());

			// Waiting play takes priority: it clears waitScroll, so a pending scroll is not also
			// run.
			if (waitPlay) {
				waitScroll = false;
				gallery.startPlay();
			}

			if (waitScroll) {
				waitScroll = false;
				// Moves to the page after the one selected when the tail was reached, now that it
				// exists.
				gallery.smoothlyScrollToItem(gallery.getSelectedItemPosition() + 1);
			}

			break;
        case ReqCommand.REQ_ABUSE_COMMENT:
        case ReqCommand.REQ_ABUSE_RECORD:
            ToastUtil.toastMsg(R.string.report_success);
            break;
		}

		super.onHandleData(cmd);

	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {

		switch (cmd) {
		case ReqCommand.REQ_GET_TOUR_DETAIL_SECOND:
			// Hides the spinner that requestLeftTour showed; the error toast follows for any
			// command.
			loading.setVisibility(View.GONE);
			break;
		}

		ToastUtil.toastError(this, errCode);
	}

	protected void dismissDialog() {

		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}

	}

	public void viewUser(long userId) {
		ModuleFactory.getInstance().startProfileActivity(this, userId);
	}

	public void onImageLoaded(Bitmap bitmap, String url, ImageView image) {
		Dbg.log(Dbg.SCOPE.TEST, "wzhu onImageloaded");
	}

	/**
	 * A single static instance shared by all galleries, so a new message replaces one still
	 * waiting.
	 */
	protected static class MsgToastRunnable implements Runnable {

		private String msg;

		public void setMsg(String msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			ToastUtil.toastMsg(msg);
		}

	}

	protected static MsgToastRunnable sMsgToastRunnable = new MsgToastRunnable();

	protected void showMsgToastDelayed(String msg, int delay) {
		// Removing before posting means only the latest message shows, e.g. two calls 100ms apart
		// give one toast.
		handler.removeCallbacks(sMsgToastRunnable);
		sMsgToastRunnable.setMsg(msg);
		handler.postDelayed(sMsgToastRunnable, delay);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// The bottom panel follows the selected record on every selection, even in the middle of a
		// scroll.
		setRecord(adapter.getItem(position).getRecord());
		scrollBar.setPosition(position);

    	PhotoPageHolder current = PhotoPageHolder.GENERATOR.generate(view);

    	// Stops the old holder's wait events from halting or resuming play after it leaves.
    	if (currentHolder != null && currentHolder != current) {
    		currentHolder.getWaitToken().removeOnWaitChangeListener(this);
    	}

    	lastHolder = currentHolder;
    	currentHolder = current;

		if (videoPosition >= 0) {
    		currentHolder.setVideoPosition(videoPosition);
    		videoPosition = -1;
    	}


    	// A newly selected page that is still waiting pauses playback until its token reports
    	// ready.
    	if (gallery.isPlaying() && currentHolder.getWaitToken().isWaiting()) {
    		gallery.haltPlay();
    	}

    	currentHolder.getWaitToken().addOnWaitChangeListener(this);

    	// scroll state 0: the gallery is idle
    	if (((PageGalleryView)parent).getScrollState() == 0) {
    		currentHolder.hasSelection();
    		if (lastHolder != null) {
    			lastHolder.loseSelection();
    		}
    	}

	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		// Both holders are dropped, so the next selection has no previous holder to release.
		if (((PageGalleryView)parent).getScrollState() == 0 && currentHolder != null) {
    		currentHolder.loseSelection();
    	}

    	currentHolder = null;
    	lastHolder = null;

	}

	public void requestLeftTour() {
		// Shows the spinner; onHandleData or onHandleErrMsg hides it.
		loading.setVisibility(View.VISIBLE);
		tourModel.getTourLeftPart();
	}

	@Override
	public void onScroll(PageGalleryView gallery, float currentPosition) {
	}

	@Override
	public void onScrollStateChanged(PageGalleryView gallery, int state) {

		// Finishes the handover that onItemSelected put off while the gallery was moving.
		if (state == 0) {
			if (lastHolder != null) {
				lastHolder.loseSelection();
			}

			if (currentHolder != null) {
				currentHolder.hasSelection();
			}

		}

	}

	@Override
	public void onScrollToHead(PageGalleryView gallery) {
		// In comment mode the first-item hint is not shown.
		if (!isCmt) {
			showMsgToastDelayed(getString(R.string.gallery_first_item_hint), 300);
		}
	}

	@Override
	public void onScrollToTail(PageGalleryView gallery) {

		if (isFromTour) {

			// A partial tour fetches the rest and marks waitScroll, so onHandleData moves one page
			// on once it loads.
			if (hasFullResults) {
				showMsgToastDelayed(getString(R.string.gallery_last_item_hint), 300);
			} else {

				waitScroll = true;
				requestLeftTour();

			}

		} else {

			if (!isCmt) {
				showMsgToastDelayed(getString(R.string.gallery_last_item_hint), 300);
			}

		}
	}

	@Override
	public void onPlayStart(PlayGalleryView gallery) {
	}


	@Override
	public void onPlayStop(PlayGalleryView gallery, boolean toEnd) {

		// Only a stop at the last item matters; on a partial list play resumes through waitPlay
		// after the load.
		if (toEnd) {

			if (hasFullResults) {
				showMsgToastDelayed(getString(R.string.gallery_last_item_hint), 300);
			} else {

				waitPlay = true;
				requestLeftTour();

			}

		}

	}

	@Override
	public void onWaitChanged(WaitToken token, boolean isWaiting) {

		// Wait changes are ignored unless play is running, so a stopped gallery is never started
		// here.
		if (gallery.isPlaying()) {
    		if (isWaiting) {
        		gallery.haltPlay();
        	} else {
        		gallery.continuePlay();
        	}
    	}

	}

	@Override
	public void onStateChanged(StateHolder state, int newState, int oldState) {

		// State 1 fades the back button and bottom panel in; any other state fades them out.
		int visibility = newState == 1 ? View.VISIBLE : View.INVISIBLE;

		BaseViewHolder.fadeVisibility(btnBack, visibility);
		BaseViewHolder.fadeVisibility(bottomPanel, visibility);


	}



}
