/*
 * Shows provinces in a list and lets the user pick a city: tapping a province row opens a
 * single-choice dialog of that province's cities, and the pick goes to SetCityPresenter.onCitySet.
 * The presenter supplies data through setData and ends the screen through ok, while the back key
 * ends it through back. Both paths return RESULT_OK with the launching intent, told apart by the
 * "type" extra of "ok" or "back".
 */
package com.dallarel.app.module.setting.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.CommonSettingItem;
import com.dallarel.widget.List.TornerexListView;

import java.util.Map;

public class CityListActivity extends TornerexMvpBaseActivity<SetCityPresenter> {
	
    private TornerexListView listview;
    private CityAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.listview_homecity);
        
        listview = (TornerexListView) findViewById(R.id.list);

        // Called after the list view is found, because setData attaches the adapter to it.
        presenter.onViewCreated(getIntent(), savedInstanceState);
    }
    
    public void setData(String[] provinceList, Map<String, String[]> cityMap) {
    	
    	 // The first call creates and attaches the adapter; later calls replace its arrays and
    	 // refresh the list.
    	 if (mAdapter == null) {
    		 mAdapter = new CityAdapter();
    		 mAdapter.setData(provinceList, cityMap);
    		 listview.setAdapter(mAdapter);
    	 } else {
    		 mAdapter.setData(provinceList, cityMap);
    		 mAdapter.notifyDataSetChanged();
    	 }
    }
    
    @Override
    protected SetCityPresenter createPresenter() {

    	return new SetCityPresenter(getIntent());
    }

	@Override
	public void onBackPressed() {
		back();
	}
	class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtCity;
        /**
         * These are updated on each bind, so the click listener set once in the constructor always
         * reads the row's current province and cities.
         */
        private String mProvince;
        private String[] mCityList;

		public ViewHolder(final CommonSettingItem v) {
            super(v);
            txtCity = (TextView) v.findViewById(R.id.txt_title);
            
            v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
			         new AlertDialog.Builder(CityListActivity.this)
		             .setTitle(mProvince)
		             .setSingleChoiceItems(mCityList, -1, new DialogInterface.OnClickListener() {
		                       public void onClick(DialogInterface dialog, int which) {
		                           presenter.onCitySet(mProvince, mCityList[which]);
		                           dialog.dismiss();
		                       }
		                  })
		             .setNegativeButton(android.R.string.cancel, null)
		             .create()
		             .show();	
				}
			});
        }

		public void setData(String province, String[] cityList) {
			mProvince = province;
			mCityList = cityList;
			txtCity.setText(province);
		}
    }

	class CityAdapter extends RecyclerView.Adapter<ViewHolder> {
		
		private Map<String, String[]> map;
		private String[] list;

	    public void setData(String[] provinceList, 
	    					 Map<String, String[]> map) {
	    	list = provinceList;
	    	this.map = map;
	    }

		@Override
		public int getItemCount() {
			// A null province array gives an empty list.
			return list == null ? 0 : list.length;
		}
		
		public String getItem(int position) {
			return list[position];
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			
			CommonSettingItem v = new CommonSettingItem(CityListActivity.this, 
					1);
			
			v.setBackgourndId(R.color.white, R.drawable.item_clicked_bg);
			v.unFocusIt();
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Cities are looked up by province name; a province missing from the map binds a null
			// city array.
			holder.setData(getItem(position), map.get(getItem(position)));
		}
	}

	public void ok(String province, String city) {
		
		Intent intent = getIntent();
		intent.putExtra("type", "ok");
		
		// Example: province "A" with city "B" gives "A B", with a null city gives "A", and a null
		// province gives "".
		if (province == null) {
			intent.putExtra("city",  "");
		} else {
			intent.putExtra("city", 
					city != null ? province + " " + city : province);
		}
		
		setResult(Activity.RESULT_OK, intent);
		 
		finish();		
	}

	private void back() {
		
		Intent intent = getIntent();
		// The result is still RESULT_OK; the caller tells back from ok by the "type" extra.
		intent.putExtra("type", "back");
		setResult(Activity.RESULT_OK, intent);
		finish();	
	}
	
}
