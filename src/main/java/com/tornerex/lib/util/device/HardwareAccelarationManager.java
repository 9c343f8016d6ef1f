package com.tornerex.lib.util.device;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Switches the layer type of a view via reflection.
 */
public class HardwareAccelarationManager {
    
    /**
     * Stateless singleton.
     */
    private static final HardwareAccelarationManager INSTANCE = new HardwareAccelarationManager();
    
    private HardwareAccelarationManager() {
        
    }
    
    /**
     * Get an instance. 
     */
    public static final HardwareAccelarationManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * 关闭硬件加速（使用软件层），只在android 11以上有效。
     *
     * @param clz the reflect class.
     * @param obj the object.
     */
    public void disableHardWare(Class clz, Object obj) {
        // Accepts any class that exposes a public setLayerType(int, Paint). Reflection failures
        // are ignored, and below SDK 11 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method setLayerType = clz.getMethod("setLayerType", int.class, Paint.class);
                // The null Paint keeps the default layer paint.
                setLayerType.invoke(obj, View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {

            }
        }

    }

    /**
     * 开启硬件加速，只在android 11以上有效。
     *
     * @param clz 反射的类
     * @param obj 对象
     */
    public void turnOnHardWare(Class clz, Object obj) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method setLayerType = clz.getMethod("setLayerType", int.class, Paint.class);
                // The call is skipped below SDK 11, and failures
                // are ignored as above.
                setLayerType.invoke(obj, View.LAYER_TYPE_HARDWARE, null);
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {

            }
        }
    }
}
