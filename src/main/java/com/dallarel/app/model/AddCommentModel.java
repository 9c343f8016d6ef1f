/*
 * Posts a new comment or reply to one of several kinds of entity, and records the comment id the
 * server returns. An integer type code chooses the comment proxy. Each add method builds a POST
 * proxy with this model as receiver, fills it in and calls sendProxy. When a reply arrives for one
 * of the listed comment commands, handleData parses it as CommentReply and stores cmtid for
 * getCmtIdForResult. The starred variant has its own path only for type 50 and hands every other
 * type to the four-argument addComment.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.CommentDestinationProxy;
import com.dallarel.app.proxy.CommentDisLocProxy;
import com.dallarel.app.proxy.CommentPGCProxy;
import com.dallarel.app.proxy.CommentRecordProxy;
import com.dallarel.app.proxy.CommentSceneryProxy;
import com.dallarel.app.proxy.CommentStickerProxy;
import com.dallarel.app.proxy.CommentTourProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.CommentReply;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class AddCommentModel extends AbstractReqModel {

	public AddCommentModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	// 记录返回的cmtId
	private long cmtId;

	/**
	 * Returns the id from the last parsed reply. It is 0 before any reply, and a reply that parses
	 * to null leaves the earlier value in place.
	 */
	public long getCmtIdForResult() {
		return cmtId;
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {

		switch (cmd) {
			case ReqCommand.REQ_COMMENT_TOUR :
			case ReqCommand.REQ_COMMENT_RECORD :
			case ReqCommand.REQ_COMMENT_DESTINATION :
			case ReqCommand.REQ_COMMENT_DISCOVER_SCENERY :
			case ReqCommand.REQ_COMMENT_PGC :
			case ReqCommand.REQ_COMMENT_STICKER :
				CommentReply comreply = SvnApi.fromGson(dataStr, CommentReply.class);
				if(null != comreply){
					cmtId = comreply.cmtid;
				}
			break;
		}
	}

	/** 添加带星的景点点评 **/
	public void addCommentWithStar(int type, long id, String cmt, int star) {

		// Type 50 sends the star rating through CommentSceneryProxy. Any other type drops the star
		// and goes out as a top-level comment with reply 0.
		switch (type) {

			case 50 :
				CommentSceneryProxy sp = new CommentSceneryProxy(ReqCommand.REQ_COMMENT_DISCOVER_SCENERY, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				sp.execute(id, cmt, star);
				sendProxy(sp);
				break;

			default :
				// 其他类型当做不带星的评论来处理
				addComment(type, id, cmt, 0);
				break;
		}

	}

	/**
	 * 添加点评
	 * 
	 * @param type - 点评类型
	 * @param id - 实体ID
	 * @param cmt - 点评内容
	 * @param reply - 被回复点评CmtID
	 */
	public void addComment(int type, long id, String cmt, long reply) {

		// Types with no case here send nothing and raise no error. For every type, a negative
		// reply id is sent as 0; for example, reply -1 goes out as 0.
		switch (type) {

			case 4 :
				CommentTourProxy tp = new CommentTourProxy(ReqCommand.REQ_COMMENT_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				tp.execute(id, cmt, reply < 0 ? 0 : reply);
				sendProxy(tp);
				break;

			case 1 :
				CommentRecordProxy rp = new CommentRecordProxy(ReqCommand.REQ_COMMENT_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				rp.execute(id, cmt, reply < 0 ? 0 : reply);
				sendProxy(rp);
				break;

			case 11 :
				CommentDestinationProxy dp = new CommentDestinationProxy(ReqCommand.REQ_COMMENT_DESTINATION, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				// The trailing 0 is the tag id; the five-argument overload passes its tagid in
				// this place instead.
				dp.execute(id, cmt, reply < 0 ? 0 : reply, 0);
				sendProxy(dp);
				break;

			case 50:	// 不带星的评论
				// Without a star, type 50 goes through a destination proxy's replySceneryComment
				// rather than through CommentSceneryProxy.
				CommentDestinationProxy dp4Scen = new CommentDestinationProxy(66, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				dp4Scen.replySceneryComment(id, cmt,  reply < 0 ? 0 : reply, 0);
				sendProxy(dp4Scen);
				break;
			case 90 :
				CommentPGCProxy pgcp = new CommentPGCProxy(ReqCommand.REQ_COMMENT_PGC, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				pgcp.execute(id, cmt, reply < 0 ? 0 : reply);
				sendProxy(pgcp);
				break;
			case 15 :	// 景点口水想去
				// Types 15 and 16 share one proxy class and differ only in the method called:
				// commentWantGo here, commentVisited below.
				CommentDisLocProxy dp4DisLoc = new CommentDisLocProxy(66, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				dp4DisLoc.commentWantGo(id, cmt, reply < 0 ? 0 : reply, 0);
				sendProxy(dp4DisLoc);
				break;
			case 16 :// 景点口水已去
				CommentDisLocProxy dpVisited = new CommentDisLocProxy(66, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				dpVisited.commentVisited(id, cmt, reply < 0 ? 0 : reply, 0);
				sendProxy(dpVisited);
				break;

			case 19:
				CommentStickerProxy sp2 = new CommentStickerProxy(ReqCommand.REQ_COMMENT_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				sp2.execute(id, cmt, reply < 0 ? 0 : reply);
				sendProxy(sp2);
				break;
		}

	}

	/**
	 * 添加点评
	 * 
	 * @param type - 点评类型
	 * @param id - 实体ID
	 * @param cmt - 点评内容
	 * @param reply - 被回复点评CmtID
	 * @param tagid - 标签ID
	 */
	public void addComment(int type, long id, String cmt, long reply, int tagid) {

		// Only types 4, 1 and 11 are handled, and tagid reaches the request only for type 11. Any
		// other type sends nothing.
		switch (type) {

			case 4 :
				CommentTourProxy tp = new CommentTourProxy(ReqCommand.REQ_COMMENT_TOUR, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				tp.execute(id, cmt, reply < 0 ? 0 : reply);
				sendProxy(tp);
				break;

			case 1 :
				CommentRecordProxy rp = new CommentRecordProxy(ReqCommand.REQ_COMMENT_RECORD, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				rp.execute(id, cmt, reply < 0 ? 0 : reply);
				sendProxy(rp);
				break;

			case 11 :
				CommentDestinationProxy dp = new CommentDestinationProxy(ReqCommand.REQ_COMMENT_DESTINATION, AbstractProxy.REQUEST_METHOD.APACHE_POST, AddCommentModel.this);
				dp.execute(id, cmt, reply < 0 ? 0 : reply, tagid);
				sendProxy(dp);
				break;

		}

	}

}
