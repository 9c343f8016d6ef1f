/*
 * Shows a three-column grid of candidate cover images loaded through UserCoverCandidatesPresenter,
 * and lets the user either choose a candidate or upload a picture from the album. The public
 * methods and the RefreshMoreView callbacks bring results back into the screen: setData and
 * setDataSource fill the grid, and updateProgress and uploadOk report an upload. A successful
 * upload ends the screen with RESULT_OK, and back ends it with RESULT_CANCELED. Upload progress
 * and upload cancelation share one ProgressDialog, which is created on the first upload and reused
 * after that.
 */
package com.dallarel.app.module.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.GridImageAdapter;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.album.presenter.AlbumPresenter;
import com.dallarel.app.module.setting.presenter.UserCoverCandidatesPresenter;
import com.dallarel.data.PicString;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.SizeUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

public class UserCoverCandidatesActivity extends TornerexMvpBaseActivity<UserCoverCandidatesPresenter> implements RefreshMoreView {

    public interface UICallback {
        void startUpload(String url);
        void cancelUpload();
        void setCover(String url);
        void loadData();
    }
    /**
     * Created lazily by the first upload; updateProgress and uploadOk assume it exists, so they
     * must come after an upload has started.
     */
    private ProgressDialog pdialog;
    private V4LoadingView mLoadingView;
    private TornerexListView listView;
    private AutoMoreListViewHolder mMoreHolder;
    private GridImageAdapter adapter;

    /**
     * Computed in onCreate for a three-column grid; width and height use the same call, which
     * gives square cells.
     */
    int image_width = 0;
    int image_height = 0;
    int margin;

    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image_width = SizeUtil.getGridViewWidth(3);
        image_height = SizeUtil.getGridViewWidth(3);

        margin = SizeUtil.getGridViewMargin(3);
        init();
    }

    @Override
    protected UserCoverCandidatesPresenter createPresenter() {
        return new UserCoverCandidatesPresenter();
    }

    /**
     * Moves the bar to the absolute value p by adding the difference; for example, at 30 with p =
     * 45 it adds 15.
     */
    public void updateProgress(int p) {
        pdialog.incrementProgressBy(p - pdialog.getProgress());
    }

    /**
     * Closes the progress dialog. A res of 0 means success and finishes the screen with RESULT_OK;
     * any other value only shows a failure toast and keeps the screen open.
     */
    public void uploadOk(int res) {
        pdialog.dismiss();

        if (res == 0) {
            ToastUtil.toastMsg("上传成功");
            setUserCoverSuccess();
        } else {
            ToastUtil.toastMsg("上传失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed picks are ignored.
        if (!(resultCode == RESULT_OK)) {
            return;
        }
        switch (requestCode) {
            // picture picked from the album
            case 1153:
                // Only the first picked file is uploaded; a missing or empty list does nothing.
                ArrayList<String> filenames = data.getStringArrayListExtra("result_data_list");
                if (filenames != null && filenames.size() > 0) {
                    invokeEditAvatarActivity(filenames.get(0));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the screen with RESULT_CANCELED on the launching intent instead of the default
        // behavior.
        cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_add_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                invokeCustomSetCover();
                return false;
            }

        });
        return true;
    }

    /**
     * Shows the loading view with a request message before asking the presenter to apply the
     * chosen candidate.
     */
    public void setCover(String url) {
        mLoadingView.loading("正在发送请求");
        presenter.setCover(url);
    }

    public void setUserCoverSuccess() {
        // Returns the launching intent unchanged, with RESULT_OK.
        Intent i = getIntent();
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void loadOk() {
        mLoadingView.ok();
    }

    @Override
    public void loadError() {
        mLoadingView.error();
    }

    @Override
    public void loadEmpty() {}

    @Override
    public void loadMoreOk() {
        mMoreHolder.loadFinish();
    }

    @Override
    public void loadMoreError() {
        mMoreHolder.loadFailed();
    }

    /**
     * Creates and attaches the adapter on the first call only; later calls just replace its data
     * and refresh. If attaching fails, a toast is shown and the screen ends with RESULT_CANCELED.
     */
    public void setData(List<PicString> data) {
        if(adapter == null) {
            adapter = new GridImageAdapter();
            try {
                listView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "未知错误，请稍候重试。", Toast.LENGTH_SHORT).show();
                cancel();
            }
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    public void setDataSource(IListDataSource model) {
        mMoreHolder.setDataSource(model);
    }

    /**
     * Starts the upload of the picked file. A null path only shows an error toast. Otherwise the
     * dialog is reset to 0 out of 100 and shown before the presenter starts, and canceling the
     * dialog asks the presenter to cancel the upload.
     */
    private void invokeEditAvatarActivity(String data) {
        if (data == null) {
            ToastUtil.toastMsg("选择照片发生错误，请重新选取");
            return;
        }
        if (pdialog == null) {
            pdialog = new ProgressDialog(this);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setMessage("上传用户封面");
            pdialog.setMax(100);
            pdialog.setCancelable(true);
            pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    presenter.cancelUpload();
                }
            });
        }
        pdialog.setProgress(0);
        pdialog.show();
        presenter.startUpload(data);
    }

    /**
     * The loading view stays until loadOk or loadError. On error, its retry callback shows loading
     * again and reloads.
     */
    private void init() {
        setContentView(R.layout.user_cover_candidate);
        listView = (TornerexListView) findViewById(R.id.user_cd_gridview);
        listView.addItemDecoration(new CustomDecoration());
        // The more-holder is bound to the list now; its data source arrives later through
        // setDataSource.
        mMoreHolder = AutoMoreListViewHolder.generate(listView);
        mLoadingView = (V4LoadingView) findViewById(R.id.loadingView);
        mLoadingView.loading();
        mLoadingView.setCallback(new V4LoadingView.ErrorPageCallback() {

            @Override
            public void onRetryLoading() {
                mLoadingView.loading();
                presenter.loadData();
            }
        });
        presenter.loadData();
    }

    private void cancel() {
        Intent i = getIntent();
        setResult(Activity.RESULT_CANCELED, i);
        finish();
    }

    /**
     * Opens the album picker; its result comes back to onActivityResult under request 1153.
     */
    private void invokeCustomSetCover() {
        Intent intent = AlbumPresenter.buildIntent(null, 1, 3);
        startActivityForResult(intent, 1153);
    }

    /**
     * Adds an 8 dp top gap above the first grid item only (adapter position 0); every other item
     * gets no offset.
     */
    private class CustomDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int top = 0;
            if (parent.getChildAdapterPosition(view) == 0) {
                top = DeviceConfig.getPxByDp(8);
            }

            outRect.set(0, top, 0, 0);
        }
    }
}
