/*
 * Builds a home-screen page that lists private-message threads. init inflates the layout, attaches
 * CellAdapter to a pull-to-refresh list, builds a MyMailThreadsModel from reqHandler and 20, and
 * starts the first refresh. Answers to the model's requests are handled in onHandleData and
 * onHandleErrMsg, keyed by ReqCommand codes. They copy model.getUIData() into the adapter, set the
 * footer's more-data state and switch the V4LoadingView between loading, ok, empty and error. Pull
 * and paging callbacks from the adapter go back through update and getMore, and row taps open
 * ChatMsgActivity or a delete dialog that ends in model.delete.
 */
package com.dallarel.app.module.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyMailThreadsModel;
import com.dallarel.app.module.message.view.ChatMsgActivity;
import com.dallarel.app.module.message.presenter.PriMailListPresenter;
import com.dallarel.data.MailThread;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.SingleLineEmojiTextView;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class PriView extends  AbstractHomeViewWrapper
    implements V4LoadingView.ErrorPageCallback{

    public static final String TAG = "PriView";

    /**
     * Source of the thread list: refresh, paging, delete and follow changes all go through it, and
     * every adapter.setData call in this class passes its getUIData result.
     */
    protected MyMailThreadsModel     model;

    protected ImageLoader imgLoader;
    protected RefreshListView_Gesture listView;
    /**
     * The adapter and the holder of the current rows, so updateChatMsg and the row listeners read
     * threads back from it; it is null after destroy.
     */
    protected CellAdapter adatper;

    private V4LoadingView loadingView;

    public PriView(AndroidDallarelActivity context) {
        super(context);
        init();
    }
    public void init() {
        // contentContainer is inherited from AbstractHomeViewWrapper and is inflated with a null
        // parent, so no parent layout params are applied here.
        contentContainer = (ViewGroup) context.getLayoutInflater().inflate(R.layout.cmtview1, null);
        loadingView = (V4LoadingView) contentContainer.findViewById(R.id.error_page_v4);
        loadingView.setCallback(this);
        listView = (RefreshListView_Gesture) contentContainer.findViewById(R.id.listview);
        listView.setShortFooter(); 
        listView.setListviewBackground(context.getResources().getColor(R.color.yellow_background));
        listView.setFooterBackground(context.getResources().getColor(R.color.yellow_background));
        adatper = new CellAdapter();
        listView.setAdapter(adatper);
        // Must be created before refresh() below, because refresh calls model.refresh directly.
        model = new MyMailThreadsModel(reqHandler, 20);
        imgLoader = ImageLoader.getInstance(context);
        // Starts the first load behind the loading page; onHandleData replaces it with ok or the
        // empty view, and onHandleErrMsg replaces it with error.
        refresh();
        loadingView.loading();
    }

    @Override
    protected void releaseDelegate() {
        
    }
    
    @Override
    public void destroy() {
        super.destroy();
        if(imgLoader != null){
            imgLoader.clearMyself();
            imgLoader = null;
        }
        
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
        if (adatper != null) {
            adatper.destroy();
        }
        adatper = null;
        
        if(model != null){
            model.destroy();
            model = null;
        }
    }

    @Override
    public void refresh() {
        model.refresh();
    }

    // public , 可被外部调用
    public void update(boolean enforce) {
        // Always asks the model for a fresh first page. With enforce true it also scrolls to the
        // top and shows the refreshing header, then requestRefreshData calls update() again, so
        // the model gets two refresh calls in that case.
        update();
        if(adatper != null && enforce) {
            listView.backToTheTop();
            listView.setRefreshByParent();
            adatper.requestRefreshData();
        }
    }

    public void update() {
        model.refresh();
    }

    public void getMore() {
        model.getMore();
    }

    public void delMails(long userID) {
        model.delete(userID);
    }
    
    /**
     * Opens ChatMsgActivity for one conversation, tagged with TAG; the result goes to the hosting
     * activity's onActivityResult under request code 1419, not to this view.
     */
    private void viewTheThreads(long withUserId,String nick){
        Intent intent=new Intent(context, ChatMsgActivity.class);
        
        intent.putExtra("tag", TAG);
        intent.putExtra("userid", withUserId);
        intent.putExtra("username", nick);
        
        context.startActivityForResult(intent, 1419);
    }
	
    /**
     * Patches the preview text of the first thread whose other user matches userId, in place, with
     * no network request. For example, after sending "hi" to user 7, the row for 7 shows "hi"
     * until the next refresh replaces the list. An unknown userId with a non-empty list changes
     * nothing, an empty list starts a forced reload instead, and a null list does nothing.
     */
    public void updateChatMsg(long userId, String txt){
        List<MailThread> mails = adatper.getData();
        if (mails != null) {
            for (int i = 0; i < mails.size(); i++) {
                if (mails.get(i).getWithUser().userid == userId) {
                    mails.get(i).txt = txt;
                    adatper.notifyDataSetChanged();
                    break;
                }
            }
            if (mails.size() == 0) {
                update(true);
                // Sets the footer to no-more-data for now; the refresh answer in onHandleData
                // resets it from model.hasMoreData.
                adatper.notifyNoMoreData();
            }
        }
	}
	
    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
    	
        switch (cmd) {
            case ReqCommand.REQ_GET_MY_MAIL_THREADS : {
            	adatper.notifyRefreshFailed();
            	if(model.hasMoreData()) {
                    adatper.notifyMayHaveMoreData();
                } else {
                    adatper.notifyNoMoreData();
                }
            	loadingView.error();
            	}break;
            case ReqCommand.REQ_MORE_MY_MAIL_THREADS:
            	
                if(model.hasMoreData()) {
                    adatper.notifyMayHaveMoreData();
                } else {
                    adatper.notifyNoMoreData();
                }
            	
            	break;
        }
        super.onHandleErrMsg(cmd, errCode, errMsg);
    }

    /**
     * Each branch rereads the whole list from model.getUIData rather than merging it into what the
     * adapter already shows.
     */
    public void onHandleData(int cmd) {
        switch (cmd) {
            case ReqCommand.REQ_GET_MY_MAIL_THREADS:
                // 清除私信新消息气泡
                PriMailListPresenter.clearMailNewsNumber();
                
                
                if(model.hasMoreData()) {
                    adatper.notifyMayHaveMoreData();
                } else {
                    adatper.notifyNoMoreData();
                }
                // Closes the pull-to-refresh header opened by a pull or by update(true).
                adatper.notifyRefreshComplete();
                adatper.setData( model.getUIData() );
                adatper.notifyDataSetChanged();
                loadingView.ok();
                // getCount is 0 for both a null and an empty list, so either case shows the empty
                // view over the ok state.
                if (adatper.getCount() == 0){
                    loadingView.showEmptyView(0, "没有私信");
                }
                break;
            case ReqCommand.REQ_MORE_MY_MAIL_THREADS:
                if(model.hasMoreData()) {
                    adatper.notifyMayHaveMoreData();
                } else {
                    adatper.notifyNoMoreData();
                }
                adatper.setData( model.getUIData() );
                adatper.notifyDataSetChanged();
                break;
            // These answers only redraw the rows; the footer and the loading page are left as they
            // are.
            case ReqCommand.REQ_DEL_MY_MAIL_THREADS:
            case ReqCommand.REQ_SET_USER_FOLLOW:
                adatper.setData( model.getUIData() );
                adatper.notifyDataSetChanged();
                break;
        }
    }
    
    public void chgFollowStatusByUserId(long userId,int followStatus ) {
        // Redraws only when the model's call returns true; a false result leaves the adapter
        // untouched.
        if(model.chgFollowStatusByUserId(userId, followStatus) ) {
            adatper.setData( model.getUIData() );
            adatper.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the model's thread list. It overrides getRefreshAndMoreView for rows and
     * requestRefreshData and requestMoreData for pull and paging. isEmpty is recomputed on every
     * setData and notifyDataSetChanged, and tells each row whether to show its placeholder layout
     * l0 or its thread layout l1.
     */
    class CellAdapter extends AdapterRefreshAndMore {
        private List<MailThread> data = null;
        /**
         * True for a null or zero-length list; the row click handler checks it before resolving a
         * thread.
         */
        private boolean isEmpty = true;

        public CellAdapter() {
            
        }

        public void destroy() {
            data = null;
        }

        
        public List<MailThread> getData() {
            return data;
        }
        public void setData(List<MailThread> data) {
            this.data = data;
            isEmpty = (data == null || data.size() == 0);
        }

        @Override
        public void notifyDataSetChanged() {
            isEmpty = (data == null || data.size() == 0);
            super.notifyDataSetChanged();
        }

        public int getCount() {
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        public MailThread getItem(int position) {
            // No bounds or null check, so callers must pass a position below getCount, which is 0
            // for a null list.
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
       
        @Override
        public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent){
            // Rows are recycled through the ViewHolder tag, and listeners are attached only when a
            // row is inflated. So the listeners cannot capture position; they read the holder's
            // pos, which is rewritten on every bind below.
            ViewHolder h;
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.primsgcell, parent, false);
                h = new ViewHolder(convertView);
                convertView.setTag(h);
                
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                    	// v.getTag() is the holder, so pos is the position of the row as last
                    	// bound, not as first inflated.
                    	MailThread mt = CellAdapter.this.getItem(((ViewHolder)v.getTag()).pos);
                    	if (mt.getWithUser().userid == 50) {
							//官方帐号不可以删除
                    	} else {
                    		// Captured as final for the dialog callback; h.id is the other user's
                    		// id set in ViewHolder.set, and delMails passes it on to model.delete.
                    		final ViewHolder h = (ViewHolder)v.getTag();
                    		
                    		String[] strs = new String[] {"删除", "取消"};
                    		EasyDialog.Builder builder = new EasyDialog.Builder(PriView.this.context);
                    		builder.setTitle("操作");
                    		builder.setItems(strs, new DialogInterface.OnClickListener() {

                    			@Override
                    			public void onClick(DialogInterface dialog, int which) {
                    				dialog.dismiss();
                    				// which is the index into strs: 0 deletes, and 1 (cancel) or
                    				// any other value does nothing more, since the dialog is
                    				// already dismissed.
                    				switch(which){
                    				case 0:// 删除
                    					PriView.this.delMails(h.id);
                    					break;
                    				default:
                    					break;
                    				}

                    			}
                    		});

                    		EasyDialog easyDialog = builder.create();
                    		easyDialog.setCanceledOnTouchOutside(true);
                    		easyDialog.show();
						}
                        
                        // Returning true consumes the long press, so the row's click listener does
                        // not also fire.
                        return true;
                    }
                    }
                );
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!isEmpty) {
                            MailThread mt = CellAdapter.this.getItem(((ViewHolder)v.getTag()).pos);
                            if (mt != null) {
                            	viewTheThreads(mt.getWithUser().userid, mt.getWithUser().nickname);
                                mt.isread=1;//点击之后这个isread数字 改为1，只在下次读取数据前有效
                            }
                        }
                    }
                  });
            } else {
                h = (ViewHolder)convertView.getTag();
            }
            // pos is assigned after set() runs; set does not read it.
            h.set(getItem(position), isEmpty);
            h.pos = position;
            return convertView;
        }
        /**
         * Holds the row's views plus two values read later by listeners: id, the other user's id
         * from the last non-empty bind, and pos, the adapter position from the last bind.
         */
        class ViewHolder {

            protected RelativeLayout l0; 
            protected RelativeLayout l1;

            protected AvatarView head;
            protected TextView title;

            public ImageView ivNews;
            
            public long id;
            public int pos;
            
            protected SingleLineEmojiTextView desc;
            
            public ViewHolder(View view) {
                l0 = (RelativeLayout) view.findViewById(R.id.l0);
                l1 = (RelativeLayout) view.findViewById(R.id.l1);
                head =  (AvatarView) view.findViewById(R.id.head);
                title = (TextView) view.findViewById(R.id.title);
                ivNews = (ImageView) view.findViewById(R.id.mails_iv_news);

                desc = (SingleLineEmojiTextView) view.findViewById(R.id.desc);
                // Avatar taps open the profile of the user at the row's current pos, looked up
                // through the outer adatper field.
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       if(PriView.this.adatper.getItem(pos) != null){
                           ModuleFactory.getInstance().startProfileActivity(PriView.this.getContext(), 
                               PriView.this.adatper.getItem(pos).getWithUser().userid);
                       }
                        
                    }
                });
            }

            /**
             * When isEmpty is true, mail is not read, so a null item is allowed; otherwise mail
             * and getWithUser() must be non-null. The unread marker shows for any isread other
             * than 1: 0 shows it, 1 hides it.
             */
            public void set(MailThread mail, boolean isEmpty) {
                if (isEmpty) {
                    l0.setVisibility(View.VISIBLE);
                    l1.setVisibility(View.GONE);
                } else {
                    l0.setVisibility(View.GONE);
                    l1.setVisibility(View.VISIBLE);
                    id = mail.getWithUser().userid;
                    head.setAvatar(mail.getWithUser(),imgLoader);
                    title.setText(mail.getWithUser().nickname);
                    desc.setSingleLineText(mail.txt);
                    ivNews.setVisibility((mail.isread!=1)?View.VISIBLE:View.GONE);
                }
            }

            public CharSequence getTitleTxt() {
                return title.getText();
            }
        }
        @Override
        protected void requestMoreData(int page) {
            getMore();    
        }
        @Override
        protected void requestRefreshData() {
            update();           
        }
    }

	@Override
	public void onRetryLoading() {
		refresh();
        loadingView.loading();		
	}

}
