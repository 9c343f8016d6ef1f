/*
 * Shows a record's like count, comment count, liked state and reason text in a bottom panel, and
 * turns taps into like, comment and "more" actions. Button taps, popup menu picks, dialog buttons
 * and network replies all go to the one UICallback instance, which dispatches to the private
 * action methods. The "more" popup is built from mOptionList in order, and mOptionMap supplies the
 * listener for each label. A like runs in an AsyncTask that changes the shared Record in place,
 * and the views are redrawn only if the holder still shows that record. The constructor installs
 * the built-in save, share and report options, and callers can add or remove options later.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbuseModel;
import com.dallarel.app.model.staticapi.AddAPI;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.PlazaGrid;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.ServerErrorConstant;
import com.dallarel.util.io.FileUtil;
import com.tornerex.app.TornerexStringUtil;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GalleryBottomPanelHolder extends ViewHolder_Data<IRecord> {

    public static final IGenerator<GalleryBottomPanelHolder> GENERATOR = new LayoutGenerator<GalleryBottomPanelHolder>(
            GalleryBottomPanelHolder.class, R.layout.v6_gallery_bottom_panel);

    /**
     * These labels are both the menu text and the keys in mOptionMap, and onOptionClicked switches
     * on these exact strings, so editing one changes what is shown and which case runs.
     */
    public static final String DEF_OPTION_SAVE = "保存图片";
    public static final String DEF_OPTION_SHARE = "分享到社交平台";
    public static final String DEF_OPTION_ABUSE = "举报不良内容";

    /**
     * Holds the time in ms of the last like request actually sent. The starting value of zero lets
     * the first tap through.
     */
    private long lastReqLikeTime = 0;

    /**
     * One shared instance serves as the click, dialog, menu, option and network receiver, so every
     * path reaches the same dispatch code.
     */
    private UICallback mUICallback = new UICallback();

    /**
     * Maps each label to its listener, while mOptionList keeps the display order. A label that is
     * in the list but not in the map still appears in the menu, but tapping it returns false.
     */
    private HashMap<String, OnOptionClickListener> mOptionMap = new HashMap<String, GalleryBottomPanelHolder.OnOptionClickListener>();
    private ArrayList<String> mOptionList = new ArrayList<String>();

    private View btnLike;
    private View btnComment;
    private View btnMore;

    private ImageView iconLike;
    private TextView txtLike;
    private TextView txtComment;
    private TextView txtReason;

    protected GalleryBottomPanelHolder(View view) {
        super(view);

        btnLike = findViewById(R.id.btn_like);
        btnComment = findViewById(R.id.btn_comment);
        btnMore = findViewById(R.id.btn_more);

        iconLike = (ImageView) findViewById(R.id.icon_like);
        txtLike = (TextView) findViewById(R.id.text_like);
        txtComment = (TextView) findViewById(R.id.text_comment);
        txtReason = (TextView) findViewById(R.id.text_reason);

        btnLike.setOnClickListener(mUICallback);
        btnComment.setOnClickListener(mUICallback);
        btnMore.setOnClickListener(mUICallback);

        // install build-in options
        mOptionMap.put(DEF_OPTION_SAVE, mUICallback);
        // Each built-in option points at mUICallback, whose onOptionClicked handles these three
        // labels.
        mOptionMap.put(DEF_OPTION_SHARE, mUICallback);
        mOptionMap.put(DEF_OPTION_ABUSE, mUICallback);

        // The default order is save, share, report. addOption puts new labels in front of these.
        mOptionList.add(DEF_OPTION_SAVE);
        mOptionList.add(DEF_OPTION_SHARE);
        mOptionList.add(DEF_OPTION_ABUSE);

    }

    @Override
    protected void onDataChange(IRecord data, IRecord oldData) {
        // When data or its record is null, the views keep whatever they showed before.
        if (data != null && data.getRecord() != null) {
            Record r = data.getRecord();
            txtLike.setText(TornerexStringUtil.getShortNumber(r.likeCnt));
            // INVISIBLE keeps the view's space in the layout while hiding a zero count.
            txtLike.setVisibility(r.likeCnt > 0 ? View.VISIBLE : View.INVISIBLE);
            txtComment.setText(TornerexStringUtil.getShortNumber(r.cntcmt));
            txtComment.setVisibility(r.cntcmt > 0 ? View.VISIBLE : View.INVISIBLE);
            iconLike.setImageResource(r.isLiked ? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);
            // Only PlazaGrid carries a reason. Other data clears the text so a rebound holder does
            // not keep an earlier reason.
            if (data instanceof PlazaGrid) {
                PlazaGrid t = (PlazaGrid) data;
                txtReason.setText(t.reason);
            } else {
                txtReason.setText(null);
            }
        }
    }

    /**
     * An existing label gets its listener replaced and stays in place, which also overrides a
     * built-in action. A new label goes first, so adding A and then B gives B, A, save, share,
     * report.
     */
    public void addOption(String name, OnOptionClickListener l) {
        mOptionMap.put(name, l);
        if (mOptionList.indexOf(name) < 0) {
            mOptionList.add(0, name);
        }
    }

    /**
     * Removes the label from both collections. This works for built-in labels as well.
     */
    public void removeOption(String name) {
        mOptionMap.remove(name);
        mOptionList.remove(name);
    }

    public void showOptionChooser(View v) {
        launchMoreDialog(v);
    }

    private void launchMoreDialog(View v) { 
        // The menu is always anchored to btnMore, whatever view is passed in. Each item id is its
        // list index plus 1, so the third option gets id 3 and onMenuItemClick maps it back to
        // index 2.
        PopupMenu m = new PopupMenu(getContext(), btnMore, Gravity.BOTTOM); 
        Menu menu = m.getMenu();
        for(int i = 0; i< mOptionList.size(); i++){
            menu.add(Menu.NONE, i + 1, i, mOptionList.get(i));
        }
        m.setOnMenuItemClickListener(mUICallback);
        m.show();
    }

    private void commentRecord(Record r) {
        if (r.isLocalRecord()) {
            ToastUtil.toastMsg(getContext(), R.string.offline_record_comment);
        } else {
            // startActivityForResult needs an Activity, and the result with CODE_REQUEST_COMMENT
            // returns to that Activity, not to this holder.
            if (!(getContext() instanceof Activity)) {
                throw new RuntimeException("WTF Context can hold a view but is not an activity");
            }

            // A logged-out user is sent to login and no comment screen opens, so they must tap
            // again afterwards.
            if(!AccountConfig.isLogin()){
                ModuleFactory.invokeLoginActivity(getContext());
                return;
            }
            Intent intent = CommentActivity.createIntent(getContext(), 1, r);
            ((Activity) getContext()).startActivityForResult(intent, ICommonConstants.CODE_REQUEST_COMMENT);
        }
    }

    private void likeRecord(Record r) {
        // 连续点赞中间,如果时间间隔小于2秒,忽略此次点赞。
        if (Math.abs(System.currentTimeMillis() - lastReqLikeTime) < 2000) {
            return;
        }

        if (r.isLocalRecord()) {
            ToastUtil.toastMsg(getContext(), R.string.offline_record_like);
        } else if(!AccountConfig.isLogin()){
            ModuleFactory.invokeLoginActivity(getContext());
        } else {
            lastReqLikeTime = System.currentTimeMillis();
            new LikeTask(r).execute(0);
        }
    }

    /**
     * Sends the like toggle off the main thread. The argument passed to execute is not used.
     */
    private class LikeTask extends AsyncTask<Integer, Void, Integer> {
        private Record r;

        public LikeTask(Record r) {
            this.r = r;
        }

        @Override
        protected Integer doInBackground(Integer... arg0) {
            // Asks for the opposite of the current state and returns the server's response code.
            return AddAPI.addLikeOnRecord(r.picid, !r.isLiked);
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            // The local state flips only on code 0. r is the same Record object the holder and
            // others refer to, so they all see the new count.
            if (responseCode == 0) {
                r.isLiked = !r.isLiked;
                r.likeCnt += r.isLiked ? 1 : -1;
                // The holder may be bound to another record by the time the request finishes. This
                // identity check keeps the result off the wrong item.
                if (r == GalleryBottomPanelHolder.this.getData().getRecord()) {
                    iconLike.setImageResource(r.isLiked ? R.drawable.icon_like_red_32 : R.drawable.icon_like_line_32);
                    txtLike.setText(TornerexStringUtil.getShortNumber(r.likeCnt));
                    txtLike.setVisibility(r.likeCnt > 0 ? View.VISIBLE : View.INVISIBLE);
                    ToastUtil.toastIcon(R.drawable.icon_like_red_140, r.isLiked);
                }
            } else if (responseCode == ServerErrorConstant.ERR_LIKE_LIKED || responseCode == ServerErrorConstant.ERR_LIKE_DISLIKED) {
                ToastUtil.toastMsg(getContext(), R.string.operation_success);
            } else {
                ToastUtil.toastMsg(getContext(), R.string.operation_fail);
            }
        }

    }

    protected void abuseRecord(Record r) {
        if (!AccountConfig.isLogin()){
            ModuleFactory.invokeLoginActivity(getContext());
        }else {
        	// The reply comes back to mUICallback's onHandleData or onHandleErr under
        	// REQ_ABUSE_RECORD.
        	AbuseModel am = new AbuseModel(new RequestHandler(mUICallback));
        	am.abuseRecord(r.picid);
        }
    }

    private void shareRecord(Record r) {
    	UmengUtil.stat(getContext(), "GalleryShare");
        ShareUtil.shareRecord(getContext(), r);
    }

    private void savePicture(Record r) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(getContext(), "保存图片失败：没有SD卡，无法将图片保存到本地 ", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The source is looked up in the image loader's disk cache under domain URL plus file
            // name, so the picture must already have been loaded through that loader.
            String sd = PicUrlUtil.getPicOUrl(r.picdomain);
            String realfile = sd + r.picfile;
            File srcFile = TornerexImageLoader.getInstance().getDiskCache().get(realfile);
            File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmSS");
            // createTempFile puts a generated part between the prefix and ".jpg", so saves with
            // the same timestamp get different names.
            File destFile = File.createTempFile("favored_image_" + sdf.format(new Date()), ".jpg", destDir);
            FileUtil.copyFile(srcFile, destFile);
            // Asks the media scanner to index the new file so gallery apps can list it.
            notifyPicSaved(destFile);
            Toast.makeText(getContext(), "保存成功，图片在" + destFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(getContext(), "保存图片失败：没有找到图片。", Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyPicSaved(File f) {
        // The mount broadcast is sent only below KitKat. The scan-file broadcast is sent on every
        // version.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f)));
        }
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
    }

    public interface OnOptionClickListener {
        void onOptionClicked(GalleryBottomPanelHolder holder, IRecord data, String name);
    }

    private class UICallback implements View.OnClickListener, DialogInterface.OnClickListener, OnOptionClickListener,
            IDataReceiver ,PopupMenu.OnMenuItemClickListener{

        @Override
        public void onClick(View v) {
            // Assumes the holder has data bound before any button is tapped.
            Record record = getData().getRecord();
            switch (v.getId()) {
            case R.id.btn_like:
                UmengUtil.stat(getContext(), "GalleryLikeClicked");
                likeRecord(record);
                break;
            case R.id.btn_comment:
                UmengUtil.stat(getContext(), "GalleryCmtClicked");
                commentRecord(record);
                break;
            case R.id.btn_more:
                UmengUtil.stat(getContext(), "TripViewMoreButton");
                launchMoreDialog(v);
                break;
            default:
                break;
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                abuseRecord(getData().getRecord());
                break;
            default:
                // Only a list-style dialog passes an item index of 0 or more. That index is
                // resolved through mOptionList and mOptionMap, the same way as a menu pick.
                if (which >= 0 && which < mOptionList.size()) {
                    String opt = mOptionList.get(which);
                    OnOptionClickListener lis = mOptionMap.get(opt);
                    if (lis != null) {
                        lis.onOptionClicked(GalleryBottomPanelHolder.this, getData(), opt);
                    }
                }
                break;
            }
        }

        @Override
        public void onOptionClicked(GalleryBottomPanelHolder holder, IRecord data, String optionName) {
            // Null data does nothing, and labels other than the three built-ins reach default and
            // are ignored.
            if (data == null) {
                return;
            }
            switch (optionName) {
            case DEF_OPTION_SAVE:
                savePicture(data.getRecord());
                return;
            case DEF_OPTION_SHARE:
                shareRecord(data.getRecord());
                return;
            case DEF_OPTION_ABUSE:
                // Asks for confirmation before reporting. Both buttons return to
                // onClick(DialogInterface, int).
                AlertDialog ad = new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_rebuse_title)
                        .setPositiveButton(android.R.string.yes, mUICallback)
                        .setNegativeButton(android.R.string.no, mUICallback).create();
                ad.show();
                return;
            default:
                return;
            }

        }

        @Override
        public void onPreHandleData(AbstractProxyId id, int errorcode, String errorerr) {

        }

        @Override
        public void onHandleData(AbstractProxyId id) {
            // Only the report command shows a toast here. Replies to any other command are
            // ignored.
            switch (id.getCmd()) {
            // report record
            case ReqCommand.REQ_ABUSE_RECORD:
                    ToastUtil.toastMsg(getContext(), R.string.report_success);
                break;
            }
        }

        @Override
        public void onHandleErr(AbstractProxyId id, int err, String clue) {
            switch (id.getCmd()) {
            // report record
            case ReqCommand.REQ_ABUSE_RECORD:
                // toastError receives the error code and decides the message from it.
                ToastUtil.toastError(getContext(), err);
                break;
            }
        }

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Undoes the id = index + 1 mapping used when the menu was built.
			int pos = item.getItemId() -1;
			if(pos>=0&&pos<mOptionList.size()){
				String opt = mOptionList.get(pos);
                OnOptionClickListener lis = mOptionMap.get(opt);
                // Returns true only when a listener ran, otherwise false for the menu.
                if (lis != null) {
                    lis.onOptionClicked(GalleryBottomPanelHolder.this, getData(), opt);
                    return true;
                }
			}
			return false;
		}

    }
}
