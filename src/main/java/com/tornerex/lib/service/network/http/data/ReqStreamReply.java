/*
 * A ReqReply that also carries an InputStream, set and read through plain accessors.
 */
package com.tornerex.lib.service.network.http.data;

import java.io.InputStream;

public class ReqStreamReply extends ReqReply{

    protected InputStream is;

    public InputStream getIs() {
        return is;
    }

    public void setIs(InputStream is) {
        this.is = is;
    }
}
