package com.dallarel.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallarel.app.widget.PlazaCommentWidget;
import com.dallarel.widget.BannerView;
import com.dallarel.widget.CustomViewPager;

/**
 * Helpers that release view references to avoid OOM
 */
public class OomUtil {
	
	/**
	 * Unbind all references in the view with the given id in activity to avoid OOM
	 *  
	 * @param activity Activity to be unbinded
	 */
	public static void unbindReferences(Activity activity, int viewID)
	{
		// Cleanup is best-effort: any Throwable is swallowed. If the id is not found, only
		// System.gc() runs.
		try {
	        View view = activity.findViewById(viewID);
	        if(view != null)
	        {
	        	if(view instanceof ListView) {
	        		((ListView)view).setAdapter(null);
	        	}
	        	// The adapter and page listener are cleared so the pager no longer holds them
	        	// after the activity is gone.
	        	if(view instanceof ViewPager) {
	        		((ViewPager)view).setAdapter(null);
	        		((ViewPager)view).setOnPageChangeListener(null);
	        	}
	        	if(view instanceof CustomViewPager) {
	        		((CustomViewPager)view).setAdapter(null);
	        	}
	        	if(view instanceof Gallery) {
	        		((Gallery)view).setAdapter(null);
	        	}
	        	
	        	if(view instanceof BannerView){
	        		((BannerView)view).stopTimer();
	        	}
	        	
	        	if(view instanceof PlazaCommentWidget){
	        		((PlazaCommentWidget)view).stopTimer();
	        	}
	        	
	            // The root's own listeners and drawables are released before its subtree is
	            // walked.
	            unbindViewReferences(view);
	            if(view instanceof ViewGroup) {
	                unbindViewGroupReferences((ViewGroup) view);
	            }
	        }
	        System.gc();
		}catch(Throwable e){}
		
	}
	
	/**
	 * Unbind all references in a subHiearachy starting with the given view to avoid OOM
	 * 
	 * @param view The root view to start unbinding from
	 */
	public static void unbindReferences(View view)
	{
		// Unlike the id-based overload, only ListView adapters are cleared here, not pager or
		// gallery adapters.
		try {
	        if(view != null)
	        {
	        	if(view instanceof ListView) {
	        		((ListView)view).setAdapter(null);
	        	}

	        	if(view instanceof BannerView){
	        		((BannerView)view).stopTimer();
	        	}
	        	
	        	if(view instanceof PlazaCommentWidget){
	        		((PlazaCommentWidget)view).stopTimer();
	        	}
	        	
	            unbindViewReferences(view);
	            if(view instanceof ViewGroup) {
	                unbindViewGroupReferences((ViewGroup) view);
	            }
	        }
	        System.gc();
		}catch(Throwable e){}
	}
	
	/**
	 * Unbind all references in a viewGroup to avoid OOM
	 * 
	 * @param viewGroup The viewGroup to be unbinded
	 */
	private static void unbindViewGroupReferences(ViewGroup viewGroup)
	{
		if(viewGroup != null)
		{
			// The child count is read once. Children stay attached during the walk and are
			// detached only afterwards by removeAllViews, so the index stays valid.
			int nrOfChildren = viewGroup.getChildCount();
			for(int i=0; i<nrOfChildren; i++) {
				View view = viewGroup.getChildAt(i);
				unbindViewReferences(view);
				if(view instanceof ViewGroup) {
					unbindViewGroupReferences((ViewGroup) view);
				}
			}
			// This is guarded on its own because AdapterView subclasses such as ListView throw
			// UnsupportedOperationException on removeAllViews. The children are already unbound
			// either way.
			try{
			viewGroup.removeAllViews();
			}catch(Throwable e){}
		}
	}

	
	
	/**
	 * Unbind all pointers in a given view to avoid OOM 
	 * 
	 * @param view A view containing references to unbind
	 */
	private static void unbindViewReferences(View view)
	{
		if(view != null)
		{
			// Unbind listeners
			try{
			view.setOnClickListener(null);
			}catch(Throwable e){}
			try{
			view.setOnCreateContextMenuListener(null);
			}catch(Throwable e){}
			try{
			view.setOnFocusChangeListener(null);
			}catch(Throwable e){}
			try{
			view.setOnKeyListener(null);
			}catch(Throwable e){}
			try{
			view.setOnLongClickListener(null);
			}catch(Throwable e){}
			try{
			view.setOnClickListener(null);
			}catch(Throwable e){}
			try{
			view.setTouchDelegate(null);
			}catch(Throwable e){}
			
			// Unbind background
			Drawable bgDrawable = view.getBackground();
			// Clearing the callback drops the drawable's reference back to this view, so a shared
			// or cached drawable cannot keep it alive.
			if(bgDrawable != null) bgDrawable.setCallback(null);
			
			// Unbind ImageView
			if(view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				Drawable ivDrawable = imageView.getDrawable();
				if(ivDrawable != null) ivDrawable.setCallback(null);
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(null);
			}
			
			// The WebView is detached from its parent before destroy(). The cast assumes that
			// parent is a ViewGroup.
			if(view instanceof WebView) {
				ViewGroup parent = (ViewGroup)((WebView)view).getParent();
				if(parent != null)
					parent.removeView(view);
				((WebView)view).removeAllViews(); 
				((WebView)view).destroyDrawingCache();
				((WebView)view).destroy();
			}
		}
	}
}
