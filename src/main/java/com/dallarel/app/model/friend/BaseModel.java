/*
 * Base for models that describe a request as two parallel arrays of keys and values. Subclasses
 * fill the arrays before a request, and buildParameter turns them into string request parameters.
 */
package com.dallarel.app.model.friend;

import com.tornerex.lib.framework.mvp.model.TornerexCommonModel;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.RequestParameter;

public abstract class BaseModel<T> extends TornerexCommonModel<T>{
    protected String[] keys;
    protected Object[] values;

    @Override
    protected RequestParameter buildParameter() {
        TornerexRequestParameter p = new TornerexRequestParameter();
        if (null != keys) {
            for (int i = 0, s = keys.length; i < s; i ++) {
                // Keys and values are paired by index, so values needs at least as many entries as
                // keys. Each value is converted to text: for example, 20 becomes "20" and true
                // becomes "true".
                p.put(keys[i], String.valueOf(values[i]));
            }
        }

        return p;
    }

}
