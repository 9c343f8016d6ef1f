/*
 * Loads the asset congfig.properties once on first use and returns its values, answering "0" for a
 * missing key, an empty file or one that could not be read.
 */
package com.dallarel.util;

import android.content.Context;

import com.dallarel.app.DallarelApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	
	public static final String appRecommended = "isApplicationsRecommended";
	
	protected static Properties file = null;
	
	public static void init(Context c){
		if(file==null){
			file = new Properties();
			try {	
				InputStream in = c.getAssets().open("congfig.properties");
				file.load(in);
			} catch (IOException e) {
				file.clear();
				// Nulling file lets the next get retry the load.
				file = null;
			}
		}
	}
	
	public static String get(String key){
		init(DallarelApplication.getInstance());
		return file!=null&&!file.isEmpty()?file.getProperty(key,"0"):"0";
	}

}
