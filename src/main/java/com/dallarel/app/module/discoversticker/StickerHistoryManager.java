/*
 * Keeps static, process-wide records of tag edits: manually added tags, deleted tags and the
 * latest system-suggested tags. The tag-selecting activity reads the first two as comma-joined
 * filter strings for its suggestion request and replaces the third with each response. clear()
 * resets all three.
 */
package com.dallarel.app.module.discoversticker;

import com.dallarel.data.sticker.StickerTag;

import java.util.ArrayList;
import java.util.List;

public class StickerHistoryManager {

    // 维护当前操作的tags

    // 手加标签
    private static List<StickerTag> tagsMA = new ArrayList<StickerTag>();
    // 删除标签
    private static List<StickerTag> tagsMD = new ArrayList<StickerTag>();
    // 系统推荐标签 -- 这里只存最新的
    private static List<StickerTag> tagsSA = new ArrayList<StickerTag>();

    public static void addMA( StickerTag tag )
    {
        tagsMA.add(tag);
    }
    public static void addMA( List<StickerTag> addTags )
    {
        int s = addTags.size();
        for(int i = 0;i<s;i++)
        {
            tagsMA.add(addTags.get(i));
        }
    }
    /**
     * Removes every same-name tag from the manual list, scanning backwards so that removals don't
     * shift indices still to be visited, then records the tag in the deleted list once per name.
     */
    public static void addMD( StickerTag tag )
    {
        int len = tagsMD.size();
        int maLen = tagsMA.size();
        
        for(int i=maLen-1;i>=0;i--)
        {
            if(tagsMA.get(i).getName().equals(tag.getName()) )
            {
                tagsMA.remove(i);
            }
        }
        for(int i=0;i<len;i++)
        {
            if(tagsMD.get(i).getName().equals(tag.getName()))
            {
                return;
            }
        }

        tagsMD.add(tag);
        
    }
    /**
     * Each addSA variant replaces the stored list rather than appending to it, so only the latest
     * suggestions are kept.
     */
    public static void addSA( StickerTag tag )
    {
        tagsSA.clear();
        tagsSA.add(tag);
    }
    public static void addSA( List<StickerTag> addTags )
    {
        tagsSA.clear();
        int s = addTags.size();
        for(int i = 0;i<s;i++)
        {
            tagsSA.add(addTags.get(i));
        }
    }
    public static void addSA( StickerTag[] addTags )
    {
        // A null array returns early and leaves the previous suggestions in place.
        if(addTags == null) return;
        
        tagsSA.clear();
        for( StickerTag s : addTags)
        {
            tagsSA.add(s);
        }
    }
    /**
     * Returns all manual tags, followed by those of the first three suggestions whose names aren't
     * manual; for example, manual [a] and suggestions [a, b, c, d] give [a, b, c].
     */
    public static List<StickerTag> getCurrentStickerTag()
    {
        List<StickerTag> res = new ArrayList<StickerTag>();
        for(StickerTag tag : tagsMA)
        {
            res.add(tag);
        }
        
        int len = tagsSA.size();
        if(len > 3) 
            len = 3;
        
        for(int i=0;i<len;i++)
        {
            boolean isAdd = true;
            for(StickerTag tag : tagsMA)
            {
                if(tagsSA.get(i).getName().equals(tag.getName()))
                {
                    isAdd = false;
                    break;
                }
            }
            if(isAdd)
            {
                res.add(tagsSA.get(i));
            }
        }
        
        return res;
    }
    
    /**
     * Joins manual names and then deleted names with commas and no trailing comma; the result is
     * empty when both lists are empty.
     */
    public static String getFilterTags(){
        String res = "";
        int maLen = tagsMA.size();
        
        for(int i=0;i<maLen;i++)
        {
            if(res.length() == 0)
            {
                res = tagsMA.get(i).getName();
            } else {
                res += "," + tagsMA.get(i).getName();
            }
        }
        
        int mdLen = tagsMD.size();
        for(int i=0;i<mdLen;i++)
        {
            if(res.length() == 0)
            {
                res = tagsMD.get(i).getName();
            } else {
                res += "," + tagsMD.get(i).getName();
            }
        }
        return res;        
    }
    public static String getFilterIds(){
        String res = "";
        int maLen = tagsMA.size();
        for(int i=0;i<maLen;i++)
        {
            // Only positive ids count, and the else belongs to the inner if: manual ids 5 and 0
            // with deleted id 7 give 5,7.
            if(tagsMA.get(i).getTag_id()>0)
            if(res.length() == 0)
            {
                res = String.valueOf(tagsMA.get(i).getTag_id());
            } else {
                res += "," + String.valueOf(tagsMA.get(i).getTag_id());
            }
        }
        int mdLen = tagsMD.size();
        for(int i=0;i<mdLen;i++)
        {
            if(tagsMD.get(i).getTag_id()>0)
            if(res.length() == 0)
            {
                res = String.valueOf(tagsMD.get(i).getTag_id());
            } else {
                res += "," + String.valueOf(tagsMD.get(i).getTag_id());
            }
        }
        return res;
    }
    
    public static void clear()
    {
        tagsMA.clear();
        tagsMD.clear();
        tagsSA.clear();
    }
}
