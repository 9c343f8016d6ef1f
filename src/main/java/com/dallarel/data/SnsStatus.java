/*
 * Holds the binding strings for four social services (tsina, tqq, weixin, qq), each null until it
 * is set.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class SnsStatus {
	
	/**
	 * 微博
	 */
	private String tsina = null;
	/**
	 * 腾讯
	 */
	private String tqq = null;
	
	private String weixin = null;
	
	private String qq;
	
	
	public String getTsina() {
		return tsina;
	}

	public void setTsina(String tsina) {
		this.tsina = tsina;
	}

	public String getTqq() {
		return tqq;
	}

	public void setTqq(String tqq) {
		this.tqq = tqq;
	}

	/**
	 * Logs only tsina and tqq; weixin and qq are left out.
	 */
	public void dump() {
		Dbg.log(Dbg.SCOPE.DATA, "SnsStatus : tsina = " + tsina + ", tqq = " + tqq);
	}


	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

}
