/*
 * Gives the discover screen a base for view holders that wrap one root view, plus shared helpers
 * for image preloading, fade and rotate animations, and time-driven progress callbacks. Each
 * holder records itself in a map stored in its view's tag, keyed by its class name. The generate
 * methods either reuse the holder already stored on a view or build a new one by reflection
 * through a single-View constructor. LayoutGenerator carries a holder class and a layout id, and
 * can be put in a Parcel and rebuilt from one. DataViewHolder adds a data slot that reports every
 * change to a subclass hook.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IDataHolder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.TimeAnimator;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public abstract class BaseViewHolder {

	private static final String HOLDER_MAP_KEY = "VIEW_HOLDER:";
	/**
	 * Key for the view tag slot that holds the holder map on API 14 and above.
	 */
	private static final int HOLDER_TAG_KEY;
	static {
		HOLDER_TAG_KEY = R.id.view_holder_tag;
	}

	/**
	 * No-op listener for callers that need a non-null click handler that does nothing.
	 */
	public static final View.OnClickListener EMPTY_CLICKL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	/**
	 * Image options cached in memory and on disk, decoded as RGB_565 to halve memory per pixel
	 * compared with ARGB_8888.
	 */
	public static final DisplayImageOptions DEF_OPTIONS = new DisplayImageOptions.Builder()
	    .cacheOnDisk(true)
	    .cacheInMemory(true)
	    .considerExifParams(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
	    .build();

	/**
	 * Preloads an image into the loader's caches without showing it, skipping the request when the
	 * disk cache already has the URL; a null options argument falls back to DEF_OPTIONS.
	 */
	public static void loadImage(String url, DisplayImageOptions options) {
		if (url == null || TornerexImageLoader.getInstance().getDiskCache().get(url) == null) {
			TornerexImageLoader.getInstance().loadImage(url, null, options == null ? DEF_OPTIONS : options, null, null);
		}
	}

	/**
	 * The returned animator is not started; the caller must start it, and it ends itself once the
	 * accumulated time reaches the duration.
	 */
	public static TimeAnimator timeAnim(TimeAnimCallback callback, int duration) {
		TimeAnimator tA = new TimeAnimator();
		tA.setTimeListener(new TimeAnimListener(callback, duration));
		return tA;
	}

	/**
	 * Posts the change to the view's queue so it runs on the UI thread after pending work; nothing
	 * happens if the view already has the target visibility, and clearAnimation cancels any fade
	 * still running.
	 */
	public static void fadeVisibility(final View v, final int visiblity, final int duration) {
		if (v == null) {
			return;
		}

		v.post(new Runnable() {
			@Override
			public void run() {
				if (visiblity == v.getVisibility()) {
					return;
				}
				v.clearAnimation();
				v.setVisibility(visiblity);
				v.startAnimation(fadeAnim(visiblity, duration));
			}
		});
	}

	public static void fadeVisibility(View v, int visiblity) {
		fadeVisibility(v, visiblity, 400);
	}

	/**
	 * Visible fades in from alpha 0 to 1; any other visibility fades out from 1 to 0.
	 */
	private static Animation fadeAnim(int visiblity, long duration) {
		Animation anim;
		if (visiblity == View.VISIBLE) {
			anim = new AlphaAnimation(0.0f, 1.0f);
		} else {
			anim = new AlphaAnimation(1.0f, 0.0f);
		}
		anim.setDuration(duration);
		return anim;
	}

	public static void rotate(View v, float fromDegrees, float toDegrees) {
		v.startAnimation(rotateAnim(fromDegrees, toDegrees, 500));
	}

	/**
	 * Pivots at the view's centre, and fill-after keeps the final angle once the animation ends.
	 */
	private static Animation rotateAnim(float fromDegrees, float toDegrees, int duration) {
		RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		return anim;
	}

	public interface TimeAnimCallback {
		void onProgress(Animator animation, float progress);
	}

	/**
	 * Turns frame deltas into a 0..1 progress value for the callback.
	 */
	private static class TimeAnimListener implements TimeAnimator.TimeListener {

		private long t = 0;
		private TimeAnimCallback callback;
		private int duration;

		public TimeAnimListener(TimeAnimCallback callback, int duration) {
			this.callback = callback;
			this.duration = duration;
		}

		@Override
		public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
			// Progress uses summed frame deltas rather than totalTime, so it restarts from zero
			// only with a new listener.
			t += deltaTime;
			
			// Example: duration 300 with 16 ms frames gives t 304 on the 19th frame, which is
			// clamped to 300, reported as 1.0, and ends the animator; a negative duration never
			// ends and always reports 0.
			if (duration >= 0 && t >= duration) {
				t = duration;
				animation.end();
			}
			
			if (callback != null) {
				callback.onProgress(animation, duration >= 0 ? (float) t / duration : 0);
			}
		}

	}

	/**
	 * Returns the holder stored for exactly this class name, or null when the view has no holder
	 * map or no entry for it.
	 */
	public static BaseViewHolder findHolder(View view, Class<? extends BaseViewHolder> holderClass) {
		HashMap<String, BaseViewHolder> tag;
		
		// Below API 14 the map occupies the view's plain tag, so other code must not use setTag on
		// these views.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			tag = (HashMap<String, BaseViewHolder>) view.getTag(HOLDER_TAG_KEY);
		}
		else {
			tag = (HashMap<String, BaseViewHolder>) view.getTag();
		}
		
		String mapKey = HOLDER_MAP_KEY + holderClass.getName();
		return tag == null ? null : tag.get(mapKey);
	}

	/**
	 * Creates and attaches the holder map on first use; a later holder of the same class replaces
	 * the earlier one.
	 */
	public static void putHolder(View view, BaseViewHolder holder) {
		HashMap<String, BaseViewHolder> tag;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			tag = (HashMap<String, BaseViewHolder>) view.getTag(HOLDER_TAG_KEY);
		}
		else {
			tag = (HashMap<String, BaseViewHolder>) view.getTag();
		}
		
		if (tag == null) {
			tag = new HashMap<String, BaseViewHolder>();

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				view.setTag(HOLDER_TAG_KEY, tag);
			} else {
				view.setTag(tag);
			}
			
		}

		String mapKey = HOLDER_MAP_KEY + holder.getClass().getName();
		tag.put(mapKey, holder);
	}

	/**
	 * The class must declare a constructor taking exactly one View, at any access level; any
	 * reflection failure is rethrown unchecked with the class name.
	 */
	protected static <E extends BaseViewHolder> E newInstance(View view, Class<E> holderClass) {
		try {
			Constructor<E> c = holderClass.getDeclaredConstructor(View.class);
			c.setAccessible(true);
			return c.newInstance(view);
		} catch (Exception e) {
			throw new RuntimeException("Error in initializing: " + holderClass.getName(), e);
		}
	}

	/**
	 * Reuses the holder already attached to the view, so binding the same view again returns the
	 * same instance; the constructor registers new holders via putHolder.
	 */
	protected static <E extends BaseViewHolder> E generate(View view, Class<E> holderClass) {
		BaseViewHolder holder = findHolder(view, holderClass);
		if (holder == null) {
			holder = newInstance(view, holderClass);
		}

		if (!holderClass.isInstance(holder)) {
			holder = null;
		}

		return (E) holder;
	}

	/**
	 * Inflates without attaching to the parent, so the parent's layout params apply while adding
	 * the view stays with the caller; this always builds a new holder.
	 */
	protected static <E extends BaseViewHolder> E generate(LayoutInflater inflater, int layoutId, ViewGroup parent, Class<E> holderClass) {
		View view = inflater.inflate(layoutId, parent, false);
		return newInstance(view, holderClass);
	}

	public interface IGenerator<T extends BaseViewHolder> extends IViewGenerator<T, View>, ILayoutGenerator<T>,
			Parcelable {
		public Class<T> getHolderClass();

		public String getHolderName();
	}

	public interface IViewGenerator<T extends BaseViewHolder, U extends View> {
		public T generate(U view);
	}

	public interface ILayoutGenerator<T extends BaseViewHolder> {
		public T generate(LayoutInflater inflater, ViewGroup parent);
	}

	/**
	 * Pairs a holder class with the layout it inflates, for both fresh inflation and rebinding
	 * existing views.
	 */
	public static class LayoutGenerator<T extends BaseViewHolder> implements IGenerator<T> {
		private final Class<T> holderClass;
		private final int layoutID;

		public LayoutGenerator(Class<T> holderClass, int layoutID) {
			this.holderClass = holderClass;
			this.layoutID = layoutID;
		}

		@Override
		public T generate(View view) {
			return BaseViewHolder.generate(view, holderClass);
		}

		@Override
		public T generate(LayoutInflater inflater, ViewGroup parent) {
			return BaseViewHolder.generate(inflater, layoutID, parent, holderClass);
		}

		@Override
		public Class<T> getHolderClass() {
			return holderClass;
		}

		@Override
		public String getHolderName() {
			return holderClass.getSimpleName();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the class name and then the layout id; createFromParcel must read them in this
		 * same order.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(holderClass.getName());
			dest.writeInt(layoutID);
		}

		public static final Creator<LayoutGenerator> CREATOR = new Creator<LayoutGenerator>() {
			@Override
			public LayoutGenerator createFromParcel(Parcel source) {
				String holderClassName = source.readString();
				int layoutId = source.readInt();
				Class holderClass;
				try {
					// getClass() here is the anonymous Creator, so the class is resolved through
					// the class loader that loaded this file.
					holderClass = getClass().getClassLoader().loadClass(holderClassName);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException("Can not init Generator: " + holderClassName, e);
				}

				return new LayoutGenerator(holderClass, layoutId);
			}

			@Override
			public LayoutGenerator[] newArray(int size) {
				return new LayoutGenerator[size];
			}
		};
	}

	/**
	 * Binds holders to views that already exist and carries no layout id.
	 */
	public static class ViewGenerator<T extends BaseViewHolder, U extends View> implements IViewGenerator<T, U> {
		private final Class<T> holderClass;

		public ViewGenerator(Class<T> holderClass) {
			this.holderClass = holderClass;
		}

		@Override
		public T generate(U view) {
			return BaseViewHolder.generate(view, holderClass);
		}
	}

	/**
	 * Holder-level tag, separate from the root view's tag, which holds the holder map.
	 */
	private Object tag;
	private View root;

	/**
	 * Registers itself on the view, so subclasses are found by findHolder as soon as this super
	 * call returns.
	 */
	protected BaseViewHolder(View view) {
		root = view;
		putHolder(view, this);
	}

	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public Context getContext() {
		return root.getContext();
	}

	public Resources getResources() {
		return root.getResources();
	}

	public LayoutInflater getInflater() {
		return LayoutInflater.from(getContext());
	}

	public View getView() {
		return root;
	}

	public Object getTag() {
		return tag;
	}

	public void setVisibility(int visiblity) {
		setVisibility(visiblity, false);
	}

	/**
	 * With anim true the change is posted and faded over 400 ms, so the visibility changes
	 * asynchronously.
	 */
	public void setVisibility(int visiblity, boolean anim) {
		if (anim) {
			fadeVisibility(root, visiblity);
		} else {
			root.setVisibility(visiblity);
		}
	}

	public void setOnClickListener(View.OnClickListener l) {
		root.setOnClickListener(l);
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setPadding(int l, int t, int r, int b) {
		root.setPadding(l, t, r, b);
	}

	
	public static abstract class DataViewHolder<T> extends BaseViewHolder implements IDataHolder<T> {
		
		private T data;
		
		protected DataViewHolder(View view) {
			super(view);
		}
		
		
		/**
		 * Calls onDataChange on every call, even when the value is unchanged; on the first call
		 * oldData is null.
		 */
		@Override
		public void setData(T data) {
			T oldData = this.data;
			this.data = data;
			onDataChange(this.data, oldData);
		}

		@Override
		public T getData() {
			return data;
		}
		
		protected abstract void onDataChange(T newData, T oldData);
		
	}
}
