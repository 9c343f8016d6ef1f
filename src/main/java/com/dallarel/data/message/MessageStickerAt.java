/*
 * Holds a notice that someone put a sticker on the user's tour, for action type 1019. It carries
 * the tour, sticker and picture ids, the tour title and what the sticker says.
 */
package com.dallarel.data.message;

import com.dallarel.data.SimpleUser;

/**
 * 贴纸@我
 */
public class MessageStickerAt extends MessageItem {

    public static final int TYPE = 1019;
    
    public static final int VIEW_TYPE = 11;

    public long id;             /* 唯一id */
    public long tourid;         /* tourid */
    public SimpleUser user; /* 给我贴贴纸的用户 */
    public long sticker_id;     /* 贴纸的id*/
    public String title;        /* tour的标题 */
    public String text;         /* 贴纸说了什么 */
    public String pic;
    public String picdomain;
    public long picid;
    public String timestamp;
    
    /**
     * Ignores its argument and changes no field.
     */
    public void setAction(String action) { }
    
    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

}
