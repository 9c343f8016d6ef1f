/*
 * Builds a banner carousel row. Each discover banner whose canBeShown() is true becomes a banner
 * wrapper carrying its actions, download URL, position, video and callbacks. The list goes to the
 * banner view together with the image loader. The row position is forwarded to the banner view,
 * and neighbouring rows are ignored.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.bannercontrol.BannerManager;
import com.dallarel.app.bannercontrol.BannerWrapper;
import com.dallarel.data.banner.DiscoverBanner;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.BannerViewNew;

import java.util.ArrayList;
import java.util.List;

public class V6SectionHolderBanner_1_1 extends V6SectionHolderBase implements IDisplayRow{
	public static final IGenerator<V6SectionHolderBanner_1_1> GENERATOR=new LayoutGenerator<V6SectionHolderBanner_1_1>(V6SectionHolderBanner_1_1.class,R.layout.v6_section_banner_1_1);
	private BannerViewNew banner;
	private ImageLoader imageLoader;
	
	protected V6SectionHolderBanner_1_1(View view){
        super(view);
        banner=(BannerViewNew)view.findViewById(R.id.banner);
        imageLoader=ImageLoader.getInstance(getContext());
	}
	
	public void setData(DiscoverBanner[] data) {
		List<BannerWrapper> mBanners=new ArrayList<BannerWrapper>();
		// A null array counts as empty; the banner view still receives a list, just with no
		// entries.
		for (int i = 0, n = data == null ? 0 : data.length; i < n; i++) {
			DiscoverBanner ad = data[i];

			// Banners failing this check are dropped, so the list can be shorter than the input
			// array.
			if (ad.canBeShown()) {
				BannerWrapper bvo = new BannerWrapper();
				bvo.setType(3);
				bvo.setAction(ad.onclick1,ad.onclick2);
				bvo.setAction(ad.onclick1);
				bvo.setFileUrl(BannerManager.getDownloadUrl(ad));
				bvo.setPosition(ad.getPosition());
				bvo.setPGC(ad.pgc);
				bvo.setVideo(ad.getVideo());
				bvo.setViewCallback(ad.getViewCallback());
				bvo.setClickCallback(ad.getClickCallback());
				mBanners.add(bvo);
			}
		}
        banner.setBanners(mBanners,getView(),imageLoader, 3);
	}
	
	@Override
	public void setDataPosition(int position){
		banner.setPosition(position);
	}
	
	@Override
	public void setDataConsistent(Object front, Object behind){
		
	}
}
