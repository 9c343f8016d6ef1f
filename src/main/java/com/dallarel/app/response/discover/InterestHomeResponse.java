/*
 * Paged DisplayData list with an InterestHomeHead header; head is protected, so subclasses can
 * read or set it directly.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.discover.InterestHomeHead;
import com.dallarel.data.display.DisplayData;

public class InterestHomeResponse extends PageArrayResponse<DisplayData> {
    protected InterestHomeHead   head;

    public InterestHomeHead getHead() {
        return head;
    }
    
}
