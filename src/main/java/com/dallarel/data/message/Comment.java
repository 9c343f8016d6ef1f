package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

/**
 * A comment or reply, embedded as cmt in message items. The user field carries the details behind
 * userid.
 */
public class Comment {
    public long cmtid;
    public String words;     /* 评论 */
    public float star;       /* 评分 */
    public long userid;      /* 发评论的人 */
    public String timestamp; /* 时间 */
    /**
     * replycmtid points at the comment answered directly, and rootreplyid at the top of that
     * thread.
     */
    public long replycmtid;  /* 原评论 */

    public long rootreplyid;   /* 顶级回复 */

    public int onitemtype;  /* 评论对象的类型 */
    public long onitemid;    /* 评论对象的唯一id */
    public long tagid;       /* 部位id */
    public String ontext;    /* 评论对象的显示文字 */
    public boolean isLiked;     /* 是否赞过 */
    public int likeCnt;         /*赞次数*/

    public SimpleUser user; /* 发评论的用户信息 */
}
