/*
 * Settings screen with five entries (feedback, tell a friend, help, update check and clear cache),
 * each dispatched by view id from one onClick. initView styles and labels the entries and asks the
 * presenter to check for a new version; updateTag is the public hook that marks the update entry
 * when told a new version exists. Actions that need the network check connectivity first and show
 * an error bar when offline. The update entry hands off to ChkUpdateApk, and clearing the cache
 * runs FileCache.clear on an AsyncTask behind a confirm dialog and a progress dialog.
 */
package com.dallarel.app.module.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.activity.wxapi.ShareUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.setting.presenter.AboutRoadOnPresenter;
import com.dallarel.framework.ShareEvent;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.annotation.NotProguard;
import com.dallarel.util.io.FileCache;
import com.dallarel.widget.CommonSettingItem;
import com.dallarel.widget.SettingButton;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

public class  AboutRoadOnActivity extends TornerexMvpBaseActivity<AboutRoadOnPresenter> implements View.OnClickListener{
	
	private CommonSettingItem itemFeedback;
	private CommonSettingItem itemTellFriend;
	private CommonSettingItem itemHelp;
	private CommonSettingItem itemUpdate;
	private SettingButton itemClearCache;
	/**
	 * Only the latest cache-clearing task is kept here, so a new request can cancel the previous
	 * one.
	 */
	private AsyncTask<Integer, Void, Integer>  backgroundTask;
	/**
	 * Progress dialog for cache clearing; it is assigned from a runnable posted by the worker and
	 * read in onPostExecute.
	 */
	private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_main);
        initView();
        addListener();
    }

    @Override
    protected AboutRoadOnPresenter createPresenter() {
        return new AboutRoadOnPresenter();
    }

    protected int getRootIdForClean() {
        return R.id.view_root;
    }

    /**
     * A false argument leaves the tag untouched, so an earlier "New" tag stays.
     */
    public void updateTag(boolean hasNewVersion){
        if(hasNewVersion) {
            itemUpdate.setTag("New");
        }
    }

	private void initView()
	{
		View root = findViewById(R.id.view_root);
		root.setBackgroundColor(ColorUtil.getColor(R.color.common_setting_bg));
		itemClearCache = (SettingButton) findViewById(R.id.setting_clear_cache);
		itemFeedback = (CommonSettingItem) findViewById(R.id.setting_feedback);
		itemTellFriend = (CommonSettingItem) findViewById(R.id.setting_tell_friend);
		itemHelp = (CommonSettingItem) findViewById(R.id.setting_help);
		itemUpdate = (CommonSettingItem) findViewById(R.id.setting_check_update);

		itemFeedback.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
		itemTellFriend.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
		itemHelp.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
		itemUpdate.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
		itemClearCache.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
	
		itemFeedback.unFocusIt();
		itemTellFriend.unFocusIt();
		itemHelp.unFocusIt();
		itemUpdate.unFocusIt();
		itemClearCache.unFocusIt();
		
		itemFeedback.setText(StringUtil.getStringRes(R.string.setting_feedback));
		itemTellFriend.setText(StringUtil.getStringRes(R.string.setting_tellfriend));
		itemHelp.setText(StringUtil.getStringRes(R.string.setting_help));
		// The update entry's label carries the installed version name after a space.
		itemUpdate.setText(StringUtil.getStringRes(R.string.setting_check_update) + " " +  UpdateApp.getVersionName(this));
		itemUpdate.setTag(null);
		itemClearCache.setText(StringUtil.getStringRes(R.string.setting_clear_cache));
		
		// The version check is requested here, yet the update entry is then hidden with GONE, so
		// it takes no clicks until it is made visible again.
		presenter.checkNewVersion();
		itemUpdate.setVisibility(View.GONE);
	}
	
	/**
	 * Listeners are attached after initView, since the entries are looked up there.
	 */
	private void addListener() {
		itemFeedback.setOnClickListener( this);
		itemTellFriend.setOnClickListener( this);
		itemHelp.setOnClickListener( this);
		itemUpdate.setOnClickListener( this);
		itemClearCache.setOnClickListener( this);
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.setting_feedback:
			invokeFeedback();
			break;
		case R.id.setting_tell_friend:
			shareApp();
			break;
		case R.id.setting_check_update:
			invokeDownloadNewVersion();
			break;
		case R.id.setting_help:
			inovkeHelp();
			break;
		case R.id.setting_clear_cache:
			clearCache();
			break;
		default:
			break;
		}
		
	}

	private void clearCache()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so only the two buttons close it; confirming starts
		// _clearCache.
		builder.setMessage("确定要清除本地缓存?")
		       .setCancelable(false)
		       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   AboutRoadOnActivity.this._clearCache();
		           }
		       })
		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void _clearCache() 
	{
        // A cancelled task skips the dismissal and the toast, so only the newest task reports the
        // result.
        if (backgroundTask != null)
        {
            backgroundTask.cancel(true);
        }

        backgroundTask = new AsyncTask<Integer, Void, Integer>() 
        {
            protected Integer doInBackground(Integer... nums) 
            {
                // There is a 200 ms pause before the progress dialog is posted. An interrupt, as
                // from cancel(true), is only printed, and the clear still goes on.
                try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
                
                // Dialogs must be created on the UI thread, so the show is posted; the clear below
                // runs on the worker thread meanwhile.
                runOnUiThread(new Runnable() 
                {
                    public void run() 
                    {
                            // The dialog is indeterminate (last argument true) and non-cancelable,
                            // so it stays until onPostExecute dismisses it.
                            dialog = ProgressDialog.show(AboutRoadOnActivity.this, "", "正在清除本地缓存...", true);
                            dialog.setCancelable(false);
                    }
                });
                FileCache cache = new FileCache(AboutRoadOnActivity.this);
                cache.clear();
                // The result is always 0 and is not read in onPostExecute.
                return 0;
            }
            
            @Override
            protected void onPostExecute(Integer result) {
                if (isCancelled())
                    return;
                runOnUiThread(new Runnable() 
                {
                    public void run()
                    {
                        // The null and isShowing check covers a dialog that was never shown or is
                        // already closed.
                        if (dialog != null && dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                        ToastUtil.toastBarError("已清除本地缓存", null);
                    }
                });
            }
       };
       backgroundTask.execute(1);
	}

	private void inovkeHelp()
	{
		// Help needs a connection; when offline it shows the network error bar and stops.
		if (!NetUtil.isConnect(this))
		{
			ToastUtil.toastBarError(StringUtil.getStringRes(R.string.title_network_error),
                    StringUtil.getStringRes(R.string.info_network_error), null);
			return;
		}
		ModuleFactory.invokeQAndA(this);
	}
	
	private void invokeDownloadNewVersion()
	{

		// When offline it shows the network error bar and returns before any check starts.
		if (!NetUtil.isConnect(this))
    	{
    		ToastUtil.toastBarError(StringUtil.getStringRes(R.string.title_network_error),
                    StringUtil.getStringRes(R.string.info_network_error), null);
    		return;
    	}
        // On a good network the check starts at once. On a weaker one the user confirms first, and
        // No just closes the dialog.
        if (NetUtil.isGoodNet(this))
        {
            ChkUpdateApk check = new ChkUpdateApk();
            check.startCheckUpdate(this);
            return;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringUtil.getStringRes(R.string.update_hint));
        builder.setPositiveButton(StringUtil.getStringRes(R.string.yes), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
	               	ChkUpdateApk check = new ChkUpdateApk();
	               	check.startCheckUpdate(AboutRoadOnActivity.this);
               }
        });
        builder.setNegativeButton(StringUtil.getStringRes(R.string.no), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
               }
        });
        
        builder.create().show();
	}
	

	private void shareApp()
	{
		ShareUtil.shareFriend(this, StringUtil.getStringRes(R.string.hint_share_friend));
	}
	
	private void invokeFeedback()
	{
		if (!NetUtil.isConnect(this))
    	{
    		ToastUtil.toastBarError(StringUtil.getStringRes(R.string.title_network_error),
                    StringUtil.getStringRes(R.string.info_network_error), null);
    		return;
    	}
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item 0 opens FeedbackWXActivity and 1 opens FeedbackActivity. Item 2 (cancel) falls to
        // default, which only closes the list.
        String[] options = {StringUtil.getStringRes(R.string.feedback_by_wx),
                StringUtil.getStringRes(R.string.feedback_by_email),
                StringUtil.getStringRes(R.string.text_cancel)};
        builder.setItems(options, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	   switch(which)
            	   {
            	   case 0:
            		   invokeWXFeedback();
            		   break;
            	   case 1:
            		   invokeMailFeedback();
            		   break;
            	   default:
            		   break;
            	   }
               }
        });
        builder.create().show();
	}
	
	private void invokeMailFeedback()
	{
		Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
	}

    private void invokeWXFeedback()
    {
        Intent intent = new Intent(this, FeedbackWXActivity.class);
        startActivity(intent);
    }

    /**
     * Logs the class name with the share type and result of each ShareEvent it receives, and does
     * nothing else.
     */
    @NotProguard
    public void onEvent(ShareEvent event){
        Logger.log(Logger.SCOPE.FRAMEWORK,
                getClass().getSimpleName() + "_ShareEvent:" + event.getShareType() + ":" + event.getShareResult());
    }
}
