/*
 * Adds a drag-to-load-more footer to a DraggableListView. The constructor builds the footer
 * holder, registers it with the list as a drag footer using a scroll ratio and a maximum height
 * converted from dp, and hides it until a data source is set. Dragging the footer past a threshold
 * marks it ready. Releasing while ready, or tapping the footer while idle, puts it into loading
 * and calls getMore on the data source. The owner must call setDataSource to show the footer, then
 * loadFinish or loadError once a request completes.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.util.TypedValue;
import android.view.View;

import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class DragMoreListViewHolder extends ViewHolder {
    
    private static final IGenerator<DragMoreListViewHolder>  GENERATOR       = new LayoutGenerator<DragMoreListViewHolder>(DragMoreListViewHolder.class, 0);
    private static final int                                 FOOTER_THRESHOLD  = 100;                                                        // 底部threshold-dp时才刷新
    private static final int                                 FOOTER_MAXHEIGHT = 150;                                                         // 底部可以拖到的最大高度dp
    private static final float                               FOOTER_RATIO  = 0.75f;                                                      // 底部滚动比例(h/h)
    
    private DraggableListView list;
    private DragMoreFooterHolder    footer;
    private IDataSource<?>   dataSource;        //数据源
    
    public static DragMoreListViewHolder generate(DraggableListView list){
        return GENERATOR.generate(list);
    }
    
    protected DragMoreListViewHolder(View itemView) {
        super(itemView);

        // The constructor casts the wrapped view, so generate must be given a DraggableListView.
        this.list = (DraggableListView) itemView;
        this.footer = DragMoreFooterHolder.GENERATOR.generate(getInflater(), list);
        // footerClickL and dragListener are field initializers, and these run before this
        // constructor body, so both are already set when they are passed to the footer and the
        // list.
        this.footer.setOnClickListener(footerClickL);
        
        // Converts the 150 dp limit to pixels for this screen; at a density of 2 the footer can be
        // dragged to 300 px.
        int footerMaxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FOOTER_MAXHEIGHT, getResources().getDisplayMetrics());
        
        list.addDragFooter(footer.getView(), FOOTER_RATIO, footerMaxHeight, dragListener);
        
        // The footer stays hidden until setDataSource supplies a source.
        list.setDragViewVisilibity(footer.getView(), View.GONE);
    }
    
    
    public View getFooterView(){
        return footer.getView();
    }
    
    public int getFooterHeight(){
        return list.getDragViewOrgHeight(footer.getView());
    }
    
    public void setDataSource(IDataSource<?> dataSource){
        this.dataSource = dataSource;
        // A null source hides the footer again, which keeps the drag callbacks from reaching a
        // missing source.
        list.setDragViewVisilibity(footer.getView(), dataSource == null ? View.GONE : View.VISIBLE);
    }
    
    public void hideMoreView(){
        list.setDragViewVisilibity(footer.getView(), View.INVISIBLE);
    }
    
    public void loadFinish(){
        // Does nothing until both footer and source exist, so an early call before setDataSource
        // is ignored.
        if(footer != null && dataSource != null){
            footer.setLoading(false);
            // Releases the footer so the list can settle it back, and only then shows or hides it
            // based on whether the source reports more data.
            list.setDragViewRelease(footer.getView());
            list.setDragViewVisilibity(footer.getView(), dataSource.hasMore() == false ? View.GONE : View.VISIBLE);
        }
    }
    
    public void loadError(){
        list.setDragViewVisilibity(footer.getView(), View.GONE);
    }
    
    
    
    /***********************************************************************************************************************************/
    private View.OnClickListener  footerClickL  = new View.OnClickListener() {
        public void onClick(View v) {
            
            // Checking the loading flag first prevents a second getMore while a request is still
            // running.
            if(footer.isLoading() == false){
                footer.setLoading(true);
                dataSource.getMore();
            }
        }
    };
    
    private DraggableListView.OnDragListener    dragListener  = new DraggableListView.OnDragListener() {
        
        // Computed once per holder in pixels; at a density of 2 the 100 dp threshold becomes 200
        // px.
        private int threshold = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FOOTER_THRESHOLD, getResources().getDisplayMetrics());
        
        public void onDragStateChanged(DraggableListView parent, View dragView, int state) {
            // 2: 松手
            if(dataSource != null && state == 2 && footer.isReady()){
                footer.setLoading(true);
                dataSource.getMore();
            }
            
        }
        
        public void onDrag(DraggableListView parent, View dragView, int height, float offset) {
            if(dataSource != null){
                // Ready follows the current drag height, so dragging back under the threshold
                // clears it; with a 200 px threshold, 201 px is ready and 200 px is not.
                footer.setReady(height > threshold);
            }
        }
    };
    
    

}
