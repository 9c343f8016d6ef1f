/*
 * Renders one offline article in a list cell and tracks its download in a state field. setData
 * fills cover, title and subtitle from the download info and maps data.state to a show* method;
 * each show* method restyles the button, decides whether tapping the cell opens the saved page,
 * and records the state downloadArticle later reads. A button tap checks the network, starts
 * DownloadArticleService, writes the record and a downloading state through OfflineArticleHelper,
 * then shows the downloading look.
 */
package com.dallarel.app.module.profile.viewholder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderPGC_1_1;
import com.dallarel.app.module.profile.offline.DownloadArticleHandler;
import com.dallarel.app.service.DownloadArticleService;
import com.dallarel.data.v6.ArticleDisplayData;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.storage.OfflineArticleHelper;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

public class OfflineArticleCellHolder extends V6SectionHolderPGC_1_1 implements DownloadArticleHandler {

	public static final IGenerator<OfflineArticleCellHolder> GENERATOR = new LayoutGenerator<OfflineArticleCellHolder>(
			OfflineArticleCellHolder.class, R.layout.cell_offline_article);
	private TextView mDownloadView;
	private long downloadInfoId;
	private ArticleDownloadInfo downloadInfo;
	// -1 待下载, 0 下载中, 1 已下载, 3 有更新, 4 待重新下载
	private int state = -1;

	protected OfflineArticleCellHolder(View item) {
		super(item);
		mDownloadView = (TextView) item.findViewById(R.id.downloadState);
	}

