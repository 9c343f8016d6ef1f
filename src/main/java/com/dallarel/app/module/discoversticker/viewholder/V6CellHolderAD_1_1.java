/*
 * Image ad cell that is filled in one of two ways: with an ad the caller already holds, or by
 * requesting ads from the ad SDK and using the first one returned. Both paths load the ad image
 * into the card view through the shared image loader. They also make the cell's click open the
 * ad's click URL with a view intent. A failed or empty request leaves the image and the click
 * action as they were.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.jalvaren.sdk.IAdResponseCallback;
import com.jalvaren.sdk.ImageSdk;
import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.logic.Response;
import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;
import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.List;

public class V6CellHolderAD_1_1 extends ViewHolder {
    private static final String TAG = V6CellHolderAD_1_1.class.getSimpleName();

    public static final IGenerator<V6CellHolderAD_1_1> GENERATOR = new LayoutGenerator<>(V6CellHolderAD_1_1.class,
            R.layout.v6_cell_ad);

    protected ImageView adCardView;

    protected V6CellHolderAD_1_1(View view) {
        super(view);
        adCardView = (ImageView) view.findViewById(R.id.ad_image);
    }

    public void loadAd(final ImageAd imageAd) {
        // imageAd must not be null. The listener captures it, so a later call replaces both the
        // image and the click target.
        TornerexImageLoader.getInstance().display(imageAd.imageUrl, adCardView);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(Logger.SCOPE.FRAMEWORK, TAG, "ACTION_VIEW " + imageAd.clickUrl);
                // ACTION_VIEW lets the system choose which app handles the URL. The click is
                // logged first.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageAd.clickUrl)));
            }
        });
    }

    public void loadAd() {
        // The numeric arguments are passed to the SDK unchanged, and the result arrives through
        // the callback.
        ImageSdk.getInstance(getContext()).loadAd(getContext(),1,1,1, new IAdResponseCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                // A null response, another model type, an empty list or a null first entry all
                // return without touching the view.
                if(response != null && response.model != null &&  (response.model instanceof ImageAds)){
                    List<ImageAd> list = ((ImageAds)response.model).getImageAdList();
                    if(list == null || list.size() == 0) return;
                    final ImageAd imageAd = list.get(0);
                    if(imageAd != null) {
                        TornerexImageLoader.getInstance().display(imageAd.imageUrl, adCardView);
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.log(Logger.SCOPE.FRAMEWORK, TAG, "ACTION_VIEW " + imageAd.clickUrl);
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageAd.clickUrl)));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Request request, int errorCode, String msg) {

            }
        });
    }
}
