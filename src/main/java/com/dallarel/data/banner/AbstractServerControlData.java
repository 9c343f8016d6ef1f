/*
 * Base for content delivered by the server. canBeShown checks the current time against the start
 * and end dates, and getFitPicUrl picks one of four image URLs by device density.
 */
package com.dallarel.data.banner;

import com.tornerex.lib.util.device.DeviceConfig;

import java.util.Date;

/**
 * 可由服务器下发的内容的基类<br/>
 * 封装了“有效期”信息，公用变量等<br/>
 *
 */
public abstract class AbstractServerControlData {

	public Date starttime;
	public Date endtime;
	public double prob;
	
	public String img_normal;
	public String img_large;
	public String img_xlarge;
	public String img_xxlarge;
	
	public long duration;//可跳过时间

	//视频
	public	String	video;
	private	String	viewCallback;
	private	String	clickCallback;
	public String getVideo() {
		return video;
	}

	public String getViewCallback() {
		return viewCallback;
	}

	public String getClickCallback() {
		return clickCallback;
	}

	/**
	 * 当前是否处于有效期内
	 */
	public  boolean canBeShown() {
		boolean canShow = false;
		// Both bounds are inclusive; if either date is null, the content is never shown.
		if (endtime != null && starttime != null) {
			Date now = new Date();
			if (now.getTime() <= endtime.getTime() && now.getTime() >= starttime.getTime()) {
				canShow = true;
			}
		}
		return canShow;
	}
	
	
	/**
	 * 按屏幕密度选取一张合适尺寸的图片
	 */
	public String getFitPicUrl() {
		String img_normal = this.img_normal;
		// The thresholds 160, 240 and 320 select normal, large and xlarge, and anything higher
		// selects xxlarge. For example, 240 gives img_large and 480 gives img_xxlarge. The chosen
		// field is returned as it is, even if it is null.
		if (DeviceConfig.getDeviceDp() <= 160) {
			img_normal = this.img_normal;
		} else if (DeviceConfig.getDeviceDp() <= 240) {
			img_normal = this.img_large;
		} else if (DeviceConfig.getDeviceDp() <= 320) {
			img_normal = this.img_xlarge;
		} else {
			img_normal = this.img_xxlarge;
		}
		
		return img_normal;
	}
}
