/*
 * Pairs a tour id with a picture id.
 */
package com.dallarel.data.banner;

/**
 * @Example: "pics":[{"tourid":3434,"picid":333},{"tourid":3434,"picid":223}]'
 */
public class PicPair {
	public long tourid;
	public long picid;
}
