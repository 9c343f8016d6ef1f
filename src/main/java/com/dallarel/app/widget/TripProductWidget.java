/*
 * Collapsible list of trip products. A header shows the count and an arrow, and tapping it expands
 * or collapses the list of product cells by animating the list's height. setProducts builds one
 * cell per product, wires each cell to open its link in a web view activity, and prepares the
 * expand animator for the computed total height. expand and reset then rely on that animator and
 * on the isExpanded flag kept by the header click, so an animated expand needs setProducts to have
 * run first.
 */
package com.dallarel.app.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class TripProductWidget extends LinearLayout {

    private TaoProduct[] products;

    private View infoContainer;

    private LinearLayout content;

    private ImageView iconArrow;

    private boolean isExpanded;

    private ValueAnimator animator;

    public TripProductWidget(Context context) {
        super(context);
        init();
    }

    public TripProductWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public TripProductWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflated with no parent and then added, so infoContainer and content are looked up on
        // the inflated root before it joins this layout.
        View root = inflate(getContext(), R.layout.trip_product_layout, null);
        infoContainer = root.findViewById(R.id.info_container);
        content = (LinearLayout) root.findViewById(R.id.content);
        iconArrow = (ImageView) infoContainer.findViewById(R.id.icon_arrow);
        addView(root);
    }

    private void viewProduct(TaoProduct product) {
        Intent intent = ModuleFactory.buildWebViewIntent(getContext(), product.getLink());
        getContext().startActivity(intent);
    }

    public void setProducts(TaoProduct[] products) {
        // Old cells are removed first. With null products the method returns right after, leaving
        // an empty list and any earlier header listener and animator in place.
        content.removeAllViews();
        if (products == null) {
            return;
        }
        TextView txtCount = (TextView) findViewById(R.id.txt_count);
        txtCount.setText(products.length + " 个淘在路上体验");

        this.products = products;
        for (int i = 0; i < products.length; i++) {
            final TaoProduct product = products[i];
            View cellProduct = inflate(getContext(), R.layout.v502_cell_trip_product, null);
            final ImageView image = (ImageView) cellProduct.findViewById(R.id.product_image);
            final String url = PicUrlUtil.getSmallCoverUrl(product.getPicdomain(), product.getPicurl());
            TornerexImageLoader.getInstance().display(url, image,
                    new TornerexSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The bitmap is applied only when the finished load is for this cell's
                            // own url.
                            if (loadedImage != null && imageUri.equals(url)) {
                                image.setImageBitmap(loadedImage);
                            }
                        }
                    }, null);

            TextView txtName = (TextView) cellProduct.findViewById(R.id.txt_desc);
            txtName.setText(product.getName());
            TextView txtFrom = (TextView) cellProduct.findViewById(R.id.txt_from);
            if (product.isOrder()) {
                txtFrom.setText(R.string.v502_from_order);
            } else {
                txtFrom.setText(R.string.v502_from_fav);
            }
            content.addView(cellProduct);
            // The last cell hides its bottom divider.
            if (i == products.length - 1) {
                cellProduct.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            }

            cellProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewProduct(product);
                }
            });
        }
        // Header taps flip isExpanded and animate to the new state.
        infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded) {
                    isExpanded = false;
                    expand(isExpanded, true);
                } else {
                    isExpanded = true;
                    expand(isExpanded, true);
                }
            }
        });
        // The expand animator is built once here, from 0 to the full height of all cells, and
        // reused on every expand.
        animator = slideAnimator(0, computeHeight(products));
    }

    /**
     * For each cell, adds the dimension height, one pixel and 10 dp in pixels. For example, a 200
     * px cell with 10 dp at 30 px gives 3 × 231 = 693 px for three products. Null or empty input
     * gives 0.
     */
    private int computeHeight(TaoProduct[] products) {
        int height = 0;
        if (products == null || products.length == 0) {
            return height;
        }
        for (int i = 0; i < products.length; i++) {
            int cellHeight = getResources().getDimensionPixelSize(R.dimen.v502_trip_product_height);
            height = height + cellHeight + 1 + DeviceConfig.getPxByDp(10);
        }
        return height;

    }

    /**
     * Reapplies the current isExpanded state without animation. When collapsed the list is hidden
     * at once; when expanded it is shown at its present layout height.
     */
    public void reset() {
        expand(isExpanded, false);
    }

    public void expand(boolean needExpand, boolean needAnimation) {
        if (needExpand) {
            iconArrow.setImageResource(R.drawable.icon_trip_tzls_arrow_up);
            content.setVisibility(View.VISIBLE);
            if (needAnimation) {
                animator.start();
            }
        } else {
            // Collapsing starts from the list's measured height at this moment, so a partly
            // expanded list shrinks from where it is.
            int finalHeight = content.getHeight();
            iconArrow.setImageResource(R.drawable.icon_trip_tzls_arrow_down);
            if (needAnimation) {
                ValueAnimator mAnimator = slideAnimator(finalHeight, 0);
                mAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The list is hidden only after its height reaches 0, so it stays visible
                        // while it shrinks.
                        content.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                });
                mAnimator.start();
            } else {
                // Without animation the list is hidden, but its layout height is left as it was.
                content.setVisibility(View.GONE);
            }
        }
    }

    public TaoProduct[] getProducts() {
        return products;
    }

    private ValueAnimator slideAnimator(int start, int end) {

        // Each frame writes the animated value into the content's layout height and sets the
        // params back, so a new layout is requested.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
                layoutParams.height = value;
                content.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
