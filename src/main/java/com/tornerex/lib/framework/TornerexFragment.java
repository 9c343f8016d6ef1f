/*
 * Fragment base class that logs eight lifecycle callbacks under the framework logging scope,
 * tagged with the concrete subclass name. Seven of them call the superclass before logging.
 * onCreateView instead logs and then hands view creation to the abstract onCreateViewDelegate, so
 * subclasses build their layout there rather than by overriding onCreateView.
 */
package com.tornerex.lib.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornerex.lib.util.debug.Logger;

/**
 * Fragment attached to our framework
 */
public abstract class TornerexFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onCreateView");
        // No superclass call is made here; whatever the delegate returns becomes the fragment's
        // view, and a null return leaves the fragment without a view.
        return onCreateViewDelegate(inflater, container, savedInstanceState);
    }

    /**
     * Subclasses implement this to inflate and return their root view; it receives onCreateView's
     * three arguments unchanged.
     */
    @Deprecated
    public abstract View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onStop");
    }


}
