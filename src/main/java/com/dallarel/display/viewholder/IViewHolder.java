/*
 * Lets shared code reach a holder's root view without knowing its concrete type.
 */
package com.dallarel.display.viewholder;

import android.view.View;

/**
 * A holder of the views of one list row or cell; getView gives the row's root view.
 */
public interface IViewHolder {
	View getView();
}
