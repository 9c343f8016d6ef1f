/*
 * Binds a SectionEntry to a list row that shows a colored title and two subtitle parts, opens the
 * entry's link on tap and, when the entry carries download info, shows a download control. For a
 * downloadable entry the holder registers itself with a context that is a DownloadArticleObserver,
 * using the download's locid as its id, and then reads the stored info and state records to pick
 * which download display to show. Each show method updates the control and records a local state
 * code; getState reports that code, and downloadArticle uses it to choose between updating and
 * storing the info record. A download starts through DownloadArticleService after a network check,
 * and on mobile data only after the user confirms in a dialog.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.offline.DownloadArticleHandler;
import com.dallarel.app.module.profile.offline.DownloadArticleObserver;
import com.dallarel.app.service.DownloadArticleService;
import com.dallarel.app.widget.ArticleDownloadView;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.dallarel.data.v6.SectionEntry;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.storage.OfflineArticleHelper;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.service.storage.database.DataEntity;
import com.tornerex.lib.service.storage.database.QueryResult;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

public class GuideEntryCellHolder extends ViewHolder_Data<SectionEntry> implements View.OnClickListener, DownloadArticleHandler {
    public static final LayoutGenerator<GuideEntryCellHolder> GENERATOR = new LayoutGenerator<>(GuideEntryCellHolder.class, R.layout.item_entry);
    protected TextView titleView;
    protected TextView subtitlePreView;
    protected TextView subtitleSufView;
    protected ArticleDownloadView downloadView;
    private long downloadInfoId;
    /**
     * Local display code set by the show methods: -1 ready to download, 0 downloading, 1
     * downloaded, 3 ready to update, 4 ready to redownload.
     */
    private int state = -1;

    /**
     * Cached query results shared by the check methods; isDownloaded refreshes both, and the later
     * checks in the same pass reuse them instead of querying again.
     */
    private QueryResult<ArticleDownloadInfo> queryResult;
    private QueryResult<Integer> stateResult;

    protected GuideEntryCellHolder(View view) {
        super(view);
        titleView = (TextView)view.findViewById(R.id.title);
        subtitlePreView = (TextView)view.findViewById(R.id.subtitlePre);
        subtitleSufView = (TextView)view.findViewById(R.id.subtitleSuf);
        downloadView = (ArticleDownloadView)view.findViewById(R.id.downloadView);
        // A tap on the whole row goes to onClick below, which opens the entry's link.
        setOnClickListener(this);
    }

    @Override
    protected void onDataChange(SectionEntry data, SectionEntry oldData) {
        // A cleared row also hides the download control and unregisters from the observer, with
        // its id reset to 0.
        if (data == null) {
            titleView.setText(null);
            subtitlePreView.setText(null);
            subtitleSufView.setText(null);
            downloadView.setVisibility(View.GONE);
            // Handler registration only happens when the context implements
            // DownloadArticleObserver; otherwise the control still works but nothing is
            // registered.
            if(getContext() instanceof DownloadArticleObserver) {
                setId(0);
                ((DownloadArticleObserver)getContext()).removeHandler(this);
            }
        }
        else {
            titleView.setText(data.title);
            // Each color field is passed through parseColor, so any alpha bits in it are dropped.
            titleView.setTextColor(parseColor(data.color_title));
            subtitlePreView.setText(data.subtitlePre);
            subtitlePreView.setTextColor(parseColor(data.color_subtitlePre));
            subtitleSufView.setText(data.subtitleSuf);
            subtitleSufView.setTextColor(parseColor(data.color_subtitleSuf));

            if (data.download == null) {
                downloadView.setVisibility(View.GONE);
                if(getContext() instanceof DownloadArticleObserver) {
                    setId(0);
                    ((DownloadArticleObserver)getContext()).removeHandler(this);
                }
            } else {
                downloadView.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind, so a recycled row always downloads the
                // entry it currently shows.
                downloadView.setOnDownloadListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkWiFiStateBeforeDownloadingArticle();
                    }
                    
                });
                if(getContext() instanceof DownloadArticleObserver) {
                    // The id is set before addHandler, so getId already returns this download's
                    // locid at registration.
                    setId(data.download.locid);
                    ((DownloadArticleObserver)getContext()).addHandler(this);
                }
                // The control reflects the stored record as soon as the row is bound.
                updateDownloadingState();
            }
        }
    }

    /**
     * The check order matters: a finished record wins over downloading (stored 0), which wins over
     * aborted (stored 2); with none of these the row is ready to download. getData() must be
     * non-null here, since its download field is read.
     */
    public void updateDownloadingState() {
        // isDownloaded fetches both records again, so the later checks in this pass see the
        // current state and not that of a previous bind.
        queryResult = null;
        ArticleDownloadInfo downloadInfo = getData().download;
        if (isDownloaded(downloadInfo)) {
            if (hasNewVersion(downloadInfo)) {
                showReadyToUpdate();
            } else {
                showDownloaded();
            }
        } else if (isDownloading(downloadInfo)) {
            showDownloading();
        } else if (isAborted(downloadInfo)) {
            showReadyToRedownload();
        } else {
            showReadyToDownload();
        }
    }

    private void checkWiFiStateBeforeDownloadingArticle() {
        // Wi-Fi downloads at once, mobile data asks first, and with no connection a warning is
        // shown instead.
        if (NetUtil.isWifiConnected(getContext())) {
            downloadArticle();
        } else if (NetUtil.isMobileConnected(getContext())) {
            // The OK label sits on the negative button and starts the download, while the Cancel
            // label sits on the positive button and only cancels the dialog.
            AlertDialog notice = new AlertDialog.Builder(getContext()).setCancelable(true).
                    setMessage("建议在Wi-Fi环境下载，节约流量。真的要下载吗？").
                    setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadArticle();
                        }
                    }).
                    setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.cancel();
                        }
                    }).create();
            notice.show();
        } else {
            // With no connection, the warning only appears when the context is a
            // TornerexBaseActivity. Otherwise nothing happens.
            if (getContext() instanceof TornerexBaseActivity) {
                ToastUtil.toastBarWarning(StringUtil.getStringRes(R.string.title_network_error),
                        StringUtil.getStringRes(R.string.info_network_error));
            }
        }
    }

    private void downloadArticle() {
        // The service receives the whole download info under the "downloadInfo" extra.
        Intent intent = new Intent(getContext(), DownloadArticleService.class);
        intent.putExtra("downloadInfo", getData().download);
        getContext().startService(intent);
        // states 3 and 4 already have a stored record that needs updating
        if(state == 4 || state == 3) {
            OfflineArticleHelper.updateDownloadInfo(getData().download);
        } else {
            OfflineArticleHelper.storeDownloadInfo(getData().download);
        }
        // Stored state 0 is the value isDownloading checks, so a rebind before the download ends
        // still shows the downloading display.
        OfflineArticleHelper.storeDownloadState(getData().download, 0);
        // showDownloading sets state to 0, so a second tap stores the info again instead of
        // updating it.
        showDownloading();
    }

    protected static int parseColor(int color) {
        // Keeps the low 24 bits and formats them as #RRGGBB, so the result is always opaque. For
        // example, 0x80FF0000 becomes "#FF0000", which parses to 0xFFFF0000.
        return Color.parseColor(String.format("#%06X", 0xffffff & color));
    }

    @Override
    public void onClick(View v) {
        // Nothing opens when the row has no data. The entry title goes along in the bundle under
        // "title".
        SectionEntry data = getData();
        if (data != null) {
            Bundle b = new Bundle();
            b.putString("title", data.title);
            SchemeUtil.open(v.getContext(), data.link, b);
        }
    }

    @Override
    public void setId(long id) {
        // Id used for DownloadArticleHandler matching; it is the download's locid while registered
        // and 0 after a clear.
        downloadInfoId = id;
    }

    @Override
    public long getId() {
        return downloadInfoId;
    }

    @Override
    public void showReadyToDownload() {
        // Each show method does nothing, and leaves state unchanged, if the control was not found
        // in the layout.
        if (downloadView != null) {
            downloadView.showReadyToDownload();
            state = -1;
        }
    }

    @Override
    public void showReadyToRedownload() {
        if (downloadView != null) {
            // This shows the same look as ready to download but records 4, so downloadArticle
            // updates the existing record instead of storing a new one.
            downloadView.showReadyToDownload();
            state = 4;
        }
    }

    @Override
    public void showDownloading() {
        if (downloadView != null) {
            downloadView.showDownloading();
            state = 0;
        }
    }

    @Override
    public void showDownloaded() {
        if (downloadView != null) {
            downloadView.showDownloaded();
            state = 1;
        }
    }

    @Override
    public void showReadyToUpdate() {
        if (downloadView != null) {
            downloadView.showReadyToUpdate();
            state = 3;
        }
    }

    /**
     * This is true when the info query has at least one row and the state query is empty or its
     * first value is 3. For example, an info row with no state rows gives true, and an info row
     * with stored state 0 gives false.
     */
    private boolean isDownloaded(ArticleDownloadInfo downloadInfo) {
        boolean ret = false;
        if (downloadInfo != null) {
            queryResult = OfflineArticleHelper.getArticleInfoQuery(downloadInfo.locid);
            stateResult = OfflineArticleHelper.getArticleStateQuery(downloadInfo.locid);
            boolean finish = true;
            if (stateResult.getEntities() != null && stateResult.getEntities().size() != 0) {
                Integer state = stateResult.getEntities().get(0).getData();
                if (state != 3) {
                    finish = false;
                }
            }

            boolean downloaded = false;
            if (queryResult.getEntities() != null && queryResult.getEntities().size() != 0) {
                downloaded = true;
            }

            if (finish && downloaded) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Stored state 3 counts as a new version outright. Otherwise the first stored info's md5 is
     * compared with the entry's, and any exception, such as from an empty result, leaves the
     * answer false.
     */
    private boolean hasNewVersion(ArticleDownloadInfo downloadInfo) {
        boolean ret = false;
        if (downloadInfo != null) {
            if (queryResult == null) {
                queryResult = OfflineArticleHelper.getArticleInfoQuery(downloadInfo.locid);
            }
            if (stateResult == null) {
                stateResult = OfflineArticleHelper.getArticleStateQuery(downloadInfo.locid);
            }
            try {
                Integer state = stateResult.getEntities().get(0).getData();
                if (state == 3) {
                    return true;
                }
            } catch (Exception e) {
            }
            try {
                ArticleDownloadInfo current = queryResult.getEntities().get(0).getData();
                ret = !downloadInfo.md5.equals(current.md5);
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * This is true only when the first stored state is 0; an empty or missing state result throws
     * inside the try and gives false.
     */
    private boolean isDownloading(ArticleDownloadInfo downloadInfo) {
        boolean ret = false;
        if (downloadInfo != null) {
            if (stateResult == null) {
                stateResult = OfflineArticleHelper.getArticleStateQuery(downloadInfo.locid);
            }
            try {
                Integer state = stateResult.getEntities().get(0).getData();
                if (state == 0) {
                    ret = true;
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * This is true only when the first stored state is 2, with the same fallback to false on an
     * empty result.
     */
    private boolean isAborted(ArticleDownloadInfo downloadInfo) {
        boolean ret = false;
        if (downloadInfo != null) {
            if (stateResult == null) {
                stateResult = OfflineArticleHelper.getArticleStateQuery(downloadInfo.locid);
            }
            try {
                Integer state = stateResult.getEntities().get(0).getData();
                if (state == 2) {
                    ret = true;
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    @Override
    public int getState() {
        return state;
    }
}
