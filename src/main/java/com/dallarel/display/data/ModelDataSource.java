/*
 * Adapts a request-driven model to the listener-based data source. The subclass builds the model
 * around a request handler, and data calls pass straight to that model. The handler's receiver
 * reports errors, both before and during handling, as notifyDataErr with the code and message
 * unchanged, and reports successful handling as notifyDataOK.
 */
package com.dallarel.display.data;

import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.List;

public abstract class ModelDataSource<D> extends DataSource<D> {
    private IDataReceiver mReceiver = new InternalDataReceiver();
    /**
     * Field initializers run before the subclass constructor body, so createModel sees subclass
     * fields still unset. mReceiver is declared first so that it is already set here.
     */
    private IDataSource<D> mModel = createModel(new RequestHandler(mReceiver));
    
    @Override
    public List<? extends D> getData() {
        return mModel.getData();
    }

    @Override
    public void clear() {
        mModel.clear();
    }

    @Override
    public void getMore() {
        mModel.getMore();
    }

    @Override
    public boolean hasMore() {
        return mModel.hasMore();
    }
    
    protected abstract IDataSource<D> createModel(RequestHandler handler);
    
    private class InternalDataReceiver implements IDataReceiver {
        @Override
        public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
            notifyDataErr(errCode, errMsg);
        }

        @Override
        public void onHandleData(AbstractProxyId id) {
            notifyDataOK();
        }

        @Override
        public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
            notifyDataErr(errCode, errMsg);
        }
    }
}
