/*
 * Adds pull-to-refresh to a DraggableListView through a DragRefreshHeaderHolder. Dragging moves
 * the header and marks it ready once it passes a dp threshold. Releasing while ready switches to
 * loading: the list pins the header at its content height by setting both its original and maximum
 * drag height to that value, then the source is cleared and reloaded. loadFinish undoes this: it
 * returns the original height to 0 and the maximum to the dp limit, then releases the header. load
 * starts the same refresh from code.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.util.TypedValue;
import android.view.View;

import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class DragRefreshListViewHolder extends ViewHolder {
    
    private static final IGenerator<DragRefreshListViewHolder>  GENERATOR       = new LayoutGenerator<DragRefreshListViewHolder>(DragRefreshListViewHolder.class, 0);
    private static final int                                 DRAG_THRESHOLD  = 60;                                                        // 顶部threshold-dp时才刷新
    private static final int                                 DRAG_MAXHEIGHT = 240;                                                         // 顶部可以拖到的最大高度dp
    private static final float                               HEADER_RATIO  = 0.5f;                                                      // 顶部滚动比例(h/h)
    
    private DraggableListView list;
    private DragRefreshHeaderHolder    header;
    private IDataSource<?>   dataSource;        //数据源
    
    /**
     * These field initializers run after super(), so getResources is usable here. At a density of
     * 3 they give a 720 px limit and a 180 px threshold.
     */
    private final int maxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DRAG_MAXHEIGHT, getResources().getDisplayMetrics());
    private final int threshold = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DRAG_THRESHOLD, getResources().getDisplayMetrics());
    
    public static DragRefreshListViewHolder generate(DraggableListView list){
        return GENERATOR.generate(list);
    }
    
    protected DragRefreshListViewHolder(View itemView) {
        super(itemView);

        this.list = (DraggableListView) itemView;
        this.header = DragRefreshHeaderHolder.GENERATOR.generate(getInflater(), list);
        // The header is not loading yet, so getOrgHeight is 0 and the content starts pushed fully
        // above view.
        this.header.setHeight(header.getOrgHeight());
        
        list.addDragHeader(header.getView(), HEADER_RATIO, maxHeight, dragListener);
        
        // The header stays hidden until setDataSource supplies a source.
        list.setDragViewVisilibity(header.getView(), View.GONE);
    }
    
    
    public void setDataSource(IDataSource<?> dataSource){
        this.dataSource = dataSource;
        list.setDragViewVisilibity(header.getView(), dataSource == null ? View.GONE : View.VISIBLE);
    }
    
    public void loadFinish(){
        if(header != null && dataSource != null){
            // The loading flag is cleared first because getOrgHeight depends on it; afterwards it
            // returns 0, so the header and the list both collapse back to zero.
            header.setLoading(false);
            header.setHeight(header.getOrgHeight()); // 可以试试隐藏布局，然后统一设置
            list.setDragViewOrgHeight(header.getView(), header.getOrgHeight());
            // Restores the full drag range that load or a release narrowed to the content height.
            list.setDragViewMaxHeight(header.getView(), maxHeight);
            list.setDragViewRelease(header.getView());
        }
    }
    

    public IDataSource getDataSource(){
        return dataSource;
    }
    
    public void load(){
        
        // Skips the call if there is no source or a refresh is already running, so repeated calls
        // never stack requests.
        if(dataSource != null && header.isLoading() == false){
            header.setLoading(true);
            header.setHeight(header.getOrgHeight()); // 可以试试隐藏布局，然后统一设置
            list.setDragViewOrgHeight(header.getView(), header.getOrgHeight());
            // Making the maximum equal to the original height stops the header from being dragged
            // taller while loading.
            list.setDragViewMaxHeight(header.getView(), header.getOrgHeight());
            list.setDragViewRelease(header.getView());
            // The source is cleared before getMore, so the reload starts from the first page
            // rather than appending.
            dataSource.clear();
            dataSource.getMore();
        }
        
    }
    
    
    
    private  DraggableListView.OnDragListener    dragListener  = new DraggableListView.OnDragListener() {
        
        public void onDragStateChanged(DraggableListView parent, View dragView, int state) {

            if(dataSource != null){
                // 1: 按下, 2: 松手
                if(state == 1){
                    // The inline note gives state 1 as the press, so each new drag shows a newly
                    // chosen icon.
                    header.changeIcon();
                }else if(state == 2){
                    if(header.isReady()){
                        header.setLoading(true);
                        // Unlike load, this branch does not call setDragViewRelease; it runs from
                        // the release event itself.
                        header.setHeight(header.getOrgHeight());
                        
                        list.setDragViewOrgHeight(header.getView(), header.getOrgHeight());
                        list.setDragViewMaxHeight(header.getView(), header.getOrgHeight());
                        dataSource.clear();
                        dataSource.getMore();
                    }else{
                        // A release below the threshold snaps the header to its resting height: 0
                        // when idle, or the content height if a refresh is already running.
                        header.setHeight(header.getOrgHeight());
                    }
                    
                }
            }
            
        }
        
        public void onDrag(DraggableListView parent, View dragView, int height, float offset) {
            if(dataSource != null){
                // The header follows the finger height, and ready changes as the height crosses
                // the pixel threshold.
                header.setHeight(height);
                header.setReady(height > threshold);
            }
        }
    };
    
    

}
