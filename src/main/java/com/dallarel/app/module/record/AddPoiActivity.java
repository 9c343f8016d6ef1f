/*
 * Collects a name, an optional address and a category for a new point at coordinates taken from
 * the launching Intent, and submits them through GetPoiModel. On success it stores a JSON copy
 * locally and returns the details to the caller. onCreate reads the extras, wires the done button
 * and every child of the type selector to onClick, and preselects an icon when a known type code
 * arrives. onClick runs checkValue before addNewPoi, which shows a progress dialog and starts the
 * request; onHandleData and onHandleErrMsg both dismiss that dialog. The name, poiAddress and
 * poiType fields carry the submitted values from submission to the success handler.
 */
package com.dallarel.app.module.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetPoiModel;
import com.dallarel.data.PoiData;
import com.dallarel.data.PoiType;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.google.gson.Gson;
import com.dallarel.storage.UserGeneratedPoisDataSource;
import com.dallarel.util.ToastUtil;

public class AddPoiActivity extends AndroidDallarelActivity implements View.OnClickListener{
	
	private ImageView foodImageView;
	private ImageView hotelImageView;
	private ImageView otherImageView;
	private ImageView spotImageView;
	private ImageView entImageView;
	private ImageView shoppingImageView;
	
	/**
	 * Type code from the Intent, -1 when the extra is absent; used only to seed poiType.
	 */
	private int type;
	/**
	 * Both are -1 when the extras are missing; they are sent unchanged with the request and saved
	 * locally.
	 */
	private double lat,lng;
	/**
	 * Set by checkValue and again by addNewPoi, then read by onHandleData for the result Intent.
	 */
	private String name;
	private String poiAddress;
	private View btnOk;
	private GetPoiModel poiModel;
	private EasyDialog dialog;
	/**
	 * Holds the chosen type code; checkValue treats 0 as no selection.
	 */
	private PoiType poiType;
	
