/*
 * Wraps VideoView so the MediaPlayer it prepares can be reached: the constructors install an inner
 * prepared listener that keeps the player, applies the mute flag and then forwards to any listener
 * set through setOnPreparedListener. setMute stores the flag and applies it at once if a player is
 * held, otherwise at the next prepare.
 */
package com.dallarel.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that can be muted and that gives its player back (release) when the video is put
 * away. The mute setting holds for every video played after it is set.
 */
public class VideoPlayView extends VideoView {

	private MediaPlayer mPlayer;
	private boolean mMute = false;
	/**
	 * The caller's prepared listener, stored by the override instead of replacing the inner one.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	public VideoPlayView(Context context) {
		super(context);
		init();
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The player is only handed out in onPrepared, so it is caught here for setMute.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer = mp;
				applyMute();
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		// Passing this on to super would drop the inner listener, losing the player and the mute.
		mOnPreparedListener = l;
	}

	public void setMute(boolean mute) {
		mMute = mute;
		applyMute();
	}

	private void applyMute() {
		if (mPlayer != null) {
			try {
				// Muted is volume 0 on both channels, otherwise full volume 1.
				float volume = mMute ? 0f : 1f;
				mPlayer.setVolume(volume, volume);
			} catch (IllegalStateException e) {
				// The player was released since it was prepared.
				mPlayer = null;
			}
		}
	}

	/**
	 * Stops the video and frees its player.
	 */
	public void release() {
		// The player is forgotten first, so a setMute after release never touches it.
		mPlayer = null;
		stopPlayback();
	}
}
