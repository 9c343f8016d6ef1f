/*
 * Adds a LocalityHomeHeader to a paged DisplayData list, and getData hands on the header's
 * locality as tag-home data.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.discoversticker.data.ITagHomeResponse;
import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.display.DisplayData;

public class GetLocalityHomeResponse extends PageArrayResponse<DisplayData>
                implements ITagHomeResponse {
    
    protected LocalityHomeHeader head;

    /**
     * Dereferences head directly, so with no header this throws NullPointerException, while
     * getHeader returns null.
     */
    public ITagHomeData getData() {
        return head.getLocality();
    }

    public LocalityHomeHeader getHeader() {
        return head;
    }

}
