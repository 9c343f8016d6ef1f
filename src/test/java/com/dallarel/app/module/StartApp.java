/*
 * Runs as one Robolectric test. It opens photoSocket on the server from App.standIn() and launches
 * the app through App.startFromLauncher(true). It then shows each tab of the TabLayout in turn,
 * pausing three seconds before each App.show, and finally checks that the launch landed on
 * MainActivity.
 */
package com.dallarel.app.module;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README, "Start"): the API server stand-in and the app under Robolectric, from the
 * launcher intent through the first-run guide into MainActivity and its three tabs, printing each
 * screen. Run by name only: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        App.standIn().photoSocket.open();
        Activity main = App.startFromLauncher(true);
        TabLayout tabs = main.findViewById(R.id.tabs);
        App.pause(3000);
        App.show(main);
        // Starts at 1 because the first tab is already selected and shown before the loop.
        for (int tab = 1; tab < tabs.getTabCount(); tab++) {
            tabs.getTabAt(tab).select();
            App.pause(3000);
            App.show(main);
        }
        // Checked last, so every screen is printed before the class check can fail the run.
        if (!(main instanceof MainActivity)) {
            throw new AssertionError("the start ended on " + main);
        }
    }
}
