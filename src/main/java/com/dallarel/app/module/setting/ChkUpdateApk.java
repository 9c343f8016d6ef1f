/*
 * Checks the server for a newer app build and offers to open its download link. startCheckUpdate
 * shows a cancelable progress dialog and starts a thread that sends one Volley request, waits up
 * to 30 seconds and parses the reply. The thread then posts a result code to MyHandler: 1 with a
 * URL when the server's intVer is higher than the manifest version, 2 when it is not, and 3 on any
 * failure. MyHandler dismisses the progress dialog and shows a download prompt or a toast.
 */
package com.dallarel.app.module.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dallarel.app.DallarelApplication;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.Cmd_reply;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.GsonUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ChkUpdateApk
{
	
	
	/**
	 * Gson target for the reply's obj part; only URL and intVer are read here.
	 */
	public static class UpdateAns
	{
    	public String URL;
    	public String newVer;
    	public int intVer;
	}
	
	Context context;
	ProgressDialog progDg;
	Thread downThread;
    /**
     * Cancelling the dialog clears the downThread reference and cancels the dialog.
     */
    DialogInterface.OnCancelListener cancelListen = new DialogInterface.OnCancelListener()
    {
    	public void onCancel(DialogInterface d) 
	        {
	        	downThread = null;     	
	        	d.cancel();
	        }
    };

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object; AboutRoadOnActivity creates it on the UI thread.
     */
    MyHandler hdl = new MyHandler(this);
	
	
	public ChkUpdateApk()
	{}
	
	public void startCheckUpdate(final Context context)
	{
		this.context = context;
    	// The final true makes the dialog cancelable with the back button.
    	progDg = ProgressDialog.show(context, "", "正在检查新版本...", true, true);
    	progDg.setOnCancelListener(cancelListen);
    	downThread = new Thread()
    	{
    		public void run() 
    		{
                RequestFuture<String> future = RequestFuture.newFuture();
                StringRequest request = new StringRequest(ApiConfig.getCurrentConfig().getBaseAddr() + "php/updateQuery.php?client=android", future, future);
                // A new queue is created for each check and stopped in the finally block below.
                RequestQueue queue = Volley.newRequestQueue(ApplicationUtil.getContext());
                queue.add(request);

                try {
                    // Blocks this worker thread for at most 30 seconds; a timeout ends in the what
                    // 3 branch.
                    String reuslt = future.get(30, TimeUnit.SECONDS);
                    Cmd_reply reply = GsonUtil.fromGson(reuslt, Cmd_reply.class);
                    // Any non-zero OK skips the parse and falls through to what 3.
                    if (reply.OK == 0){
                        // 截取 "obj": 之后到末尾前的 JSON 对象
                        int pos = reuslt.indexOf("\"obj\":");
                        // The obj text is cut by position. For {"OK":0,"obj":{"intVer":5}}, the
                        // index of "obj": plus its 6 characters lands on the inner brace, and
                        // dropping the last character removes the outer one, leaving {"intVer":5}.
                        // This relies on obj being the reply's last field.
                        reply.strObj = reuslt.substring(pos + 6, reuslt.length() - 1);
                        UpdateAns updateInfo = GsonUtil.fromGson(reply.strObj, UpdateAns.class);
                        Dbg.log(Dbg.SCOPE.NETWORK, "update return JSON = "+reply.strObj);
                        Dbg.log(Dbg.SCOPE.NETWORK, "update URL = "+updateInfo.URL);
                        // Only a strictly higher intVer counts as new; an equal one gives what 2.
                        if (updateInfo.intVer > UpdateApp.getManifestVersion(DallarelApplication.getInstance())){
                            Message m = hdl.obtainMessage();
                            m.what = 1;
                            m.obj = updateInfo.URL;
                            hdl.sendMessage(m);
                            return;
                        }else {
                            Message m = new Message();
                            m.what = 2;
                            hdl.sendMessage(m);
                            return;
                        }
                    }
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }catch (ExecutionException e) {
                    e.printStackTrace();
                }catch (TimeoutException e) {
                    e.printStackTrace();
                }catch (RuntimeException e) {
                    e.printStackTrace();
                }finally {
                    queue.stop();
                }
                Message m = new Message();
                m.what = 3;
                hdl.sendMessage(m);
    		}
    	};
    	
    	downThread.start();		
	}
	
	public static class MyHandler extends Handler 
	{
	    /**
	     * A weak reference, so a pending message does not keep the checker alive; if the checker
	     * is gone, the message is dropped.
	     */
	    protected WeakReference<ChkUpdateApk> activityRef;
	
	    public MyHandler(ChkUpdateApk activity) 
	    {
	        activityRef = new WeakReference<ChkUpdateApk>(activity);
	    }
	
	    @Override
	    public void handleMessage(Message m) 
	    {
	        if (activityRef != null) 
	        {
	            final ChkUpdateApk chkUpdateApk = activityRef.get();
	            if (chkUpdateApk != null) 
	            {
	        		// The progress dialog is dismissed before acting on any result code.
	        		chkUpdateApk.progDg.dismiss();
	        		
	        		if (m.what == 1)
	        		{
	        			final String url = (String)m.obj;
	        			AlertDialog.Builder builder = new AlertDialog.Builder(chkUpdateApk.context);
	        			builder.setMessage("发现新版本,是否下载安装文件?");
	        			builder.setTitle("提示");
	        			builder.setPositiveButton("确定", 
	        					new DialogInterface.OnClickListener() 
	        					{
	        						public void onClick(DialogInterface dialog, int which) 
	        						{
	        							dialog.dismiss();
	        							// The URL from the reply is opened with ACTION_VIEW, which
	        							// leaves the download to whatever app handles it.
	        							Intent it=new Intent(Intent.ACTION_VIEW);
	        							it.setData(Uri.parse(url));
	        							chkUpdateApk.context.startActivity(it);
	        						}
	        					});
	        			builder.setNegativeButton("取消",
	        					new DialogInterface.OnClickListener() {
	        						public void onClick(DialogInterface dialog, int which) {
	        							dialog.dismiss();
	        						}
	        					});
	        			builder.create().show();
	        		}
					else if(m.what == 2)
					{
						ToastUtil.toastBarOK("您使用的已经是最新版本啦", null);
					}
					else if(m.what == 3)
					{
						ToastUtil.toastBarError("检查失败,再试一次?", null);
					}
	              
	            }
	        }
	    }
	}
	
}
