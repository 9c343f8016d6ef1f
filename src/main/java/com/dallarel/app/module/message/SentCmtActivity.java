/*
 * Shows the user's sent comments as a paged list backed by MySentCommentsModel, which is refreshed
 * as soon as the activity is created. The list adapter is created only when the first fetch or
 * update answer reaches onHandleData, so no rows exist before then. Later answers and deletes
 * replace the adapter's data with model.getUIData. MessageViewAdapter reports pull, paging and
 * delete requests through the MessageUIListener methods, each of which forwards to the model, and
 * every request error switches the page to its error state.
 */
package com.dallarel.app.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.MySentCommentsModel;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.message.mvp.adapter.MessageViewAdapter;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.data.message.Message;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.CommonButton;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

/**
 * Lists comments the user has sent, with pull refresh, paging and delete coming back from
 * MessageViewAdapter.
 */
public class SentCmtActivity extends AndroidDallarelActivity implements MessageUIListener, V4LoadingView.ErrorPageCallback{

	private MySentCommentsModel model;
    private MessageViewAdapter adapter;
    private CommonButton btnBack;
    protected EasyDialog.Builder builder;
    protected RefreshListView_Gesture listView;
    private V4LoadingView loadingView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sent_cmt_main);
		init();
	}
	
	protected void init() {
		// Must exist before the model.refresh() call at the end of init; its answers are handled
		// in onHandleData, where the adapter is also created.
		model = new MySentCommentsModel(reqHandler, 20);
		
        btnBack = (CommonButton) findViewById(R.id.btn_nav_left);
        btnBack.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }  
        });
        
		listView = (RefreshListView_Gesture) findViewById(R.id.listview);
		listView.setShortFooter();
		listView.setListviewBackground(getResources().getColor(R.color.yellow_background));
        listView.setFooterBackground(getResources().getColor(R.color.yellow_background));
        loadingView = (V4LoadingView) findViewById(R.id.error_page_v4);
        loadingView.setCallback(this);
        
        model.refresh();
        loadingView.loading();
	}
    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
    }
    
    @Override
    public void onBackPressed() {

        // from is an inherited field; when it is "service", the main activity is started if needed
        // before this screen closes.
        if("service".equals(from)) {
            ModuleFactory.startMainActivityIfNecessary(this);
        } 

        super.onBackPressed();
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.root;
    }
    
    @Override
    public void onHandleData(int cmd){
        // Every successful answer clears the loading page first, deletes included.
        loadingView.ok();
    	switch(cmd) {
    
	    // Assumes an earlier fetch has already created adapter.
	    case ReqCommand.REQ_DELETE_COMMENTS:
	        List<Message> messages = model.getUIData();
	        adapter.setData(messages);
	        adapter.notifyDataSetChanged();
	        break;
	    case ReqCommand.REQ_GET_ACTION_USERMSG_GET_SENDCMT:
	    case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_SENDCMT:
	        // Created lazily on the first fetch, with this activity as both context and listener,
	        // so pulls, paging and deletes come back to the methods below.
	        if(adapter == null) {
	            adapter = new MessageViewAdapter(this, this);
	            adapter.setItemLayout(R.layout.tornerex_cell_message_full_divider_wrapper);
	            listView.setAdapter(adapter);
	        }
	        adapter.setData( model.getUIData() );
	        
	        if(model.hasMoreData()) {
	            adapter.notifyMayHaveMoreData();
	        } else {
	            adapter.notifyNoMoreData();
	        }
	        adapter.notifyDataSetChanged();

	        // Shows the empty page when the adapter reports no rows.
	        if (adapter.getCount() == 0){
	            loadingView.showEmptyView(0, "没有评论");
	        }
	    case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_SENDCMT:
	        
	        adapter.setData( model.getUIData() );
	        if(model.hasMoreData()) {
	            adapter.notifyMayHaveMoreData();
	        } else {
	            adapter.notifyNoMoreData();
	        }
	        adapter.notifyDataSetChanged();
	        
	        break;
    }
    }
    
    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg){
    	super.onHandleErrMsg(cmd, errCode, errMsg);
    	loadingView.error();
    }
    
    private void viewCommentLikeContent(int onItemType, long onItemId, int relType, long relId) {
        // Type 19 opens the sticker screen for onItemId; every other type opens CommentActivity
        // for the item and its related item.
        if (onItemType == 19) {
            ModuleFactory.getInstance().startStickerMainActivity(this, onItemId);
        } else {
            Intent intent = CommentActivity.createIntent(this, "cmt", false, false,
                    onItemType, onItemId, relType, relId);
            startActivity(intent);
        }
    }

    @Override
    public void requestMoreData(int page) {
    	model.getMore();
    }
    @Override
    public void requestRefreshData() {
    	model.refresh();
    }

    @Override
    public void requestScheme(RequestForScheme requestForScheme) {

    }

    @Override
    public void deleteMessage(long messageId) {
    	model.delCmt(messageId);
    }

	@Override
	public void onRetryLoading() {
		// Retry from the error page repeats the initial request and shows the loading state again.
		model.refresh();
        loadingView.loading();			
	}
}
