/*
 * Builds image URLs by joining a domain, a size segment from ThumbSizeConfig chosen from the
 * screen size reported by DeviceConfig, and usually a file name. Most methods fall back to the
 * current ApiConfig image base address when the domain is null or empty, but getAvatarBig,
 * getSmallCoverUrl and getSubscripbeCoverUrl do not. The size passed in differs by use: the
 * shorter screen side, the full width, half the width or a quarter of it. No state is kept, and
 * each call reads the current config and screen size.
 */
package com.dallarel.util;

import android.text.TextUtils;

import com.dallarel.config.ApiConfig;
import com.dallarel.config.ThumbSizeConfig;
import com.tornerex.lib.util.device.DeviceConfig;

public class PicUrlUtil {

	public static String getPicUrl(String domain) {
		if (domain == null || domain.equals("")) {
			domain = ApiConfig.getCurrentConfig().getBaseAddrImage();
		}
		// Uses the shorter screen side so the size does not depend on orientation; on a 1080 by
		// 1920 screen len is 1080 either way.
		int len = Math.min(DeviceConfig.getScreenHeight(),
				DeviceConfig.getScreenWidth());
		// Returns only the domain and the size segment; the caller appends the file name.
		return domain + ThumbSizeConfig.getThumbCategoryForP(len);
	}

	public static String getPicOUrl(String domain) {
		if(domain == null || domain.equals(""))
		{
			domain = ApiConfig.getCurrentConfig().getBaseAddrImage();
		}
		int len = Math.min(DeviceConfig.getScreenHeight(), DeviceConfig.getScreenWidth());
		return domain + ThumbSizeConfig.getThumbCategoryForF(len);
	}
	
	public static String getPicOUrlForEditTourCover(String domain, String picfile) {
		// A missing file name gives null rather than a URL made only of the domain and the size
		// segment.
		if(picfile == null || picfile.equals("")) {
			return null;
		}

		if(domain == null || domain.equals("")) {
			return ApiConfig.getCurrentConfig().getBaseAddrImage() + ThumbSizeConfig.getThumbCategoryForF(DeviceConfig.getScreenWidth()) + picfile;
		}
		return domain + ThumbSizeConfig.getThumbCategoryForF(DeviceConfig.getScreenWidth()) + picfile;	
	}	
	
	public static String getFullTourUrl(String domain) {
		if(domain == null || domain.equals("")) {
			return ApiConfig.getCurrentConfig().getBaseAddrImage() + ThumbSizeConfig.getThumbCategoryForF(DeviceConfig.getScreenWidth());
		}
		return domain + ThumbSizeConfig.getThumbCategoryForF(DeviceConfig.getScreenWidth());
	}
	
	public static String getSubscripbeCoverUrl(String domain, String coverpic) {
		
		return domain + ThumbSizeConfig.getThumbCategoryForF(DeviceConfig.getScreenWidth() / 2) + coverpic;
	}

	public static String getFullTourUrl(String domain, String picfile) {
		return getFullTourUrl(domain) + picfile;
	}

	public static String getAvatarBig(String domain,String avatar) {
		
		// trim treats a whitespace-only domain as absent, and in that case avatar is returned
		// unchanged, with no base address or size segment added.
		if (domain != null && !domain.trim().equals("")) {
			avatar = domain + ThumbSizeConfig.getThumbCategoryForAvatarForBig()
					+ avatar;
		}
		return avatar;
	}
	
	public static String getAvatarUpload(String domain,String avatar) {
		
		// Unlike getAvatarBig, a blank domain falls back to the base address, so the result always
		// carries the upload size segment.
		if (domain == null || domain.trim().equals("")) {

			domain = ApiConfig.getCurrentConfig().getBaseAddrImage();
		}
		avatar = domain + ThumbSizeConfig.getThumbCategoryForAvatarForUpload()
				+ avatar;
		return avatar;
	}	
	
	public static String getProfileBg(String domain,String picfile) {
		
		if (domain == null || domain.trim().equals("")) {
			domain = ApiConfig.getCurrentConfig().getBaseAddrImage();
		}
		picfile = domain + ThumbSizeConfig.getThumbCategoryForF(DeviceConfig.getScreenWidth()) + picfile;
		return picfile;
	}	

	public static String getLiveRecordUrl(String domain,String picfile) {
		if (domain == null || domain.equals("")) {
			// Delegates to the private overload, which builds the same half-width URL on the base
			// address.
			return getLiveRecordUrl(picfile);
		} else {
			return domain + ThumbSizeConfig.getThumbCategoryForF(DeviceConfig.getScreenWidth() / 2) + picfile;
		}
	}

	private static String getLiveRecordUrl(String picfile) {
		return ApiConfig.getCurrentConfig().getBaseAddrImage() + ThumbSizeConfig.getThumbCategoryForF(DeviceConfig.getScreenWidth() / 2) + picfile;
	}
	
	public static String getSmallRecordUrl(String domain) {
		
		if (domain == null || domain.equals("")) {
			// A quarter of the screen width is passed; for a 1080 pixel wide screen that is 270.
			return ApiConfig.getCurrentConfig().getBaseAddrImage() + ThumbSizeConfig.getThumbCategoryForB(DeviceConfig.getScreenWidth() / 4);
		} else {
			return domain + ThumbSizeConfig.getThumbCategoryForB(DeviceConfig.getScreenWidth() / 4);
		}
	}
	
	public static String getPicForShareUrl(String domain,String url) {
		// TextUtils.isEmpty covers both null and "", so no URL is built for a missing picture.
		if(TextUtils.isEmpty(url)) {
			return null;
		}
		
		if(domain == null || domain.equals("")) {
			domain =  ApiConfig.getCurrentConfig().getBaseAddrImage();
		} 
		
		int len = DeviceConfig.getScreenWidth() ;
		url = domain + ThumbSizeConfig.getThumbCategoryForF(len) + url;
		
		return url;
	}
	
	public static String getSmallCoverUrl(String domain, String coverImage)
	{
		// With no domain, coverImage is returned as given, with no size segment added.
		if(TextUtils.isEmpty(domain))
		{
			return coverImage;
		}
		return domain + ThumbSizeConfig.getThumbCategoryForB(DeviceConfig.getScreenWidth() / 4) + coverImage;
	}
	
	public static String getDiscoverBoxImageUrl(String domain, String imageUrl) {
		// An empty domain falls back to the base address here, instead of returning the image
		// value unchanged as getSmallCoverUrl does.
		if(TextUtils.isEmpty(domain)) {
			domain = ApiConfig.getCurrentConfig().getBaseAddrImage();
		}
		return domain + ThumbSizeConfig.getThumbCategoryForB(DeviceConfig.getScreenWidth() / 4) + imageUrl;
	}

}
