/*
 * Full-screen view of one profile picture with a nickname and description, all read from the
 * launching Intent's extras "url", "nick" and "desc".
 */
package com.dallarel.app.module.profile;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.appbar.TornerexAppBar;

/*
 * 只是拿来看图
 * */
public class DataActivity extends AndroidDallarelActivity{
	
	private ImageLoader imgLoader;
	
	private TornerexAppBar appbar_normal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_profile_data);

		appbar_normal = (TornerexAppBar)this.findViewById(R.id.appbar_normal);
		appbar_normal.setTitle("");
		appbar_normal.setTitleBackground(getResources().getColor(R.color.transparent));
		
		imgLoader = ImageLoader.getInstance(this);
		
		String desc = this.getIntent().getStringExtra("desc");
		String nick = this.getIntent().getStringExtra("nick");
		String url = this.getIntent().getStringExtra("url");
		ImageView img = (ImageView)this.findViewById(R.id.iv);
		imgLoader.displayImageBySetPlaceholder(url, img, 0);		
		((TextView)this.findViewById(R.id.nick)).setText(nick);
		((TextView)this.findViewById(R.id.desc)).setText(desc);
		
		// The image gets 62% of the screen height left below the navigation bar: a 1920 px screen
		// with a 144 px bar gives (1920 − 144) × 0.62 = 1101.12, truncated to 1101.
		int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.v4_navbar_height);
		int heightPixel = getResources().getDisplayMetrics().heightPixels - titleBarHeight;
		int imageHeight = (int)(heightPixel * 0.62f);
		img.getLayoutParams().height = imageHeight;
		img.requestLayout();

		setSwipeBackEnable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases this activity's image loader and drops the reference once the screen is gone.
		if (imgLoader != null) {
			imgLoader.clearMyself();
			imgLoader = null;
		}
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}
}
