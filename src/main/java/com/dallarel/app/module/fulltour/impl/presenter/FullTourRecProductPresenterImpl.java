/*
 * Fills the product strip of a record cell. When the record has no product, the strip is hidden
 * and nothing else is touched. Otherwise it shows a small cover image, the product name and a
 * label saying whether the product came from an order or from favourites. Taps are forwarded to
 * the listener's product callback.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourRecProductViewHolder;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourViewHolder;
import com.dallarel.data.feed.Record;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class FullTourRecProductPresenterImpl {


    public static void binder(FullTourRecProductViewHolder viewHolder, final Record data,
            final FullTourViewHolder.IFullTourRecordPresenterImpl listener){

        // 没数据隐藏
        if (data.getProduct() == null){
            viewHolder.rootView.setVisibility(View.GONE);
            // Returning early leaves the image and texts as a previous bind set them, but they are
            // hidden with the root.
            return;
        }else{
            viewHolder.rootView.setVisibility(View.VISIBLE);
        }

        // 背景
        viewHolder.rootView.setBackgroundResource(R.color.transparent);
        // productImage
        String url = PicUrlUtil.getSmallCoverUrl(data.getProduct().getPicdomain(), data.getProduct().getPicurl());

        TornerexImageLoader.getInstance().display(url, viewHolder.ivProduct, 0, false);
        viewHolder.tvDescription.setText(data.getProduct().getName());
        if (data.getProduct().isOrder()){
            // 订单
            viewHolder.tvFrom.setText(R.string.v502_from_order);

        }else{
            viewHolder.tvFrom.setText(R.string.v502_from_fav);
        }

        // 布局监听
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check happens at tap time, so with no listener the strip still gets a
                // click handler that does nothing.
                if (listener != null){

                    listener.onRecordProductClicked(data);
                }
            }
        });

    }


}
