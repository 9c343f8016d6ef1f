package com.jalvaren.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaren.sdk.ImageSdk;
import com.jalvaren.sdk.image.ImageLoader2;
import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;

import java.util.Timer;

/**
 * Companion card of a video ad: shows the ad's image over the video, with a line of text for the
 * end and replay states. A tap (or the end of a countdown) opens the ad's link and reports its
 * click tracking.
 */
final class ImageAdCardView extends FrameLayout {

    ImageView imageView;
    ImageAd imageAd;
    ImageSdk sdk;
    /** Whether a shown image reports the ad's impression URL. */
    boolean reportImpression;
    /** Whether the card belongs to the ad that is playing (false once it completed). */
    boolean active = true;

    private final TextView stateText;
    private Timer timer;

    ImageAdCardView(Context context, boolean reportImpression) {
        super(context);
        this.reportImpression = reportImpression;
        this.sdk = ImageSdk.getInstance(context);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        stateText.setBackgroundColor(Color.argb(128, 0, 0, 0));
        stateText.setGravity(Gravity.CENTER);
        stateText.setVisibility(View.GONE);
        addView(stateText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTasks();
                schedule(0);
            }
        });
    }

    /**
     * Shows the first ad of the list; its image is loaded at the card's size.
     */
    final void registerData(ImageAds ads) {
        if (ads == null || ads.getImageAdList() == null || ads.getImageAdList().isEmpty()) {
            return;
        }
        imageAd = ads.getImageAdList().get(0);
        stateText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(imageAd.imageUrl)) {
            ImageLoader2.getInstance(getContext()).load(imageAd.imageUrl, getWidth(), getHeight(),
                    new CardImageCallback(this));
        }
    }

    final void setActive(boolean active) {
        this.active = active;
    }

    /** The ad's name (or description) under the image once the video has ended. */
    final void showEndState() {
        if (imageAd == null) {
            return;
        }
        String text = !TextUtils.isEmpty(imageAd.name) ? imageAd.name : imageAd.description;
        stateText.setText(text);
        stateText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Tells that the video can be played again. */
    final void showReplayState() {
        stateText.setText("Replay");
        stateText.setVisibility(View.VISIBLE);
    }

    /** Opens the ad's link after the given seconds, unless cancelled first. */
    final void startCountdown(int seconds) {
        cancelTasks();
        schedule(seconds * 1000L);
    }

    final void cancelTasks() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void schedule(long delay) {
        timer = new Timer();
        timer.schedule(new ClickTrackingTask(this), delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTasks();
    }
}
