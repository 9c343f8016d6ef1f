/*
 * Builds view holders of one class, either by inflating a layout resource or by reusing a recycled
 * view. Each view carries a map stored under a keyed tag, keyed by holder class name, so a
 * recycled view returns the holder already attached to it instead of a new one. Holders are
 * created reflectively through a constructor that takes a single View. The layout ID doubles as
 * the view type, and the generator is parcelled as class name plus layout ID.
 */
package com.dallarel.display.viewholder;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 
 * @desc	一个唯一对应的LayoutGenerator只能对一个holder进行生成
 * 
 */

public class LayoutGenerator<T extends IViewHolder> implements IGenerator<T> {
	final private Class<T> holderClass;
	final private int layoutID;

	public final static String HOLDER_MAP_KEY = "VIEW_HOLDER:";
	public static final int HOLDER_TAG_KEY = 0x02000000;

	/**
	 * Returns null when the view has no map yet or holds no holder under this exact class name. A
	 * holder stored by putHolder under a subclass's runtime name is not found when asking for its
	 * superclass.
	 */
	public static <E extends IViewHolder> E findHolder(View view, Class<E> holderClass) {
		final String holderKey = HOLDER_MAP_KEY + holderClass.getName();
		@SuppressWarnings("unchecked")
		HashMap<String, IViewHolder> map = (HashMap<String, IViewHolder>) view.getTag(HOLDER_TAG_KEY);
		if (map == null) {
			return null;
		} else {
			return (E) (map.get(holderKey));
		}
	}

	/**
	 * The map is created and attached on first use. Holders of different classes coexist on one
	 * view, and a second holder of the same class replaces the first.
	 */
	public static void putHolder(View view, IViewHolder holder) {
		@SuppressWarnings("unchecked")
		HashMap<String, IViewHolder> map = (HashMap<String, IViewHolder>) view.getTag(HOLDER_TAG_KEY);
		if (map == null) {
			map = new HashMap<>();
			view.setTag(HOLDER_TAG_KEY, map);
		}
		String key = HOLDER_MAP_KEY + holder.getClass().getName();
		map.put(key, holder);
	}
	
	/**
	 * The holder class must declare a constructor with exactly one View parameter. setAccessible
	 * lets protected constructors, like those of the holder base classes, be used. Any failure is
	 * rethrown as a RuntimeException naming the class.
	 */
	protected static <E extends IViewHolder> E newInstance(View view, Class<E> holderClass) {
		try {
			Constructor<E> constructor = holderClass.getDeclaredConstructor(View.class);
			constructor.setAccessible(true);
			return constructor.newInstance(view);
		} catch (Exception e) {
			throw new RuntimeException("Error in initializing: " + holderClass.getName(), e);
		}
	}

	protected static <E extends IViewHolder> E generate(View view, Class<E> holderClass) {
		E res = findHolder(view, holderClass);
		if (res == null) {
			res = newInstance(view, holderClass);
		}
		// Runs after a successful lookup too, storing the same holder again under its key.
		putHolder(view, res);
		
		return res;
	}
	
	protected static <E extends IViewHolder> E generate(LayoutInflater inflater, int layoutID, ViewGroup parent, Class<E> holderClass) {
		// With attachToRoot false, the parent supplies layout params but the view is not added to
		// it. The fresh view has no map, so a new holder is always created.
		View view = inflater.inflate(layoutID, parent, false);
		E res = newInstance(view, holderClass);
		putHolder(view, res);
		return res;
	}

	public LayoutGenerator(Class<T> holderClass, int layoutID) {
		this.holderClass = holderClass;
		this.layoutID = layoutID;
	}

	@Override
	public T generate(View convertView) {
		T holder = generate(convertView, holderClass);
		onHolderGenerated(holder);
		return holder;
	}

	@Override
	public T generate(LayoutInflater inflater, ViewGroup parent) {
		T holder = generate(inflater, layoutID, parent, holderClass);
		onHolderGenerated(holder);
		return holder;
	}

	/**
	 * Hook run after both generate paths, including when an existing holder was reused.
	 */
	protected void onHolderGenerated(T holder) {
	}

	@Override
	public Class<T> getHolderClass() {
		return holderClass;
	}

	@Override
	public int getViewType() {
		// Two generators using the same layout therefore report the same view type.
		return layoutID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is name, then ID; createFromParcel reads them back in the same order.
		dest.writeString(holderClass.getName());
		dest.writeInt(layoutID);
	}

	@SuppressWarnings("rawtypes")
	public final static Parcelable.Creator<LayoutGenerator> CREATOR = new Parcelable.Creator<LayoutGenerator>() {
		@Override
		public LayoutGenerator createFromParcel(Parcel source) {
			final String className = source.readString();
			final int layoutID = source.readInt();

			Class<?> clazz;
			try {
				// getClass() here is the anonymous Creator, so its class loader resolves the name.
				// An unknown name becomes a RuntimeException.
				clazz = getClass().getClassLoader().loadClass(className);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Can not init Generator: " + className, e);
			}

			return new LayoutGenerator(clazz, layoutID);
		}

		@Override
		public LayoutGenerator[] newArray(int size) {
			return new LayoutGenerator[size];
		}
	};
}
