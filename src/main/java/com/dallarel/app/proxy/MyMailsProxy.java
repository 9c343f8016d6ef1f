/*
 * Reads one mail thread page by page, deletes single mails and sends a message to one user. delete
 * and the tagged sendMsgReq attach an id with setCallbackData before the body is queued. That id
 * is not one of the posted fields.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyMailsProxy extends TornerexProxy {

    public MyMailsProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget,register);
    }
    
    public void refresh(long startid, long withuserid, int length, int fetchNewer){
        String[] paramKey = {"submit","startId","withuserid","fetchNewer", "length"};
        Object[] param = {"readMailThread", startid, withuserid, fetchNewer, length};
        this.putRequestPostBody(paramKey,param);
    }
    
    public void getMore(long startid,long withuserid, int length){
        this.refresh(startid,withuserid,length, 0);
    }
    public void delete( long mailid ) {
        String[] paramKey0 = {"submit","mailid"};
        Object[] param0 = {"deleteMail", mailid};
        this.setCallbackData(new String[]{"id"}, new Object[]{mailid});
        this.putRequestPostBody(paramKey0,param0);
    }
    
    
    
    
    
    public void sendMsgReq(long touserid,String text,long tag_id){
        // The single touserid is sent under "touseridlist". tag_id never enters the request; it
        // goes only into callback data under "id".
        String[] paramKey = {"submit", "touseridlist", "text"};
        Object[] param = {"sendMail",touserid,text};
        setCallbackData(new String[]{"id"}, new Object[]{tag_id});
        this.putRequestPostBody(paramKey, param);
    }
    
    public void sendMsgReq(long touserid,String text){
        String[] paramKey = {"submit", "touseridlist", "text"};
        Object[] param = {"sendMail",touserid,text};
        this.putRequestPostBody(paramKey, param);
    }
}
