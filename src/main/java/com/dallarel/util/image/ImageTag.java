/*
 * Mutable holder of image metadata: path, size, corner radius, display height, several flags and a
 * type code. Setters store values as given, with no checks. isScaleCenter is set by the
 * constructor but is also a public field that any caller can change.
 */
package com.dallarel.util.image;

/**
 * 用于存储图片的相关信息，包括路径、宽、高、圆角，以及图片呈现的尺寸。
 * @deprecated 
 */
@Deprecated
public class ImageTag {
	
	/**
	 * Intended values for setType. A new tag holds 0, which equals TYPE_NONE.
	 */
	public final static int TYPE_NONE = 0;
	public final static int TYPE_FOLDER_GALLERY = 1;
	
	private String url;//图片路径
	private int imageWidth; //这个图片的宽
	private int imageHeight;//这个图片的高
	/**
	 * 0 until setCornerPixel is called.
	 */
	private int cornerPixel = 0;
	private boolean isCropCenter;
	private boolean isLocal;
	private boolean isScaleForFullPhoto;
	private boolean isForFilter;
	/**
	 * Stored separately from imageHeight. Neither value updates the other.
	 */
	private int imageDisplayHeight;
	private boolean isBannerView;
	private int type;//图片类型
	/**
	 * Has no getter or setter and is read and written directly.
	 */
	public boolean isScaleCenter;
	
	public ImageTag(boolean isScaleCenter) {
		this.isScaleCenter = isScaleCenter;
	}
	
	/**
	 * Same as ImageTag(false).
	 */
	public ImageTag(){
		this(false);
	}
	
	
	public int getImageWidth(){
		return imageWidth;
	}
	
	public void setImageWidth(int iw){
		imageWidth = iw;
	}
	
	public int getImageHeight(){
		return imageHeight;
	}
	public void setImageHeight(int ih){
		imageHeight = ih;
	}
	public String getUrl(){
		return url;
	}
	public void setUrl(String url){
		this.url = url;
	}

	public int getCornerPixel(){
		return cornerPixel;
	}
	public void setCornerPixel(int _cornerPixel){
		cornerPixel = _cornerPixel;
	}


	public boolean isCropCenter(){
		return isCropCenter;
	}
	public void setCropCenter(boolean cc){
		isCropCenter = cc;
	}

	public boolean isLocal(){
		return isLocal;
	}

	public void setLocal(boolean isLocal){
		this.isLocal = isLocal;
	}

	public boolean isScaleForFullPhoto(){
		return isScaleForFullPhoto;
	}

	public void setScaleForFullPhoto(boolean isScaleForFullPhoto){
		this.isScaleForFullPhoto = isScaleForFullPhoto;
	}

	public int getImageDisplayHeight(){
		return imageDisplayHeight;
	}

	public void setImageDisplayHeight(int ih){
		imageDisplayHeight = ih;
	}

	public boolean isForFilter(){
		return isForFilter;
	}

	public void setForFilter(boolean isForFilter){
		this.isForFilter = isForFilter;
	}

	public boolean isBannerView(){
		return isBannerView;
	}

	public void setBannerView(boolean isBannerView){
		this.isBannerView = isBannerView;
	}

	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}
}
