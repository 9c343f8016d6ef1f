/*
 * Base for data state holders; live starts at 1 and dump does nothing until overridden.
 */
package com.dallarel.app.module.state;

public class DataState {

    protected int live = 1;
    
    /** 打印数据结构，供debug使用 */
    public void dump() {
    }

}
