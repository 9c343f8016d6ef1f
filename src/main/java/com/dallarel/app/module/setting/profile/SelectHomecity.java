/*
 * Loads first-level names from the cncityS1 string array and second-level names from the
 * city_ss1ss2_utf8.csv asset. It groups them in listS1S2 by first-level name, in array order.
 */
package com.dallarel.app.module.setting.profile;

import android.content.Context;

import com.dallarel.activity.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectHomecity {
	
	public List<String> listS1 = new ArrayList<String>();
	public LinkedHashMap<String, List<String>> listS1S2 = new LinkedHashMap<String, List<String>>();
	
	public SelectHomecity(Context ctx) {
		String []tmpS1 = ctx.getResources().getStringArray(R.array.cncityS1);
		for (String s1Name : tmpS1) {
			listS1.add(s1Name);
			// Every first-level name starts with an empty list, so names with no CSV rows still
			// appear.
			listS1S2.put(s1Name, new ArrayList<String>());
		}
		
		try {
			InputStream is = ctx.getAssets().open("city_ss1ss2_utf8.csv");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				// Each row is split at its first comma and both sides are trimmed, so "A , B" adds
				// "B" under "A". A row with no comma, or with a first column not in the array,
				// throws; the catch ends reading and keeps the rows already added.
				int index = line.indexOf(',');
				String s1 = line.substring(0, index);
				String s2 = line.substring(index+1, line.length());
				
				s1 = s1.trim();
				s2 = s2.trim();
				List<String> list = listS1S2.get(s1);
				list.add(s2);
			}
			
			dump();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dump() {
		Iterator<Map.Entry<String, List<String>>> it = listS1S2.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();
		}
	}

}
