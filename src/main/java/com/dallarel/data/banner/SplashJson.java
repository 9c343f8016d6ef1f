/*
 * Splash screen data that adds a display duration to the inherited image and probability fields;
 * dump logs those inherited fields under the test scope.
 */
package com.dallarel.data.banner;

import com.dallarel.util.debug.Dbg;

//{"splash":[{"img_normal":"","prob":0,"img_large":"","img_xlarge":""}]}

public class SplashJson extends AbstractServerControlData{
    /**
     * 闪屏停留的时间, 单位ms
     */
    public int duration;

	public void dump() {
		Dbg.log(Dbg.SCOPE.TEST, "img = " + img_xlarge + "\n large=" + img_large + "\n imgNormal = " + img_normal
				+ "\n prob = " + prob);
	}
}
