/*
 * Plays one video advertisement in a list row. The title triggers the ad's click action, and a
 * button toggles the sound between 1 and 0. Binding shows the title, sets the video and fit
 * picture, starts playback and reports an exposure through the SDK. A static weak reference
 * records which instance last started, so a holder that starts playing first ends the recorded
 * holder's video. Being weak, that reference does not keep an old holder alive.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvizo.sdk.api.GalvizoSdk;
import com.dallarel.activity.R;
import com.dallarel.data.banner.DiscoverBanner;
import com.dallarel.display.data.WaitToken;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.lang.ref.WeakReference;

public class V6SectionHolderAdvertise_1_2 extends V6SectionHolderBase implements IDisplayRow {
	
	public static final IGenerator<V6SectionHolderAdvertise_1_2> GENERATOR =
			new LayoutGenerator<V6SectionHolderAdvertise_1_2>(V6SectionHolderAdvertise_1_2.class, R.layout.v6_section_advertise_1_2);
	private WidgetHolderV6VideoPlay video;
	private TextView title;
	private ImageView btnSound;
	public static WeakReference<V6SectionHolderAdvertise_1_2> wPlayingHolder;
	
	private DiscoverBanner data;
	private Callback callback = new Callback();
	/**
	 * One token per holder. Its tag is set to the video being loaded, so a finished load can be
	 * matched against the data still bound.
	 */
	private WaitToken waitLoadVideo = new WaitToken();

	protected V6SectionHolderAdvertise_1_2(View view) {
		super(view);
		video = WidgetHolderV6VideoPlay.GENERATOR.generate(findViewById(R.id.video));
		video.setSound(1);
		video.setOnVideoClickListener(callback);
		title = (TextView)findViewById(R.id.title);
		btnSound = (ImageView)findViewById(R.id.btn_sound);
		btnSound.setOnClickListener(callback);
		title.setOnClickListener(callback);
	}

	public void setData(DiscoverBanner data) {
		this.data = data;
		title.setText(data.getTitle());
		video.setVideo(data.getVideo(), data.getFitPicUrl());
		startVideoPlay();
        GalvizoSdk.onExpose(data.getViewCallback());
	}
	
	@Override
	public void setDataPosition(int position) {
	}
	
	@Override
	public void setDataConsistent(Object front, Object behind) {
	}
	
	public void startVideoPlay() {
		if (!video.isLoaded()) {
			waitLoadVideo.setTag(data.getVideo());
			waitLoadVideo.addOnWaitChangeListener(new WaitToken.OnWaitChangeListener() {
				@Override
				public void onWaitChanged(WaitToken token, boolean isWaiting) {
					if (!isWaiting) {
						// If the holder was rebound to another ad during loading, the tag no
						// longer matches the current video, and playback is not started.
						if (data.getVideo().equals(token.getTag())) {
							V6SectionHolderAdvertise_1_2 oldHolder = wPlayingHolder == null ? null : wPlayingHolder.get();
							if (oldHolder != null && oldHolder.video.isPlaying()) {
								oldHolder.video.end();
							}
							wPlayingHolder = new WeakReference<V6SectionHolderAdvertise_1_2>(V6SectionHolderAdvertise_1_2.this);
							video.start();
						}
						// The listener removes itself on the first non-waiting change, whether or
						// not playback started, so it acts at most once per finished load.
						token.removeOnWaitChangeListener(this);
					}
				}
			});
			video.load(waitLoadVideo);
		} else if (!video.isPlaying()) {
			V6SectionHolderAdvertise_1_2 oldHolder = wPlayingHolder == null ? null : wPlayingHolder.get();
			if (oldHolder != null && oldHolder.video.isPlaying()) {
				oldHolder.video.end();
			}
			wPlayingHolder = new WeakReference<V6SectionHolderAdvertise_1_2>(V6SectionHolderAdvertise_1_2.this);
			video.start();
		} else if (video.isPaused()) {
			video.resume();
		}
	}

	private class Callback implements WidgetHolderV6VideoPlay.OnVideoClickListener, View.OnClickListener {
		@Override
		public void onVideoClicked(WidgetHolderV6VideoPlay videoPlay) {
		}
		@Override
		public void onButtonClicked(WidgetHolderV6VideoPlay videoPlay) {
			startVideoPlay();
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title: {
				if (data != null) {
					GalvizoSdk.onClick(data.getClickCallback());
					// Assumes the holder's context is an Activity; any other context makes this
					// cast throw.
					data.getOnclick1().actionIt((Activity)getContext(), null);
				}
			} break;
			case R.id.btn_sound: {
				if (video.getSound() == 1) {
					video.setSound(0);
					btnSound.setImageResource(R.drawable.icon_volume_on);
				} else {
					video.setSound(1);
					btnSound.setImageResource(R.drawable.icon_volume_off);
				}
			} break;
			}
		}
	}
}
