/*
 * Holds the same add-a-point form logic as a plain object that works on a view and an Activity
 * supplied by its host, so that map screens can embed it. The host must call setType and
 * setPosition before setupView, because init reads type once to preselect an icon. setPosition may
 * be called again later to move the point before it is submitted. Clicks go through onClick, and a
 * submission goes to GetPoiModel. Replies arrive through the IDataReceiver methods, which forward
 * to onHandleData or onHandleErrMsg. On success it stores a local copy and finishes the host
 * Activity with a result that includes the coordinates.
 */
package com.dallarel.app.module.record;

import android.app.Activity;
import android.content.Intent;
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
import com.dallarel.framework.comm.ReqHandler;
import com.google.gson.Gson;
import com.dallarel.storage.UserGeneratedPoisDataSource;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;

public class AddPoiDelegate implements View.OnClickListener, IDataReceiver {
	
	/**
	 * Host Activity, used for dialogs, system services, back navigation, setting the result and
	 * finishing.
	 */
	private Activity mContext;
	/**
	 * Root view that init searches for the form widgets.
	 */
	private View mView;
	
	private ImageView foodImageView;
	private ImageView hotelImageView;
	private ImageView otherImageView;
	private ImageView spotImageView;
	private ImageView entImageView;
	private ImageView shoppingImageView;
	/**
	 * Read once by init; a setType call after setupView has no effect on the form.
	 */
	private int type;
	
	
	private String name;
	private String poiAddress;
	private View btnCancel;
	private View btnOk;
	private GetPoiModel poiModel;
	private EasyDialog dialog;
	private PoiType poiType;
	
	/**
	 * Latest position, read when the request is sent and again for the result, so the last
	 * setPosition before submission wins.
	 */
	private double lat;
	private double lng;
	private EditText poiEditText;
	private EditText addressEditText;
	
	public AddPoiDelegate(Activity context, View view){
		this.mContext = context;
		this.mView = view;
	}
	
	/**
	 * Only stores the values; nothing on screen changes.
	 */
	public void setPosition(double lat, double lng){
		this.lat = lat;
		this.lng = lng;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * Must run before any click or reply, since init creates poiType, poiModel and the view
	 * references that those paths use.
	 */
	public void setupView(){
		init();
	}
    
	private void init(){
        poiEditText = (EditText)mView.findViewById(R.id.edit_text_poi);
        addressEditText = (EditText)mView.findViewById(R.id.edit_text_address);
        btnOk = mView.findViewById(R.id.btn_done);
        btnOk.setOnClickListener(this);
        btnCancel = mView.findViewById(R.id.btn_nav_left);
        btnCancel.setOnClickListener(this);
        // This object is handed to ReqHandler as the receiver for the model's replies.
        poiModel = new GetPoiModel(new ReqHandler(this));
        
        LinearLayout container = (LinearLayout)mView.findViewById(R.id.type_selector_container);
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
        // A type of -1 or 0 leaves poiType unset and no icon lit, so the user must pick one before
        // checkValue passes.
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
		case R.id.btn_nav_left:
			// Cancel leaves through the host's own back handling rather than finishing directly.
			mContext.onBackPressed();
			break;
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
     * Checks the name first, then the type; a blank name or type 0 shows a toast and returns
     * false.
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
    	
    	hideKeyboard(); 
    	
    	// setCancelable(true) lets the user close the progress dialog while the request still
    	// runs; the reply handlers still call dismiss on it afterwards.
    	EasyDialog.Builder builder = new EasyDialog.Builder(mContext)
		.setCancelable(true)
		.setIndeterminateProgress("正在提交...");
		dialog = builder.create();
		dialog.show();
		name = poiEditText.getText().toString();
		poiAddress = addressEditText.getText().toString();
		// A blank address is replaced by the name, e.g. "Park" with an empty address sends "Park"
		// twice.
		if(poiAddress == null || poiAddress.trim().length() == 0){
			poiAddress = name;
		}
		poiModel.addNewPoi(lat, lng, name,poiAddress, poiType.getType());
    }
    
    private void saveToLocal(String pid){
    	UserGeneratedPoisDataSource poiDataSource = new UserGeneratedPoisDataSource();
    	PoiData p = new PoiData();
    	p.setName(name);
    	p.setAddress(poiAddress);
    	p.setType(poiType.getType());
    	p.setLat(lat);
    	p.setLon(lng);
    	// The id is stored inside the JSON as well as used as the storage key.
    	p.setId(pid);
    	Gson gson = new Gson();
    	String s = gson.toJson(p);
    	poiDataSource.writeData(pid, s);
    }
	
    
    
	/**
	 * Besides name, id, address, type and isAdd, it returns lat and lng, so the caller learns
	 * where the point ended up after any map moves.
	 */
	public void onHandleData(int cmd) {
		switch(cmd){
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
			data.putExtra("lat", lat);
			data.putExtra("lng", lng);
			mContext.setResult(Activity.RESULT_OK, data);
			mContext.finish();
			break;			
		}
	}
	/**
	 * Only closes the dialog for the add request; no message is shown here.
	 */
	public void onHandleErrMsg(int cmd, int retCode, String retMsg) {
		switch(cmd){
		case ReqCommand.REQ_ADD_NEW_POI:
			dialog.dismiss();
			break;
		}
	}
    public void hideKeyboard(){   
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
	/**
	 * Unwraps the command from the proxy id and reuses the int-based handler.
	 */
	@Override
	public void onHandleData(AbstractProxyId id) {
		onHandleData(id.getCmd());
	}
	@Override
	public void onHandleErr(AbstractProxyId id, int retCode, String retMsg) {
		onHandleErrMsg(id.getCmd(), retCode, retMsg);
	}
	/**
	 * Pre-handling is routed to the error path, so for an add request it also dismisses the
	 * dialog.
	 */
	@Override
	public void onPreHandleData(AbstractProxyId id, int retCode, String retMsg) {
		onHandleErr(id, retCode, retMsg);
	}
    
}
