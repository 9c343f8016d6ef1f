/*
 * Parcelable identity for a request, built around an integer command. Subclasses define equality
 * in isTheSame, and toString prints the command.
 */
package com.tornerex.lib.service.network.http;

import android.os.Parcelable;

public abstract class AbstractProxyId implements Parcelable {
    protected int cmd;

    public int getCmd() {
        return this.cmd;
    }

    @Override
    public String toString() {
        return cmd + "";
    }

    public abstract boolean isTheSame(AbstractProxyId proxyId);


}
