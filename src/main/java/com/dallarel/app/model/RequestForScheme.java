/*
 * Carries a request command id with two string lists, which start empty and non-null.
 */
package com.dallarel.app.model;

import java.util.ArrayList;
import java.util.List;

public class RequestForScheme {

    public int reqCommand;
    public List<String> keyList = new ArrayList<String>();
    public List<String> valueList = new ArrayList<String>();

}
