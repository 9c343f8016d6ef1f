/*
 * Describes a dialable country entry, its code and its search letter, and builds the China entry.
 */
package com.dallarel.data;

public class SupportPhoneCode {
	public String name;		// 国家名
	public String countryCode;	// 国家代码的缩写
	public int phoneCode;
	/**
	 * 查询的时候可能的查询字母
	 */
	public char searchCode;		// 中国就是空格(这个空格就排在最上面)
	
	/**
	 * Returns a new instance on every call, so callers may modify it.
	 */
	public static SupportPhoneCode newInstanceChina() {
		final SupportPhoneCode codeChina = new SupportPhoneCode();
		codeChina.name = "中国";
		codeChina.countryCode = "CN";
		codeChina.phoneCode = 86;
		codeChina.searchCode = ' ';
		return codeChina;
	}
	
}
