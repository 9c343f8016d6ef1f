/*
 * Loads the comments of one sticker, chosen with setStickerId, and keeps them in step with likes,
 * deletions and comments added locally. List replies go to handleSrcData: refresh and update
 * replace srcData, and getMore appends after the start cursor. Like and delete requests store the
 * comment id, plus the like value, as callback data, and handleData reads it back to edit srcData
 * in place without parsing the reply. uiData refers to the same list object as srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.CommentsProxy;
import com.dallarel.app.proxy.GetSimpleStickerProxy;
import com.dallarel.app.proxy.LikeCommentProxy;
import com.dallarel.app.response.GetSimpleStickerResponse;
import com.dallarel.data.ClickReferData;
import com.dallarel.data.Comment;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

public class GetSimpleStickerModel extends AbstractCommonListModel<Comment,Comment,GetSimpleStickerResponse>{

	public GetSimpleStickerModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetSimpleStickerResponse.class);
	}
	public GetSimpleStickerModel(RequestHandler toUIHandler, ClickReferData refer) {
		super(toUIHandler, GetSimpleStickerResponse.class);
		this.referData=refer;
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		if(cmd == ReqCommand.REQ_LIKE_COMMENT) {
			// Both values come from the callback data set in likeComment; a missing id reads as 0.
			long id=callbackData.get("id", 0l);
			int val = callbackData.get("value", 0);
			boolean isLiked=val!=0;
			//更新评论列表
			Iterator<Comment> iter=srcData.iterator();
			while(iter.hasNext()){
				Comment tmp=iter.next();
				updateComment(tmp, id, isLiked);
			}

			// The last parsed response keeps its own hot comment array, and only its first element
			// is updated here.
			GetSimpleStickerResponse stickerResponse=(GetSimpleStickerResponse)response;
			Comment[] hotCmt = stickerResponse.getHotCmt();
			if (hotCmt != null && hotCmt.length > 0) {
				Comment c = hotCmt[0];
				updateComment(c, id, isLiked);
			}
		}else if (cmd == ReqCommand.REQ_DELETE_COMMENTS){
			long id = callbackData.get("id", 0l);
			Iterator<Comment> iter = srcData.iterator();
			while (iter.hasNext()) {
				// Removes the first comment with the matching id, then stops.
				if (iter.next().cmtid == id) {
					iter.remove();
					break;
				}
			}
		}else{
			// Commands other than like and delete, including the list replies, are passed to the
			// base class handling.
			super.handleData(cmd, dataStr, callbackData, proxyId);
		}
	}

	@Override
	protected void handleSrcData(int cmd, Comment[] datas,
			CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_SIMPLE_STICKER:
		case ReqCommand.REQ_UPDATE_SIMPLE_STICKER:
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
			break;
		case ReqCommand.REQ_MORE_SIMPLE_STICKER:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	/**
	 * A like adds one; an unlike subtracts one only while the count is above zero. With likeCnt 0,
	 * an unlike leaves it at 0 and sets isLiked to false. A comment with a different id is left
	 * unchanged.
	 */
	private void updateComment(Comment c, long id, boolean isLiked) {
		if (c.cmtid == id) {
			if (isLiked) {
				c.likeCnt++;
			} else if (c.likeCnt > 0) {
				c.likeCnt--;
			}
			c.isLiked = isLiked;
		}
	}

	@Override
	protected void handleUIData(int cmd, Comment[] datas,
			CallbackData callbackData) {
		// uiData points at srcData itself, so changes made by handleData show up in uiData as
		// well.
		uiData=srcData;
	}

	@Override
	public void refresh() {
		// Only refresh passes referData to the proxy; update and getMore do not.
		GetSimpleStickerProxy proxy=new GetSimpleStickerProxy(ReqCommand.REQ_GET_SIMPLE_STICKER,AbstractProxy.REQUEST_METHOD.APACHE_GET,this,referData);
		// An empty start asks for the first page.
		proxy.requestASticker(stickerId,"",reqLength);
		sendProxy(proxy,false);
	}

	@Override
	public void update() {
		GetSimpleStickerProxy proxy=new GetSimpleStickerProxy(ReqCommand.REQ_UPDATE_SIMPLE_STICKER,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		proxy.requestASticker(stickerId,"",reqLength);
		sendProxy(proxy,false);
	}

	@Override
	public void getMore() {
		// With nothing loaded, there is no cursor to page from, so a first-page update is sent
		// instead.
		if (srcData == null || srcData.size() == 0) {
			update();
			return;
		}
		GetSimpleStickerProxy p = new GetSimpleStickerProxy(ReqCommand.REQ_MORE_SIMPLE_STICKER,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		p.requestASticker(stickerId,start,reqLength);
		sendProxy(p, false);
	}

	private long stickerId;
	public void setStickerId(long stickerId) {
		this.stickerId=stickerId;
	}

	public void deleteCmt(long cmtId) {
		CommentsProxy p = new CommentsProxy(ReqCommand.REQ_DELETE_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.deleteCmt(cmtId);
		// The id comes back to handleData, and the comment is removed from the local list only
		// when the reply arrives.
		p.setCallbackData(new String[] { "id" }, new Object[] { cmtId });
		sendProxy(p);
	}


	public void likeComment(long commentid, boolean isLike) {
		LikeCommentProxy proxy=new LikeCommentProxy(ReqCommand.REQ_LIKE_COMMENT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The flag is stored as 1 or 0, and handleData treats any non-zero value as liked.
		proxy.setCallbackData(new String[] { "id", "value" }, new Object[] { commentid, isLike? 1: 0 });
		proxy.execute(commentid, isLike);
		sendProxy(proxy);
	}
	/**
	 * Inserts the comment at the head of the local list without any request, then points uiData at
	 * the list again.
	 */
	public void addCmt(Comment cmt) {
		srcData.add(0, cmt);
		uiData = srcData;
	}

}
