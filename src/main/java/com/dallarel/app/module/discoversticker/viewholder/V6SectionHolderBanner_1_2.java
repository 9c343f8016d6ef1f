/*
 * Binds a discover banner to a row with a title, a video and a sound toggle, and starts the video
 * as soon as data is set. A static weak reference tracks the playing row, so starting one row's
 * video ends any other row's video first. An unloaded video gets a wait token tagged with its
 * video, and a one-shot listener starts playback when waiting ends. Title taps report a click and
 * run the banner's action.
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

public class V6SectionHolderBanner_1_2 extends V6SectionHolderBase implements IDisplayRow {
	public static final IGenerator<V6SectionHolderBanner_1_2> GENERATOR = new LayoutGenerator<V6SectionHolderBanner_1_2>(V6SectionHolderBanner_1_2.class,
		R.layout.v6_section_banner_1_2);
	private DiscoverBanner data;
	private WaitToken waitLoadVideo = new WaitToken();
	private Callback callback = new Callback();
	// holder whose video is currently playing, so only one plays at a time
	public static WeakReference<V6SectionHolderBanner_1_2> wPlayingHolder;
	
	private WidgetHolderV6VideoPlay video;
	private ImageView btnSound;
	private TextView title;
	
	protected V6SectionHolderBanner_1_2(View convertView) {
		super(convertView);
		video = WidgetHolderV6VideoPlay.GENERATOR.generate(findViewById(R.id.video));
		// The sound flag starts at 1, the value the toggle below pairs with the volume-off icon.
		video.setSound(1);
		video.setOnVideoClickListener(callback);
		
		btnSound = (ImageView) findViewById(R.id.btn_sound);
		btnSound.setOnClickListener(callback);
		
		title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(callback);
	}
	
	public void setData(DiscoverBanner data) {
		this.data = data;
		title.setText(data.getTitle());
		video.setVideo(data.getVideo(), data.getFitPicUrl());
		// Data must be stored before this call, because startVideoPlay reads data.getVideo().
		startVideoPlay();
		
		GalvizoSdk.onExpose(data.getViewCallback());
	}

	@Override
	public void setDataPosition(int position) {
		
	}

	@Override
	public void setDataConsistent(Object front, Object behind) {
		
	}

	private class Callback implements WidgetHolderV6VideoPlay.OnVideoClickListener, View.OnClickListener {
		@Override
		public void onVideoClicked(WidgetHolderV6VideoPlay video) {
		}

		@Override
		public void onButtonClicked(WidgetHolderV6VideoPlay video) {
			startVideoPlay();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_sound: {
					// Flips the flag between 1 and 0 and swaps the icon to match.
					if (video.getSound() == 1) {
						video.setSound(0);
						btnSound.setImageResource(R.drawable.icon_volume_on);
					} else {
						video.setSound(1);
						btnSound.setImageResource(R.drawable.icon_volume_off);
					}
					break;
				}
				case R.id.title: {
					// A title tap before setData has run does nothing.
					if (data != null) {
						GalvizoSdk.onClick(data.getClickCallback());
						data.getOnclick1().actionIt((Activity) getContext(), null);
					}
					break;
				}
				default: break;
			}
		}
	}
	
	public void startVideoPlay() {
		// There are three cases: not loaded, so load and start later; loaded but not playing, so
		// take over playback now; playing but paused, so resume.
		if (!video.isLoaded()) {
			waitLoadVideo.setTag(data.getVideo());
			waitLoadVideo.addOnWaitChangeListener(new WaitToken.OnWaitChangeListener() {
				@Override
				public void onWaitChanged(WaitToken wait, boolean isWaiting) {
					if (!isWaiting) {
						// Playback starts only if the token's tag still equals the video bound to
						// this row.
						if (data.getVideo().equals(wait.getTag())) {
							// This ends whichever other row is playing, so at most one row's video
							// plays through this path.
							V6SectionHolderBanner_1_2 holder = wPlayingHolder == null ? null : wPlayingHolder.get();
							if ((holder != null) && holder.video.isPlaying()) {
								holder.video.end();
							}
							wPlayingHolder = new WeakReference<V6SectionHolderBanner_1_2>(V6SectionHolderBanner_1_2.this);
							video.start();
						}
						// The listener removes itself after the first change to not-waiting, so
						// each load adds exactly one short-lived listener.
						wait.removeOnWaitChangeListener(this);
					}
				}
			});
			video.load(waitLoadVideo);
		} else if (!video.isPlaying()) {
			V6SectionHolderBanner_1_2 holder = wPlayingHolder == null ? null : wPlayingHolder.get();
			if ((holder != null) && holder.video.isPlaying()) {
				holder.video.end();
			}
			wPlayingHolder = new WeakReference<V6SectionHolderBanner_1_2>(V6SectionHolderBanner_1_2.this);
			video.start();
		} else if(video.isPaused()) {
			video.resume();
		}
	}
}
