/*
 * Hosts a single video widget. Clicks on the video or its button go to VideoPlayPresenter, and the
 * public methods let the presenter load, play, pause, resume and query that widget, or close the
 * screen.
 */
package com.dallarel.app.module.album;

import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6VideoPlay;
import com.dallarel.display.data.WaitToken;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;

import java.io.File;

public class VideoPlayActivity extends TornerexMvpBaseActivity<VideoPlayPresenter> {

    private WidgetHolderV6VideoPlay videoPlay;

    /**
     * Forwards both widget callbacks to the presenter without looking at the widget argument.
     */
    private class UICallback implements WidgetHolderV6VideoPlay.OnVideoClickListener {
        @Override
        public void onVideoClicked(WidgetHolderV6VideoPlay videoPlay) {
            presenter.onVideoClick();
        }

        @Override
        public void onButtonClicked(WidgetHolderV6VideoPlay videoPlay) {
            presenter.onVideoBtnClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_video_play);

        UICallback callback = new UICallback();
        // The widget is created before presenter.onViewCreated runs, because every view method
        // below delegates to videoPlay.
        videoPlay = WidgetHolderV6VideoPlay.GENERATOR.generate(findViewById(R.id.video));
        videoPlay.setOnVideoClickListener(callback);
        presenter.onViewCreated(getIntent(), savedInstanceState);
    }

    @Override
    protected VideoPlayPresenter createPresenter() {
        // Built from the launching intent, the same one passed to onViewCreated in onCreate.
        return new VideoPlayPresenter(getIntent());
    }

    public void back() {
        finish();
    }

    public void setVideo(File file) {
        videoPlay.setVideo(file);
    }

    public void setVideo(String videoSrc, String coverSrc) {
        videoPlay.setVideo(videoSrc, coverSrc);
    }

    public boolean isLoadedVideo() {
        return videoPlay.isLoaded();
    }

    public void play() {
        videoPlay.start();
    }

    public void load(WaitToken token) {
        videoPlay.load(token);
    }

    public boolean isPlaying() {
        return videoPlay.isPlaying();
    }

    public void pause() {
        videoPlay.pause();
    }

    public boolean isPaused() {
        return videoPlay.isPaused();
    }

    public void resume() {
        videoPlay.resume();
    }
}
