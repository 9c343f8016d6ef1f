/*
 * Holds display text, word, alongside a link string.
 */
package com.dallarel.data.v6;

public class MoreItem {
    public String word;
    public String link;
}