	private EditText poiEditText;
	private EditText addressEditText;
	

    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_poi_main);
        
        // A missing extra yields -1, which the type>0 test below treats as no preselection.
        type = getIntent().getIntExtra("type", -1);
        lat = getIntent().getDoubleExtra("lat", -1);
        lng = getIntent().getDoubleExtra("lng", -1);
        poiEditText = (EditText)findViewById(R.id.edit_text_poi);
        addressEditText = (EditText)findViewById(R.id.edit_text_address);
        
        btnOk = findViewById(R.id.btn_done);
        btnOk.setOnClickListener(this);
        // reqHandler comes from the base class; replies to this model's requests arrive in
        // onHandleData and onHandleErrMsg.
        poiModel = new GetPoiModel(reqHandler);
        
        LinearLayout container = (LinearLayout)findViewById(R.id.type_selector_container);
        // Every child of the selector gets this listener, so onClick must map each child id; an id
        // it doesn't list does nothing.
        for(int i = 0 ; i < container.getChildCount(); i++){
        	View v = container.getChildAt(i);
        	v.setOnClickListener(this);
        }
        this.foodImageView = (ImageView)container.findViewById(R.id.type_food);
        this.hotelImageView = (ImageView)container.findViewById(R.id.type_hotel);
        this.otherImageView = (ImageView)container.findViewById(R.id.type_other);
        this.spotImageView = (ImageView)container.findViewById(R.id.type_spot);
        this.entImageView = (ImageView)container.findViewById(R.id.type_ent);
        this.shoppingImageView = (ImageView)container.findViewById(R.id.type_shopping);
        
        poiType = new PoiType();
        // Only codes 2, 4, 5, 8, 9 and 13 light an icon; any other positive code is still stored
        // in poiType, but no icon is highlighted.
        if(type>0){
        	poiType.setType(type);
        	switch(type){
	    		case 2:
	    			selectType(spotImageView);
	    			break;
	    		case 4:
	    			selectType(foodImageView);
	    			break;
	    		case 5:
	    			selectType(hotelImageView);
	    			break;
	    		case 8:
	    			selectType(entImageView);
	    			break;
	    		case 9:
	    			selectType(shoppingImageView);
	    			break;
	    		case 13:
	    			selectType(otherImageView);
	    			break;
	    		}
        }
    }
    
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.btn_done:
    		if(checkValue()){
    			addNewPoi();
    		}
    		break;
    	case R.id.type_spot:
    		poiType.setType(2);
    		selectType(spotImageView);
    		break;
    	case R.id.type_hotel:
    		poiType.setType(5);
    		selectType(hotelImageView);
    		break;
    	case R.id.type_food:
    		poiType.setType(4);
    		selectType(foodImageView);
    		break;
    	case R.id.type_shopping:
    		poiType.setType(9);
    		selectType(shoppingImageView);
    		break;
    	case R.id.type_ent:
    		poiType.setType(8);
    		selectType(entImageView);
    		break;
    	case R.id.type_other:
    		poiType.setType(13);
    		selectType(otherImageView);
    		break;
    	}
    }
    
    /**
     * Shows the "on" drawable for the given icon and the normal drawable for the other five, so at
     * most one stays lit; a view that matches none of the six turns them all off.
     */
    private void selectType(ImageView iv){
    	if(foodImageView == iv){
    		foodImageView.setImageResource(R.drawable.btn_poi_food_on);
    	}else{
    		foodImageView.setImageResource(R.drawable.btn_poi_food);
    	}
    	if(hotelImageView == iv){
    		hotelImageView.setImageResource(R.drawable.btn_poi_hotel_on);
    	}else{
    		hotelImageView.setImageResource(R.drawable.btn_poi_hotel);
    	}
    	if(otherImageView == iv){
    		otherImageView.setImageResource(R.drawable.btn_poi_pin_on);
    	}else{
    		otherImageView.setImageResource(R.drawable.btn_poi_pin);
    	}
    	if(spotImageView == iv){
    		spotImageView.setImageResource(R.drawable.btn_poi_spot_on);
    	}else{
    		spotImageView.setImageResource(R.drawable.btn_poi_spot);
    	}
    	if(entImageView == iv){
    		entImageView.setImageResource(R.drawable.btn_poi_ent_on);
    	}else{
    		entImageView.setImageResource(R.drawable.btn_poi_ent);
    	}
    	if(shoppingImageView == iv){
    		shoppingImageView.setImageResource(R.drawable.btn_poi_shopping_on);
    	}else{
    		shoppingImageView.setImageResource(R.drawable.btn_poi_shopping);
    	}
    	
    }

    /**
     * Returns true only when the trimmed name is non-empty and a type is set. Otherwise it toasts
     * the first missing item, checking the name before the type, so a name of only spaces counts
     * as empty.
     */
    private boolean checkValue(){
    	boolean ret = false;
    	name = poiEditText.getText().toString();
    	if(name == null || name.trim().length() == 0){
    		ToastUtil.toastMsg(R.string.text_add_poi_no_name);
    	}else{
    		if(poiType.getType() == 0){
    			ToastUtil.toastMsg(R.string.text_add_poi_no_type);
    		}else{
    			ret = true;
    		}
    	}
    	return ret;
    }
    
    private void addNewPoi(){
    	
    	// Hides the soft keyboard before the progress dialog covers the form.
    	hideKeyboard(); 
    	
    	// setCancelable(false) keeps the user from closing the dialog, so it goes away only
    	// through a reply handler.
    	EasyDialog.Builder builder = new EasyDialog.Builder(this)
		.setCancelable(false)
		.setIndeterminateProgress("正在提交...");
		dialog = builder.create();
		dialog.show();
		name = poiEditText.getText().toString();
		poiAddress = addressEditText.getText().toString();
		// A blank address falls back to the name, e.g. name "Cafe" with address "  " sends "Cafe"
		// as both.
		if(poiAddress == null || poiAddress.trim().length() == 0){
			poiAddress = name;
		}
		poiModel.addNewPoi(lat, lng, name,poiAddress, poiType.getType());
    }
    
    /**
     * Serialises the submitted fields with Gson and writes them under the server-assigned id as
     * the key; the id itself is not set on the PoiData.
     */
    private void saveToLocal(String pid){
    	UserGeneratedPoisDataSource poiDataSource = new UserGeneratedPoisDataSource();
    	PoiData p = new PoiData();
    	p.setName(name);
    	p.setAddress(poiAddress);
    	p.setType(poiType.getType());
    	p.setLat(lat);
    	p.setLon(lng);
    	Gson gson = new Gson();
    	String s = gson.toJson(p);
    	poiDataSource.writeData(pid, s);
    }
	
    
    
	@Override
	public void onHandleData(int cmd) {
		switch(cmd){
		// Saves locally before dismissing and finishing, then hands name, id, address, type and
		// isAdd=true back with RESULT_OK.
		case ReqCommand.REQ_ADD_NEW_POI:
			saveToLocal(poiModel.getAddedPoiId());
			dialog.dismiss();
			ToastUtil.toastMsg(R.string.text_add_poi_success);
			Intent data = new Intent();
			data.putExtra("poiName", name);
			data.putExtra("poiId",poiModel.getAddedPoiId());
			data.putExtra("poiAddress",poiAddress);
			data.putExtra("type",poiType.getType());
			data.putExtra("isAdd", true);
			setResult(RESULT_OK, data);
			finish();
			break;			
		}
	}
	@Override
	public void onHandleErrMsg(int cmd, int retCode, String retMsg) {
		switch(cmd){
		case ReqCommand.REQ_ADD_NEW_POI:
			// The dialog is dismissed only for the add request; the base class then handles the
			// error for every command.
			dialog.dismiss();
			break;
		}
		super.onHandleErrMsg(cmd, retCode, retMsg);
	}
    public void hideKeyboard(){   
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    
}
