/*
 * Lets the user pick one of the API server configurations. loadConfig fills a list adapter with
 * every config from ApiConfig, marks the current one and shows its text, then reloads the configs
 * in the background and refreshes the list when that finishes. Tapping a row moves the selection
 * held by the adapter. saveConfig stops the notification service, stores the selection, runs the
 * session-expire action, restarts the service, and finishes the screen with RESULT_OK.
 */
package com.dallarel.app.module.setting.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.dallarel.activity.R;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.discoversticker.viewholder.SettingRowHolder;
import com.dallarel.app.module.setting.NetworkModeSettingActivity;
import com.dallarel.app.notification.NotificationManager;
import com.dallarel.config.ApiConfig;
import com.dallarel.display.adapter.HolderAdapter;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

import java.util.Arrays;

public class NetworkModelSettingPresenter extends MvpBasePresenter<NetworkModeSettingActivity> {

	private MyAdapter mAdapter;

	@Override
	public void attachView(NetworkModeSettingActivity view) {
		super.attachView(view);
		mAdapter = new MyAdapter(view);
	}
	
	public void loadConfig(){
		// The already held configs are shown at once, so the list is not empty while the
		// background reload runs.
		mAdapter.loadData(Arrays.asList(ApiConfig.getConfigs()));
		mAdapter.setData(ApiConfig.getCurrentConfig());
		getView().setAdapter(mAdapter);
		getView().showConfigText(ApiConfig.getCurrentConfig());
		new LoadConfigTask().execute();
	}
	
	public void showConfig(ApiConfig apiConfig){
		mAdapter.loadData(Arrays.asList(ApiConfig.getConfigs()));
		mAdapter.setData(apiConfig);
	}
	
	/**
	 * The check is needed because the reload task or a tap can finish after the view has detached.
	 */
	private void showNetworkConfig(ApiConfig netConfig) {
		if(isViewAttached()){
			getView().showConfigText(netConfig);
		}
	}
	
	public void saveConfig(){
		// The notification service is stopped before the config switch and the session-expire
		// action, and started again only afterwards.
		NotificationManager.getInstance().stopNotificationService();
		ApiConfig.setConfig(mAdapter.getSelectedData());

		SimpleDataReceiver.sessionExpireAction(getView());
		NotificationManager.getInstance().startNotificationService();
		// Without a view there is nothing to finish, but the new config has already been stored.
		if(isViewAttached()){
			getView().setResult(Activity.RESULT_OK, new Intent());
			getView().finish();
		}
	}
	
	private class LoadConfigTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Loading runs off the UI thread; the adapter is only touched in onPostExecute, back
			// on the UI thread.
			ApiConfig.loadConfig();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mAdapter.loadData(Arrays.asList(ApiConfig.getConfigs()));
			// The selection is reset to the current config after the reload, so a row tapped while
			// loading is replaced.
			ApiConfig config = ApiConfig.getCurrentConfig();
			mAdapter.setData(config);
			showNetworkConfig(config);
		}
		
	}
	
	/**
	 * Holds a single selected config, separate from the list's items, and also serves as the row
	 * click listener.
	 */
	private class MyAdapter extends HolderAdapter<ApiConfig, SettingRowHolder> implements AdapterView.OnItemClickListener {
		
		/**
		 * Null until setData is called; loadConfig sets it before the list is shown.
		 */
		private ApiConfig data = null;
		
		public MyAdapter(Context context){
			super(context, SettingRowHolder.GENERATOR);
		}
		
		@Override
		protected void adaptData(SettingRowHolder holder, ApiConfig data, int position) {
			// A row gets the blue check icon only when its config equals the selection; 0 means no
			// icon.
			holder.setData(data.getName(), 
					data.equals(this.getSelectedData()) ? R.drawable.icon_correct_blue_32 : 0);
		}
		
		@Override
		public void onItemClick(AdapterView<?> adpaterView, View itemView, int position, long itemId) {
			this.setData(this.getItem(position));
			showNetworkConfig(this.getItem(position));
			// The redraw moves the check icon to the newly tapped row.
			notifyDataSetChanged();
		}
		
		public void setData(ApiConfig data) {
			this.data = data;
		}
		
		public ApiConfig getSelectedData() {
			return data;
		}
	}
}
