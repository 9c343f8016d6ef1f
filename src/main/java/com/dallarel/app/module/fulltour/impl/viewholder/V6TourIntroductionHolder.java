/*
 * Shows a tour's foreword, equipment list and a collapsible product list. Each row's visibility
 * depends on which data is present and whether the tour is editable. setData fills the views and
 * rebuilds one V6TourProductHolder per product. Tapping the product row flips showProduct and
 * animates the container's height and the arrow's rotation over 250 ms. A click listener set from
 * outside is applied to the root and also kept, so foreword taps are forwarded to it.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.animation.Animator;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.LinkEnabledTextView;
import com.dallarel.widget.span.EmptyWrapSpan;

public class V6TourIntroductionHolder extends ViewHolder {
	
	public static final IGenerator<V6TourIntroductionHolder> GENERATOR = new LayoutGenerator<V6TourIntroductionHolder>(
			V6TourIntroductionHolder.class, R.layout.v6_cell_tour_introduction);

	private View infoRow;
	private View btnEdit;
	private View hint;
	private TextView foreword;
	private View cameraRow;
	private TextView camera;
	private View divider;
	private View productRow;
	private TextView productCount;
	private View productIcon;
	private LinearLayout productContainer;
	
	/**
	 * Expanded state of the product list; it starts collapsed and only showProduct changes it.
	 */
	private boolean showProduct = false;

	protected V6TourIntroductionHolder(View view) {
		super(view);
		infoRow = findViewById(R.id.info_row);
		btnEdit = findViewById(R.id.btn_edit);
		hint = findViewById(R.id.hint);
		foreword = (TextView)findViewById(R.id.foreword);
		cameraRow = findViewById(R.id.camera_row);
		camera = (TextView)findViewById(R.id.camera);
		divider = findViewById(R.id.divider);
		productRow = findViewById(R.id.product_row);
		productCount = (TextView)findViewById(R.id.product_count);
		productIcon = findViewById(R.id.product_icon);
		productContainer = (LinearLayout)findViewById(R.id.product_container);
		// clickL's initializer runs before the constructor body, so it is already set when
		// attached here.
		productRow.setOnClickListener(clickL);
		foreword.setOnClickListener(clickL);
	}
	
	private View.OnClickListener viewClickL;
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		viewClickL = l;
	}

	private View.OnClickListener clickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.product_row:
				
				showProduct(!showProduct);
				
				break;
			case R.id.foreword:
				if (viewClickL != null){
					// Passes the root view rather than the foreword, so receivers that switch on
					// the view id see the root's id.
					viewClickL.onClick(getView());
				}
				break;
			}
		}
	};
	
	public void setData(Tour tour, Tour oldTour) {
		
		// This overwrites the new tour's equipments and products with the old tour's values, even
		// when the new values are non-null. The new values are kept only when oldTour is null.
		if (oldTour != null){
			tour.equipments = oldTour.equipments;
			tour.products = oldTour.products;
		}
		
		foreword.setText(tour.foreword);
		LinkEnabledTextView.linkHelper(foreword);
		
		int productCount = tour.products == null?0:tour.products.length;
		this.productCount.setText(String.valueOf(productCount));
		
		camera.setText(makeDeviceString(tour.equipments));
		
		boolean introduction = tour.foreword != null && tour.foreword.trim().length() > 0;
		boolean deivce = tour.equipments != null && tour.equipments.length > 0;
		boolean product = productCount > 0;
		boolean edit = tour.isEditable();
		
		// Example: an editable tour with no foreword, no devices and 2 products shows the info
		// row, the hint and the divider. A non-editable tour with only products hides the info row
		// and the divider.
		boolean showInfo = edit || introduction || deivce;
		boolean showHint = !introduction && edit;
		boolean showDivider = (introduction || deivce || edit) && product;
		foreword.setVisibility(introduction?View.VISIBLE:View.GONE);
		cameraRow.setVisibility(deivce?View.VISIBLE:View.GONE);
		productRow.setVisibility(product?View.VISIBLE:View.GONE);
		btnEdit.setVisibility(edit?View.VISIBLE:View.GONE);
		infoRow.setVisibility(showInfo?View.VISIBLE:View.GONE);
		hint.setVisibility(showHint?View.VISIBLE:View.GONE);
		divider.setVisibility(showDivider?View.VISIBLE:View.GONE);
		
		// Old product views are removed first; otherwise every rebind would append a duplicate
		// set.
		productContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		TaoProduct[] products = tour.products;
		int c = products == null?0:products.length;
		for (int i = 0; i < c; i++){
			V6TourProductHolder holder = V6TourProductHolder.GENERATOR.generate(inflater, productContainer);
			holder.setData(products[i]);
			// Every product except the first shows a divider, so the list has separators between
			// rows but none above the first row.
			holder.showDivider(i != 0);
			productContainer.addView(holder.getView());
		}
		
		// showInfo already includes deivce, so the root is hidden only when there is no foreword,
		// no devices, no products and no edit rights.
		getView().setVisibility(showInfo || deivce || product?View.VISIBLE:View.GONE);
	}

	private CharSequence makeDeviceString(String[] deviceInfo) {
		SpannableStringBuilder buffer = new SpannableStringBuilder();
		int count = deviceInfo == null?0:deviceInfo.length;
		for (int i = 0; i < count; i++){
			// A separator goes before every device after the first. For example, [" A", "B "]
			// gives "A,  B ". A trailing space is always appended, so null or empty input yields "
			// ".
			buffer.append(buffer.length() > 0?",  ":"");
			String device = deviceInfo[i].trim();
			SpannableString spannableString = new SpannableString(device);
			spannableString.setSpan(new EmptyWrapSpan(), 0, device.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			buffer.append(spannableString);
		}
		buffer.append(" ");
		return buffer;
	}

	public void showProduct(boolean show) {
		
		showProduct = show;
		// Each product row is taken as 81dp, converted to pixels for the current screen density.
		final int productHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, getResources().getDisplayMetrics());
		Display.timeAnim(new Display.TimeAnimCallback() {
			@Override
			public void onProgress(Animator animation, long cTime, long duration) {
				// The full height is recomputed each frame from the child count; for example, 3
				// products give 3 × 81dp. When collapsing, progress is reversed so the height
				// shrinks to 0 and the arrow turns from 180° back to 0°.
				final int fullHeight = productContainer.getChildCount()*productHeight;
				float progress = (float)cTime/(float)duration;
				if (!showProduct){
					progress = 1.0f - progress;
				}
				productContainer.getLayoutParams().height = (int)(fullHeight * progress);
				productContainer.requestLayout();
				productIcon.setRotation(180*progress);
			}
		}, 250).start();
		
	}
}