	public void setData(ArticleDisplayData data) {
		downloadInfo = data.info;
		// Empty data clears the cover, title, subtitle, brand and id, and hides the button with
		// its listener removed, so a reused cell cannot start a download.
		if (downloadInfo == null) {
			image.setImageBitmap(null);
			title.setText(null);
			subtitle.setText(null);
			imageBrand.setImageBitmap(null);
			if (mDownloadView != null) {
				mDownloadView.setVisibility(View.GONE);
				mDownloadView.setOnClickListener(null);
			}
			setId(0);
		} else {
			TornerexImageLoader.getInstance().display(downloadInfo.getOfflineCoverPath(), image);
			title.setText(downloadInfo.coverinfo.title);
			if (TextUtils.isEmpty(downloadInfo.coverinfo.subtitle)) {
				subtitle.setVisibility(View.GONE);
			} else {
				subtitle.setText(downloadInfo.coverinfo.subtitle);
				subtitle.setVisibility(View.VISIBLE);
			}
			imageBrand.setVisibility(View.GONE);

			mDownloadView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkWiFiStateBeforeDownloadingArticle();
				}
			});

			setId(downloadInfo.locid);

			// Incoming code 2 becomes the holder's state 4 and anything outside 0, 2 and 3 falls
			// to default, so for example a stored 1 or -1 shows the cell as downloaded.
			int curState = data.state;

			// 0 下载中, 2 下载失败, 3 有更新, 其余视为已下载
			switch (curState) {
			case 0:
				showDownloading();
				break;
			case 2:
				showReadyToRedownload();
				break;
			case 3:
				showReadyToUpdate();
				break;
			default:
				showDownloaded();
				break;
			}
		}
	}

	private void checkWiFiStateBeforeDownloadingArticle() {
		// Wi-Fi downloads at once, a mobile connection asks first, and no connection only shows a
		// network error toast.
		if (NetUtil.isWifiConnected(getContext())) {
			downloadArticle();
		} else if (NetUtil.isMobileConnected(getContext())) {
			// The button labelled with the platform ok string runs downloadArticle; the one
			// labelled cancel only dismisses the dialog.
			new AlertDialog.Builder(getContext())
					.setCancelable(true)
					.setMessage("\u5efa\u8bae\u5728Wi-Fi\u73af\u5883\u4e0b\u8f7d\uff0c\u8282\u7ea6\u6d41\u91cf\u3002\u771f\u7684\u8981\u4e0b\u8f7d\u5417\uff1f")
					.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadArticle();
						}
					}).setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
		} else {
			ToastUtil.toastBarWarning(StringUtil.getStringRes(R.string.title_network_error),
					StringUtil.getStringRes(R.string.info_network_error));
		}
	}

	private void downloadArticle() {
		// state is read below before showDownloading overwrites it with 0; the stored state 0 is
		// the code setData renders as downloading, and the disabled button blocks a second tap
		// meanwhile.
		Intent intent = new Intent(getContext(), DownloadArticleService.class);
		intent.putExtra("downloadInfo", downloadInfo);
		getContext().startService(intent);
		// 有更新或待重新下载时已有记录，只需更新
		if (state == 3 || state == 4) {
			OfflineArticleHelper.updateDownloadInfo(downloadInfo);
		} else {
			OfflineArticleHelper.storeDownloadInfo(downloadInfo);
		}
		OfflineArticleHelper.storeDownloadState(downloadInfo, 0);
		showDownloading();
	}

	@Override
	public void onClick(View v) {
		if (downloadInfo != null) {
			// Builds a file URL under external storage from locid, so locid 42 opens
			// .../OnTheRoad/OfflineWebPages/Articles/42/index.html; it is attached to the cell
			// only in the downloaded and update states.
			String url = "file://" + Environment.getExternalStorageDirectory().getPath() + "/OnTheRoad/OfflineWebPages/Articles/"
					+ downloadInfo.locid + "/index.html";
			SchemeUtil.open(v.getContext(), url);
		}
	}

	@Override
	public void setId(long id) {
		downloadInfoId = id;
	}

	@Override
	public long getId() {
		return downloadInfoId;
	}

	@Override
	public void showReadyToDownload() {
		if (mDownloadView != null) {
			mDownloadView.setVisibility(View.VISIBLE);
			mDownloadView.setBackgroundResource(R.drawable.btn_download_article_dark);
			mDownloadView.setText(R.string.btn_download_article_download);
			mDownloadView.setEnabled(true);
		}
		setOnClickListener(null);
		ripple.setEnabled(true);
		state = -1;
	}

	@Override
	public void showReadyToRedownload() {
		if (mDownloadView != null) {
			mDownloadView.setVisibility(View.VISIBLE);
			mDownloadView.setBackgroundResource(R.drawable.btn_download_article_dark);
			mDownloadView.setText(R.string.btn_download_article_download);
			mDownloadView.setEnabled(true);
		}
		setOnClickListener(null);
		ripple.setEnabled(true);
		// Same look as showReadyToDownload, but state 4 makes downloadArticle update the existing
		// record instead of storing a new one.
		state = 4;
	}

	@Override
	public void showDownloading() {
		if (mDownloadView != null) {
			mDownloadView.setVisibility(View.VISIBLE);
			mDownloadView.setBackgroundResource(R.drawable.btn_downloading_article_dark);
			mDownloadView.setText(R.string.btn_download_article_downloading);
			mDownloadView.setEnabled(false);
		}
		// With the cell listener removed here and the button and ripple disabled, nothing in the
		// cell reacts to taps while downloading.
		setOnClickListener(null);
		ripple.setEnabled(false);
		state = 0;
	}

	@Override
	public void showDownloaded() {
		if (mDownloadView != null) {
			mDownloadView.setVisibility(View.GONE);
		}
		// The button disappears and the cell itself becomes the tap target that opens the saved
		// page.
		setOnClickListener(this);
		ripple.setEnabled(true);
		state = 1;
	}

	@Override
	public void showReadyToUpdate() {
		if (mDownloadView != null) {
			mDownloadView.setVisibility(View.VISIBLE);
			mDownloadView.setBackgroundResource(R.drawable.btn_download_article_dark);
			mDownloadView.setText(R.string.btn_download_article_update);
			mDownloadView.setEnabled(true);
		}
		// Both actions stay live: tapping the cell opens the current saved copy while the button
		// fetches the update.
		setOnClickListener(this);
		ripple.setEnabled(true);
		state = 3;
	}

	@Override
	public int getState() {
		return state;
	}
}
