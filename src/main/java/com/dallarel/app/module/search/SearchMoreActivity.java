/*
 * Opens a standalone page for one result category. The searchType extra picks a destination, tour
 * or sticker fragment and its matching title, and the fragment is added to the container. An
 * unknown type finishes the activity at once, before anything is shown.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.ReqFragmentMvp;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.widget.appbar.TornerexAppBar;

/**
 * 搜索结果更多页Activity
 */
public class SearchMoreActivity extends TornerexBaseActivity {

    public static final String ARG_SEARCH_TYPE = "searchType";
    public static final String ARG_SEARCH_KEY = "searchKey";

    private TornerexAppBar appbar_normal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);


        String title = null;
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            ReqFragmentMvp fragment = null;
            switch (getIntent().getStringExtra(ARG_SEARCH_TYPE)) {
                case "dest":
                    fragment = new SearchDestFragmentMvp();
                    title = getResources().getString(R.string.title_destination);
                    break;
                case "tour":
                    fragment = new SearchTourFragmentMvp();
                    title = getResources().getString(R.string.title_activity_dest_tour_list);
                    break;
                case "sticker":
                    fragment = new SearchStickerFragmentMvp();
                    title = getResources().getString(R.string.title_sticker);
                    break;
            }
            if (fragment == null) {
                finish();
            } else {
                appbar_normal.setTitle(title);
                // commitAllowingStateLoss lets the transaction go through even if the activity's
                // state has already been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }

    }
}
