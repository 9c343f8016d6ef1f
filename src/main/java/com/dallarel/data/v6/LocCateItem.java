/*
 * Holds a name together with an ids string.
 */
package com.dallarel.data.v6;

public class LocCateItem {
    
    public String name;
    public String ids;
}
