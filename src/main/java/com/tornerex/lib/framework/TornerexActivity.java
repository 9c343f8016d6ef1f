/*
 * Activity base class that logs each of its eight lifecycle callbacks under the framework logging
 * scope, tagged with the concrete subclass name, so every subclass gets the same trace without
 * writing it. Each override calls the superclass first, so each log line marks a callback whose
 * platform work has already run.
 */
package com.tornerex.lib.framework;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tornerex.lib.util.debug.Logger;

public abstract class TornerexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // getClass() returns the runtime subclass, not this abstract class, so the tag names the
        // screen that is actually logging.
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onStop");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.log(Logger.SCOPE.FRAMEWORK, getClass().getName(), "onRestoreInstanceState");
    }
}
