package com.jalvaren.sdk.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalvaren.sdk.model.video.VideoAds;
import com.jalvaren.sdk.view.abs.BaseActivity;

import java.io.Serializable;

/**
 * Plays the video ads of an offer wall full screen, starting at the tapped one ("index" and
 * "videoAds" extras).
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoPlayerLayout playerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        playerLayout = new VideoPlayerLayout(this);
        setContentView(playerLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playerLayout.loadFullValue(true, false);
        playerLayout.setAutoPlayVideo(true);
        playerLayout.setAdIndex(getIntent().getIntExtra("index", 0));
        Serializable ads = getIntent().getSerializableExtra("videoAds");
        // Without ads the layout shows its empty view.
        if (ads instanceof VideoAds) {
            playerLayout.registerData((VideoAds) ads);
        } else {
            playerLayout.showEmptyView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerLayout.pausePlayer();
    }
}
