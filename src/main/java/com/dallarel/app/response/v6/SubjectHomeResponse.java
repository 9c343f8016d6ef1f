/*
 * Wraps a public Subject head; getSubject and getData return the same object, and getData types it
 * as ITagHomeData for tag-home callers.
 */
package com.dallarel.app.response.v6;

import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.discoversticker.data.ITagHomeResponse;
import com.dallarel.data.v6.Subject;

public class SubjectHomeResponse implements ITagHomeResponse {
    public Subject head;
   
    public Subject getSubject() {
        return head;
    }
    
    @Override
    public ITagHomeData getData() {
        return head;
    }

}
