/*
 * Sends device quality data as a three-field body, made of the account's user id, the carrier name
 * and the wrapper's JSON array string, through putRequestPostBody inherited from TornerexProxy.
 */
package com.dallarel.app.proxy;

import com.dallarel.app.model.EmptyReqModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.QoSWrapper;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.util.device.DeviceConfig;

public class QoSProxy extends TornerexProxy {

    public QoSProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag) {
        super(cmd, requestFlag, new EmptyReqModel());
    }
    
    public void execute(QoSWrapper datas) {
        
        String[] reqKeys = new String[3];
        String[] reqParams = new String[3];
        
        reqKeys[0] = "userid";
        // Concatenating with an empty string turns the long id into decimal text, because this
        // body uses a String array rather than Object values.
        reqParams[0] = AccountConfig.getUserIdForLong() + "";
        
        reqKeys[1] = "carrier";
        reqParams[1] = DeviceConfig.getCarrierName();
        
        reqKeys[2] = "data";
        reqParams[2] = datas.getJsonArrayString();
        
        putRequestPostBody(reqKeys, reqParams);
    }
}
