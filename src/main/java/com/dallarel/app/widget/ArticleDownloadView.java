/*
 * Shows one of four child states of a download button: ready to download, downloading, done, or
 * needs update. Each show method makes exactly one of the four child views visible and hides the
 * other three. It then starts or stops the frame animation on the downloading icon, so only the
 * downloading state animates. Callers may switch states in any order.
 */
package com.dallarel.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;

public class ArticleDownloadView extends RelativeLayout {

	protected View mDownloadView;
	protected View mDoneView;
	protected View mDownloadingView;
	protected View mUpdateView;

	public ArticleDownloadView(Context context) {
		super(context);
		init(context);
	}
	
	public ArticleDownloadView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	public ArticleDownloadView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Attaches the layout directly to this view, so the four findViewById lookups below need
		// those ids to exist in that layout.
		LayoutInflater.from(context).inflate(R.layout.view_article_download, this, true);
		
		mDownloadView = findViewById(R.id.download);
		mDoneView = findViewById(R.id.done);
		mDownloadingView = findViewById(R.id.downloading);
		mUpdateView = findViewById(R.id.update);
		
		// An empty listener makes the downloading view clickable, so taps on it are handled here
		// and do not reach views behind it.
		mDownloadingView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// consume clicks while downloading
			}
		});
	}
	
	/**
	 * config download button to ready mode
	 */
	public void showReadyToDownload() {
		mDownloadView.setVisibility(View.VISIBLE);
		mDoneView.setVisibility(View.GONE);
		mDownloadingView.setVisibility(View.GONE);
		mUpdateView.setVisibility(View.GONE);
		
		stopAnim();
	}
	
	/**
	 * config download button to downloading mode
	 */
	public void showDownloading() {
		mDownloadView.setVisibility(View.GONE);
		mDoneView.setVisibility(View.GONE);
		mDownloadingView.setVisibility(View.VISIBLE);
		mUpdateView.setVisibility(View.GONE);
		
		startAnim();
	}
	
	/**
	 * config download button to downloaded / up to date mode
	 */
	public void showDownloaded() {
		mDownloadView.setVisibility(View.GONE);
		mDoneView.setVisibility(View.VISIBLE);
		mDownloadingView.setVisibility(View.GONE);
		mUpdateView.setVisibility(View.GONE);
		
		stopAnim();
	}
	
	/**
	 * config download button to need update mode
	 */
	public void showReadyToUpdate() {
		mDownloadView.setVisibility(View.GONE);
		mDoneView.setVisibility(View.GONE);
		mDownloadingView.setVisibility(View.GONE);
		mUpdateView.setVisibility(View.VISIBLE);
		
		stopAnim();
	}
	
	private void startAnim() {
		// The cast requires the icon's background to be an AnimationDrawable. Start runs only when
		// the animation is not already running, so repeated showDownloading calls do not restart
		// the cycle.
		AnimationDrawable anim = (AnimationDrawable) mDownloadingView.findViewById(R.id.downloading_icon).getBackground();
		if (!anim.isRunning()) {
			anim.stop();
			anim.start();
		}
	}
	
	private void stopAnim() {
		AnimationDrawable anim = (AnimationDrawable) mDownloadingView.findViewById(R.id.downloading_icon).getBackground();
		anim.stop();
	}
	
	/**
	 * set onclick listener
	 */
	public void setOnDownloadListener(OnClickListener onClickListener) {
		// One listener serves both views; the done and downloading views get none here, so only
		// the ready and update states report taps.
		mDownloadView.setOnClickListener(onClickListener);
		mUpdateView.setOnClickListener(onClickListener);
	}

}
