/*
 * A one-to-one chat screen with the user whose id arrives as the "userid" extra; it shows the
 * cached rows from a local SQLite table first, then refreshes through MyMailsModel. Model results
 * come back through onHandleData and onHandleErrMsg, which copy model.getUIData() into
 * ChatMsgAdapter and keep the cache in step. Incoming messages arrive through the Recv broadcast
 * receiver. Outgoing messages get negative local ids until the server answers. The state field
 * switches the input area between the soft keyboard and the EmojiPad.
 */
package com.dallarel.app.module.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.EntryController;
import com.dallarel.app.EntryController.IEmojiCallback;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyMailsModel;
import com.dallarel.app.module.emoji.EmojiModel;
import com.dallarel.app.module.emoji.EmojiPagerAdapter;
import com.dallarel.config.ApiConfig;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.StringUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.widget.EmojiPad;
import com.dallarel.widget.ListViewForChat;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the host interfaces through which MyMailsModel and ChatMsgAdapter call back into this
 * screen, plus the emoji download callbacks from EntryController.
 */
public class ChatMsgActivity extends AndroidDallarelActivity implements OnClickListener, OnTouchListener, IEmojiCallback,
		MyMailsModel.ChatDbHost, ChatMsgAdapter.Host {
	/**
	 * Database file opened in getDatasFromDB; its chatmsg table holds the cache for every
	 * conversation, and rows are told apart by the withuserid column.
	 */
	public static final String  DATABASE_NAME = "ontheroad_1.db";
	public static final String TAG="ChatMsgActivity";
	
	private final static int STATE_NONE = 0;
	private final static int STATE_KEYBOARD = 1;
	private final static int STATE_EMOJI = 2;

	/**
	 * Set to STATE_KEYBOARD in initView and then flipped between STATE_KEYBOARD and STATE_EMOJI by
	 * changeState, hackKeyboardShow and onTouch; changeButtonState picks the emoji button icon
	 * from it.
	 */
	private int state;
	
	protected View loading;
	protected Button send;
	protected ListViewForChat chatList;
	protected EditText editer;
	
	protected MyMailsModel model;
	protected ChatMsgAdapter adapter;
	protected MsgHead head;
	
	/**
	 * db and tbName are only set in getDatasFromDB, so every cache method below needs that call to
	 * have run first; onDestroy closes db.
	 */
	protected SQLiteDatabase db;
	protected String tbName;
	/**
	 * Cap on cached rows per conversation: putDatas2DB writes at most the last 10 shown items, and
	 * putDataToDb evicts one row once 10 are stored.
	 */
	public static final int SAVE_NUM=10;
	
	protected EasyDialog dlg;
	
	protected long toUserID;
	protected String toUsername;
	protected String toAvatarURL;
	
	/**
	 * Message targeted by the copy/delete dialog; the reused dialog listener reads it at click
	 * time and then resets it to null.
	 */
	protected MsgPack curClickMsg;
	protected EasyDialog.Builder builder;
	
	protected Recv recv;
	protected EasyDialog.Builder	builder1;
	/**
	 * Index read by the reused resend dialog when the user confirms, so each onAskToResend call
	 * must store its index here first.
	 */
	protected int curResendIndex;
	
	/**
	 * Static, so they persist across instances in the process; a new message gets id
	 * SEND_MSG_ID_BEGING minus sendMsgNum. For example, if the lowest cached id is -3 and this is
	 * the first send, the new id is -3 - 1 = -4.
	 */
	protected static int sendMsgNum=0;
	protected static long SEND_MSG_ID_BEGING=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_msg);
		
		chatList=null;
		editer=null;
		send=null;
		model=null;
		adapter=null;
		head=null;
		db=null;
		dlg=null;
		curClickMsg=null;
		builder=null;
		recv=null;
		builder1=null;
		loading=null;
		
		// -1 is the sentinel for a missing extra; in that case the activity cancels and finishes
		// without initView, leaving every view and model field null, which is why onDestroy
		// null-checks them all.
		toUserID=getIntent().getLongExtra("userid",-1);
		toUsername=getIntent().getStringExtra("username");
		
		if(toUserID==-1){
			setResult(RESULT_CANCELED,null);
			finish();
		} else {
			initView();
		}
		
		
	}
	
	protected void initView(){
		chatList=(ListViewForChat)findViewById(R.id.chat_list);
		editer=(EditText)findViewById(R.id.editer);
		send=(Button)findViewById(R.id.send);
		loading=findViewById(R.id.loading);
		ivEmoji = (ImageView)this.findViewById(R.id.chatmsg_iv_emoji);
		llEmoji = (EmojiPad)this.findViewById(R.id.chatmsg_pad_emoji);
		model=new MyMailsModel(this,toUserID,reqHandler,20);
		adapter=new ChatMsgAdapter(this);
		head=new MsgHead();
		recv=new Recv();
		IntentFilter filter=new IntentFilter();
		// Only the action "com.dallarel.action.1on1newmail" reaches Recv; on API 33 and above the
		// receiver is registered as not exported, while older versions take no flag.
		filter.addAction("com.dallarel.action.1on1newmail");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(recv, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(recv, filter);
		}
		
		// The MsgHead row loads older pages on tap and is removed once the model reports no more
		// data; the footer view only pads the end of the list.
		chatList.addHeaderView(head.v);
		View footer=LayoutInflater.from(this).inflate(R.layout.v4_listview_empty_footer, null);
		chatList.addFooterView(footer);
		
		if ( toUsername != null ) {
			((TextView)findViewById(R.id.title)).setText("和"+toUsername+"的对话");
		}

		chatList.setOnTouchListener(this);
		send.setOnClickListener(this);
		findViewById(R.id.btn_nav_left).setOnClickListener(this);

		editer.clearFocus();
		
		// The loading view stays up until cached rows are found or the first server reply or error
		// arrives; getDatasFromDB also starts the network refresh.
		loading.setVisibility(View.VISIBLE);
		getDatasFromDB();
		state = STATE_KEYBOARD;
		editer.addTextChangedListener(new WordsCntWatcher());
		
		// Releasing a touch on the editor while the emoji pad is open switches back to the
		// keyboard; returning false lets the EditText still place the cursor and take focus.
		editer.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action & MotionEvent.ACTION_MASK)
				{
				    case MotionEvent.ACTION_UP:
				    	hackKeyboardShow();
				    	break;
				}
				return false;
			}
		});  
		
		 // If the emoji images are not available, the button offers a download instead of opening
		 // the pad.
		 ivEmoji.setOnClickListener(new OnClickListener(){
	        	public void onClick(View v) {
	        		UmengUtil.stat(ChatMsgActivity.this, "NInput", "emoji");
	        		boolean t = EmojiModel.isEmojiAvailable();
	        		if(!t)
	        		{
	        			tellUserToDownloadEmojiOnce();
	        		}
	        		else
	        		{
	        			changeState();
	        		}
	        	}
	        });
		
		 // Must run after editer is found, because the send handler uses emojiModel to strip
		 // brackets from the text.
		 initEmoji();
	}
	
	/**
	 * Tears down the dialogs, the model, the database, the adapter and the receiver; recv is
	 * non-null only when initView ran, so unregisterReceiver is skipped for an activity that
	 * finished early.
	 */
	protected void onDestroy(){
		super.onDestroy();
		dismissDialog();
		if(model!=null) model.destroy();
		if(db!=null) try{db.close();} catch(Exception ex){Dbg.log(Dbg.SCOPE.DB,ex.getMessage());}
		if(chatList!=null) chatList.setAdapter(null);
		if(adapter!=null){
			adapter.destory();
			adapter=null;
		}
		toUsername=null;
		if(head!=null) head.destory();
		if(dlg!=null) dlg.dismiss();
		if(builder!=null) builder=null;
		if(builder1!=null) builder1=null;
		if(recv!=null) unregisterReceiver(recv);
	}
	
	protected void getMore(){
		model.getMore();
	}
	
	/**
	 * Loads this peer's cached rows, shows them at once and hides the loader, or creates the table
	 * on first use; either way it ends by calling reqDatas so the server copy replaces the cache.
	 */
	protected void getDatasFromDB(){
		tbName="chatmsg";
		db=openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null); 
		if(ChatMsgDatabase.tabIsExist(db,tbName)){//tableExist
			Cursor c=null;
			try{
				c=db.rawQuery("SELECT * FROM "+tbName+" WHERE withuserid='"+toUserID+"'", null);
				if(c!=null && c.getCount()>0){
					if(loading!=null){
						ViewGroup vg=(ViewGroup) loading.getParent();
						if(vg!=null){
							vg.removeView(loading);
							loading=null;
						}
					}
					List<MsgPack> ps=new ArrayList<MsgPack>();
					while(c.moveToNext()){
						MsgPack msg=new MsgPack(c.getLong(c.getColumnIndex("userid")));
						msg.id=c.getLong(c.getColumnIndex("id"));
						msg.avatarURL=c.getString(c.getColumnIndex("avatar"));
						// Stored text is turned back into an emoji-rendered string at 14 times the
						// screen density.
						msg.content=EmojiUtil.getEmojiString(c.getString(c.getColumnIndex("content")),14*DeviceConfig.getDensity());
						msg.timeFmt=c.getString(c.getColumnIndex("timefmt"));
						msg.isSelf=c.getInt(c.getColumnIndex("self"))==1;
						msg.isSuccess=c.getInt(c.getColumnIndex("status"))==1;
						msg.isMerger=c.getInt(c.getColumnIndex("merger"))==1;
						msg.badge=c.getInt(c.getColumnIndex("badge"));
						msg.myBadge=c.getInt(c.getColumnIndex("mybadge"));
						ps.add(msg);
					}
					// The first row always gets isMerger false, whatever was stored.
					ps.get(0).isMerger=false;
					// Lowers SEND_MSG_ID_BEGING to the smallest cached id, so new local ids stay
					// below every id already in the list; cached ids 5, -2 and -7 leave it at -7.
					for(MsgPack p:ps){
						if(SEND_MSG_ID_BEGING>p.id){
							SEND_MSG_ID_BEGING=p.id;
						}
					}
					
					// The model gets the cached list first, so its UI data starts from the cache
					// before refresh results merge in.
					model.localMsgs=ps;
					model.setUIData(model.localMsgs);
					adapter.setDatas(model.localMsgs);
					chatList.setAdapter(adapter);
					chatList.setVisibility(View.VISIBLE);
					chatList.setSelection(adapter.getCount()-1);
				}else{
					chatList.setVisibility(View.INVISIBLE);
				}
			}finally{
				if (c!=null && !c.isClosed()){
					c.close();
				}
			}
		}else{
			chatList.setVisibility(View.INVISIBLE);
			// Schema shared by all conversations; badge and mybadge are read back into MsgPack in
			// getDatasFromDB.
			db.execSQL("CREATE TABLE "+tbName+" (id LONG, withuserid LONG, userid LONG, avatar VARCHAR, content VARCHAR, timefmt VARCHAR, self SMALLINT, status SMALLINT, merger SMALLINT,badge SMALLINT,mybadge SMALLINT)");
		}
		reqDatas();
	}
	
	protected void putDatas2DB(){
		// Rewrites this conversation's cache. The delete runs before the empty check, so an empty
		// list also clears all of the peer's rows.
		db.delete(tbName,"withuserid=?",new String[]{""+toUserID});
		if(adapter.datas==null || adapter.getCount()==0) return;
	
		int i=0;
		// Keeps only the tail of the list: with 25 items, i starts at 15, so items 15 to 24 are
		// stored; with 7 items all are stored.
		if(adapter.getCount()<SAVE_NUM) i=0;
		else i=adapter.getCount()-SAVE_NUM;
		for(;i<adapter.getCount();i++){
			ContentValues cv=new ContentValues();
			MsgPack p=adapter.getItem(i);
			cv.put("id", p.id);
			cv.put("withuserid", toUserID);
			cv.put("userid", p.userID);
			cv.put("avatar", p.avatarURL);
			cv.put("content", p.content.toString());
			cv.put("timefmt", p.timeFmt);
			cv.put("self", p.isSelf?1:0);
			cv.put("status", p.isSuccess?1:0);
			cv.put("merger", p.isMerger?1:0);
			db.insert(tbName,null, cv);
		}
	}
	
	/**
	 * Appends one message to the cache when the table exists, first deleting the id of the first
	 * returned row if 10 or more rows are already stored, so one row is evicted per call.
	 */
	public void putDataToDb(MsgPack p){
		if(ChatMsgDatabase.tabIsExist(db,tbName)){//tableExist
			Cursor c=null;  
			try{
				c=db.rawQuery("SELECT * FROM "+tbName+" WHERE withuserid='"+toUserID+"'",null);
				if(c!=null && c.getCount()>=SAVE_NUM){
					c.moveToPosition(0);
					long id = c.getLong(c.getColumnIndex("id"));
					// Closed early, before the delete; the finally block checks isClosed so the
					// cursor is not closed twice.
					c.close();
					String[] args = {String.valueOf(id)};
					db.delete(tbName,"id=?",args);
				}
			}finally{
				if (c!=null && !c.isClosed()){
					c.close();
				}
			}

			ContentValues cv=new ContentValues();
			cv.put("id", p.id);
			cv.put("withuserid", toUserID);
			cv.put("userid", p.userID);
			cv.put("avatar", p.avatarURL);
			cv.put("content", p.content.toString());
			cv.put("timefmt", p.timeFmt);
			cv.put("self", p.isSelf?1:0);
			cv.put("status", p.isSuccess?1:0);
			cv.put("merger", p.isMerger?1:0);
			cv.put("badge",p.badge);
			cv.put("mybadge",p.myBadge);
			db.insert(tbName,null, cv);
		}
	}
	
	/**
	 * Clears the peer avatar until onGetMyMails derives it from the reply; the result of refresh
	 * comes back as REQ_GET_MY_MAILS.
	 */
	protected void reqDatas(){
		toAvatarURL="";
		model.refresh();
	}
	
	/**
	 * Sends new text (msgID 0) or resends a failed message under its existing id. The message is
	 * added to the model and shown before the request goes out, and the request's outcome comes
	 * back as REQ_SEND_MY_MAILS.
	 */
	protected void onSend(String msgStr,long msgID){
		if (msgStr == null || msgStr.length() == 0) {
			ToastUtil.toastMsg(R.string.err_pri_mail_empty);
			return;
		}

			// Incremented before the length check, so a message rejected as too long still uses up
			// a local id number.
			sendMsgNum++;
			String msg = msgStr;
			// The limit is 1000 as measured by StringUtil.getStringLength, not the String length.
			if ( StringUtil.getStringLength(msg) > 1000 ) {
				Toast.makeText(this, "最长500个汉字，请精简一下吧。", Toast.LENGTH_SHORT).show();
			} else {
				// Only a new message gets a fresh negative id; a resend keeps its old id, so its
				// list entry keeps its identity.
				if(msgID==0) msgID=SEND_MSG_ID_BEGING-sendMsgNum;
				model.sendMsg(msg,msgID);
				
				adapter.setDatas(model.getUIData());
				adapter.notifyDataSetChanged();
				chatList.setSelection(adapter.getCount() - 1);
				
				model.sendMsgReq(toUserID, msg,msgID);
			}
	}
	
	public void sendFailedMsg(int index){
		// The model returns the failed message at this index, or null; its cached row is dropped
		// before onSend adds it again.
		MsgPack p=model.sendFailedMsg(index);
		if(p!=null){
			String[] args = {String.valueOf(p.id)};
			db.delete(tbName,"id=?",args);
			onSend(p.content.toString(),p.id);
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.send:
		{
			// Emoji bracket markup is stripped before sending; the editor is cleared whatever
			// onSend decided.
			String msg = emojiModel.removeEmojiBrackets(editer.getText().toString());
			onSend(msg,0);
			editer.setText("");
		}
			break;
		case R.id.btn_nav_left:
		{
			// Returns RESULT_OK with the peer id under userId and the last shown message text
			// under str, or -1 and an empty string when the list is empty or was never built;
			// onBackPressed builds the same result.
			Intent i=new Intent();
			
			if(adapter!=null){
				if(adapter.getCount()==0){
					i.putExtra("userId",-1);
					i.putExtra("str","");
				}else{
					i.putExtra("userId",toUserID);
					i.putExtra("str",adapter.getItem(adapter.getCount()-1).content.toString());
				}
			}else{
				i.putExtra("userId",-1);
				i.putExtra("str","");
			}
			hideKeyboard();
			setResult(RESULT_OK,i);
			finish();
		}
			break;
		}
	}
	
	@Override   
	public void onBackPressed() {
		Intent i=new Intent();
		
		if ( adapter!=null ) {
			if ( adapter.getCount()==0 ) {
				i.putExtra("userId",-1);
				i.putExtra("str","");
			} else {
				i.putExtra("userId",toUserID);
				i.putExtra("str",adapter.getItem(adapter.getCount()-1).content.toString());
			}
		} else {
			i.putExtra("userId",-1);
			i.putExtra("str","");
		}
		hideKeyboard();
		setResult(RESULT_OK,i);
		finish();
	}

	/**
	 * Touching down on the message list hides the keyboard and the emoji pad and resets the state
	 * to keyboard; returning false keeps scrolling working.
	 */
	public boolean onTouch(View v, MotionEvent evt) {
		switch(evt.getAction()){
		case MotionEvent.ACTION_DOWN:
			InputMethodManager   mgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE); 
			mgr.hideSoftInputFromWindow(editer.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			editer.clearFocus();
			state = STATE_KEYBOARD;
			hideEmoji();
			changeButtonState(state);
			break;
		}
		return false;
	}
	
	public void onMsgOperation(MsgPack p) {
		if(p!=null){
			curClickMsg=p;
			// Built once and reused: choice 0 copies curClickMsg's text, 1 deletes it and 2 only
			// closes the dialog.
			if(builder==null){
				String[] strs=new String[]{
					"复制","删除","取消",
					};
				builder=new EasyDialog.Builder(this);
				builder.setTitle("操作");
				builder.setItems(strs, new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						switch(which){
						case 0:
						{
							ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
							cmb.setText(curClickMsg.content);
						}
							break;
						case 1:
						{
							delMsg(curClickMsg.id);
						}
							break;
						case 2:
							break;
						}
						curClickMsg=null;
					}
				});
			}
			EasyDialog b=builder.create();
			b.setCanceledOnTouchOutside(true);
			b.show();
		}
	}
	
	protected void delMsg(long id){
		// Ids of 0 and above are deleted on the server behind a modal progress dialog, which
		// REQ_DEL_MY_MAILS success or error dismisses; -1 and below are removed from the model and
		// the cache at once, with no request.
		if(id>-1){
			if(dlg==null){
				dlg=new EasyDialog.Builder(this).setCancelable(false).setTitle("删除私信").setIndeterminateProgress("正在删除...").create();
				dlg.show();
			}else{
				dlg.show();
			}
			model.delete(id);
		}else{//negative ids are local, unsent messages
			model.delItemById(id);
			db.delete(tbName,"id=?",new String[]{String.valueOf(id)});
			
			adapter.setDatas(model.getUIData());
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Changes only the merger flag of the cached row with this id.
	 */
	public void updateDataToDb(long id,int isMerger){
		ContentValues cv=new ContentValues();
		cv.put("merger",isMerger);
		db.update(tbName,cv,"id=?",new String[]{String.valueOf(id)});
	}
	
	public void deleteDataToDb(long id){
		db.delete(tbName,"id=?",new String[]{String.valueOf(id)});
	}
	
	/**
	 * Extras arrive as strings: "fu" is the sender, "id", "ct" the content and "ts" the time text.
	 * Long.valueOf throws NumberFormatException on a missing or malformed value, which Recv
	 * catches. Messages from other users are ignored here.
	 */
	protected void onRecvMsg(Intent intent){
		long userID=Long.valueOf(intent.getStringExtra("fu"));
		if(userID==toUserID){
			MsgPack p=new MsgPack(toUserID);
			p.id=Long.valueOf(intent.getStringExtra("id"));
			p.content=EmojiUtil.getEmojiString(intent.getStringExtra("ct"),14*DeviceConfig.getDensity());
			// Stays empty until the first server reply has set toAvatarURL.
			p.avatarURL=toAvatarURL;
			p.timeFmt=intent.getStringExtra("ts");
			
			model.onRecvMsg(p);
			adapter.setDatas(model.getUIData());
			adapter.notifyDataSetChanged();
			chatList.setSelection(adapter.getCount()-1);
			
			putDataToDb(p);
			
			// Decrements the stored unread count for a message read here: 3 becomes 2, and 1
			// becomes 0 and also clears notification 200.
			int count = NotificationDao.getInstance().getNewPM();
			if(count == 1)
			{
				NotificationDao.getInstance().putNewPM(0);
				TornerexNotificationManager.getInstance(this).clearNotify(200);

			}else
			{
				Dbg.log(Dbg.SCOPE.NOTIFICATION,"current mail count "+(count-1));
				NotificationDao.getInstance().putNewPM(count-1);
			}
			
			
		}
	}
	
	/**
	 * The dialog is built once; only curResendIndex changes per call, and "yes" resends through
	 * sendFailedMsg.
	 */
	public void onAskToResend(int index){
		curResendIndex=index;
		if(builder1==null){
			builder1=new EasyDialog.Builder(this);
			builder1.setCancelable(true);
			builder1.setMessage(StringUtil.getStringRes(R.string.ask_to_resend));
			builder1.setPositiveButton(StringUtil.getStringRes(R.string.yes), new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
					sendFailedMsg(curResendIndex);
				}
			});
			builder1.setNegativeButton(StringUtil.getStringRes(R.string.no), new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
				}
			});
		}
		EasyDialog b=builder1.create();
		b.show();
	}
	
	@Override
	public void onHandleData(int cmd){
		switch(cmd){
		case ReqCommand.REQ_GET_MY_MAILS: onGetMyMails(); break;
		case ReqCommand.REQ_MORE_MY_MAILS: 
			adapter.setDatas(model.getUIData());
			adapter.notifyDataSetChanged();
			head.reqComplete();
			// When the model has no older pages, the "more" header is removed so it cannot be
			// tapped again.
			if(!model.hasMoreData()) chatList.removeHeaderView(head.v);
			break;
		case ReqCommand.REQ_DEL_MY_MAILS:
			if(dlg!=null) dlg.dismiss();
			adapter.setDatas(model.getUIData());
			adapter.notifyDataSetChanged();
			break;
		case ReqCommand.REQ_SEND_MY_MAILS:
			adapter.setDatas(model.getUIData());
			adapter.notifyDataSetChanged();
			// Guarded because setSelection(-1) would be asked for on an empty list.
			if(adapter.getCount()>0) chatList.setSelection(adapter.getCount()-1);
			break;
		}
	}
	
	/**
	 * Handles the first server page: hides the loader, takes the peer avatar from the first source
	 * entry's withUser, and attaches the adapter if the cache left none. Otherwise it notifies
	 * only when setDatas returns true. It then rewrites the cache with the last SAVE_NUM items.
	 */
	protected void onGetMyMails(){
		if(loading!=null){
			ViewGroup vg=(ViewGroup) loading.getParent();
			if(vg!=null){
				vg.removeView(loading);
				loading=null;
			}
		}
		
		if(model.getSrcData().size()==0){
			toAvatarURL="";
		}else{
			toAvatarURL=PicUrlUtil.getAvatarBig(model.getSrcData().get(0).getWithUser().picdomain,model.getSrcData().get(0).getWithUser().avatar);
		}
		if(chatList.getAdapter()==null){
			adapter.setDatas(model.getUIData());
			chatList.setAdapter(adapter);
		}else{
			if(adapter.setDatas(model.getUIData())) adapter.notifyDataSetChanged();
		}
		if(adapter.getCount()>0) chatList.setSelection(adapter.getCount()-1);
		putDatas2DB();
		if(!model.hasMoreData()) chatList.removeHeaderView(head.v);
		if(chatList!=null) chatList.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		switch(cmd){
		case ReqCommand.REQ_GET_MY_MAILS:
			if(loading!=null){
				ViewGroup vg=(ViewGroup) loading.getParent();
				if(vg!=null){
					vg.removeView(loading);
					loading=null;
				}
			}
			
			// On a failed first load the list is still shown, with cached rows or an empty list,
			// and the header is removed so no older pages are requested.
			if(adapter.datas == null)
				adapter.setDatas(new ArrayList<MsgPack>());
			if(chatList!=null) {
				chatList.setAdapter(adapter);
				chatList.removeHeaderView(head.v);
				chatList.setVisibility(View.VISIBLE);
				chatList.setSelection(adapter.getCount()-1);
			}
			break;
		case ReqCommand.REQ_MORE_MY_MAILS: head.reqComplete(); break;
		case ReqCommand.REQ_DEL_MY_MAILS: if(dlg!=null) dlg.dismiss(); break;
		case ReqCommand.REQ_SEND_MY_MAILS:
			adapter.setDatas(model.getUIData());
			adapter.notifyDataSetChanged();
			break;
		}
		// The base class gets every error, after the screen-specific handling.
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}
	

	/**
	 * Only the new-mail action is handled; a malformed extra is logged and the message dropped
	 * instead of crashing the receiver.
	 */
	protected class Recv extends BroadcastReceiver{
		@Override
		public void onReceive(Context c, Intent i) {
			if(i.getAction().equals("com.dallarel.action.1on1newmail")){
				try{
					onRecvMsg(i);
				}catch(NumberFormatException ex){
					Dbg.log(Dbg.SCOPE.NOTIFICATION,"bad new mail extras");
				}
			}
		}
	}
	
	/**
	 * Counts emoji-aware characters. Above 500, setText cuts the text at the end index EmojiUtil
	 * gives for 500, which re-runs this method with the shorter text. The send button is enabled
	 * and blue only while the count is above 0.
	 */
	class WordsCntWatcher implements TextWatcher{
		boolean isByProgram = false;
		@Override
		public void afterTextChanged(Editable s) {
			int len = EmojiUtil.getEmojiStringCount(s.toString());
			if (len > 500) {
				int end = EmojiUtil.getEmojiStringEnd(s.toString(), 500);
				editer.setText(s.subSequence(0, end));
				isByProgram = true;
				Toast.makeText(ChatMsgActivity.this, "最多500个字符哦。", Toast.LENGTH_SHORT).show();
			}else {
				
				setEditFocus();
			}
			if (len == 0) {
				send.setEnabled(false);
			} else{
				send.setEnabled(true);
			}
			if( len > 0 ){
				send.setTextColor(COLOR_BLUE);
			}else{
				send.setTextColor(COLOR_GRAY);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * The list header that loads older pages: a tap while isReq is false shows the progress view
	 * and calls getMore, and reqComplete restores the hint text when the page or its error
	 * arrives.
	 */
	protected class MsgHead implements OnClickListener{
		public View v;
		public View progress;
		public TextView txt;
		protected boolean isReq;
		
		protected final String hint = "更多";
		
		public MsgHead(){
			v=getLayoutInflater().inflate(R.layout.listview_footer_short, null);
			progress=v.findViewById(R.id.listview_footer_progress);
			txt=((TextView) v.findViewById(R.id.listview_footer_txt));
			isReq=false;
			v.setOnClickListener(this);
			reqComplete();
		}
		public void destory(){
			v.setOnClickListener(null);
		}
		public void onClick(View v) {
			if(!isReq){
				progress.setVisibility(View.VISIBLE);
				txt.setText(getResources().getString(R.string.request_getdata));
				getMore();
			}
		}
		public void reqComplete(){
			isReq=false;
			txt.setText(hint);
			progress.setVisibility(View.GONE);
		}
	}
	
	private final int COLOR_GRAY = 0xFFAFAFAF;
	private final int COLOR_BLUE = 0xFF2FB3F8;
	
	// emoji
	String old = "";
	private ImageView ivEmoji;
	private EmojiPad llEmoji;
	
	private EmojiModel emojiModel;
	
	/**
	 * The emoji model is bound to the editor; the pad gets a pager adapter over it and one
	 * indicator dot per page.
	 */
	void initEmoji()
	{
		if(editer != null)
		{
			emojiModel = new EmojiModel(editer);
		}
		if(llEmoji != null && emojiModel != null)
		{
			EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojiModel,this);
			llEmoji.setEmojiAdapter(adapter);
			if(emojiModel != null){
				llEmoji.setIndicatorCount(emojiModel.getPageNumber());
			}
		}
	}
	final int maxLen = 500;
	
	private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Acts only in the emoji state, so touching the editor while the keyboard is already up
	 * changes nothing.
	 */
	void hackKeyboardShow()
	{
		if(state == STATE_EMOJI)
		{
			state = STATE_KEYBOARD;
			showKeyboard();
			hideEmoji();
			changeButtonState(state);
		}
	}
	
	void showVoiceResultOnText(String res)
	{
		insertAString(res,2);
	}
	/**
	 * Replaces the current selection with insert: for "abcd" with selection 1 to 3, inserting "X"
	 * gives "aXd". With no selection (start -1) the text is left unchanged.
	 */
	private void insertAString(String insert,int type){
		Editable ea = editer.getText();
	
		int cursor_start = Selection.getSelectionStart(ea); 
		int cursor_end = Selection.getSelectionEnd(ea);
		
		String before = "";
		String after = "";
		
		if(cursor_start != -1) 
		{ 
			 before = ea.subSequence(0, cursor_start).toString();
		 
			 int len = ea.length();
			 
			 int after_ = cursor_start;
			 if(cursor_end != -1)
				 after_ = cursor_end;
			 
			 if(cursor_start < len)
			  {
			   after = ea.subSequence(after_, len).toString();
			  }
			
			editer.setText(before + insert + after);
			
			return;
		 }

		
	}
	private void hideKeyboard(){
		InputMethodManager   mgr = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE); 
		mgr.hideSoftInputFromWindow(editer.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Toggles between the pad and the keyboard, showing one before hiding the other, then updates
	 * the button icon.
	 */
	void changeState(){
		switch(state){
		case STATE_KEYBOARD:
			state = STATE_EMOJI;
			showEmoji();
			hideKeyboard();
			break;
		case STATE_EMOJI:
			state = STATE_KEYBOARD;
			showKeyboard();
			hideEmoji();
			break;
		}
		changeButtonState(state);
	}
	void showEmoji(){
		if(llEmoji != null){
			llEmoji.setVisibility(View.VISIBLE);
			if(editer != null)
			{
				editer.requestFocus();
			}
		}
	}
	void hideEmoji(){
		
		if(llEmoji != null){
			llEmoji.setVisibility(View.GONE);			
		}

	}
	
	/**
	 * The icon shows the mode a tap switches to: a smile in the keyboard state, a keyboard in the
	 * emoji state. The 8dp padding is applied again after each icon change.
	 */
	void changeButtonState(int s){
		switch(s){
		case STATE_KEYBOARD:
			ivEmoji.setImageResource(R.drawable.icon_smile_blue_40);
			break;
		case STATE_EMOJI:
			ivEmoji.setImageResource(R.drawable.icon_keyboard_blue_40);
			break;
		default:
			ivEmoji.setImageResource(R.drawable.icon_smile_blue_40);
		}
		
		 int p = DeviceConfig.getPxByDp(8);
		 ivEmoji.setPadding(p,p,p,p);
	}
	
	// download emoji
	void tellUserToDownloadEmojiOnce()
	{
	 	 EasyDialog.Builder builder = new EasyDialog.Builder(this);
	        builder.setMessage(R.string.tornerex_emoji_download)
	        .setCancelable(false)
	        .setPositiveButton("是", new DialogInterface.OnClickListener() {
	        public	void onClick(DialogInterface dialog, int id) {
	        		 
	                    downloadEmojiNow();
	                }
	        })
	      
	        .setNegativeButton("否", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	            }
	        });
	        EasyDialog alert = builder.create();
	        alert.show();
	}
	
	private EasyDialog dialog;
	/**
	 * Shows a progress dialog held in the dialog field and registers this activity as
	 * EntryController's callback. Both outcome callbacks post to the UI thread, close the dialog
	 * and unregister the callback; onDestroy also closes the dialog through dismissDialog.
	 */
	void downloadEmojiNow()
	{
		EasyDialog.Builder builder = new EasyDialog.Builder(this)
				.setCancelable(true).setIndeterminateProgress("正在下载表情...");
		
		dialog = builder.create();
		dialog.show();
		
		EntryController.getInstance().setCallback(this);
		EntryController.getInstance().downloadEmojiImages(true);
	}
	void dismissDialog()
	{
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	@Override
	public void onEmojiDownloadFinish(String url) {
		runOnUiThread(new Runnable(){
			public void run() {
				dismissDialog();
				EntryController.getInstance().setCallback(null);
				 ToastUtil.toastMsg("成功下载表情，快去试试吧。");
			}
		});
	}
	@Override
	public void onEmojiDownloadFail(long currentPos, String url) {
		runOnUiThread(new Runnable(){
			public void run() {
				dismissDialog();
				EntryController.getInstance().setCallback(null);
				ToastUtil.toastMsg("下载表情失败，请稍后重试");
			}
		});
	}
	
	/**
	 * Re-applies the current selection end as the cursor and takes focus; called by the watcher
	 * whenever the text is within the limit.
	 */
	public void setEditFocus(){
		if ( editer != null ) {
			int res = editer.getSelectionEnd();
			editer.setSelection(res);
			editer.requestFocus();
		}
	}
	
	/**
	 * Supplies R.id.view_root to the base activity.
	 */
	@Override
	protected int getRootIdForClean(){
		return R.id.view_root;
	}
	
}
