/*
 * Keeps a paged list of comments for one item, identified by type and id, and applies the results
 * of delete and like requests to that list. refresh and update reload the first page, getMore
 * loads the next page from start, and handleSrcData clears, appends to or edits srcData depending
 * on the command. delete and likeComment attach the comment id and value as callback data, so the
 * reply handler can find the comment without parsing the reply.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.CommentsProxy;
import com.dallarel.app.proxy.LikeCommentProxy;
import com.dallarel.app.proxy.ReportAbuseCommentProxy;
import com.dallarel.app.response.GetCommentResponse;
import com.dallarel.data.Comment;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CommentsModel extends AbstractCommonListModel<Comment, Comment, GetCommentResponse> {

	public int itemType;
	public long itemId;

	public CommentsModel(int itemType, long itemId, RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, GetCommentResponse.class);
		this.itemType = itemType;
		this.itemId = itemId;
	}

	@Override
	public void refresh() {
		CommentsProxy p = new CommentsProxy(ReqCommand.REQ_GET_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, CommentsModel.this);
		p.refresh("", itemType, itemId, reqLength);
		sendProxy(p, false);
	}

	@Override
	public void update() {
		CommentsProxy p = new CommentsProxy(ReqCommand.REQ_UPDATE_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, CommentsModel.this);
		p.refresh("", itemType, itemId, reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {

		// With nothing loaded yet there is no page to continue from, so the first page is loaded
		// instead.
		if (null == srcData || srcData.size() == 0) {
			refresh();
			return;
		}

		CommentsProxy p = new CommentsProxy(ReqCommand.REQ_MORE_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, CommentsModel.this);
		p.getMore(start, itemType, itemId, reqLength);
		sendProxy(p);
	}

	/**
	 * 添加本地点评，直接添加到数据头部
	 * 
	 * @param cmt
	 */
	public void addLocalComment(Comment cmt) {
		// uiData gets a new copy, so later changes to srcData are not seen through uiData until it
		// is rebuilt.
		srcData.add(0, cmt);
		uiData = new ArrayList<Comment>(srcData);
	}

	public void delete(long cmtId) {
		CommentsProxy p = new CommentsProxy(ReqCommand.REQ_DELETE_COMMENTS, AbstractProxy.REQUEST_METHOD.APACHE_GET, CommentsModel.this);
		p.deleteCmt(cmtId);
		// The id travels with the request and comes back in callbackData; that is how
		// handleSrcData knows which comment to remove.
		p.setCallbackData(new String[]{"id"}, new Object[]{cmtId});
		sendProxy(p);
	}

	public void reportAbuse(long cmtId, boolean isOwner) {
		ReportAbuseCommentProxy p = new ReportAbuseCommentProxy(ReqCommand.REQ_ABUSE_COMMENT, AbstractProxy.REQUEST_METHOD.APACHE_GET, CommentsModel.this);
		p.reportCmt(cmtId);
		// REQ_ABUSE_COMMENT has no case in handleSrcData, so this reply leaves the list unchanged.
		p.setCallbackData(new String[]{"id", "owner"}, new Object[]{cmtId, isOwner});
		sendProxy(p);
	}

	@Override
	protected void handleSrcData(int cmd, Comment[] datas, CallbackData callbackData) {

		switch (cmd) {

			case ReqCommand.REQ_GET_COMMENTS :
			case ReqCommand.REQ_UPDATE_COMMENTS :
				// Falls through to the append below, so a first-page reply replaces the list while
				// a more-page reply only appends to it.
				srcData.clear();
			case ReqCommand.REQ_MORE_COMMENTS :
				srcData.addAll(Arrays.asList(datas));
				break;

			case ReqCommand.REQ_DELETE_COMMENTS : {
				// Only the first comment with this id is removed; if none matches, the list is
				// unchanged.
				long id = callbackData.get("id", 0L);
				Iterator<Comment> iter = srcData.iterator();
				while (iter.hasNext()) {
					Comment cmt = iter.next();
					if (cmt.cmtid == id) {
						iter.remove();
						break;
					}
				}
			}
			break;
			case ReqCommand.REQ_LIKE_COMMENT:
				long id = callbackData.get("id", 0L);
				// The like flag was stored as 1 or 0, so any nonzero value means liked.
				boolean liked = callbackData.get("value", 0) != 0;
				Iterator<Comment> iter = srcData.iterator();
				while (iter.hasNext()) {
					Comment cmt = iter.next();
					if (cmt.cmtid == id) {
						if (liked) {
							cmt.likeCnt++;
						} else {
							// The count never goes below 0. For example, unliking a comment with
							// likeCnt 0 leaves the count at 0, while isLiked still becomes false.
							if (cmt.likeCnt > 0) {
								cmt.likeCnt--;
							}
						}
						cmt.isLiked = liked;
						break;
					}
				}
				break;
		}
	}

	public void likeComment(long commentid, boolean isLike) {
		LikeCommentProxy proxy = new LikeCommentProxy(ReqCommand.REQ_LIKE_COMMENT, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.setCallbackData(new String[]{"id", "value"},
				new Object[]{commentid, isLike ? 1 : 0});
		proxy.execute(commentid, isLike);
		sendProxy(proxy);
	}
}
