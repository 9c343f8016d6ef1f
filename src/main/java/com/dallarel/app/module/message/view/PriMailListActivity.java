/*
 * Shows the private-mail conversations as a list of MailThread rows and forwards user actions and
 * lifecycle events to the PriMailListPresenter returned by createPresenter, through the Callback
 * interface. The presenter drives the screen back through the public methods. loading,
 * loadingError, loadingOk and showEmptyView switch the full-screen state page, setDataPage
 * replaces the adapter's list, and the notify methods stop the pull-to-refresh spinner or the
 * load-more footer. initViews has to run after setContentView because it looks views up by id, and
 * it wires one presenter object as the retry, refresh and load-more listener. Row taps open a
 * thread, avatar taps report the head, and long presses offer deletion.
 */
package com.dallarel.app.module.message.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.message.presenter.PriMailListPresenter;
import com.dallarel.app.notification.MsgReceiver;
import com.dallarel.data.MailThread;
import com.dallarel.data.PrivateMail;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SingleLineEmojiTextView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.List;

public class PriMailListActivity extends TornerexMvpBaseActivity implements V4LoadingView.ErrorPageCallback{

	private V4LoadingView loadingView;
	private TornerexListView listView;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Footer controller generated from listView; the presenter moves it between the loading,
	 * failed and finished states through the methods below.
	 */
	private AutoMoreListViewHolder mMoreHolder;
	private CellAdapter adapter;
	/**
	 * Created on the first registerBroadacastReceiver call and reused by later register and
	 * unregister calls.
	 */
	private MsgReceiver recv; // 消息广播
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pri_mail_list);
        initViews();
    }
    
    @Override
    protected void onResume() {
    	// The presenter is told of the resume before the base activity's onResume runs.
    	if(presenter != null && presenter instanceof PriMailListPresenter) {
    		((Callback)presenter).onViewResume();
    	}
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	// The presenter is told of the pause before the base activity's onPause runs.
    	if(presenter != null && presenter instanceof PriMailListPresenter) {
    		((Callback)presenter).onViewPause();
    	}
    	super.onPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Forwarded only after the base class has handled the result.
    	if(presenter != null && presenter instanceof PriMailListPresenter) {
    		((Callback)presenter).onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    protected MvpPresenter createPresenter() {
    	return new PriMailListPresenter();
    }

	private void initViews() {
		// init loading and error page
		loadingView = (V4LoadingView) findViewById(R.id.error_page_v4);
		
		listView = (TornerexListView) findViewById(R.id.listView);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		
		// The footer is generated from listView before the adapter is attached.
		mMoreHolder = AutoMoreListViewHolder.generate(listView);
		adapter = new CellAdapter();
		listView.setAdapter(adapter);
		
		// onViewInit runs after the adapter is attached, so a setDataPage call made from it
		// already has an adapter to fill. It runs before the listeners below are registered.
		if(presenter != null && presenter instanceof PriMailListPresenter) {
			((Callback)presenter).onViewInit();
		}
		
		// The same presenter object, cast to Callback, serves as the error-page callback, refresh
		// listener and load-more listener. Callback extends all three listener interfaces.
		loadingView.setCallback((Callback)presenter);
		
		mRefreshLayout.setEnabled(true);
		mRefreshLayout.setOnRefreshListener((Callback)presenter);
		
		mMoreHolder.setOnLoadMoreListener((Callback)presenter);
	}
	
	/**
	 * Registers recv for a single news-message action. Each call registers again, so calls are
	 * meant to be paired with unregisterBroadacastReceiver.
	 */
	public void registerBroadacastReceiver() {
		if (recv == null)
			recv = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallarel.action.news.msg");
		registerReceiver(recv, filter);
	}

	public void unregisterBroadacastReceiver() {
		unregisterReceiver(recv);
	}
	
	/**
	 * showLoading()
	 * keep the loadingView visible
	 */
	public void loading() {
		loadingView.loading();
	}

	/**
	 * show an error page with an "retry" button
	 */
	public void loadingError() {
		loadingView.error();
	}

	/**
	 * disable and gone the loadingView.
	 */
	public void loadingOk() {
		loadingView.ok();
	}
	
	/**
	 * Keeps the caller's list reference itself and redraws every row, so each call replaces the
	 * whole displayed list. A null list shows zero rows through getItemCount.
	 */
	public void setDataPage(List<MailThread> data) {
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stops only the refresh spinner and leaves the load-more footer in its current state.
	 */
	public void notifyRefreshFailed() {
		mRefreshLayout.setRefreshing(false);
	}
	
	
	/**
	 * A successful refresh also marks the footer finished through loadFinish.
	 */
	public void notifyRefreshComplete() {
		mRefreshLayout.setRefreshing(false);
		mMoreHolder.loadFinish();
	}
	
	public void notifyMoreFailed() {
		mMoreHolder.loadFailed();
	}

	public void showLoadingMore() {
		mMoreHolder.showLoading();
	}
	
	/**
	 * Replaces the list with the empty-state page and shows the no-private-mail hint text.
	 */
	public void showEmptyView() {
		loadingView.showEmptyView(0, getString(R.string.hint_noprivatem));
	}
	
	public void handleCommonError(int cmd, int errCode, String errMsg) {
		ToastUtil.toastError(this, errCode, errMsg);
	}

	@Override
	public void onRetryLoading() {
    	if(presenter != null && presenter instanceof PriMailListPresenter) {
    		((Callback)presenter).onRetryLoading();
    	}
	}
    
    /**
     * Hands the received intent unchanged to the presenter's onShowMailNewsNumber.
     */
    public void showMailNewsNumber(Intent i) {
    	if(presenter != null && presenter instanceof PriMailListPresenter) {
    		((Callback)presenter).onShowMailNewsNumber(i);
    	}
    }

	// ------------------------ Adapter ---------------------------

	private class CellAdapter extends RecyclerView.Adapter<ViewHolder> {
		/**
		 * Set by setData and possibly null before the first page arrives. getItemCount treats null
		 * as empty.
		 */
		private List<MailThread> data;

		public List<MailThread> getData() {
			return data;
		}

		public void setData(List<MailThread> data) {
			this.data = data;
		}

		@Override
		public int getItemCount() {
			return data == null ? 0 : data.size();
		}

		/**
		 * Assumes data is non-null and position is in range. It is only called from
		 * onBindViewHolder, whose positions stay below getItemCount.
		 */
		private MailThread getItem(int position) {
			return data.get(position);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the row itself, while parent still
			// supplies the layout params.
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.primsgcell, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.setData(getItem(position));
		}
	}

	private class ViewHolder extends ViewHolder_Data<MailThread>{
		/**
		 * Partner user id of the bound thread, rewritten in onDataChange.
		 */
		public long id;
		protected AvatarView avatar;
		protected TextView title;
		public ImageView ivNews;
		protected SingleLineEmojiTextView desc;

		public ViewHolder(View view) {
			super(view);
			avatar = (AvatarView) view.findViewById(R.id.avatar);
			title = (TextView) view.findViewById(R.id.title);
			ivNews = (ImageView) view.findViewById(R.id.mails_iv_news);
			desc = (SingleLineEmojiTextView) view.findViewById(R.id.desc);
			
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			    	// The bound item is cast to PrivateMail, so this relies on the bound
			    	// MailThread being a PrivateMail at runtime.
			    	if(presenter != null && presenter instanceof PriMailListPresenter) {
			    		((Callback)presenter).onHeadClicked((PrivateMail)ViewHolder.this.getData());
			    	}
				}
			});
			itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The item is read at press time, so a recycled row acts on the thread it
					// currently shows.
					final MailThread mt = getData();
					if(mt != null) {
						// this conversation cannot be deleted
						if(mt.getWithUser().userid == 50L) return true;
						// In this two-entry list, index 0 requests deletion and index 1 only
						// closes the dialog through the dismiss below.
						final String[] strs = {"删除","取消"};
						new AlertDialog.Builder(PriMailListActivity.this).setTitle("操作").setItems(strs, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog is dismissed first for either choice.
								dialog.dismiss();
								switch (which) {
								case 0:
					    	    	// Deletion is requested by the partner's user id rather than
					    	    	// by a mail id.
					    	    	if(presenter != null && presenter instanceof PriMailListPresenter) {
					    	    		((Callback)presenter).onDelMails(mt.getWithUser().userid);
					    	    	}
									break;
								}
							}
						}).create().show();
					}
					// Returning true whenever a thread is bound consumes the long press, so no
					// normal click follows it. With no data the event is left unconsumed.
					return mt != null;
				}
			});

			// A row tap opens the thread by the partner's id and nickname, then marks the thread
			// read in the model.
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MailThread mt = getData();
					if(mt != null) {
				    	if(presenter != null && presenter instanceof PriMailListPresenter) {
				    		((Callback)presenter).onViewTheThreads(mt.getWithUser().userid, mt.getWithUser().nickname);
				    	}
						// Only the model changes here. The unread dot stays visible until
						// onDataChange runs again for this row.
						mt.isread = 1;
					}
				}
			});
		}
		
		@Override
		protected void onDataChange(MailThread data, MailThread oldData) {
			// oldData is ignored and every field is rewritten. For example, isread 1 hides ivNews,
			// while 0 or any other value shows it.
			id = data.getWithUser().userid;
			avatar.setAvatar(data.getWithUser());
			title.setText(data.getWithUser().nickname);
			desc.setSingleLineText(data.txt);
			ivNews.setVisibility(data.isread == 1 ? View.GONE : View.VISIBLE);
		}
	}
	
    /**
     * Contract the presenter fulfils. Because it extends the three widget listener interfaces,
     * initViews can pass a single presenter object to all three widgets.
     */
    public interface Callback extends V4LoadingView.ErrorPageCallback, android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, AutoMoreListViewHolder.OnLoadMoreListener{
    	public void onViewResume();
    	public void onViewPause();
    	public void onViewInit();
    	public void onActivityResult(int requestCode, int resultCode, Intent data);
    	public void onShowMailNewsNumber(Intent i);
    	public void onHeadClicked(PrivateMail privateMail);
    	public void onMsgButtonClicked();
    	public void onDelMails(long id);
    	public void onViewTheThreads(long userid, String username);
    	
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflates the menu and attaches a click listener only to the item with id menu_right.
    	getMenuInflater().inflate(R.menu.menu_mail_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
            	if(presenter != null && presenter instanceof PriMailListPresenter) {
            		((Callback)presenter).onMsgButtonClicked();
            	}
				// Returning false leaves the click unconsumed, so normal options-item dispatch
				// still follows.
				return false;
			}

        });
        // Returning true makes the inflated menu show.
        return true;
    }
}
