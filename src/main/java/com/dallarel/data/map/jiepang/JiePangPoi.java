/*
 * Holds one page of items with a province and paging state; merge appends another page's items,
 * advances pagenumber, and takes has_more from the newer page.
 */
package com.dallarel.data.map.jiepang;

public class JiePangPoi {

	

	public JiePangItem [] items;
    public String       province;
    public boolean      has_more = true;
    public int 			pagenumber = 1;

    public void merge(JiePangPoi tmp){
    	pagenumber ++;
    	has_more = tmp.has_more;
    	// A new array holds the old items first and the new ones after them; for example, 20 items
    	// merged with 10 gives 30, with the old ones at 0–19 and the new ones at 20–29.
    	int len1 = items.length;
    	int len2 = tmp.items.length;
    	int len = len1 + len2;
    	JiePangItem[] m = new JiePangItem[len];
    	for(int i = 0; i < len1 ; i++){
    		m[i] = items[i];
    	}
    	for(int i = 0; i <len2; i ++){
    		m[i + len1] = tmp.items[i];
    	}
    	items = m;
    	
    	
    }
    
	public void dump() {
	}
}
