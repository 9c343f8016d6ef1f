/*
 * Holds the messages of one private conversation, or a plain mail list, and turns server mail
 * records into chat bubbles. Records from the server land in srcData, and handleUIData converts
 * them into MsgPack items in uiData, oldest first. A message from the same sender within INTERVAL
 * of the one before it is flagged isMerger. A message sent locally is first added by sendMsg under
 * a local id, and sendMsgReq must then be called with that same id. The send reply, or the send
 * error, finds the item by that id and updates it. When a ChatDbHost is set, it is told of each
 * send result and deletion.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.message.MsgPack;
import com.dallarel.app.proxy.MyMailsProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.PrivateMail;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.device.DeviceConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MyMailsModel extends AbstractListModel<PrivateMail, MsgPack> {
	/**
	 * The chat screen that keeps the local copy of the conversation; send and delete results are
	 * written back to it.
	 */
	public interface ChatDbHost {
		void putDataToDb(MsgPack p);
		void updateDataToDb(long pmid, int isMerger);
		void deleteDataToDb(long id);
	}

	/**
	 * Set only by the conversation constructor and cleared in destroy. Every call into it is
	 * guarded for null.
	 */
	protected ChatDbHost activity=null;
	public long withId=-1L;
	/**
	 * Messages kept locally. A first page keeps the ones not marked isSuccess and slots them back
	 * in among the server messages by time.
	 */
	public List<MsgPack> localMsgs=null;
	/**
	 * Five minutes in milliseconds, 300000. Same-sender messages closer together than this are
	 * merged.
	 */
	public static final int INTERVAL = 5 * 60 * 1000;
	protected boolean isForChatList;
	
	/**
	 * 私信
	 * */
	public MyMailsModel(ChatDbHost activity, long withId, RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, PrivateMail[].class);
		this.activity = activity;
		this.withId = withId;
		this.isForChatList = true;
	}
	
	/**
	 * List-only variant: it has no host, withId -1 and a page length of 0. With isForChatList
	 * false, send replies are not applied to any bubble.
	 */
	public MyMailsModel(RequestHandler toUIHandler) {
		super(toUIHandler, 0, PrivateMail[].class);
		activity = null;
		withId = -1L;
		this.isForChatList = false;
	}
	
	@Override
	public void destroy(){
		super.destroy();
		activity = null;
		if(localMsgs!=null){
			localMsgs.clear();
			localMsgs=null;
		}
	}
	
	@Override
	public void refresh() {
		MyMailsProxy p = new MyMailsProxy(ReqCommand.REQ_GET_MY_MAILS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(0, withId, reqLength,1);
		sendProxy(p);
	}
	@Override
	public void getMore() {
		if (srcData == null || srcData.size() == 0) {
			refresh();
			return;
		}
		
		if (srcData.size() > 0) {
			MyMailsProxy p = new MyMailsProxy(ReqCommand.REQ_MORE_MY_MAILS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this); 
			// Pages backwards, using the id of the last record in srcData as the cursor.
			p.getMore(srcData.get(srcData.size()-1).id, withId, reqLength);
			sendProxy(p);
		}
	}
	
	@Override
	public void delete(long id) {
		MyMailsProxy p = new MyMailsProxy(ReqCommand.REQ_DEL_MY_MAILS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this); 
		p.delete(id);
		sendProxy(p);
	}
	
	public void sendMsgReq(long toID,String msg,long localId) {
		MyMailsProxy p = new MyMailsProxy(ReqCommand.REQ_SEND_MY_MAILS, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		p.sendMsgReq(toID, msg,localId);
		sendProxy(p);	
	}
	
	@Override
	protected void handleSrcData(int cmd, PrivateMail[] datas, CallbackData callbackData) {
		switch (cmd) {
			case ReqCommand.REQ_GET_MY_MAILS :
				// Falls through, so a first page replaces the records and a further page appends
				// to them.
				srcData.clear();
			case ReqCommand.REQ_MORE_MY_MAILS:
				srcData.addAll(Arrays.asList(datas));
				break;
			case ReqCommand.REQ_DEL_MY_MAILS:
				break;
		}
	}

	@Override
	protected int handleDataOnErr(int cmd, int errCode, String errMsg,
			CallbackData callbackData, AbstractProxyId proxyId) {
		
		int ret = 0;
		switch (cmd) {
		// For a chat, the bubble whose id equals the callback "id" is marked as neither successful
		// nor in progress, and is stored through the host. Otherwise control falls through to the
		// default handling.
		case ReqCommand.REQ_SEND_MY_MAILS:
			if(isForChatList){
				MsgPack p=getItemById(Long.parseLong(callbackData.get("id")));
				p.isSuccess=false;
				p.isProgress=false;
				if(this.activity!=null){
					this.activity.putDataToDb(p);
				}
				break;
			}
		default:
			ret = super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
			break;
		}
		
		return ret;
	}
	
	@Override
	protected void handleUIData(int cmd, PrivateMail[] datas, CallbackData callbackData) {
		switch (cmd) {
			case ReqCommand.REQ_GET_MY_MAILS:
				// The unsent local messages are collected before uiData is cleared, then merged
				// back in after the fresh page.
				List<MsgPack> rs=getProgressAndFailMsg();
				uiData.clear();
				initUIData(datas);
				insertProgressAndFailMsg(rs);
				break;
			case ReqCommand.REQ_MORE_MY_MAILS:
				pushMoreData(datas);
				break;
			case ReqCommand.REQ_DEL_MY_MAILS:{
				// After removal, index points at the message that followed the deleted one. Its
				// merge flag is recomputed against its new predecessor, or cleared if it is now
				// first. If the deleted message was last, index equals the size and nothing is
				// recomputed.
				long id = callbackData.get("id", 0L);
				int index=delItemById(id);
				if(index!=-1&&uiData.size()>0){
					MsgPack cur=null;
					if(index==0){
						cur=uiData.get(index);
						if(cur!=null){
							cur.isMerger = false;
						}
					}else if(index==uiData.size()){
					}else{
						cur = uiData.get(index);
						if (cur != null) {
							if (uiData.size() == 1) {
								cur.isMerger = false;
							} else {
								MsgPack last = uiData.get(index - 1);
								if (last.userID == cur.userID) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									long d0=0;
									long d1=0;
									try {
										d0 = sdf.parse(last.timeFmt).getTime();
										d1 = sdf.parse(cur.timeFmt).getTime();
									} catch (ParseException e) {
										d0 = 0;
									}
									// Example: the same sender at 10:00:00 and 10:03:00 gives
									// 180000 ms, which is under 300000, so the message is merged.
									if (Math.abs(d0 - d1) < INTERVAL) {
										cur.isMerger = true;
									} else {
										cur.isMerger = false;
									}
								} else {
									cur.isMerger = false;
								}
							}
						}
					}
					if(cur!=null&&activity!=null){
						// The host receives the deleted id together with the recomputed flag, as 1
						// or 0.
						activity.updateDataToDb(id,cur.isMerger?1:0);
					}
				}
				if(this.activity!=null){
					this.activity.deleteDataToDb(id);
				}
				break;
			}
			case ReqCommand.REQ_SEND_MY_MAILS:{
				if(isForChatList){
					Class<Date> c = Date.class;
					DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
					// The Date adapter is registered before parsing so the mail's date fields can
					// be read.
					GsonUtil.registerTypeAdapter(c, dateGsonAdaper);
					String data =callbackData.get("data");
					PrivateMail mail=GsonUtil.fromGson(data, PrivateMail.class);
					// This is the local bubble that sendMsg added. It takes over the server's mail
					// id and timestamp.
					MsgPack p=getItemById(callbackData.get("id", 0L));
					p.isSuccess=true;
					p.isProgress=false;
					p.id=mail.id;
					p.timeFmt=mail.timestamp;
					if(this.activity!=null){
						this.activity.putDataToDb(p);
					}
				}
				break;
			}
		}
 	}
	
	/**
	 * The records are walked from last to first and appended. Each one is compared with
	 * datas[i+1], the entry placed just before it in uiData. The first entry appended is never
	 * merged.
	 */
	protected void initUIData(PrivateMail[] datas) {
		if(datas==null||datas.length==0)return;
		int length = datas.length-1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		for (int i=length;i>-1;i--) {
			MsgPack p = new MsgPack(datas[i].fromUser.userid);
			p.id=datas[i].id;
			float density = DeviceConfig.getDensity();
			float txtsize = 14.0f;
			p.content = EmojiUtil.getEmojiString(datas[i].txt, density * txtsize);
			p.avatarURL = PicUrlUtil.getAvatarBig(datas[i].fromUser.picdomain, datas[i].fromUser.avatar);
			p.timeFmt = datas[i].timestamp;
			p.badge=datas[i].fromUser.badge;
			p.myBadge=datas[i].toUser.badge;
			if (i != length){
				if (datas[i].fromUser.userid == datas[i+1].fromUser.userid) {
						long d0 = 0;
						long d1 = 0;
						try {
							d0 = sdf.parse(datas[i].timestamp).getTime();
							d1 = sdf.parse(datas[i+1].timestamp).getTime();
						} catch (ParseException e) {
							d0 = 0;
						}
	
						if (Math.abs(d0 - d1) < INTERVAL) { // merge it
							p.isMerger = true;
						}
				}
			}
			if (datas[i].fromUser.userid == AccountConfig.getUserIdForLong()) { // self send msg
				p.isSelf = true;
			} else {
				p.isSelf = false;
			}
			uiData.add(p);
		}
	}
	
	/**
	 * Prepends an older page. Each record is inserted at index 0, so datas[0] ends at index
	 * datas.length-1, right before the old head.
	 */
	protected void pushMoreData(PrivateMail[] datas) {
		if (uiData == null) {
			uiData = new ArrayList<MsgPack>();
		}
		if(datas==null||datas.length==0)return;
		
		MsgPack head = null;
		if (uiData.size() == 0) {
			head = null;
		} else {
			head = uiData.get(0);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		for (int i=0; i<datas.length; i++){
			MsgPack p = new MsgPack(datas[i].fromUser.userid);
			p.id=datas[i].id;
			float density = DeviceConfig.getDensity();
			float txtsize = 14.0f;
			p.content = EmojiUtil.getEmojiString(datas[i].txt, density * txtsize);
			p.avatarURL = PicUrlUtil.getAvatarBig(datas[i].fromUser.picdomain, datas[i].fromUser.avatar);
			p.timeFmt = datas[i].timestamp;
			p.badge=datas[i].fromUser.badge;
			p.myBadge=datas[i].toUser.badge;
			// datas[i+1] ends up just before datas[i] in uiData, so that is the pair being
			// compared.
			if (i != datas.length-1){
					if (datas[i].fromUser.userid == datas[i+1].fromUser.userid) {
						long d0 = 0;
						long d1 = 0;
						try {
							d0 = sdf.parse(datas[i].timestamp).getTime();
							d1 = sdf.parse(datas[i+1].timestamp).getTime();
						} catch (ParseException e) {
							d0 = 0;
						}
	
						if (Math.abs(d0 - d1) < INTERVAL) { // merge it
							p.isMerger = true;
						}
					}
			}
			if (datas[i].fromUser.userid == AccountConfig.getUserIdForLong()) { // self send msg
				p.isSelf = true;
			} else {
				p.isSelf = false;
			}
			uiData.add(0, p);
		}
		
		if(head!=null){
			// Only the join between the new block and the old head needs checking. Because
			// mergerMsg can only set the flag, the old head can gain a merge but never lose one.
			mergerMsg(uiData.get(datas.length-1), head);
		}
	}
	
	/**
	 * rs must be in time order. Each pass compares the oldest pending message with uiData[i] and
	 * inserts it before the first message that is newer.
	 */
	protected void insertProgressAndFailMsg(List<MsgPack> rs) {
		if(rs==null||rs.size()<=0){
			return;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		
		// After an insert, i moves on to the message just compared. That message is then tested
		// against the next pending one.
		for(int i=0;i<uiData.size()&&rs.size()>0;i++){
			MsgPack p=uiData.get(i);
			long d0=0;
			long d1=0;
			try{
				d0 = sdf.parse(p.timeFmt).getTime();
				d1 = sdf.parse(rs.get(0).timeFmt).getTime();
				if(d0>d1){
					// A timestamp that fails to parse leaves this position without an insert.
					uiData.add(i, rs.remove(0));
				}
			}catch (ParseException e) {}
		}
		
		// Pending messages newer than everything in uiData go at the end.
		if(rs.size()>0){
			while(rs.size()>0){
				uiData.add(rs.remove(0));
			}
		}
	}
	
	protected List<MsgPack> getProgressAndFailMsg(){
		List<MsgPack> rs=new ArrayList<MsgPack>();
		if(localMsgs!=null){
			for(Iterator<MsgPack> iter=localMsgs.iterator();iter.hasNext();){
				MsgPack p=iter.next();
				if(!p.isSuccess){
					rs.add(p);
				}
			}
		}
		return rs;
	}
	
	public MsgPack getItemById(long id){
		if(uiData!=null){
			for(Iterator<MsgPack> iter=uiData.iterator();iter.hasNext();){
				MsgPack p=iter.next();
				if(p.id==id){
					return p;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the removed message's former index, or -1 if no message has this id.
	 */
	public int delItemById(long id){
		MsgPack p=getItemById(id);
		if(p==null){
			return -1;
		}
		int i=uiData.indexOf(p);
		uiData.remove(p);
		return i;
	}
	
	/**
	 * Only sets isMerger to true, for the same sender within INTERVAL. It never clears a flag that
	 * is already set.
	 */
	protected void mergerMsg(MsgPack prevMsg,MsgPack curMsg){
		if(prevMsg==null||curMsg==null){
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(prevMsg.userID==curMsg.userID){
			long d0=0;
			long d1=0;
			try{
				d0 = sdf.parse(prevMsg.timeFmt).getTime();
				d1 = sdf.parse(curMsg.timeFmt).getTime();
			}catch (ParseException e) {
				d0 = 0;
			}
			
			if (Math.abs(d0 - d1) <INTERVAL){
				curMsg.isMerger=true;
			}
		}
	}
	
	public void onRecvMsg(MsgPack p) {
		if(uiData.size()>0){
			mergerMsg(uiData.get(uiData.size()-1),p);
		}else{
			p.isMerger=false;
		}
		
		uiData.add(p);
	}
	
	/**
	 * The id passed here must later go to sendMsgReq, because the send reply and the send error
	 * look the bubble up by it.
	 */
	public void sendMsg(String str,long id){
		MsgPack msg=new MsgPack(AccountConfig.getUserIdForLong(),true);
		float density = DeviceConfig.getDensity();
		float txtsize = 14.0f;
		msg.content = EmojiUtil.getEmojiString(str, density * txtsize);
		msg.isSelf=true;
		msg.id=id;
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
		String fmt=sdf.format(new Date());
		if(AccountAPI.getProfileData() != null && AccountAPI.getProfileData().user != null){
			msg.avatarURL = PicUrlUtil.getAvatarBig(AccountAPI.getProfileData().user.picdomain, AccountAPI.getProfileData().user.avatar);
		}else{
			msg.avatarURL="";
		}
		msg.timeFmt=fmt;
		if(uiData.size()>0){
			mergerMsg(uiData.get(uiData.size()-1),msg);
		}else{
			msg.isMerger=false;
		}
		uiData.add(msg);
	}
	
	/**
	 * Removes and returns the message at this index, or returns null when the index is out of
	 * range or uiData is null.
	 */
	public MsgPack sendFailedMsg(int index){
		if(uiData!=null&&index>=0&&index<uiData.size()){
			return uiData.remove(index);
		}
		
		return null;
	}

	/**
	 * Callers get a copy, so changing it does not change the model's list.
	 */
	@Override
	public List<MsgPack> getUIData(){
		return new ArrayList<MsgPack>(uiData);
	}

	@Override
	public void setUIData(List<MsgPack> uiData){
		this.uiData = new ArrayList<MsgPack>(uiData);
	}
}
