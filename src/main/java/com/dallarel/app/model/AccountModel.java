/*
 * Sends the three account requests (login, auto-login and logout) through AccountProxy and parses
 * the login replies. Each public method builds a proxy tagged with a request command and fills in
 * its parameters, including the device id from ApplicationContext. It then hands the proxy to
 * sendProxy, and the base class later calls handleData with the same command. Both login commands
 * store the parsed LoginAns in the static AccountAPI.autoLoginAns, so the latest reply of either
 * kind replaces the earlier one; a logout reply is not stored.
 */
package com.dallarel.app.model;

import com.dallarel.app.ApplicationContext;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.proxy.AccountProxy;
import com.dallarel.data.LoginAns;
import com.dallarel.framework.comm.ReqHandler;
import com.google.gson.GsonBuilder;
import com.dallarel.util.UpdateApp;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class AccountModel extends AbstractReqModel {
    public AccountModel(ReqHandler toUIHandler) {
        super(toUIHandler);
    }

    @Override
    public void destroy(){
        super.destroy();
    }

    @Override
    protected void handleData(int cmd, String dataStr,
                              CallbackData callbackData,
                              AbstractProxyId proxyId) {
        switch(cmd)
        {
            case ReqCommand.REQ_LOGIN:
            case ReqCommand.REQ_AUTO_LOGIN:
            {
                GsonBuilder gsonb = new GsonBuilder();
                // A new Gson from a default GsonBuilder maps the JSON body onto LoginAns. A reply
                // to either login request lands in the same static field.
                AccountAPI.autoLoginAns = gsonb.create().fromJson(dataStr, LoginAns.class);
                break;
            }
            // Any other command, including REQ_LOGOUT, is ignored here.
            default:
        }
    }

    public void postLogin()
    {
        // Plain login carries only the API version name from UpdateApp and the device id, with no
        // credentials.
        AccountProxy p = new AccountProxy(ReqCommand.REQ_LOGIN,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
        p.postLogin(UpdateApp.getAPIVersionName(),
                ApplicationContext.getInstance().getDeviceId());
        sendProxy(p);
    }

    public void autoLogin(String username, String password, String type,String version,boolean isSafe) {
        // isSafe is passed to the proxy unchanged along with the device id, and the reply is
        // handled under REQ_AUTO_LOGIN.
        AccountProxy p = new AccountProxy(ReqCommand.REQ_AUTO_LOGIN,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
        p.autoLogin(username, password, type, version,isSafe,
                ApplicationContext.getInstance().getDeviceId());
        sendProxy(p);
    }

    public void logout()
    {
        AccountProxy p = new AccountProxy(ReqCommand.REQ_LOGOUT,
                AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
        p.logout(ApplicationContext.getInstance().getDeviceId());
        sendProxy(p);
    }
}
