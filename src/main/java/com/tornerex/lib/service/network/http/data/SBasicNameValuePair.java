/*
 * Implements the Apache NameValuePair interface with a name and a value that is always kept as a
 * String. Each typed constructor converts its value with String.valueOf, so numbers, booleans and
 * objects are stored as their text form.
 */
package com.tornerex.lib.service.network.http.data;

import org.apache.http.NameValuePair;

public class SBasicNameValuePair implements NameValuePair {

    private String name;
    private String value;

    public SBasicNameValuePair(String name, String value)
    {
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
     * An Object reference that is null is stored as the four-character text "null", not as a null
     * value.
     */
    public SBasicNameValuePair(String name, Object value) {
        this.name = name;
        this.value = String.valueOf(value);
    }

    /**
     * default constructor
     */
    public SBasicNameValuePair() {
        // Delegates to the String constructor, so both name and value start out as empty strings.
        this("", "");
    }


    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
