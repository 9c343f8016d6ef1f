/*
 * Base RecyclerView holder that records itself in a map kept in its root view's tag, so the holder
 * of a given class can be found again from that view. Generators create holders by reflection on a
 * constructor taking a View, either reusing a holder already on a view or inflating a new layout.
 * Static helpers preload images, fade or rotate views, and drive a progress callback from a time
 * animator. DataViewHolder adds a data field and reports each change to the subclass.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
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

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    
    private static final int HOLDER_TAG_KEY = R.id.view_holder_tag;
    
    /**
     * A click listener that does nothing.
     */
    public static final View.OnClickListener EMPTY_CLICKL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Default options: disk and memory caching, EXIF orientation, and the view reset before each
     * load.
     */
    public static final DisplayImageOptions DEF_OPTIONS = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565) // 默认编码使用RGB_565
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true).build();

    /**
     * Loads the image into the cache with no target view or listener, skipping urls already in the
     * disk cache; null options fall back to DEF_OPTIONS.
     */
    public static void loadImage(String url, DisplayImageOptions options) {
        if (url == null ||
                TornerexImageLoader.getInstance().getDiskCache().get(url) == null) {
            TornerexImageLoader.getInstance().loadImage(url, null,
                    options == null ? DEF_OPTIONS : options, null, null);
        }
    }
    
    /**
     * Returns an animator that is not started; the caller starts it, and progress is reported
     * through the callback.
     */
    public static TimeAnimator timeAnim(TimeAnimCallback callback, int duration) {
        TimeAnimator tA = new TimeAnimator();
        tA.setTimeListener(new TimeAnimListener(callback, duration));
        return tA;
    }
    
    public static void fadeVisibility(final View view, final int visibility, final int duration) {
        if (view == null) {
            return;
        }
        // Posted to the view's queue, so it runs on the UI thread after pending work. Nothing
        // happens if the visibility already matches; otherwise any running animation is cleared
        // first.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (visibility != view.getVisibility()) {
                    view.clearAnimation();
                    view.setVisibility(visibility);
                    view.startAnimation(fadeAnim(visibility, duration));
                }
            }
        });
    }
    
    public static void fadeVisibility(View view, int visibility) {
        fadeVisibility(view, visibility, 400);
    }
    
    private static Animation fadeAnim(int visiblity, long duration) {
        AlphaAnimation animation = null;
        // VISIBLE fades in from 0 to 1; any other visibility fades out from 1 to 0.
        if (visiblity == View.VISIBLE) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(duration);
        return animation;
    }
    
    public static void rotate(View view, float from, float to) {
        view.startAnimation(rotateAnim(from, to, 500));
    }
    
    private static Animation rotateAnim(float from, float to, int duration) {
        // Rotates about the view's centre; fill-after keeps the final angle once the animation
        // ends.
        RotateAnimation rotateAnim = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(500);
        rotateAnim.setFillAfter(true);
        return rotateAnim;
    }
    
    private static final String HOLDER_MAP_KEY = "VIEW_HOLDER:";
    
    public static BaseRecyclerViewHolder findHolder(View view, 
            Class<? extends BaseRecyclerViewHolder> clazz) {
        // On API 14 and later the map is stored under a keyed tag; below that it uses the view's
        // plain tag, which it shares with any other setTag(Object) caller.
        @SuppressWarnings("unchecked")
        HashMap<String, BaseRecyclerViewHolder> holderMap = 
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 
            (HashMap<String, BaseRecyclerViewHolder>) view.getTag(HOLDER_TAG_KEY) 
            : (HashMap<String, BaseRecyclerViewHolder>) view.getTag();
        // The key uses the requested class, while putHolder uses the holder's runtime class, so
        // asking for a superclass does not find a holder registered as a subclass.
        String mapKey = HOLDER_MAP_KEY + clazz.getName();
        return holderMap == null ? null : holderMap.get(mapKey);
    }
    
    public static void putHolder(View view, BaseRecyclerViewHolder holder) {
        @SuppressWarnings("unchecked")
        HashMap<String, BaseRecyclerViewHolder> holderMap = 
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 
            (HashMap<String, BaseRecyclerViewHolder>) view.getTag(HOLDER_TAG_KEY) 
            : (HashMap<String, BaseRecyclerViewHolder>) view.getTag();
        if (holderMap == null) {
            holderMap = new HashMap<String, BaseRecyclerViewHolder>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                view.setTag(HOLDER_TAG_KEY, holderMap);
            } else {
                view.setTag(holderMap);
            }
        }
        String mapKey = HOLDER_MAP_KEY + holder.getClass().getName();
        // One holder per concrete class per view; registering a second holder of the same class
        // replaces the first.
        holderMap.put(mapKey, holder);
    }
    
    protected static <E extends BaseRecyclerViewHolder> E newInstance(View view, Class<E> clazz) {
        try {
            // getDeclaredConstructor with setAccessible lets protected constructors be used; any
            // reflection failure is rethrown unchecked with the class name.
            Constructor<E> c = clazz.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            return c.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("Error in initializing: " + clazz.getName(), e);
        }
    }
    
    protected static <E extends BaseRecyclerViewHolder> E generate(View view, Class<E> clazz) {
        // Reuses the holder already on the view; otherwise a new one is built, and its constructor
        // registers it.
        BaseRecyclerViewHolder holder = findHolder(view, clazz);
        if (holder == null) {
            holder = newInstance(view, clazz);
        }
        if (!clazz.isInstance(holder)) {
            holder = null;
        }
        @SuppressWarnings("unchecked")
        E h = (E) holder;
        return h;
    }
    
    protected static <E extends BaseRecyclerViewHolder> E generate(LayoutInflater inflater, 
                        int id, ViewGroup parent, Class<E> clazz) {
        // Always inflates a new view; the parent only supplies layout params because attachToRoot
        // is false.
        View view = inflater.inflate(id, parent, false);
        return newInstance(view, clazz);
    }
    
    private View root;
    private Object tag;
    
    protected BaseRecyclerViewHolder(View view) {
        super(view);
        root = view;
        // Every holder registers itself on its root as soon as it is created, which is what
        // findHolder and generate rely on.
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
    
    /**
     * The holder's own tag, separate from the view's tag slot that holds the holder map.
     */
    public Object getTag() {
        return tag;
    }

    public void setVisibility(int visibility) {
        setVisibility(visibility, false);
    }
    
    public void setVisibility(int visibility, boolean anim) {
        if (anim) {
            // The animated path uses the 400ms fade.
            BaseRecyclerViewHolder.fadeVisibility(root, visibility);
        } else {
            root.setVisibility(visibility);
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
    
    /**
     * Generator that pairs a holder class with a layout id, and can be parcelled as the class name
     * plus the layout id.
     */
    public static class LayoutGenerator<T extends BaseRecyclerViewHolder> implements IGenerator<T> {
        
        private final Class<T> holderClass;
        private final int layoutID;
        
        public LayoutGenerator(Class<T> holderClass, int layoutID) {
            super();
            this.holderClass = holderClass;
            this.layoutID = layoutID;
        }
        
        @Override
        public T generate(View view) {
            return BaseRecyclerViewHolder.generate(view, holderClass);
        }
        
        @Override
        public T generate(LayoutInflater inflater, ViewGroup parent) {
            return BaseRecyclerViewHolder.generate(inflater, layoutID, parent, holderClass);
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
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(holderClass.getName());
            dest.writeInt(layoutID);
        }
        
        public static final Parcelable.Creator<LayoutGenerator> CREATOR = 
                new Creator<LayoutGenerator>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public LayoutGenerator createFromParcel(Parcel source) {
                        // Read in the same order writeToParcel writes: class name, then layout id.
                        String holderClassName = source.readString();
                        int layoutID = source.readInt();
                        Class holderClass;
                        try {
                            // Resolves the class with the Creator's class loader; an unknown name
                            // fails with a RuntimeException.
                            holderClass = getClass().getClassLoader().loadClass(holderClassName);
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException("Can not init Generator: " + holderClassName, e);
                        }
                        return new LayoutGenerator(holderClass, layoutID);
                    }

                    @Override
                    public LayoutGenerator[] newArray(int size) {
                        return new LayoutGenerator[size];
                    }
        };
    }
    
    /**
     * Generator that only wraps existing views of type U; it cannot inflate a layout.
     */
    public static class ViewGenerator<T extends BaseRecyclerViewHolder, U extends View> 
                                                    implements IViewGenerator<T, U> {
        
        private final Class<T> holderClass;
        
        public ViewGenerator(Class<T> holderClass) {
            this.holderClass = holderClass;
        }
        
        @Override
        public T generate(U view) {
            return BaseRecyclerViewHolder.generate(view, holderClass);
        }

    }
    
    public static interface IGenerator<T extends BaseRecyclerViewHolder> 
            extends IViewGenerator<T, View>, ILayoutGenerator<T>, Parcelable 
    {
    	Class<T> getHolderClass();
        String getHolderName();
    }

    public static interface ILayoutGenerator<T extends BaseRecyclerViewHolder> {
        T generate(LayoutInflater inflater, ViewGroup parent);
    }
    
    public static interface IViewGenerator<T extends BaseRecyclerViewHolder, U extends View> {
        T generate(U view); 
    }

    public static abstract class DataViewHolder<T> extends BaseRecyclerViewHolder
            implements IDataHolder<T> {

        private T data;
        
        protected DataViewHolder(View view) {
            super(view);
        }
        
        @Override
        public void setData(T data) {
            // onDataChange is called on every set, even when the new value is the same object as
            // the old one.
            T oldData = this.data;
            this.data = data;
            onDataChange(this.data, oldData);
        }
        
        @Override
        public T getData() {
            return data;
        }
        
        protected abstract void onDataChange(T data, T oldData);
        
    }
    
    /**
     * Adds up the frame deltas rather than using totalTime, so progress counts only the time this
     * listener has seen.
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
        public void onTimeUpdate(TimeAnimator animation, long totalTime,
                long deltaTime) {
            t += deltaTime;
            // When t reaches the duration it is clamped and the animator ended, so the last
            // progress is exactly 1. Example: with duration 300, t going 288 to 304 clamps to 300
            // and reports 1.0. A negative duration never ends the animator and always reports 0.
            if (duration >= 0 && t >= duration) {
                t = duration;
                animation.end();
            }
            if (callback != null) {
                callback.onProgress(animation, duration >= 0 ? (float) t / duration : 0.0f);
            }
        }
    }
    
    public static interface TimeAnimCallback {
        void onProgress(Animator animation, float progress);
    }
}
