/*
 * Shows a swipeable full-screen gallery of records from a named IDataSource, with like and comment
 * buttons and a menu for auto-play, opening the trip, saving, sharing and reporting. onCreate
 * reads the source name and start index from the Intent. The adapter is attached in onStart and
 * detached in onStop, and onStop stores the selected index in selection so the same page comes
 * back after the activity is hidden. Each selection change goes through onItemSelected, which
 * binds the counters via setRecord and makes that page's PhotoSimplePageHolder currentHolder; the
 * button handlers read their Record from that holder. Auto-play halts on a page whose WaitToken is
 * waiting and resumes from onWaitChanged.
 */
package com.dallarel.app.module.discoversticker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbuseModel;
import com.dallarel.app.model.staticapi.AddAPI;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.data.DataSourceManager;
import com.dallarel.app.module.discoversticker.data.IDataSource;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.display.data.WaitToken;
import com.dallarel.app.module.discoversticker.viewholder.PhotoSimplePageHolder;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.PlazaGrid;
import com.dallarel.data.feed.Record;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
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
import com.tornerex.lib.util.ApplicationUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @des 全屏查看两种类型的记录。游记记录{@link Record}
 * 和广场记录{@link PlazaGrid}。因为这两种记录在图片的处理上是一样的，只不过数据源不同。
 * 这里就统一来处理了。
 * 数据源是{@link IDataSource}，
 * 内容项目的holder{@link PhotoSimplePageHolder}
 */
