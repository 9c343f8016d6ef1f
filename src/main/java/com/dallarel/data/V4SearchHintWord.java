/*
 * Holds a search hint word that parseInfo can fill from its info string of &-separated key=value
 * pairs, each passed to fill.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class V4SearchHintWord {
	public String name;
	public int color;
	public int type;
	public long id;	
	public String string;
	public String URL;
	public String action;//"url"
	public String info;
	
	Dbg.SCOPE s = Dbg.SCOPE.API;
	public void parseInfo(){
		if(info == null || info.trim().equals("")){
			return ;
		}
		String[] parts = info.split("&");
		if(parts == null || parts.length == 0){
			return ;
		}
		
		for(String part:parts){
			String[] subParts = part.split("=");
			// Pairs without exactly one '=' are skipped, so in "name=Paris&type=2&x" only x is
			// dropped.
			if(subParts.length != 2 )
				continue;
			
			String key = subParts[0];
			String value = subParts[1];
			fill(key,value);
		}
	}
	
	
	
	/**
	 * Keys are matched case-sensitively; a type or id that does not parse as an int leaves the old
	 * value in place.
	 */
	private void fill(String key , String value){
		if(key.equals("name")){
			name = value;
			return;
		}
		if(key.equals("type")){
			try{
				type = Integer.valueOf(value);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(key.equals("id")){
			try{
				id = Integer.valueOf(value);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(key.equals("string")){
			string = value;
		}
		
		if(key.equals("URL")){
			URL = value;
		}
		
	}
}
