/*
 * Fetches the Sina, QQ and WeChat binding status from the server and copies it into local
 * AccountConfig settings. After a REQ_GET_SNS_STATUS response is parsed into SnsStatus,
 * updateSharedPreSetting compares each platform's server flag with the local one and writes only
 * those that differ. getData returns the parsed status, which is null before the first response.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SnsStatusProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.SnsStatus;
import com.dallarel.util.platform.BindingAccountManager;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

public class SnsStatusModel extends AbstractReqModel {
    private SnsStatus data = null;

    public SnsStatusModel(RequestHandler toUIHandler) {
        super(toUIHandler);
    }

    public void getSnsStatus() {
        SnsStatusProxy proxy = new SnsStatusProxy(ReqCommand.REQ_GET_SNS_STATUS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.getSnsStatus();
        sendProxy(proxy);
    }

    @Override
    protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
        switch (cmd) {
        case ReqCommand.REQ_GET_SNS_STATUS:
            // Registered before parsing so that date fields in SnsStatus go through
            // DateGsonAdapter.
            GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
            data = GsonUtil.fromGson(dataStr, SnsStatus.class);
            updateSharedPreSetting(data);
            break;
        }
    }

    public SnsStatus getData() {
        return data;
    }

    /**
     * 将服务端返回的各平台绑定状态同步到本地记录
     */
    private void updateSharedPreSetting(SnsStatus sns){
        // A null parse result leaves the local bindings untouched.
        if(sns == null)
            return;
        sns.dump();

        String sina = sns.getTsina();
        String qq = sns.getQq();
        String wx = sns.getWeixin();

        // If any of the three values is missing, nothing is synced, even for the platforms that
        // did report.
        if(sina==null || qq ==null || wx==null)
            return;

        // Only the exact string "on" counts as bound; any other value means unbound.
        boolean bindSina = sina.equals("on");
        boolean bindTencent = qq.equals("on");
        boolean bindWeChat = wx.equals("on");

        boolean sbSina = AccountConfig.isBind(BindingAccountManager.Account.Sina);
        boolean sbQQ = AccountConfig.isBind(BindingAccountManager.Account.Tencent);
        boolean sbWx = AccountConfig.isBind(BindingAccountManager.Account.WeChat);

        // Writes only on a mismatch. For example, a server value of "on" with a local false marks
        // Sina as bound, while matching values cause no setBinding call.
        if(sbSina != bindSina){
            AccountConfig.setBinding(BindingAccountManager.Account.Sina, bindSina);
        }

        if(sbQQ != bindTencent){
            AccountConfig.setBinding(BindingAccountManager.Account.Tencent, bindTencent);
        }

        if(sbWx != bindWeChat){
            AccountConfig.setBinding(BindingAccountManager.Account.WeChat, bindWeChat);
        }

    }

}
