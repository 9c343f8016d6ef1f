/*
 * Product entry that carries its display fields (names, prices, marker, purchase date, link) and
 * can be passed between Android components as a Parcelable. Prices and the purchase date are kept
 * as strings. Parceling writes and reads thirteen fields in one fixed order, and the only derived
 * value is the thumbnail URL built from picdomain and picurl.
 */
package com.dallarel.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.discoversticker.data.IImageData;
import com.dallarel.util.PicUrlUtil;

public class TaoProduct implements Parcelable, IImageData {
	private long id; // 商品id
	private boolean isOrder;// 是否有订单标记
	private String name;// 商品名
	private String subName; // 商品副标题
	private String picdomain;// 商品图片domain
	private String picurl; // 商品图片url
	private String priceOri; // 商品原价
	private String priceNow; // 商品现价
	private String purchaseDate; // 购买日期
	private String link;// 商品链接
	private int markerColor;// 标记色
	private String marker;// 标记文字

	/**
	 * Kept separate from id; both are parceled and have their own accessors.
	 */
	private long productid;//淘宝id
	
	public static final Creator<TaoProduct> CREATOR = new Creator<TaoProduct>() {
		@Override
		public TaoProduct createFromParcel(Parcel in) {
			// Reads mirror writeToParcel one to one; a field added to one side but not the other
			// shifts every following value, e.g. a missing readInt for isOrder would make name
			// read from the wrong position.
			TaoProduct pro = new TaoProduct();
			pro.id = in.readLong();
			// The flag travels as an int: only 1 gives true, any other value false.
			pro.isOrder = (in.readInt() == 1) ? true : false;
			pro.name = in.readString();
			pro.subName = in.readString();
			pro.picdomain = in.readString();
			pro.picurl = in.readString();
			pro.priceOri = in.readString();
			pro.priceNow = in.readString();
			pro.purchaseDate = in.readString();
			pro.link = in.readString();
			pro.markerColor = in.readInt();
			pro.marker = in.readString();
			pro.productid = in.readLong();
			return pro;
		}

		@Override
		public TaoProduct[] newArray(int size) {
			return new TaoProduct[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		// Booleans are written as 1 or 0 to match the readInt check in CREATOR.
		dest.writeInt(isOrder ? 1 : 0);
		dest.writeString(name);
		dest.writeString(subName);
		dest.writeString(picdomain);
		dest.writeString(picurl);
		dest.writeString(priceOri);
		dest.writeString(priceNow);
		dest.writeString(purchaseDate);
		dest.writeString(link);
		dest.writeInt(markerColor);
		dest.writeString(marker);
		dest.writeLong(productid);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isOrder() {
		return isOrder;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getPicdomain() {
		return picdomain;
	}

	public void setPicdomain(String picdomain) {
		this.picdomain = picdomain;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPriceOri() {
		return priceOri;
	}

	public void setPriceOri(String priceOri) {
		this.priceOri = priceOri;
	}

	public String getPriceNow() {
		return priceNow;
	}

	public void setPriceNow(String priceNow) {
		this.priceNow = priceNow;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getMarkerColor() {
		return markerColor;
	}

	public void setMarkerColor(int markerColor) {
		this.markerColor = markerColor;
	}

	public String getMarker() {
		return marker;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}

	/**
	 * No full-size URL is built; callers always get null and must rely on the thumbnail.
	 */
	@Override
	public String getImageUrl() {
		return null;
	}

	/**
	 * Thumbnail is the small cover size for picdomain and picurl, resolved by PicUrlUtil.
	 */
	@Override
	public String getThumbUrl() {
		return PicUrlUtil.getSmallCoverUrl(picdomain, picurl);
	}

    public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}
}
