/*
 * Computes pixel sizes for a three-column destination grid from screen width and density, selected
 * by the integer key each UiArgs carries. The width reads the gap through HORIZAL_GAP and the
 * height reads the width through DESTINATION_GRID_WIDTH, so the three values chain.
 */
package com.dallarel.app.module.destination;

import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.UiArgs;
import com.dallarel.util.device.DeviceConfig;

public class DestinationUiDecorator extends AbstractUiDecorator {

	public static final int KEY_DESTINATION_GRID_WIDTH = 1;
	public static final int KEY_DESTINATION_GRID_HEIGHT = 2;
	public static final int KEY_HORIZAL_GAP = 3;
	
	public final UiArgs DESTINATION_GRID_WIDTH;
	public final UiArgs DESTINATION_GRID_HEIGHT;
	public final UiArgs HORIZAL_GAP;
	
	public DestinationUiDecorator() {
		DESTINATION_GRID_WIDTH = new UiArgs(KEY_DESTINATION_GRID_WIDTH, this);
		DESTINATION_GRID_HEIGHT = new UiArgs(KEY_DESTINATION_GRID_HEIGHT, this);
		HORIZAL_GAP = new UiArgs(KEY_HORIZAL_GAP, this);
	}
	
	@Override
	public Integer decorateDelegate(UiArgs uiArgs) {

		int key = (Integer)uiArgs.getKey();
		Integer ret = null;
		
		switch (key) {
		
		case KEY_DESTINATION_GRID_WIDTH :
			// Four gaps frame three columns: at width 1080 and density 3, the gap is 24 and each
			// cell is (1080 - 96) / 3 = 328.
			ret = (DeviceConfig.getScreenWidth() - 4* HORIZAL_GAP.getInt())/3;
			break;
			
		case KEY_DESTINATION_GRID_HEIGHT :
			// Integer math keeps a 95:110 aspect, e.g. 328 * 110 / 95 = 379.
			ret = DESTINATION_GRID_WIDTH.getInt() * 110/95;
			break;
			
		case KEY_HORIZAL_GAP :
			ret = (int) ( 8*DeviceConfig.getDensity() );
			break;
		}

		// Stays null for any key other than the three constants.
		return ret;
	}

}
