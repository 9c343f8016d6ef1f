/*
 * Keeps two static registries of data sources. One maps a Context to a source and its item class
 * and holds the Context weakly, so an entry goes once the Context is collected. The other is keyed
 * by a token: push stores a source and returns the token, and pop hands the source back once and
 * removes it. Lookups return null unless the requested class is assignable from the stored class.
 */
package com.dallarel.display.data;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.WeakHashMap;

public class DataSourceManager {
    private static WeakHashMap<Context, Pair<IDataSource, Class>> sourceMap
    = new WeakHashMap<Context, Pair<IDataSource, Class>>();
    
    public static void putSource(Context context, Class clazz, IDataSource source) {
        // Holds one source per Context, so a later put replaces the earlier pair.
        sourceMap.put(context, new Pair<IDataSource, Class>(source, clazz));
    }
    
    public static <E> IDataSource<E> getSource(Context context, Class<E> clazz) {
        Pair<IDataSource, Class> pair = sourceMap.get(context);
        if(pair != null && clazz.isAssignableFrom(pair.second)) {
            return pair.first;
        }
        return null;
    }
    
    // 以下用以保证临时添加的DataSource的转跳之间的一致性
    private static HashMap<String, Pair<IDataSource, Class>> tmpSourceMap
    = new HashMap<String, Pair<IDataSource, Class>>();
    
    public static <E> String push(E data, IDataSource<? extends E> source) {
        String token = buildToken(data);
        tmpSourceMap.put(token, new Pair<IDataSource, Class>(source, data.getClass()));
        return token;
    }
    
    public static <E> IDataSource<E> pop(String token, Class<E> clazz) {
        Pair<IDataSource, Class> pair = tmpSourceMap.get(token);
        // On a class mismatch the entry stays, so a later pop with a matching class still finds
        // it.
        if(pair != null && clazz.isAssignableFrom(pair.second)) {
            tmpSourceMap.remove(token);
            return pair.first;
        }
        return null;
    }

    private static String buildToken(Object obj) {
        return obj.getClass().getName() + ":" + obj.hashCode();
    }
}
