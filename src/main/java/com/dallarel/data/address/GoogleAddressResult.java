/*
 * One geocoding result, offering its formatted address without the postcode tail, and the first
 * component's short name as a title.
 */
package com.dallarel.data.address;

public class GoogleAddressResult {
	
	public String formatted_address;
	public GoogleGeometry geometry;
	public GoogleAddressComponent[] address_components;
	
	/**
	 * 获取格式化地址，去掉邮政编码部分
	 */
	public String getDisplayAddress(){
		if( formatted_address == null )
			return "";
		
		// For "北京市 邮政编码: 100000" the index is 4 and the result is "北京市"; the character just before
		// the marker is dropped as well.
		int index = formatted_address.lastIndexOf("邮政编码");
		if( index == -1 )
			return formatted_address;
		
		
		return formatted_address.substring(0, index - 1);
	
	}
	/**
	 * 获取地名
	 */
	public String getTitle(){
		if( this.address_components == null || this.address_components.length == 0)
			return "";
		return address_components[0].short_name;
		
	}
}
