/*
 * Drives a video playback screen from an Intent that carries either a feed record or a local file
 * path. The constructor checks that there is something playable and, only then, creates a wait
 * token with this presenter as its listener; a null token marks "nothing to play". onViewCreated
 * hands the source to the view and either plays at once or, on Wi-Fi, starts loading with that
 * token. When the token stops waiting, playback starts, and the click handlers switch between
 * play, pause and resume by asking the view for its state.
 */
package com.dallarel.app.module.album;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.app.DallarelApplication;
import com.dallarel.data.feed.Record;
import com.dallarel.display.data.WaitToken;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.net.NetUtil;

import java.io.File;

public class VideoPlayPresenter extends MvpBasePresenter<VideoPlayActivity>
    implements WaitToken.OnWaitChangeListener {


    /**
     * The path is accepted later only if a file exists there.
     */
    public static Intent buildIntent(String path) {
        Intent it = new Intent(ApplicationUtil.getContext(), VideoPlayActivity.class);
        it.putExtra(ARG_PATH, path);
        return it;
    }

    public static Intent buildIntent(Record record) {
        Intent it = new Intent(ApplicationUtil.getContext(), VideoPlayActivity.class);
        it.putExtra(ARG_RECORD, record);
        return it;
    }

    private static final String ARG_RECORD = "arg_record";
    private static final String ARG_PATH = "arg_path";

    private Record record;
    private String path;
    private WaitToken waitLoadVideo;

    public VideoPlayPresenter(Intent intent) {
        record = intent.getParcelableExtra(ARG_RECORD);
        path = intent.getStringExtra(ARG_PATH);
        if ((record != null && record.hasVideo()) || (path != null && new File(path).exists())) {
            waitLoadVideo = new WaitToken();
            waitLoadVideo.addOnWaitChangeListener(this);
        } else if (getView() != null) {
            getView().back();
        }
    }

    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        if (waitLoadVideo == null) {
            getView().back();
            return;
        }
        // 设置素材
        if (record != null && record.hasVideo()) {
            // Local or shadow-local records play from localVideoPath; any other record gets the
            // remote video URL together with its image URL.
            if (record.isLocalRecord() || record.isShaodwLocalFile()) {
                getView().setVideo(new File(record.localVideoPath));
            } else {
                getView().setVideo(record.getGalleryVideoUrl(), record.getGalleryImageUrl());
            }
        } else {
            // Reached only when the path existed at construction, since a non-null token without a
            // video record implies that.
            getView().setVideo(new File(path));
        }

        // 如果素材已经加载好，直接播放，
        // 否则根据网络状态，决定是否启动加载动画
        if (getView().isLoadedVideo()) {
            getView().play();
        } else if (NetUtil.isWifiConnected(DallarelApplication.getInstance())) {
            getView().load(waitLoadVideo);
        }
    }

    public void onVideoClick() {
        // Taps before the video is loaded are ignored.
        if (getView().isLoadedVideo()) {
            if (getView().isPlaying()) {
                getView().pause();
            } else if (getView().isPaused()) {
                getView().resume();
            } else {
                getView().play();
            }
        }
    }

    public void onVideoBtnClick() {
        if (!getView().isLoadedVideo()) {
            // Passing the same token means onWaitChanged starts playback once loading finishes.
            getView().load(waitLoadVideo);
        } else if (!getView().isPlaying()) {
            getView().play();
        } else if (getView().isPaused()) {
            getView().resume();
        }
    }

    @Override
    public void onWaitChanged(WaitToken token, boolean isWaiting) {
        if (!isWaiting) {
            getView().play();
        }
    }
}
