/*
 * Presents the list of sent comments through a MySentCommentsModel, created in onViewInit with a
 * RequestHandler aimed at this presenter. The model loads pages and deletes comments, and the
 * responses arrive in onHandleData or onHandleErr by command. Each successful response first ends
 * the loading state and then redraws from model.getUIData(). The back handler returns to
 * MainActivity when the screen was opened with "from" set to "service".
 */
package com.dallarel.app.module.message.presenter;

import android.content.Intent;

import com.dallarel.activity.MainActivity;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.MySentCommentsModel;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.view.SentCmtActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SentCmtPresenter extends MvpBasePresenter<SentCmtActivity> implements IDataReceiver,
        SentCmtActivity.Callback, MessageUIListener {
    private MySentCommentsModel model;

    @Override
    public void onHandleData(AbstractProxyId proxy) {
        SentCmtActivity activity = getView();
        if(null != activity){
            // Runs for every successful command before the switch, so the loading indicator is
            // cleared even for commands the switch ignores.
            activity.loadingOk();
            int cmd = proxy.getCmd();
            switch(cmd){
            case ReqCommand.REQ_DELETE_COMMENTS:
                activity.setDataPage(model.getUIData());
                break;
            case ReqCommand.REQ_GET_ACTION_USERMSG_GET_SENDCMT:
            case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_SENDCMT:
                // These two cases have no break and fall through into the load-more case. An empty
                // result therefore shows the empty view and then still completes the refresh and
                // sets an empty data page.
                if(model.getUIData().size() == 0){
                    activity.showEmptyView();
                }
            case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_SENDCMT:
                activity.notifyRefreshComplete();
                activity.setDataPage(model.getUIData());
                break;
           
            }
        } 
    }

    @Override
    public void onHandleErr(AbstractProxyId proxy, int errCode, String errMsg) {
	     SentCmtActivity activity = getView();
	        if(null != activity){
	            int cmd = proxy.getCmd();
	            switch(cmd){
	                case ReqCommand.REQ_GET_ACTION_USERMSG_GET_SENDCMT:
	                case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_SENDCMT:{
	                    activity.notifyRefreshFailed();
	                    activity.loadingError();
	                    break;
	                }
	                    
	                case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_SENDCMT:{
	                    activity.notifyMoreFailed();
	                    activity.loadingOk();
	                    break;
	                }
	                    
	            }
	            // Runs after the command-specific handling for every failure, including delete
	            // failures, which have no case of their own.
	            activity.handleCommonError(proxy.getCmd(), errCode, errMsg);
	        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId proxy, int errCode, String errMsg) {
        
    }

    @Override
    public void onViewInit() {
        RequestHandler reqHandler = new RequestHandler(this);
        model = new MySentCommentsModel(reqHandler, 20);
        
        SentCmtActivity activity = getView();
        if(null != activity){
            activity.loading();
            model.refresh();
        }
    }

    @Override
    public void onRetryLoading() {
        SentCmtActivity activity = getView();
        if(null != activity){
            activity.loading();
            model.refresh();
        }
    }
    

    @Override
    public void onBackButtonClicked() {
        SentCmtActivity activity = getView();
        if(null != activity){

            String from = activity.getIntent().getStringExtra("from");
            // The literal is compared first, so a missing "from" extra (null) simply skips this
            // branch.
            if ("service".equals(from)) {
                if (!MainActivity.isAlive()) {
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                } else {
                    Intent i = new Intent(activity, MainActivity.class);
                    // When MainActivity is alive, NEW_TASK with CLEAR_TOP brings its existing
                    // instance forward and closes the activities above it instead of stacking a
                    // new one.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                }
            }

            // Finishes in every case, whether or not MainActivity was started.
            activity.finish();
        }
    }

    @Override
    public void onLoadMore() {
        if(model.hasMoreData()){
            model.getMore();
            getView().showLoadingMore();
        }
    }

    @Override
    public void onRefresh() {
        model.refresh();
    }

	@Override
	public void requestScheme(RequestForScheme requestForScheme) {
		
	}

	@Override
	public void deleteMessage(long messageId) {
		// The list is redrawn when REQ_DELETE_COMMENTS comes back through onHandleData.
		model.delCmt(messageId);
	}


}
