/*
 * Base class for the display-data lists. It holds the type codes that route a launch Intent to a
 * concrete subclass, and it builds every list's adapter as a DisplayHolderAdapter. Subclasses call
 * buildIntent with their own code and title, and createPresenter reads that code back, so each
 * code here must match exactly one case in the switch.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.module.discoversticker.view.DisplayListActivity;
import com.dallarel.app.module.discoversticker.view.DisplayListFragment;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.display.data.IDisplayData;

public abstract class DisplayListPresenter extends CommonListPresenter<IDisplayData, DisplayListFragment> {
    
    /**
     * The key is prefixed with this class's simple name, giving DisplayListPresenter_type.
     */
    private static final String PARAM_TYPE = DisplayListPresenter.class.getSimpleName() + "_type";
    
    protected static final int TYPE_DIR = 1;
    protected static final int TYPE_HISTORY = 2;
    protected static final int TYPE_SCENERY_OF_LOCATION = 3;
    protected static final int TYPE_UNDER_OF_LOCATION = 4;
    protected static final int TYPE_SUBJECT_OF_LOCATION = 5;
    protected static final int TYPE_TOUR_OF_PLAZA = 6;
    protected static final int TYPE_TOUR_OF_DEMO = 7;
    
    protected static Intent buildIntent(int type, String title, boolean showHomeBtn) {
        Intent intent = DisplayListActivity.buildIntent(title, showHomeBtn);
        
        intent.putExtra(PARAM_TYPE, type);
        return intent;
    }
    
    public static DisplayListPresenter createPresenter(Intent data) {
        // A missing extra reads as -1, and it and any unlisted code return null. For example, an
        // Intent from DisplayListPresenter_History.buildIntent carries 2 and yields a history
        // presenter.
        int type = data.getIntExtra(PARAM_TYPE, -1);
        switch (type) {
        case TYPE_DIR:
            return new DisplayListPresenter_Dir(data);

        case TYPE_HISTORY:
            return new DisplayListPresenter_History(data);
            
        case TYPE_SCENERY_OF_LOCATION:
            return new DisplayListPresenter_Scenery(data);
            
        case TYPE_UNDER_OF_LOCATION:
            return new DisplayListPresenter_Under(data);
            
        case TYPE_SUBJECT_OF_LOCATION:
            return new DisplayListPresenter_Subject(data);
            
        case TYPE_TOUR_OF_PLAZA:
            return new DisplayListPresenter_PlazaTour(data);
            
        case TYPE_TOUR_OF_DEMO:
            return new DisplayListPresenter_Demo(data);
            
        }
        return null;
    }
    
    protected DisplayListPresenter(Intent data) {
        super(data);
    }

    @Override
    protected BaseHolderAdapter<IDisplayData, ?> createAdapter(DisplayListFragment view) {
        return new DisplayHolderAdapter(view.getActivity());
    }
}
