package com.dallarel.data;

/**
 * Holds a cover picture name with its picdomain.
 */
public class PicCover {
public	String	coverpic;
public	String	picdomain;
}
