/*
 * Builds the data for CityListActivity from SelectHomecity: an array of first-level names in
 * resource order, and a map from each name to its array of second-level names. Both go to the view
 * in one setData call, and onCitySet passes a chosen pair back to the view's ok.
 */
package com.dallarel.app.module.setting.profile;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.app.DallarelApplication;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

import java.util.HashMap;

public class SetCityPresenter extends MvpBasePresenter<CityListActivity> {
	private SelectHomecity mData;
	public SetCityPresenter(Intent intent){		
	}
	
	public void onViewCreated(Intent intent, Bundle savedInstanceState){
		mData = new SelectHomecity(DallarelApplication.getInstance());
		
		String[] provinces = new String[mData.listS1.size()];	
		for (int j = 0; j < provinces.length; j++) {
			provinces[j] = mData.listS1.get(j);
		}
		HashMap<String, String[]> provinceCityMap = new HashMap<String, String[]>();
		for( String province : provinces ){
			// Every name in provinces is a key of listS1S2, so this lookup finds a list even when
			// the CSV added no rows for it.
			String []tmp = new String[mData.listS1S2.get(province).size()];
			for (int k = 0; k < tmp.length; k++) {
				tmp[k] = mData.listS1S2.get(province).get(k);
			}
			provinceCityMap.put(province, tmp);
		}
		getView().setData(provinces, provinceCityMap);
	}
	
	public void onCitySet(String province, String city) {
		getView().ok(province, city);
	}
}
