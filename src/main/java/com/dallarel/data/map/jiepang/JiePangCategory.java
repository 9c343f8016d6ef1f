package com.dallarel.data.map.jiepang;

/**
 * One category entry of a JiePangItem; is_primary is an int flag, not a boolean.
 */
public class JiePangCategory {
    public String id;           //类别ID
    public String icon;           //类别图标
    public String name;           //类别名称
    public String name_cht;   //中文繁体名称
    public int is_primary; //是否为一级类别

}
