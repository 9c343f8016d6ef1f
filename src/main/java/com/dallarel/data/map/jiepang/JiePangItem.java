/*
 * Holds one place entry: its name, address, categories and longitude and latitude coordinates;
 * dump does nothing.
 */
package com.dallarel.data.map.jiepang;

public class JiePangItem {
    public String name;       //名称
    public String addr;       //地址
    public JiePangCategory[] categories; //分类
    public double lon;         //经度
    public double lat;         //纬度
    
    public void dump(){
        
    }
}
