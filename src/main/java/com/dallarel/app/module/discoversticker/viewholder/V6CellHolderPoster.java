/*
 * Shows a photo under optional poster layers and renders those layers to an image file. setImage
 * loads the source bitmap. setFilter and rotateImage change how the photo is shown. setPoster
 * builds image and text layer holders inside layerContainer from a PosterConfig. updateLayout
 * sizes that container from the poster size or the photo, and the global-layout callback scales it
 * to fit this cell. makePoster clears editing decorations; after a short delay SavePosterTask
 * draws layerContainer into a bitmap, writes it in the background and reports through
 * PosterMakeListener.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.dallarel.activity.R;
import com.dallarel.data.v6.PosterConfig;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.util.ImageUtil;
import com.dallarel.util.filter.AbstractImageFilter;
import com.dallarel.util.io.FileUtil;
import com.dallarel.widget.ZoomImageView;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class V6CellHolderPoster extends ViewHolder {

	public final static IGenerator<V6CellHolderPoster> GENERATOR = new LayoutGenerator<V6CellHolderPoster>(V6CellHolderPoster.class, R.layout.v6_cell_poster);

    private ZoomImageView image;
    private RelativeLayout layerContainer;
	private Callback callback = new Callback();
	/**
	 * Holders whose views are currently children of layerContainer, in layer order; setPoster
	 * removes exactly these views before it rebuilds.
	 */
	private List<ViewHolder> layerList = new ArrayList<ViewHolder>();
	private SavePosterTask saveTask = null;
	
	/**
	 * Kept unfiltered: setFilter always filters this bitmap, so choosing a new filter replaces the
	 * old one instead of stacking on it, and updateLayout reads its size.
	 */
	private Bitmap originImage;					// 初始图片信息
	private File srcFile;
	/**
	 * Non-null only while a poster is applied, and then it overrides the photo size in
	 * updateLayout.
	 */
	private PosterConfig.Size posterSize;
	private View toy;
	
	protected V6CellHolderPoster(View view) {
		super(view);

		// Every layout pass rescales layerContainer to fit this view; see Callback.onGlobalLayout.
		view.getViewTreeObserver().addOnGlobalLayoutListener(callback);
		toy = this.findViewById(R.id.toy);
		toy.setOnFocusChangeListener(callback);
		// toy is the focus target that taps and makePoster move focus back to, away from text
		// layers.
		toy.requestFocus();
		layerContainer = (RelativeLayout) findViewById(R.id.layer_container);
        image = (ZoomImageView) findViewById(R.id.image);
        image.setIsZoomEnabled(false);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnViewTapListener(callback);
	}

	public void setImage(String file){
		srcFile = new File(file);
		// Evicts any cached bitmap for this path, so a file rewritten under the same name is
		// decoded again.
		MemoryCacheUtils.removeFromCache(file, TornerexImageLoader.getInstance().getMemoryCache());
		TornerexDisplayOptions.Builder bb = new TornerexDisplayOptions.Builder();
		bb.bitmapConfig(Bitmap.Config.ARGB_8888);
		bb.considerExifParams(true);
		// ARGB_8888 with EXIF orientation applied; the result becomes the source for every filter
		// and for sizing the container.
		originImage = TornerexImageLoader.getInstance().loadImageSync(file, null, bb.build());
		image.setImageBitmap(originImage);
		image.requestFocus();
		updateLayout();
	}
	
	/**
	 * A rotation can swap which side of the photo is the width, so the container is resized.
	 */
	public void rotateImage(float rotate){
		image.setImageRotate(rotate);
		updateLayout();
	}
	
	/**
	 * Does nothing until setImage has loaded originImage.
	 */
	public void setFilter(AbstractImageFilter afilter){
		if(originImage != null){
			new TornerexAsyncTask<AbstractImageFilter, Void, Bitmap>(){
				
				@Override
				public Bitmap doInBackground(AbstractImageFilter... params) {
					AbstractImageFilter fil = params[0];
					// A null filter restores the unfiltered photo.
					if(fil == null) return originImage;
					return fil.getFilteredBitmap(originImage);
				}
				
				@Override
				public void onPostExecute(Bitmap result) {
					image.setImageBitmap(result);
				}
			}.execute(afilter);
		}
	}
	
	/**
	 * Replaces all layers: old views are removed and the list cleared first, so repeated calls
	 * never duplicate layers. A null config leaves no layers and falls back to sizing from the
	 * photo.
	 */
	public void setPoster(PosterConfig filter){
		for(ViewHolder h : layerList){
			layerContainer.removeView(h.getView());
		}
		layerList.clear();
		posterSize = null;
		if(filter != null){
			posterSize = filter.canvas.size;
			// A null layers array counts as zero layers.
			for(int i = 0, iSize = (filter.canvas.layers == null ? 0 : filter.canvas.layers.length); i < iSize; i++){
				PosterConfig.Layer layer =  filter.canvas.layers[i];
				ViewHolder hol = null;
				View view = null;
				// Only "image" and "text" produce a view; any other type leaves view null, and
				// that layer is skipped.
				switch(layer.type){
				case "image":{
					V6CellHolderPosterImage h = V6CellHolderPosterImage.GENERATOR.generate(getInflater(), layerContainer);
					h.setPosterLayer(filter, layer);
					view = h.getView();
					hol = h;
					break;
				}
				case "text":{
					V6CellHolderPosterText h = V6CellHolderPosterText.GENERATOR.generate(getInflater(), layerContainer);
					h.setPosterLayer(filter, layer);
					view = h.getView();
					hol = h;
					break;
				}
				}
				if(view != null){
					// Positions are poster pixels inside the container and are scaled with it by
					// onGlobalLayout. The cast requires that the generator created the view with
					// layerContainer as its parent.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
					params.leftMargin = layer.pos.x;
					params.topMargin = layer.pos.y;
					params.width = layer.pos.width;
					params.height = layer.pos.height;
					layerContainer.addView(view);
					layerList.add(hol);
				}
			}
		} 
		// Zooming is enabled only while a poster is applied.
		image.setIsZoomEnabled(filter != null);
		updateLayout();
	}
	
	/**
	 * True once any text layer has been edited since setPoster built it.
	 */
	public boolean isChanged(){
		for(ViewHolder hold : layerList){
			if(hold instanceof V6CellHolderPosterText){
				V6CellHolderPosterText t = (V6CellHolderPosterText)hold;
				if(t.isChanged()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when every text layer's length is within its limits, and also when there are no text
	 * layers.
	 */
	public boolean isReady(){
		for(ViewHolder hold : layerList){
			if(hold instanceof V6CellHolderPosterText){
				V6CellHolderPosterText t = (V6CellHolderPosterText)hold;
				if(!t.isOk())
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Joins the text layers with newlines: layers reading "A" and "B", with empty prefix and
	 * suffix, give "A\nB".
	 */
	public String getWords(){
		StringBuilder sb = new StringBuilder();
		for(ViewHolder hold : layerList){
			if(hold instanceof V6CellHolderPosterText){
				V6CellHolderPosterText t = (V6CellHolderPosterText)hold;
				sb.append(sb.length() == 0 ? "" : "\n");
				sb.append(t.getContent());
			}
		}
		return sb.toString();
	}
	
	/**
	 * With a null file the bitmap is rendered but not written, and the listener still gets
	 * onPosterSuccess.
	 */
	public void makePoster(final File file, final PosterMakeListener listener){
		
		InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Hints and edit backgrounds are cleared so they do not appear in the captured poster.
		for(ViewHolder hold : layerList){
			if(hold instanceof V6CellHolderPosterText){
				V6CellHolderPosterText t = (V6CellHolderPosterText)hold;
				t.clearHint();
			}
		}
		if(!toy.hasFocus()){
			toy.requestFocus();
		}

		layerContainer.requestLayout();
		// Drawing is delayed by 50 ms so the layout requested above can run after the hints are
		// cleared.
		layerContainer.postDelayed(new Runnable(){

			@Override
			public void run() {
				// Reuses a pending saveTask if one is set; otherwise it builds a task that holds
				// the listener and this holder only weakly.
				SavePosterTask task = saveTask != null ? saveTask : new SavePosterTask(file, srcFile, listener, V6CellHolderPoster.this);
				task.execute();
			}}, 50);
	}

	private void updateLayout(){
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) layerContainer.getLayoutParams();
		if(posterSize != null){
			layout.width = posterSize.width;
			layout.height = posterSize.height;
		} else if(originImage != null){
			// At 90 or 270 degrees the sides swap: a 4000x3000 photo rotated by 90 gives a
			// container 3000 wide and 4000 high.
			boolean check = image.getImageRotate() % 180 == 0;
			if(check){
				layout.width = originImage.getWidth();
				layout.height = originImage.getHeight();
			} else {
				layout.width = originImage.getHeight();
				layout.height = originImage.getWidth();
			}
		} else {
			// With neither a poster nor a photo, the container fills its parent.
			layout.width = FrameLayout.LayoutParams.MATCH_PARENT;
			layout.height = FrameLayout.LayoutParams.MATCH_PARENT;
		}
		layerContainer.requestLayout();
	}
	
	private class Callback implements ZoomImageView.OnViewTapListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener{

		@Override
		public void onViewTap(View view, float x, float y) {
			toy.requestFocus();
			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		public void onGlobalLayout() {
			// Takes the smaller of the width and height ratios so the whole container fits. A
			// 2160x2160 container in a 1080x1440 view gives min(0.5, 0.667) = 0.5.
			float scale = (float)getView().getWidth() / layerContainer.getWidth();
			float base = (float)getView().getHeight() / layerContainer.getHeight();
			scale = Math.min(scale, base);
			layerContainer.setScaleX(scale);
			layerContainer.setScaleY(scale);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs a stored save task when toy gains focus, then clears it so it runs only once.
			if(toy.hasFocus()){
				if(saveTask != null){
					saveTask.execute();
					saveTask = null;
				}
			}
		}
	}
	
	/**
	 * The task is static and holds weak references, so a running save does not keep the holder or
	 * listener alive. onPreExecute draws the view on the UI thread, and doInBackground does the
	 * file writing.
	 */
	private static class SavePosterTask extends AsyncTask<Void, Void, Boolean>{

		private int error;
		private Bitmap image = null;
		private File file, src;
		private WeakReference<PosterMakeListener> refListener;
		private WeakReference<V6CellHolderPoster> refHolder;
		
		public SavePosterTask(File file, File src, PosterMakeListener listener, V6CellHolderPoster holder) {
			this.file = file;
			this.src = src;
			refListener = new WeakReference<V6CellHolderPoster.PosterMakeListener>(listener);
			refHolder = new WeakReference<V6CellHolderPoster>(holder);
		}
		
		@Override
		protected void onPreExecute() {
			// Any failure here leaves image null and records the reason in error, which makes
			// doInBackground return false.
			V6CellHolderPoster hol = refHolder.get();
			if(hol == null){
				error = PosterMakeListener.ERROR_CANCEL;
				return;
			}
			RelativeLayout container = refHolder.get().layerContainer;
			int width = container.getWidth();
			int height = container.getHeight();
			// A container that has not been laid out has zero size and cannot back a bitmap.
			if(width <= 0 || height <= 0){
				error = PosterMakeListener.ERROR_SIZE;
				return;
			}
			try {
				image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(image);
				container.draw(canvas);
			} catch (OutOfMemoryError e) {
				error = PosterMakeListener.ERROR_MEMORY;			
			} catch(Exception e){
				error = PosterMakeListener.ERROR_EXCEPTION;			
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if(image == null){
				return false;
			}
			// With no target file the task succeeds without writing anything.
			if(file == null){
				return true;
			}
			// 保存生成的海报图片
			FileUtil.writeBitmapToFile(image, file.getAbsolutePath());
			ImageUtil.coptExifDataExcludingOrientation(src, file);
			// Success is judged only by whether the file exists after the write and the EXIF copy.
			if(!file.exists()) {
				error = PosterMakeListener.ERROR_SAVE;
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			V6CellHolderPoster holder = refHolder.get();
			PosterMakeListener listener = refListener.get();
			// If the holder or the listener has been collected, the result is dropped without a
			// callback.
			if(holder == null || listener == null){
				return ;
			}
			if(result){
				listener.onPosterSuccess(holder, image, file);
			} else {
				listener.onPosterFail(holder, image, error);
			}
		}
	}
	
	/**
	 * Error codes passed to onPosterFail; on failure the bitmap may be null.
	 */
	public interface PosterMakeListener{
		public static final int ERROR_SIZE = 1;
		public static final int ERROR_EXCEPTION = 2;
		public static final int ERROR_MEMORY = 3;
		public static final int ERROR_SAVE = 4;
		public static final int ERROR_CANCEL = 5;
		
		public void onPosterSuccess(V6CellHolderPoster holder, Bitmap bitmap, File file);
		public void onPosterFail(V6CellHolderPoster holder, Bitmap bitmap, int error);

	}
}
