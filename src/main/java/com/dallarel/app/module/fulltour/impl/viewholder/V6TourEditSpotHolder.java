/*
 * Binds one RecordSpot into a tour-editing cell, switching between a filled layout (location icon,
 * names, connector line) and an empty placeholder. One UICallback instance is both the cell's
 * click listener and the dialog's item listener. Tapping a cell whose data has a spot opens a
 * three-item dialog, and the first two items are forwarded to the registered SpotCallback as
 * change or delete requests. The holder passes itself to the callback so the receiver can read its
 * data.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;

public class V6TourEditSpotHolder extends ViewHolder_Data<RecordHierarchy.RecordSpot> {
	
	public static final IGenerator<V6TourEditSpotHolder> GENERATOR = new LayoutGenerator<V6TourEditSpotHolder>(
			V6TourEditSpotHolder.class, R.layout.v6_cell_tour_edit_spot);

	private TextView name;
	private TextView name_en;
	private View line;
	private View hasSpot;
	private View noSpot;
	/**
	 * Field initializers run after super(view) but before the rest of the constructor body, so
	 * this is already non-null when the constructor registers it as the click listener.
	 */
	private UICallback uiCallback = new UICallback();
	
	private SpotCallback callback;
	
	public void setSpotCallback(SpotCallback callback){
		this.callback = callback;
	}

	protected V6TourEditSpotHolder(View view) {
		super(view);
		name = (TextView)findViewById(R.id.name);
		name_en = (TextView)findViewById(R.id.name_en);
		line = findViewById(R.id.line);
		hasSpot = findViewById(R.id.has_spot);
		noSpot = findViewById(R.id.no_spot);
		setOnClickListener(uiCallback);
	}
	
	/**
	 * INVISIBLE keeps the cell's layout space; onDataChange sets the view back to VISIBLE, so
	 * rebinding undoes this.
	 */
	public void hide(){
		getView().setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDataChange(RecordHierarchy.RecordSpot data, RecordHierarchy.RecordSpot oldData) {
		
		getView().setVisibility(View.VISIBLE);
		
		if (data != null && data.hasSpot()){
			
			hasSpot.setVisibility(View.VISIBLE);
			noSpot.setVisibility(View.GONE);
			
			CheckinLoc loc = data.getLocation();
			// Scenery locations get the POI icon and other locations get the map icon, drawn to
			// the left of the name.
			name.setCompoundDrawablesWithIntrinsicBounds(loc.isScenery()?R.drawable.icon_trip_poi_blue_16:R.drawable.icon_trip_map_blue_16,0,0,0);
			name.setText(loc.getName("位置"));
			name_en.setText(loc.getName_en());
			// Only a null English name hides the view; an empty string stays visible. INVISIBLE
			// keeps the row height either way.
			name_en.setVisibility(loc.getName_en() == null?View.INVISIBLE:View.VISIBLE);
			// Only spots with an index above 0 show the connector line, so the spot at index 0
			// drops it with GONE.
			line.setVisibility(data.getIndex()>0?View.VISIBLE:View.GONE);
			
		} else {
			
			noSpot.setVisibility(View.VISIBLE);
			hasSpot.setVisibility(View.GONE);
			
		}
		
	}
	
	public void showAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.select_operation);
		builder.setItems(new String[]{getResources().getString(R.string.v650_location_change), getResources().getString(R.string.v650_location_delete), getResources().getString(R.string.text_cancel)}, uiCallback);
		builder.create().show();
	}
	
	private class UICallback implements View.OnClickListener, android.content.DialogInterface.OnClickListener{
		@Override
		public void onClick(View v) {
			if (getData().hasSpot()){
				showAlert();
			}
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// which is the item's position in the array built in showAlert: 0 is change, 1 is
			// delete, and 2 (cancel) falls through with no action.
			switch (which) {
			case 0:
				if (callback != null){
					callback.onChangeSpot(V6TourEditSpotHolder.this);
				}
				break;
			case 1:
				if (callback != null){
					callback.onDeleteSpot(V6TourEditSpotHolder.this);
				}
				break;
			}
			
		}
	}

	/**
	 * 行程 编辑 位置的回调
	 */
	public interface SpotCallback {
		void onDeleteSpot(V6TourEditSpotHolder spotHolder);
		void onChangeSpot(V6TourEditSpotHolder spotHolder);
	}
	
	
}
