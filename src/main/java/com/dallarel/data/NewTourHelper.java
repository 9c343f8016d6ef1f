package com.dallarel.data;

/**
 * Carries a tour id as a string.
 */
public class NewTourHelper {

	public String tourid;
}
