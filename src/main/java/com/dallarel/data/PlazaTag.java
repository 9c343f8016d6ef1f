package com.dallarel.data;

/**
 * One of the plaza types the server lists. The list is only fetched and cached.
 */
public class PlazaTag {
}
