/*
 * Adds getSearchDesc to INameData, supplying a description used for search.
 */
package com.dallarel.data.v6;

import com.dallarel.app.module.discoversticker.data.INameData;

public interface SearchHint extends INameData {
    public String getSearchDesc();
}
