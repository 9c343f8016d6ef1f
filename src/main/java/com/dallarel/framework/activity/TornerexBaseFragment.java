package com.dallarel.framework.activity;

import android.support.v4.app.Fragment;

import com.tornerex.lib.util.ApplicationUtil;

/**
 * Fragment基类
 */
public abstract class TornerexBaseFragment extends Fragment {

    /**
     * Loads the class by name through the application class loader; it needs a public no-arg
     * constructor. Any failure, including a class that is not a TornerexBaseFragment, is rethrown
     * unchecked with the name.
     */
    public static TornerexBaseFragment createFragment(String fragClsName) {

        ClassLoader cl = ApplicationUtil.getContext().getClassLoader();
        try {
            Class<?> fragCls = cl.loadClass(fragClsName);
            return (TornerexBaseFragment)fragCls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Fail to create fragment: " + fragClsName, e);
        }
    }

    /**
     *
     * @return true if consume
     */
    public boolean onBackPressed() {
        // Default: back is not consumed, so the host handles it.
        return false;
    }

}
