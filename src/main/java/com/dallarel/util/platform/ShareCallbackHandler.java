/*
 * Adapts the WeChat and QQ SDK callback interfaces to two abstract outcomes for subclasses: share
 * completed or share cancelled. QQ completion maps to onShareComplete, while QQ errors and
 * cancellation map to onShareCancelled after errors are logged.
 */
package com.dallarel.util.platform;

import com.dallarel.util.debug.Dbg;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 统一处理微信与QQ SDK的分享回调.
 */
public abstract class ShareCallbackHandler implements IWXAPIEventHandler, IUiListener {

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK reports completion; any other WeChat response code produces no callback at
        // all.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                onShareComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Object o) {
        onShareComplete();
    }

    @Override
    public void onError(UiError uiError) {
        Dbg.err(Dbg.SCOPE.ERROR, uiError.errorCode + "," + uiError.errorMessage + "," + uiError.errorDetail);
        onShareCancelled();
    }

    @Override
    public void onCancel() {
        onShareCancelled();
    }

    public abstract void onShareComplete();

    public abstract void onShareCancelled();

}
