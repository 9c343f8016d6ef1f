/*
 * Backs the cover-picture chooser: it loads pages of candidate covers through MyCoverPicsModel,
 * sets a chosen cover, and uploads a new cover file over a socket before registering its MD5 with
 * SvnApi. attachView must run before loadData or setCover, because it creates the DataReceiver and
 * the model that both use. Model replies arrive in DataReceiver, which turns file strings into
 * PicString items with parse and hands them to the view. An upload runs in UploadTask:
 * doSocketUpload works on the background thread, progress reaches the view through publish, and
 * the numeric result goes to uploadOk. The socket's start offset is read from shared preferences
 * and reset to 0 after a successful upload.
 */
package com.dallarel.app.module.setting.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyCoverPicsModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.setting.UserCoverCandidatesActivity;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.PicString;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.socket.SocketClient;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.encrypt.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserCoverCandidatesPresenter extends MvpBasePresenter<UserCoverCandidatesActivity>
									implements UserCoverCandidatesActivity.UICallback {
	
	/**
	 * Both are created in attachView, so they stay null until a view is attached.
	 */
	private DataReceiver dataReceiver;
	private MyCoverPicsModel model;

	
	@Override
	public void attachView(UserCoverCandidatesActivity view){
		super.attachView(view);
		dataReceiver = new DataReceiver(view);
		model = new MyCoverPicsModel(new RequestHandler(dataReceiver));
	}

	
    /**
     * cancelUpload uses both of these, so it relies on startUpload having run and doSocketUpload
     * having got past its file checks to create the socket client.
     */
    private UploadTask uploadTask;
    private SocketClient socketClient;
    /**
     * Denominator for progress, set to the file length plus 10, so the percentage stays below 100
     * even when the whole file has been read.
     */
    private long totalSize;
    
	@Override
	public void loadData() {
		model.refresh();
	}

	@Override
	public void setCover(String item) {
		model.setCover(item);
	}


    private class UploadTask extends AsyncTask<String,Integer,Integer>{
        @Override
        protected Integer doInBackground(String... params) {
            Dbg.log(Dbg.SCOPE.TEST, "Upload User Cover doInBackground");
            // params[0] is the file name passed to execute; the returned code is delivered to
            // onPostExecute.
            return doSocketUpload(params[0], this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Dbg.log(Dbg.SCOPE.TEST, "Upload User Cover onProgressUpdate"+values[0]);
            // Runs on the UI thread, so the view can be touched here.
            getView().updateProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            Dbg.log(Dbg.SCOPE.TEST, "Upload User Cover onPostExecute"+result);
            // The code from doSocketUpload is passed as is: 0 for success, 1 to 6 for a failure.
            getView().uploadOk(result);
        }

        // The socket reports progress on this task's worker thread; publishProgress hands it to
        // onProgressUpdate on the UI thread.
        private void publish(int progress) {
            publishProgress(progress);
        }

    }
    
	@Override
	public void startUpload(String fileName) {
        uploadTask =  new UploadTask();
        uploadTask.execute(fileName);
	}
	
	 @Override
	 public void cancelUpload() {
	     // The socket is cancelled before the task, so a blocking upload is stopped as well as the
	     // AsyncTask.
	     socketClient.cancel();
	     uploadTask.cancel(true);
	 }


    // Returns 0 on success; 1-6 identify the failure reason
    private int doSocketUpload(String _filename, final UploadTask task) {

        // A null or empty name fails at once with code 6.
        if(_filename==null || "".equals(_filename))
            return 6;

        File file = new File(_filename);
        // A missing or zero-length file gives code 4 before any socket is opened.
        if(!file.exists() || file.length()<=0){
            return 4;
        }

        UserCoverCandidatesActivity context = getView();
        final SharedPreferences sp = context.getSharedPreferences("transform1", Context.MODE_PRIVATE);
        // Example: a 1000-byte file gives totalSize 1010, so reading all 1000 bytes reports
        // (int)(1000/1010*100) = 99.
        totalSize = file.length()+10;

        socketClient =  new SocketClient(_filename, new SocketClient.UploadCallback() {
            @Override
            public void onTranserred(long currentRead,int status) {
                // Only callbacks with status 2 report progress; other statuses are ignored here.
                if(status==2){
                    // The cast truncates, so 505 of 1010 bytes gives 50.
                    int progress = (int)((double)currentRead/(double)totalSize*100);
                    task.publish(progress);
                }

            }
        });
        // Starts from the offset stored under currentPos1, or 0 if none is stored.
        socketClient.setCurrent(sp.getLong("currentPos1", 0));
        int status = socketClient.upload();
        // Status 1 means the socket upload finished; the stored offset is cleared so the next
        // upload starts at 0.
        if(status==1){
            sp.edit().putLong("currentPos1", 0).commit();

            // Uses the MD5 the socket client computed, and hashes the local file only when that is
            // null.
            String md5 = socketClient.getMd5File()==null?MD5Util.md5File(_filename):socketClient.getMd5File();
            ReqReply reply = SvnApi.addUserCover(md5);
            // Server code 0 maps to success 0; any other server code maps to 5.
            return reply.getCode() == 0 ? 0 : 5;


        }else{
            // Maps socket failures: -3 gives 1, ClientErr.ERROR_FILENOTEXITS gives 2, anything
            // else gives 3.
            return status==-3?1:status==ClientErr.ERROR_FILENOTEXITS?2:3;
        }

    }

    private class DataReceiver extends SimpleDataReceiver {

    	public DataReceiver(Context context) {
    		super(context);
    	}

		@Override
		public void onHandleData(AbstractProxyId id) {
			// Replies can arrive after the view is detached; they are dropped then.
			if(!isViewAttached())
				return ;
			switch(id.getCmd()) {
			
		        case ReqCommand.REQ_GET_MY_COVER_PICS:  // cover list loaded
		        {
		        	List<PicString> data = parse(model.getUIData());
		        	getView().loadOk();
		        	getView().setData(data);
		        	// A first page with fewer than 20 items marks the list as complete.
		        	if(data.size() < 20){
		        		model.setHasMore(false);
		        	}
		        	break;
		        }
		        case ReqCommand.REQ_MORE_MY_COVER_PICS: // more covers loaded
		        {
		        	List<PicString> more = parse(model.getUIData());
		        	getView().loadMoreOk();
		        	// The extra page is also passed through setData.
		        	getView().setData(more);
		        }
		        	break;
		        	
		        case ReqCommand.REQ_SET_USERCOVER: // cover changed
		        	getView().setUserCoverSuccess();
		        	break;
			}	
		}

    	
		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			// The base handler runs first, even when the view is already detached.
			super.onHandleErr(id, errCode, errMsg);
			if(!isViewAttached())
				return ;
			
			// Only the two list loads get a view error callback; errors for REQ_SET_USERCOVER get
			// only the base handling.
			switch(id.getCmd()) {

		        case ReqCommand.REQ_GET_MY_COVER_PICS:  
	        		getView().loadError();
					break;
				case ReqCommand.REQ_MORE_MY_COVER_PICS: 
					getView().loadMoreError();
					break;
			}	
		}
	}
	
    
	/**
	 * Wraps each file string in a PicString, keeping order; an empty list gives an empty result.
	 */
	private List<PicString> parse(List<String> uiData) {
    	
    	List<PicString> result = new ArrayList<PicString>();
    	
    	for(String file: uiData) {
    		
    		PicString pic = new PicString();
    		pic.picfile = file;
    		
    		result.add(pic);
    	}
    	
    	return result;
	}

	
}