public class RecordGalleryActivity extends AndroidDallarelActivity
    implements View.OnClickListener, android.widget.AdapterView.OnItemSelectedListener,
        PageGalleryView.OnScrollToEndListener, PlayGalleryView.PlayListener,  WaitToken.OnWaitChangeListener{
    
    /**
     * Extra key under which setResultOK hands the selected index back to the caller.
     */
    public static final String RESULT_POSITION = "result_position";
    /**
     * Key of the data-source name that onCreate resolves through DataSourceManager.
     */
    private static final String PARAM_DATA_SOURCE = "param_source";
    private static final String PARAM_DATA_POSITION = "param_position";
    
    private PlayGalleryView mGallery;
    private RecordGalleryAdapter<PhotoSimplePageHolder> mAdapter;
    private SimpleScrollBar mScrollBar;
    private IDataSource<IRecord> mSource;
    
    private View btnLike;
    private View btnComment;
    private View btnShare;
    
    private ImageView iconLike;
    private TextView txtLike;
    private TextView txtComment;
    private TextView txtReason;
    
    /**
     * Time of the last like request sent; likeRecord uses it to drop taps that come within 2000 ms
     * of it.
     */
    private long lastReqLikeTime = 0L;
    
    private Handler handler = new Handler();
    /**
     * Index to show. It is read from the Intent, saved again in onStop and reapplied in onStart,
     * and onActivityResult uses it to find the record that was commented on.
     */
    private int selection = -1;
    
    /**
     * Holder of the page now selected, or null after onNothingSelected; onClick takes its Record
     * from here.
     */
    private PhotoSimplePageHolder currentHolder;
    
    /**
     * Video position waiting to be handed to the next selected holder; -1 means there is none.
     */
    private int videoPosition = -1;
    
    /**
     * Reusable Runnable that toasts whatever message was last set, so a posted toast can be
     * cancelled by identity with removeCallbacks.
     */
    protected static class MsgToastRunnable  implements Runnable {
        private String msg;
        
        public void setMsg(String msg) {
            this.msg = msg;
        }
        
        @Override
        public void run() {
            ToastUtil.toastMsg(msg);
        }
    }
    
    /**
     * Static, so one instance is shared by every gallery activity; showMsgToastDelayed overwrites
     * its message before each post.
     */
    protected static MsgToastRunnable sMsgToastRunnable = new MsgToastRunnable();
    
    /**
     * Builds the launch Intent; source must be a name that DataSourceManager can resolve, or
     * onCreate finishes at once.
     */
    public static Intent buildIntent(final String source, int position) {
        Intent it = new Intent();
        it.setClass(ApplicationUtil.getContext(), RecordGalleryActivity.class);
        it.putExtra(PARAM_DATA_SOURCE, source);
        //从0开始
        it.putExtra(PARAM_DATA_POSITION, position);
        return it;
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.gallery_main;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the gallery is open, so auto-play is not interrupted by the
        // screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Looks up the shared record list by the name passed in buildIntent, not by data carried
        // in the Intent.
        mSource = DataSourceManager.getSource(
                getIntent().getStringExtra(PARAM_DATA_SOURCE), IRecord.class);
        
        selection = getIntent().getIntExtra(PARAM_DATA_POSITION, 0);
        
        // Bails out before any view is inflated when the source is unknown or the index is outside
        // 0..size-1; for example, index 3 with 3 records finishes the activity.
        if (mSource == null || selection < 0 || mSource.getData().size() <= selection) {
            finish();
            return;
        }
        
        setContentView(R.layout.v6_main_record_gallery);
        findViewById(R.id.back_button).setOnClickListener(this);
        
        btnLike = findViewById(R.id.btn_like);
        btnComment = findViewById(R.id.btn_comment);
        btnShare = findViewById(R.id.btn_share);
        iconLike = (ImageView) findViewById(R.id.icon_like);
        
        txtLike = (TextView) findViewById(R.id.text_like);
        txtComment = (TextView) findViewById(R.id.text_comment);
        txtReason = (TextView) findViewById(R.id.text_reason);
        
        btnLike.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        
        mGallery = (PlayGalleryView) findViewById(R.id.gallery);
        mGallery.setVerticalFadingEdgeEnabled(false);
        mGallery.setHorizontalFadingEdgeEnabled(false);
        // Converts a 20 dp page gap to pixels, for example 40 px at density 2.0.
        mGallery.setSpace((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        mGallery.setOnItemSelectedListener(this);
        mGallery.setOnScrollToEndListener(this);
        mGallery.setPlayListener(this);
        
        mAdapter = new RecordGalleryAdapter<PhotoSimplePageHolder>(this, PhotoSimplePageHolder.GENERATOR);
        
        mAdapter.loadData(mSource.getData());
        mScrollBar = (SimpleScrollBar)findViewById(R.id.scroll_bar);
        // The scroll bar's range is the record count fixed here, so later onItemSelected calls
        // only move its position.
        mScrollBar.setMax(mAdapter.getCount());
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is attached here and removed in onStop, and setSelection restores the saved
        // index each time the activity becomes visible.
        mGallery.setAdapter(mAdapter);
        mGallery.setSelection(selection);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the current page before detaching the adapter, since after that the gallery has no
        // selection to read.
        selection = mGallery.getSelectedItemPosition();
        mGallery.setAdapter(null);
    }
    
    /**
     * Binds one record's counters and icon to the bottom bar; null records or records without a
     * Record leave the bar as it was.
     */
    public void setRecord(IRecord data) {
        if(data == null || data.getRecord() == null)
            return;
        
        final Record record = data.getRecord();
        
        txtLike.setText(StringUtil.getShortNumber(record.likeCnt));
        // INVISIBLE rather than GONE hides a zero count while keeping its space, so the bar layout
        // does not shift.
        txtLike.setVisibility(record.likeCnt > 0 ? View.VISIBLE : View.INVISIBLE);
        txtComment.setText(StringUtil.getShortNumber(record.cntcmt));
        txtComment.setVisibility(record.cntcmt > 0 ? View.VISIBLE : View.INVISIBLE);
        iconLike.setImageResource(record.isLiked ? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);
        
        btnLike.setEnabled(true);
        btnComment.setEnabled(true);
        btnShare.setEnabled(true);
        
        // Only plaza entries carry a reason text; other records clear the field so the previous
        // page's reason does not stay on screen.
        if(data instanceof PlazaGrid) {
            txtReason.setText(((PlazaGrid)data).reason);
        } else {
            txtReason.setText(null);
        }
    }
    
    @Override
    public void onHandleData(int cmd) {
        // Ignores results that arrive while finishing; a report result shows a success toast and
        // then goes to the base handler.
        if(!isFinishing()) {
            switch(cmd) {
            // 举报成功
            case ReqCommand.REQ_ABUSE_COMMENT:
            case ReqCommand.REQ_ABUSE_RECORD:
                ToastUtil.toastMsg(R.string.report_success);
                break;
            }
            super.onHandleData(cmd);
        }
    }

    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
        ToastUtil.toastError(this, errCode);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not get
        // the position.
        setResultOK();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // 暂停播放
        mGallery.stopPlay(false);
        
        int id = v.getId();
        final Record record = currentHolder.getData();

        switch(id) {
        case R.id.back_button: {
            setResultOK();
            finish();
        }
        break;
        
        case R.id.btn_like: {
            // Records that exist only locally cannot be liked, commented on or shared; each of
            // those cases shows its own toast and returns.
            if(record.isLocalRecord()) {
                ToastUtil.toastMsg(this, R.string.offline_record_like);
                return;
            }
            
            UmengUtil.stat(RecordGalleryActivity.this, "GalleryLikeClicked");
            likeRecord(record);
            return;
        }
        
        case R.id.btn_comment: {
            if(record.isLocalRecord()) {
                ToastUtil.toastMsg(this, R.string.offline_record_comment);
                return;
            }
            
            UmengUtil.stat(RecordGalleryActivity.this, "GalleryCmtClicked");
            commentRecord(record);
            return;
        }
        
        case R.id.btn_share: {
            if(record.isLocalRecord()) {
                ToastUtil.toastMsg(this, R.string.offline_record_operation);
                return;
            }
            
            UmengUtil.stat(this, "TripViewMoreButton");
            saveOrShare(record);
            return;
        }
        
        default:
        }
    }

    /**
     * Opens the comment page for a result, so onActivityResult can copy the updated counts back; a
     * user who is not logged in goes to login instead.
     */
    private void commentRecord(Record record) {
        if(AccountConfig.isLogin()) {
            Intent intent = CommentActivity.createIntent(this, 1, record);
            // 评论页的请求码
            startActivityForResult(intent, ICommonConstants.CODE_REQUEST_COMMENT);
        } else {
            ModuleFactory.invokeLoginActivity(RecordGalleryActivity.this);
        }
    }

    /**
     * Sends at most one like toggle per 2000 ms. With a first tap at 1000 ms and a second at 2500
     * ms, the gap is 1500, so the second is dropped. Math.abs also lets a request through after
     * the clock moves backwards.
     */
    private void likeRecord(Record record) {
        if(AccountConfig.isLogin()) {
            long time = System.currentTimeMillis();
            if(Math.abs(time - lastReqLikeTime) > 2000) {
                lastReqLikeTime = time;
                new LikeTask(record).execute(0);
            }
        } else {
            ModuleFactory.invokeLoginActivity(RecordGalleryActivity.this);
        }
    }

    /**
     * Toggles the like on the server off the UI thread, then updates the shared Record and, if
     * that record is still on screen, the bar.
     */
    private class LikeTask extends AsyncTask<Integer, Void, Integer> {
        private Record record;
        
        public LikeTask(Record record) {
            this.record = record;
        }
        
        @Override
        protected Integer doInBackground(Integer... params) {
            // Sends the opposite of the current state; a result of 0 counts as success.
            return AddAPI.addLikeOnRecord(record.picid, !record.isLiked);
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            
            if(isFinishing()) {
                return;
            }
            
            if(result == 0) {
                // The local flag and count change only after the server succeeds, so a failed
                // request leaves the Record as it was.
                record.isLiked = !record.isLiked;
                record.likeCnt += (record.isLiked ? 1 : -1);
                
                // The user may have swiped away while the request ran; the Record is still
                // updated, but the bar is redrawn only if the selected item is the same Record
                // object.
                if(mGallery.getSelectedItem() == null
                        || !(mGallery.getSelectedItem() instanceof IRecord)
                        || record != ((IRecord)mGallery.getSelectedItem()).getRecord())
                    return;
                
                iconLike.setImageResource(record.isLiked ? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);
                txtLike.setText(StringUtil.getShortNumber(record.likeCnt));
                txtLike.setVisibility(record.likeCnt > 0 ? View.VISIBLE : View.INVISIBLE);
                
                animationLike(iconLike);
                
            } else if(result == ServerErrorConstant.ERR_LIKE_LIKED || result == ServerErrorConstant.ERR_LIKE_DISLIKED) {
                ToastUtil.toastMsg(RecordGalleryActivity.this, R.string.operation_success);
            } else {
                ToastUtil.toastMsg(RecordGalleryActivity.this, R.string.operation_fail);
            }
        }
    }
    
    /**
     * Pulses the like icon: animators scale X and Y from 1 to 1.2 with a bounce and back from 1.2
     * to 1, all run together by the set. The animation is skipped when the DeviceConfig check
     * returns true.
     */
    private void animationLike(final ImageView iv) {
        if(!DeviceConfig.isXiaomiAndroid2x()) {
            AnimatorSet animSet = new AnimatorSet();
            
            float toBig = 1.2f;
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(iv, "scaleX", 1, toBig);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(iv, "scaleY", 1, toBig);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(iv, "scaleX", toBig, 1);
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(iv, "scaleY", toBig, 1);
            
            anim1.setDuration(300);
            anim2.setDuration(300);
            anim1.setInterpolator(new BounceInterpolator());
            anim2.setInterpolator(new BounceInterpolator());
            anim3.setDuration(300);
            anim3.setCurrentPlayTime(350);
            anim4.setCurrentPlayTime(350);
            anim4.setDuration(300);
            
            animSet.playTogether(anim1, anim2, anim3, anim4);
            
            animSet.start();
        }
    }

    /**
     * Needs login. The menu entry's index picks the action: 0 auto-play, 1 open the trip, 2 save
     * the picture, 3 share, 4 report.
     */
    private void saveOrShare(final Record record) {
        if(AccountConfig.isLogin()) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            String[] options = new String[] {"自动播放", "进入游记", "保存图片", "分享到社交平台", "举报不良内容"};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch(which) {
                        case 0:
                            
                            mGallery.startPlay();
                            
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
            }).setTitle("选择操作");

            EasyDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            ModuleFactory.invokeLoginActivity(RecordGalleryActivity.this);
        }
    }

    private void viewTrip(Record record) {
        // Opens the full trip view positioned on this record's picid within its tour.
        InvokeUtil.startFullTour(this, record.picid, record.tourid, record.tourtitle, InvokeUtil.ID_TYPE_RECORD, -1, null, -1);
    }

    /**
     * Asks for confirmation before reporting. picId is copied first so the listener does not hold
     * the Record. The request's result comes back through reqHandler, and onHandleData shows the
     * toast.
     */
    protected void abuseRecord(final Record record) {
        final long picId = record.picid;
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        builder.setTitle(R.string.dialog_rebuse_title);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
    
           @Override
           public void onClick(DialogInterface dialog, int which) {
               new AbuseModel(reqHandler).abuseRecord(picId);
           }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
    
           @Override
           public void onClick(DialogInterface dialog, int which) {
           }
        });
        builder.create().show();
        
    }

    protected void savePicture(Record record) {
        
        // The picture is copied from the image loader's disk cache rather than downloaded again,
        // so a picture that was never loaded cannot be saved.
        File fromFile = getCachedFile(record.picfile, record.picdomain);
        if(fromFile == null || !fromFile.exists()) {
            Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, "保存图片失败：没有SD卡，无法将图片保存到本地 ", Toast.LENGTH_SHORT).show();
            return;
        }
                        
        File storeageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        
        if(!storeageDir.exists()) {
            if(!storeageDir.mkdirs()) {
                Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss"); 
        String dateTime = tempDate.format(new Date());
    
        File toFile = null;
        try {
            // createTempFile adds its own unique part between the timestamp prefix and the .jpg
            // suffix, so two saves in the same second do not overwrite each other.
            toFile = File.createTempFile("favored_image_" + dateTime, ".jpg", storeageDir);
        } catch (IOException e) {
        }
        
        // A failed createTempFile leaves toFile null and ends here with a toast instead of an
        // exception.
        if(toFile == null) {
            Toast.makeText(this, "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();
        } else {
            try {
                FileUtil.copyFile(fromFile, toFile);
                // The media scanner is notified only after a successful copy, so only complete
                // files reach the gallery apps.
                notifyPicSaved(toFile);
                Toast.makeText(this, "保存成功，图片在"+toFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                ToastUtil.toastMsg(R.string.save_pic_warning);
            }
        }
    }
    
    /**
     * Returns the page the user ended on, so the caller can scroll to the same record.
     */
    public void setResultOK() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_POSITION, mGallery.getSelectedItemPosition());
        super.setResult(RESULT_OK, intent);
    }

    /**
     * Looks up the cached file under the same key the loader uses: the original-size URL prefix
     * for the domain followed by the file path; it returns null or a missing file when the picture
     * was never cached.
     */
    public File getCachedFile(String url, String domain) {
        DiskCache cache = TornerexImageLoader.getInstance().getDiskCache();
        return cache.get(PicUrlUtil.getPicOUrl(domain) + url);
    }

    private void notifyPicSaved(File f) {
        // Before KitKat a media-mounted broadcast is sent in addition to the scan request for this
        // file; from KitKat on, only the scan request is sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f)));
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
    }

    protected void shareRecord(Record record) {
        if(AccountConfig.isLogin()) {
            UmengUtil.stat(RecordGalleryActivity.this, "GalleryShare");
            ShareUtil.shareRecord(this, record);
        } else {
            ModuleFactory.invokeLoginActivity(RecordGalleryActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A share result shows a success toast only when RESULT_OK is returned and the type extra
        // is not "back".
        if(requestCode == ICommonConstants.CODE_REQUEST_SHARE) {
            if (resultCode == RESULT_OK && !"back".equals(data.getStringExtra("type"))) {
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                
            } 
        } else if(requestCode == ICommonConstants.CODE_REQUEST_COMMENT) {
            // selection was refreshed in onStop when the comment page covered this activity, so it
            // points at the commented record. Missing extras keep the current values.
            Record record = mAdapter.getItem(selection).getRecord();

            record.cntcmt = data.getIntExtra("commentCount", record.cntcmt);
            record.isLiked = data.getBooleanExtra("isLiked", record.isLiked);
            record.likeCnt = data.getIntExtra("likeCount", record.likeCnt);
            setRecord(mAdapter.getItem(selection));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels any pending toast before posting the new one, so hits on either end within 300 ms
     * collapse into one toast showing the latest message.
     */
    protected void showMsgToastDelayed(final String msg, int delay) {
        handler.removeCallbacks(sMsgToastRunnable);
        sMsgToastRunnable.setMsg(msg);
        handler.postDelayed(sMsgToastRunnable, delay);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
        setRecord(mAdapter.getItem(position));
        mScrollBar.setPosition(position);
        
        // Gets the holder attached to the selected item view; a previous holder that differs from
        // it is told it lost selection before the new one is told it has it.
        PhotoSimplePageHolder holder = PhotoSimplePageHolder.GENERATOR.generate(itemView);
        if(currentHolder != holder && currentHolder != null)
            currentHolder.loseSelection();
        
        currentHolder = holder;
        
        // A pending video position is applied once and then reset to -1, so later selections do
        // not reuse it.
        if(videoPosition >= 0) {
            currentHolder.setVideoPosition(videoPosition);
            videoPosition = -1;
        }
        
        currentHolder.hasSelection();
        
        // When auto-play lands on a page that is still waiting, playback halts and this activity
        // listens to the token; onWaitChanged resumes it.
        if(mGallery.isPlaying() && holder.getWaitToken() != null && holder.getWaitToken().isWaiting()) {
            
            holder.getWaitToken().addOnWaitChangeListener(this);
            
            mGallery.haltPlay();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if(currentHolder != null)
            currentHolder.loseSelection();
        
        currentHolder = null;
    }

    @Override
    public void onScrollToHead(PageGalleryView gallery) {
        // Edge hints are delayed 300 ms and go through the shared runnable, so repeated overscroll
        // shows a single toast.
        showMsgToastDelayed(getString(R.string.gallery_first_item_hint), 300);
    }

    @Override
    public void onScrollToTail(PageGalleryView gallery) {
        showMsgToastDelayed(getString(R.string.gallery_last_item_hint), 300);
    }

    @Override
    public void onPlayStart(PlayGalleryView gallery) {
        
    }

    @Override
    public void onPlayStop(PlayGalleryView gallery, boolean toEnd) {
        
        if(toEnd){
            showMsgToastDelayed(getString(R.string.gallery_last_item_hint), 300);
        }
        
    }

    @Override
    public void onWaitChanged(WaitToken token, boolean isWaiting) {
        if(!isWaiting) {
            mGallery.continuePlay();
            token.removeOnWaitChangeListener(this);
        }
        
    }
    
    
}
