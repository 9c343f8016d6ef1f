/*
 * Binds the load-more footer of the tour list. When recMore is 0 the footer is hidden. Any other
 * value shows the hint, and if a listener is given, a tap switches the footer to loading and asks
 * for more.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.view.View;

import com.dallarel.app.module.fulltour.impl.viewholder.FullTourFooterViewHolder;
import com.dallarel.data.feed.Tour;

public class FullTourFooterPresenterImpl {

	
	public static void binder(final FullTourFooterViewHolder viewHolder , Tour data ,  final IFullTourFooterPresenterImpl listener){
				
		if( data.recMore == 0  ){
			viewHolder.hide();
		}else{
			viewHolder.showHint();
			if( listener !=null ){
				viewHolder.tvMore.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewHolder.loading();
						listener.onLoadMoreClick();
					}
				});
			}
		}
		
	}
	
	/**
	 * binder itself only invokes onLoadMoreClick.
	 */
	public interface IFullTourFooterPresenterImpl{
		public void onLoadMoreClick();
		public void onAutoLoadMore();
	}
	
}
