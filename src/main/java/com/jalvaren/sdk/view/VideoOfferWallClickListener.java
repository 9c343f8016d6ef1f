/*
 * Click handler for one offer-wall entry: with no network it shows a toast, and otherwise it
 * starts VideoPlayerActivity with the entry's index and the wall's videoAds.
 */
package com.jalvaren.sdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalvaren.sdk.image.DeviceInfo;
import com.jalvaren.sdk.image.ResourceUtil;
import com.jalvaren.sdk.logic.AdDataStore;

final class VideoOfferWallClickListener implements View.OnClickListener {
	private int index;
	private VideoOfferWallActivity activity;

	public VideoOfferWallClickListener(final  VideoOfferWallActivity activity, final int index) {
		this.activity = activity;
		this.index = index;
	}

	 @Override
	public final void onClick(View v) {
		// 没有网络
        if (!DeviceInfo.isNetworkConnected(activity)) {
				// A missing string resource gives id 0, in which case the English fallback text is
				// kept.
				int id = ResourceUtil.getResourceId(activity, "string", "network_unavailable_text");
				String txt = "Check your network";
				if (id != 0) {
				    txt = activity.getResources().getString(id);
				}
                Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
        } else {
            // The player gets the whole ad list plus the tapped index, not just the one ad.
            final Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("videoAds", activity.videoAds);
            activity.startActivity(intent);
            // The log checks both a null ad list and a null inner list before reading its size.
            if (activity.videoAds != null) {
                AdDataStore.e("Tag", "jump to play activity " + (activity.videoAds.getVideoAd() == null ? "vedio ads is empty" : activity.videoAds.getVideoAd().size()));
            } else {
                AdDataStore.e("Tag", "jump to play activity " + activity.videoAds);
            }

        }
	}

}
