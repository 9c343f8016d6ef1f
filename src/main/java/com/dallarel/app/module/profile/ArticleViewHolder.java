/*
 * Groups the two image views and two text views that show one article item.
 */
package com.dallarel.app.module.profile;

import android.widget.ImageView;
import android.widget.TextView;

class ArticleViewHolder {
	ImageView bannerImageView;
	ImageView logoView;
	TextView titleView;
	TextView subtitleView;
}
