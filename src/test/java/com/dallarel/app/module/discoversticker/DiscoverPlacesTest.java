package com.dallarel.app.module.discoversticker;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoverPlacesTest {

    @Before
    public void setUp() {
        App.standIn();
    }

    @Test
    public void discoverTabShowsPlaceAndItsPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Lijiang"), 10000));

        tap(main.getWindow().getDecorView(), "Lijiang");
        Intent opened = App.nextStarted();
        assertEquals(TagHomeActivity.class.getName(), opened.getComponent().getClassName());
        Activity home = App.launch(opened);
        boolean shown = App.waitFor(() -> App.texts(home).contains("Morning light over the old town rooftops"), 10000);
        System.out.println("TEXTS " + App.texts(home));
        assertTrue(shown);
    }

    /** Taps the first shown view with the text (or the nearest clickable view around it). */
    static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
