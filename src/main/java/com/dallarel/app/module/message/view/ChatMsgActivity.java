/*
 * Runs a one-to-one chat screen made of a message list with a load-more header, a text editor, a
 * send button and an emoji pad. The activity holds only widgets and passes clicks, touches, text
 * changes, lifecycle steps, broadcasts, emoji-download results and database requests to its
 * presenter through the nested Callback interface. Each of these hand-offs first checks that the
 * presenter is a ChatMsgPresenter. The presenter drives the screen back through the public setters
 * and dialog methods here, such as setDataPage, setSendButtonEnable and the show…Dialog methods.
 * Those methods assume initViews has run, which onCreate does right after setting the layout.
 */
package com.dallarel.app.module.message.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.EntryController;
import com.dallarel.app.model.me.MyMailsModel;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.app.module.message.ChatMsgAdapter;
import com.dallarel.app.module.message.MsgPack;
import com.dallarel.app.module.message.presenter.ChatMsgPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.ListViewForChat;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

import java.util.List;

public class ChatMsgActivity extends TornerexMvpBaseActivity implements View.OnClickListener,
											       			 		 View.OnTouchListener, 
											       			 		 EntryController.IEmojiCallback,
											       			 		 TextWatcher,
											       			 		 MyMailsModel.ChatDbHost,
											       			 		 ChatMsgAdapter.Host{

	/**控件*/
	private ImageView ivEmoji;
	/**
	 * Label inside the load-more header that switches between the loading text and the "more" text
	 * in updateLoadingStatus.
	 */
	private TextView txt;//加载更多
	private View progress;//加载更多
	private Button btn_send;
	private TornerexAppBar appbar_normal;
	
	private EditText editor;
	private EmojiPad llEmoji;
	/**
	 * Progress dialog shown while emoji images download; dismissDialog closes only this one, not
	 * dlg.
	 */
	private ProgressDialog dialog;
	/**
	 * Separate, non-cancelable progress dialog shown while a message is deleted; closed by
	 * dismissDeleteDialog.
	 */
	private ProgressDialog dlg;
	private View v;//加载更多Header
	private ChatMsgAdapter adapter;
	private ListViewForChat chatList;
	private View loading;//初始化List时loading框
	/**
	 * Created once on first registration and reused, so a later unregister call passes the same
	 * instance.
	 */
	private Recv recv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_msg);
		initViews();
		 
	}
	
	@Override
	protected void onResume() {
		// Lifecycle hand-offs run before super, so the presenter sees resume, pause and destroy
		// while the activity is still in its previous state.
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onViewResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onViewPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onViewDestroy();
		super.onDestroy();
	}
	
	@Override
	protected MvpPresenter createPresenter() {
		return new ChatMsgPresenter();
	}
	
	/**
	 * Wires every widget and then notifies the presenter, so onViewInit can already call any view
	 * method safely.
	 */
	private void initViews() {
		
		chatList = (ListViewForChat) findViewById(R.id.chat_list);
		editor = (EditText) findViewById(R.id.editor);
		btn_send = (Button) findViewById(R.id.send);
		loading = findViewById(R.id.loading);
		ivEmoji = (ImageView) findViewById(R.id.chatmsg_iv_emoji);
		llEmoji = (EmojiPad) findViewById(R.id.chatmsg_pad_emoji);
		appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
		//加载更多的HeaderView
		v = this.getLayoutInflater().inflate(R.layout.listview_footer_short,null);
		progress = v.findViewById(R.id.listview_footer_progress);
		txt = (TextView) v.findViewById(R.id.listview_footer_txt);
		v.setOnClickListener(this);
		// Header and footer are added before setAdapter because older ListView versions reject
		// header views added after an adapter is set.
		chatList.addHeaderView(v);
		
		View footer = LayoutInflater.from(this).inflate(R.layout.v4_listview_empty_footer, null);
		chatList.addFooterView(footer);
		
		chatList.setOnTouchListener(this);		    
		adapter = new ChatMsgAdapter(this);
		chatList.setAdapter(adapter);
		btn_send.setOnClickListener(this);
		editor.addTextChangedListener(this);				
		editor.setOnTouchListener(this);						
		ivEmoji.setOnClickListener(this);
		// Called last so the presenter's first calls, such as setDataPage or setTitle, find all
		// fields assigned.
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onViewInit();
	}
	
	public void setTitle(String nickName){
		appbar_normal.setTitle(getResources().getString(R.string.chat_msg_title ,nickName));
	}
	
	
	/**
	 * Shows the keyboard by toggling it implicitly, and hides it using the editor's window token
	 * with HIDE_NOT_ALWAYS.
	 */
	public void setKeyboardVisibility(boolean isVisible){
		//切换为软键盘
		if(isVisible){
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);	
		}
		//收起软键盘
		else {
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(editor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void setEmojiVisibility(boolean isVisible){
		if(isVisible){
			llEmoji.setVisibility(View.VISIBLE);
			editor.requestFocus();
		}else 
			llEmoji.setVisibility(View.GONE);
	}
	
	/**
	 * State 2 shows the keyboard icon, while state 1 and any other value show the smile icon; the
	 * padding is reset to 8 dp, converted to pixels, on every call.
	 */
	public void changeButtonState(int state){
		switch (state) {
		case 1:
			ivEmoji.setImageResource(R.drawable.icon_smile_blue_40);
			break;
		case 2:
			ivEmoji.setImageResource(R.drawable.icon_keyboard_blue_40);
			break;
		default : 
			ivEmoji.setImageResource(R.drawable.icon_smile_blue_40);
			break;
		}
		
		int p = DeviceConfig.getPxByDp(8);
		ivEmoji.setPadding(p, p, p, p);
	}
	
	/**
	 * Replaces the adapter's data with the given page and refreshes the list in one step; callers
	 * pass the full list to show.
	 */
	public void setDataPage(List<MsgPack> page){
		adapter.setDatas(page);
		adapter.notifyDataSetChanged();
	}
	

	
	public void setChatListVisibility(boolean isVisible){
		chatList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Scrolls to the adapter's last row index; the position ignores the added header and footer
	 * because it comes from the adapter count.
	 */
	public void setChatListSelection(){
		chatList.setSelection(adapter.getCount() - 1);
	}
	
	/**
	 * After removal, updateLoadingStatus still changes the detached header's widgets, but nothing
	 * shows on screen.
	 */
	public void removeListHeaderView(){
		chatList.removeHeaderView(v);
	}
	
	public void updateLoadingStatus(boolean isLoading){
		if(isLoading){
			progress.setVisibility(View.VISIBLE);
			txt.setText(getResources().getString(R.string.request_getdata));
		}else {
			txt.setText(getString(R.string.txt_more));
			progress.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * The filter takes only the new-mail action; on API 33 and above RECEIVER_NOT_EXPORTED keeps
	 * other apps' broadcasts from reaching the receiver.
	 */
	public void registerBroadacastReceiver(){
		if (recv == null) {
			recv = new Recv();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallarel.action.1on1newmail");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(recv, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(recv, filter);
		}
	}
	
	
	/**
	 * Must follow registerBroadacastReceiver, because unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	public void unregisterBroadacastReceiver(){
		unregisterReceiver(recv);
	}
	
	/**
	 * Non-cancelable prompt: only "yes" reaches the presenter, and "no" just cancels the dialog.
	 */
	public void showDownloadEmojiDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage(R.string.tornerex_emoji_download)  
		       .setCancelable(false)  
		       .setPositiveButton(StringUtil.getStringRes(R.string.yes), new DialogInterface.OnClickListener() {  
		           public void onClick(DialogInterface dialog, int id) {  
		        	   if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onDownloadEmojiConfirmButtonClicked();  
		           }  
		       })  
		       .setNegativeButton(StringUtil.getStringRes(R.string.no), new DialogInterface.OnClickListener() {  
		           public void onClick(DialogInterface dialog, int id) {  
		                dialog.cancel();  
		           }  
		       });  
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Registers this activity as the EntryController callback before starting the download, so
	 * onEmojiDownloadFinish and onEmojiDownloadFail reach the presenter. showDownloadSuccess and
	 * showDownloadFailed clear that callback again.
	 */
	public void showDownloadingEmojiDialog(){
		dialog = ProgressDialog.show(this, "", "正在下载表情...", true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		EntryController.getInstance().setCallback(this);
		EntryController.getInstance().downloadEmojiImages(true);
	}
	
	/**
	 * The index is captured as final for the "yes" listener; the empty "no" listener simply lets
	 * the dialog close.
	 */
	public void showResendDialog(final int index) {	
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this); 
		builder1.setCancelable(true);
		builder1.setMessage(StringUtil.getStringRes(R.string.ask_to_resend));  
		builder1.setPositiveButton(StringUtil.getStringRes(R.string.yes), new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) { 
				//点击重发事件
				if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onMsgResendButtonClicked(index);
			}  
		});  
		builder1.setNegativeButton(StringUtil.getStringRes(R.string.no), new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  

			}  
		});  

		final AlertDialog alert11 = builder1.create();  
		alert11.show();  
	}
	
	/**
	 * Item order fixes the meaning of which: 0 copies, 1 deletes and 2 (cancel) does nothing. The
	 * dialog is dismissed before the presenter is told.
	 */
	public void showMsgOperationDialog(final MsgPack p){
		final String[] strs = new String[3] ;
		strs[0] = getString(R.string.text_copy);
		strs[1] = getString(R.string.edit_delete);
		strs[2] = getString(R.string.word_cancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.select_operation));
		builder.setItems(strs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onMsgCopyButtonClicked(p);
					break;					
				case 1:
					if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onMsgDeleteButtonClicked(p);
					break;	
				case 2:
				default :
					break;	
				}
			}
		});
		final AlertDialog b = builder.create(); 
		b.setCanceledOnTouchOutside(true);
		b.show();
	}
	
	public void dismissDialog(){
		if(dialog!=null&&dialog.isShowing())dialog.dismiss();
	}
	
	public void clearEditorText(){
		editor.setText("");
	}
	
	public String getEditorText(){
		return editor.getText().toString();
	}
	
	public void setEditorUnfocus(){
		editor.clearFocus();
	}
	
	protected class Recv extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent i) {
			// Matches the single action that registerBroadacastReceiver adds to its filter.
			if (i.getAction().equals("com.dallarel.action.1on1newmail")) {
				try{
					// A NumberFormatException thrown while the presenter handles the intent is
					// logged and dropped, so one malformed broadcast does not crash the app.
					if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onBroadcastReceived(i);
				}catch(NumberFormatException ex){
					Dbg.log(Dbg.SCOPE.NOTIFICATION,"bad new mail extras");
				}
			}
		}
	}
	
	/**
	 * Builds a fresh pager adapter for the model on each call; number sets the count of
	 * page-indicator dots.
	 */
	public void setEmojiAdapter(EmojiModel model ,int number){
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(model,this);
		llEmoji.setEmojiAdapter(adapter);
		llEmoji.setIndicatorCount(number);
	}
	
	/**
	 * Moves the selection to its own end, which collapses any range to a caret, and then gives the
	 * editor focus.
	 */
	public void setEditorFocus(){
		if(editor!=null){
			int res = editor.getSelectionEnd();
			editor.setSelection(res);
			editor.requestFocus();
		}
	}
	
	public EditText getEditor(){
		return editor;
	}
	
	public void setEditorText(String emoji){
		editor.setText(emoji);
	}
	
	/**
	 * The enabled state and text color always change together; COLOR_BLUE and COLOR_GRAY are
	 * packed color ints passed straight to setTextColor.
	 */
	public void setSendButtonEnable(boolean enable){
		if(enable){
			this.btn_send.setEnabled(true);
			btn_send.setTextColor(COLOR_BLUE);
			
		}else {
			this.btn_send.setEnabled(false);
			btn_send.setTextColor(COLOR_GRAY);
		}
	}
	
	public void showToastError(String message){
		ToastUtil.toastMsg(message);
	}
	
	/**
	 * cmd is accepted but not used; only the error code and message reach the toast.
	 */
	public void handleCommonError(int cmd, int errCode, String errMsg) {
		ToastUtil.toastErr(this, errCode, errMsg);
	}
	
	public void showToast(String message){
		Toast.makeText(this, message , Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Wrapped in runOnUiThread so the download code can report from any thread; dismissing the
	 * dialog and clearing the callback then happen on the UI thread.
	 */
	public void showDownloadSuccess(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				EntryController.getInstance().setCallback(null);
				ToastUtil.toastMsg(getString(R.string.download_emoji_success));
			}
		});
	}
	
	public void showDownloadFailed(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				EntryController.getInstance().setCallback(null);
				ToastUtil.toastMsg(getString(R.string.download_emoji_failed));
			}
		});
	}
	
	/**
	 * Uses the older android.text.ClipboardManager and copies only the message's content field as
	 * plain text.
	 */
	public void msgCopy(MsgPack p){
		ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(p.content);
	}
	
	/**
	 * Only shows the blocking "deleting" dialog; the pmid argument is not read here.
	 */
	public void msgDelete(long pmid){
		dlg = ProgressDialog.show(this, getString(R.string.delete_primsg), getString(R.string.deleting), true);
		dlg.setCancelable(false);
	}

	public void dismissDeleteDialog(){
		if(dlg!=null&&dlg.isShowing()) dlg.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		// The usage stat is recorded before the presenter handles the emoji toggle.
		case R.id.chatmsg_iv_emoji:
			UmengUtil.stat(this, "NInput", "emoji");
			if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onIvEmojiClicked();
			break;
		case R.id.send:
			if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onSendButtonClicked();
			break;
		// The load-more header registered this activity as its listener in initViews, and its
		// clicks are matched by this id.
		case R.id.listview_footer_ll:
			if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onListFooterClicked();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int vid = v.getId();
		switch (vid) {
		case R.id.chat_list:
			if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onChatListTouch(event);
			break;
		case R.id.editor:
			if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onEditorTouch(event);
			break;
		}
		// Returns false so the list keeps scrolling and the editor keeps its own touch handling
		// after the presenter has seen the event.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onBackButtonClicked();
	}
	
	final private int COLOR_GRAY = -5263441;
	final private int COLOR_BLUE = -13650952;
	
	
	/**
	 * 表情更新 
	 */
	@Override
	public void onEmojiDownloadFinish(String url) {
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onEmojiDownloadFinish(url);
	}

	@Override
	public void onEmojiDownloadFail(long currentPos, String url) {
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onEmojiDownloadFail(currentPos,url);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * Of the three TextWatcher methods only this one is forwarded, once per edit, with the
	 * editor's current content.
	 */
	@Override
	public void afterTextChanged(Editable s) {	
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).afterTextChanged(s);
	}
	
	/**
	 * Entry point for the adapter's Host role: a row asks for a resend, and the presenter decides
	 * whether to call showResendDialog.
	 */
	public void onAskToResend(int index){
		if(presenter!=null&&presenter instanceof ChatMsgPresenter){
			((Callback)presenter).onAskToResend(index);
		}
		
	}
	
	public void onMsgOperation(MsgPack p){
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onMsgOperation(p);
	}
	
	/**
	 * Database requests from the MyMailsModel.ChatDbHost role are passed unchanged to the matching
	 * on…ToDb callbacks.
	 */
	public void updateDataToDb(long pmid, int isDelete){
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onUpdateDataToDb(pmid,isDelete);
	}
	
	public void deleteDataToDb(long id){
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onDeleteDataToDb(id);

	}
	
	public void putDataToDb(MsgPack p){
		if(presenter!=null&&presenter instanceof ChatMsgPresenter)((Callback)presenter).onPutDataToDb(p);
	}
	
	
	
	/**
	 * Contract the presenter must implement to receive this screen's events. Every method here is
	 * called only through the instanceof-guarded cast, so a presenter of another type gets none of
	 * them.
	 */
	public interface Callback{
		
		void onViewInit();
		
		void onViewResume();
		
		void onViewPause();
		
		void onViewDestroy();
		
		void onIvEmojiClicked();
		
		void onSendButtonClicked();
		
		void onEmojiDownloadFinish(String url);
		
		void onEmojiDownloadFail(long currentPos, String url);
		
		/**
		 * Receives the editor's Editable after each change, which the presenter can use to enable
		 * or disable sending.
		 */
		void afterTextChanged(Editable s);
		
		/**
		 * Gets the raw new-mail intent; a NumberFormatException thrown from here is caught and
		 * logged by Recv.
		 */
		void onBroadcastReceived(Intent i);
		
		/**
		 * Receives the row index captured when showResendDialog was opened.
		 */
		void onMsgResendButtonClicked(int index);

		void onMsgCopyButtonClicked(MsgPack p);

		void onMsgDeleteButtonClicked(MsgPack p);

		void onAskToResend(int index);

		void onBackButtonClicked();

		void onListFooterClicked();

		void onChatListTouch(MotionEvent event);

		void onEditorTouch(MotionEvent event);

		void onDownloadEmojiConfirmButtonClicked();

		void onMsgOperation(MsgPack p);
		
		/**
		 * isDelete is passed as the int given by the ChatDbHost caller, unchanged.
		 */
		void onUpdateDataToDb(long pmid,int isDelete);
		
		void onDeleteDataToDb(long id);
		
		void onPutDataToDb(MsgPack p);
		
	}

}
