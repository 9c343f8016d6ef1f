/*
 * Bundles one search's results across several kinds: stickers, destination tags, other tags,
 * recommended tag strings, tours, users and products, plus a product link string. Six of the seven
 * result arrays have a matching int count field. The class only stores these values, so nothing
 * here keeps a count equal to its array's length. Every member is a bare getter or setter over a
 * private field.
 */
package com.dallarel.app.response;

import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;

public class SearchTagAllResponse{
	private Sticker[] sticker;
	public Sticker[] getSticker() {
		return sticker;
	}

	public void setSticker(Sticker[] sticker) {
		this.sticker = sticker;
	}

	/**
	 * The int counts default to 0 when never set. A zero count can therefore mean either no
	 * results or a field that was never filled.
	 */
	public int getCntSticker() {
		return cntSticker;
	}

	public void setCntSticker(int cntSticker) {
		this.cntSticker = cntSticker;
	}

	public int getCntTagDest() {
		return cntTagDest;
	}

	public void setCntTagDest(int cntTagDest) {
		this.cntTagDest = cntTagDest;
	}

	public int getCntTagOther() {
		return cntTagOther;
	}

	public void setCntTagOther(int cntTagOther) {
		this.cntTagOther = cntTagOther;
	}

	public StickerTag[] getTagDest() {
		return tagDest;
	}

	public void setTagDest(StickerTag[] tagDest) {
		this.tagDest = tagDest;
	}

	public StickerTag[] getTagOther() {
		return tagOther;
	}

	public void setTagOther(StickerTag[] tagOther) {
		this.tagOther = tagOther;
	}

	/**
	 * Recommended tags are plain strings rather than StickerTag objects, and they are the only
	 * result array without a count field.
	 */
	public String[] getTagRecommend() {
		return tagRecommend;
	}

	public void setTagRecommend(String[] tagRecommend) {
		this.tagRecommend = tagRecommend;
	}

	public Tour[] getTour() {
		return tour;
	}

	public void setTour(Tour[] tour) {
		this.tour = tour;
	}

	public SimpleUser[] getUser() {
		return user;
	}

	public void setUser(SimpleUser[] user) {
		this.user = user;
	}

	public int getCntUser() {
		return cntUser;
	}

	public void setCntUser(int cntUser) {
		this.cntUser = cntUser;
	}

	public int getCntTour() {
		return cntTour;
	}

	public void setCntTour(int cntTour) {
		this.cntTour = cntTour;
	}

	public int getCntProduct() {
		return cntProduct;
	}

	public void setCntProduct(int cntProduct) {
		this.cntProduct = cntProduct;
	}

	/**
	 * Product entries are TaoProduct objects, and their total is kept in cntProduct.
	 */
	public TaoProduct[] getProduct() {
		return product;
	}

	public void setProduct(TaoProduct[] product) {
		this.product = product;
	}

	/**
	 * productLink is a single string for the whole response, not one per product.
	 */
	public String getProductLink() {
		return productLink;
	}

	public void setProductLink(String productLink) {
		this.productLink = productLink;
	}

	/**
	 * The fields are declared after the accessors; in Java this order has no effect on behaviour
	 * or initialisation.
	 */
	private int cntSticker;
	private int cntTagDest;
	private int cntTagOther;
	private StickerTag[] tagDest;
	private StickerTag[] tagOther;
	private String[] tagRecommend;
	private Tour[] tour;
	private SimpleUser[] user;
	private int cntUser;
	private int cntTour;
	private int cntProduct;
	private TaoProduct[] product;
	private String productLink;
}
