/*
 * A footer that prompts the user to drag for more items, with three states: waiting, ready and
 * loading. setReady switches between waiting and ready but is ignored while loading. setLoading
 * enters loading or leaves it back to waiting. Every change redraws the hint text, and the spinner
 * shows only while loading.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class DragMoreFooterHolder extends ViewHolder {
    public static final IGenerator<DragMoreFooterHolder> GENERATOR =
            new LayoutGenerator<DragMoreFooterHolder>(
                    DragMoreFooterHolder.class,
                    R.layout.discover_list_footer_more);

    private static final int STATE_WAIT = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOAD = 2;
    /**
     * Indexed by state, so the order must match the STATE_ values 0, 1 and 2.
     */
    private static final int[] HINT_RES = {
            R.string.discover_hint_loadmore,
            R.string.discover_hint_readyforload,
            R.string.discover_hint_inloading};

    private View loadingView;
    private TextView hintView;
    private int state = STATE_WAIT;

    protected DragMoreFooterHolder(View view) {
        super(view);
        
        loadingView = findViewById(R.id.more_loading);
        hintView = (TextView) findViewById(R.id.more_hint);
        
        display();            
    }

    private void display() {
        hintView.setText(HINT_RES[state]);
        loadingView.setVisibility(state == STATE_LOAD ? View.VISIBLE : View.GONE);
    }

    public void setReady(boolean ready) {
        // While loading, ready changes are ignored, so a drag cannot hide an in-progress load.
        if (state != STATE_LOAD) {
            state = ready ? STATE_READY : STATE_WAIT;
            display();
        }
    }

    /**
     * setLoading(false) only leaves the loading state. From ready it stays ready, yet the view is
     * still redrawn.
     */
    public void setLoading(boolean loading) {
        if (!loading && state == STATE_LOAD)
            state = STATE_WAIT;
        if (loading)
            state = STATE_LOAD;
        display();
    }

    public boolean isReady() {
        return state == STATE_READY;
    }

    public boolean isLoading() {
        return state == STATE_LOAD;
    }
}
