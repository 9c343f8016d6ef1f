/*
 * Mutable pair of a name and a string value; each typed constructor turns its value into text with
 * String.valueOf.
 */
package com.dallarel.framework.comm.network;

public class SBasicNameValuePair {
    public SBasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public SBasicNameValuePair(String name, long value) {
        this.name = name;
        this.value = String.valueOf(value);
    }

    public SBasicNameValuePair(String name, int value) {
        this.name = name;
        this.value = String.valueOf(value);
    }

    public SBasicNameValuePair(String name, boolean value) {
        this.name = name;
        this.value = String.valueOf(value);
    }

    public SBasicNameValuePair(String name, float value) {
        this.name = name;
        this.value = String.valueOf(value);
    }

    public SBasicNameValuePair(String name, double value) {
        this.name = name;
        this.value = String.valueOf(value);
    }

    /**
     * A null object becomes the text "null", whereas a null passed through the String constructor
     * stays null.
     */
    public SBasicNameValuePair(String name, Object value) {
        this.name = name;
        this.value = String.valueOf(value);
    }

    /**
     * Gives an empty name and value rather than nulls.
     */
    public SBasicNameValuePair() {
        this("", "");
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String name;
    public String value;
}
