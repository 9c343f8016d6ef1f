/*
 * Screen for adding a record: it reuses the shared record-operation activity with an
 * AddRecordPresenter, and it wires the shared menu so that only the right-hand item works, passing
 * its taps to the presenter through the nested Callback.
 */
package com.dallarel.app.module.record.view;

import android.view.Menu;
import android.view.MenuItem;

import com.dallarel.activity.R;
import com.dallarel.app.module.record.presenter.AddRecordPresenter;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class AddRecordActivity extends OperateRecordActivity {

    @Override
    protected MvpPresenter createPresenter() {
        return new AddRecordPresenter();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_operate_record, menu);
        
        MenuItem addRecord = menu.findItem(R.id.menu_right);
        // Returning false leaves the tap unconsumed, so the normal options-item handling still
        // runs after the presenter is told.
        addRecord.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter !=null &&
                        presenter instanceof AddRecordPresenter){
                    ((Callback)presenter).onRightButtonClicked();
                }
                return false;
            }
        });
        // The shared menu layout also holds previous and next items, and this screen hides both.
        menu.findItem(R.id.menu_prev).setVisible(false);
        menu.findItem(R.id.menu_next).setVisible(false);
        
        return true;
    }

    /**
     * The presenter is cast to this type when the right item is tapped.
     */
    public static interface Callback {
        void onRightButtonClicked();
    }

}
