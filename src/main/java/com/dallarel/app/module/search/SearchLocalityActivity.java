/*
 * Lists search results for a key as a grid of three cells per list row, where each cell holds
 * either a locality or a scenery item. onCreate reads the key extra and starts a
 * SearchDiscoverModel refresh, and onHandleData builds the LocalityAdapter on the first result and
 * swaps in the model's UI list on later pages, then sets the footer from hasMore(). Reaching the
 * footer asks the model for the next page, and createGridView maps each list row to three
 * consecutive items and hands each one to the matching bindData overload.
 */
package com.dallarel.app.module.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.search.SearchDiscoverModel;
import com.dallarel.app.module.destination.DestinationUiDecorator;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.data.PicShow;
import com.dallarel.data.discover.DiscoverSceneryItem;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.framework.AbstractUiDecorator;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.framework.comm.ReqHandler;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.StarsLinearLayout;

import java.util.List;

public class SearchLocalityActivity extends AndroidDallarelActivity implements View.OnClickListener{
	// 每行3个的约束
    // 与每行的模板也有关系，需要一一对应
    private int column = 3;

    // lib。
    private String key;
    private SearchDiscoverModel model;
    /** SearchDiscoverModel takes the older ReqHandler type, so it gets this one; destroyed in onDestroy like reqHandler. */
    private ReqHandler modelHandler;
    private ImageLoader imageLoader;
    /**
     * Always a DestinationUiDecorator, which createGridView casts it to when reading the grid
     * image height.
     */
    private AbstractUiDecorator uiDecorator;

    // ui
    private RefreshListView_Gesture list;
    private View loading;
    private LocalityAdapter adapter;

    private View btnBack;

    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_locality_list_main);
        imageLoader = ImageLoader.getInstance(this);

        // main
        btnBack = findViewById(R.id.nav_back);
        loading = findViewById(R.id.loading);
        btnBack.setOnClickListener(this);
        list = (RefreshListView_Gesture) findViewById(R.id.list_search_locality);

        // The pull-to-refresh header is off, which matches requestRefreshData doing nothing; new
        // data only comes through the footer.
        list.setHeader(false);
        list.setShortFooter();
        key = getIntent().getStringExtra("key");
        // prepare
        uiDecorator = new DestinationUiDecorator();
        modelHandler = new ReqHandler(this);
        model = new SearchDiscoverModel(modelHandler, key);
        model.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Not null-checked like imageLoader, since onCreate assigns it without a condition.
        modelHandler.destroy();
        if(imageLoader != null)
            imageLoader.clearMyself();
    }

    @Override
    public void onHandleData(int cmd) {
        switch(cmd){
        case ReqCommand.REQ_GET_SEARCH_DISCOVER:
            loading.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);
            // The adapter is created once and holds the model's UI list; its notifyNoMoreData is
            // overridden straight away by updateFooter.
            if(adapter == null){
                adapter = new LocalityAdapter(model.getUiData());
                list.setAdapter(adapter);
                adapter.notifyNoMoreData();
            }
            updateFooter();
            break;
        case ReqCommand.REQ_MORE_SEARCH_DISCOVER:
            // Later pages replace the adapter's list with the model's current UI list and redraw;
            // updateFooter then decides between no-more and may-have-more from hasMore().
            if(adapter != null){
                adapter.setData(model.getUiData());
                adapter.notifyDataSetChanged();
                adapter.notifyNoMoreData();
                updateFooter();
            }
            break;
        }
    }

    private void updateFooter(){
        if(adapter != null){
            // hasMore() decides whether the footer offers another page; before the adapter exists
            // nothing is done.
            if(model.hasMore()){
                adapter.notifyMayHaveMoreData();
            }else{
                adapter.notifyNoMoreData();
            }
        }

    }

    @Override
    public void onHandleErrMsg(int cmd, int errType, String errMsg) {
    	super.onHandleErrMsg(cmd, errType, errMsg);
        switch(cmd){
        case ReqCommand.REQ_SEARCH_LOCALITY:
        case ReqCommand.REQ_GET_SEARCH_DISCOVER:
            // On 2020 and 2023 only the loading view is hidden, and the list is left as it was.
            loading.setVisibility(View.INVISIBLE);
            break;
        case ReqCommand.REQ_MORE_SEARCH_LOCALITY:
        case ReqCommand.REQ_MORE_SEARCH_DISCOVER:
        	// On 2022 and 2025 the footer goes back to may-have-more.
        	if(adapter != null)
                adapter.notifyMayHaveMoreData();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_back:
            onBackPressed();
            break;
        default:
            break;
        }

    }

    /**
     * Same row count as LocalityAdapter.getCount: 0 for null, else ceil(size/column), so 4 items
     * give 2 rows.
     */
    private int getMaxLine(List<Object> tours){
        return tours == null ? 0: (int) Math.ceil(tours.size()*1.0/column);
    }

    /**
     * Positions in this adapter are grid rows, not items; getItem and getItemId return
     * placeholders, and createGridView indexes the shared list by row position.
     */
    private class LocalityAdapter extends AdapterRefreshAndMore{
        private List<Object> data;

        public LocalityAdapter(List<Object> data) {
            setData(data);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : (int) Math.ceil(data.size()*1.0/column);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
            return createGridView(convertView, position, data);
        }

        @Override
        protected void requestRefreshData() {
        }

        /**
         * The page argument is ignored; the model's getMore() decides what is fetched, and
         * onHandleData and onHandleErrMsg react to its more-results command.
         */
        @Override
        protected void requestMoreData(int page) {
            if(model != null){
                model.getMore();
            }
        }

        public void setData(List<Object> data) {
            this.data = data;
        }
    }

    private class ViewHolder{
        RelativeLayout viewLeft;
        RelativeLayout viewMiddle;
        RelativeLayout viewRight;
    }

    /**
     * Inflates or reuses a three-cell row; image heights are set only on inflation and a recycled
     * row keeps them.
     */
    private View createGridView(View convertView, int position, List<Object> result) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = getLayoutInflater().inflate(R.layout.cell_more_places, null);
            holder = new ViewHolder();
            holder.viewLeft = (RelativeLayout) convertView.findViewById(R.id.left_view);
            holder.viewMiddle = (RelativeLayout) convertView.findViewById(R.id.middle_view);
            holder.viewRight = (RelativeLayout) convertView.findViewById(R.id.right_view);
            ImageView image =	(ImageView) holder.viewLeft.findViewById(R.id.img);
            RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) image.getLayoutParams();
            // The decorated DESTINATION_GRID_HEIGHT goes into the layout params of all three
            // images so every cell in the grid has the same image height.
            int height = uiDecorator.decorate(((DestinationUiDecorator)uiDecorator).DESTINATION_GRID_HEIGHT);
            lp.height = height;
            image =	(ImageView) holder.viewMiddle.findViewById(R.id.img);
            lp = (android.widget.RelativeLayout.LayoutParams) image.getLayoutParams();
            lp.height = height;
            image =	(ImageView) holder.viewRight.findViewById(R.id.img);
            lp = (android.widget.RelativeLayout.LayoutParams) image.getLayoutParams();
            lp.height = height;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The left cell always has an item, because a row exists only when index column*position
        // is below the list size.
        bindData(holder.viewLeft, result.get(column * position));

        // On the last row the remainder decides how many cells are filled: 8 items give a last row
        // 2 with 8%3 = 2, so index 7 goes in the middle and the right cell is hidden; 6 items fill
        // all three; 7 items show only the left cell.
        if(position == getMaxLine(result)-1){
            if(result.size() % column == 0){
                holder.viewMiddle.setVisibility(View.VISIBLE);
                bindData(holder.viewMiddle, result.get(column * position + 1));
                holder.viewRight.setVisibility(View.VISIBLE);
                bindData(holder.viewRight, result.get(column * position + 2));
            }else if(result.size() % column == 1){
                holder.viewMiddle.setVisibility(View.INVISIBLE);
                holder.viewRight.setVisibility(View.INVISIBLE);
            }else if(result.size() % column == 2){
                holder.viewMiddle.setVisibility(View.VISIBLE);
                bindData(holder.viewMiddle, result.get(column * position + 1));
                holder.viewRight.setVisibility(View.INVISIBLE);
            }
        }else{
            // Full rows set both side cells visible again, because a recycled view may come from a
            // last row where they were hidden.
            holder.viewMiddle.setVisibility(View.VISIBLE);
            holder.viewRight.setVisibility(View.VISIBLE);
            bindData(holder.viewMiddle, result.get(column * position + 1));
            bindData(holder.viewRight, result.get(column * position + 2));
        }
        // Clicks are handled per cell in bindData, and the row view itself gets no listener.
        convertView.setOnClickListener(null);
        return convertView;
    }

    /**
     * A click records a stat event and opens the tag home screen with the locality's display name,
     * 2 and its id, adding refer and id1 extras unless getRefer() returns an empty string.
     */
    private void bindData(RelativeLayout view, final LocalityItem locality) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	UmengUtil.stat(SearchLocalityActivity.this, "PlazaSearchDestPageClickOneDest");
              Intent intent = ModuleFactory.buildTagHomeIntent(SearchLocalityActivity.this,
                        locality.getDispname(), 2,
                        locality.getId());
                if(!"".equals(referData.getRefer())) {
                    intent.putExtra("refer", referData.getType());
                    intent.putExtra("id1", referData.getID1());
                }
                startActivity(intent);
            }
        });
        ImageView image =	(ImageView) view.findViewById(R.id.img);
        String url = PicUrlUtil.getDiscoverBoxImageUrl(locality.getPicShow().getPicdomain(), locality.getPicShow().getPicfile());
        ImageTag imageTag = new ImageTag();
        imageTag.setUrl(url);
        image.setTag(imageTag);
        // Localities have no rating, so the star widget is hidden; the scenery overload shows it
        // again, which matters when a recycled cell switches between the two kinds.
        view.findViewById(R.id.star_widget).setVisibility(View.INVISIBLE);
        imageLoader.displayImageBySetPlaceholder(url, image, 0);
        TextView address = (TextView) view.findViewById(R.id.place);
        address.setText(locality.getDispname());
    }

    /**
     * Binds a scenery cell like a locality cell, but passes 3 with the scenery name and id and
     * shows its score in the star widget.
     */
    private void bindData(RelativeLayout view, final DiscoverSceneryItem sceneryData) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengUtil.stat(SearchLocalityActivity.this, "PlazaSearchDestPageClickOneDest");
                Intent intent = ModuleFactory.buildTagHomeIntent(SearchLocalityActivity.this,
                        sceneryData.name, 3,
                        sceneryData.id);
                if(!"".equals(referData.getRefer())) {
                    intent.putExtra("refer", referData.getType());
                    intent.putExtra("id1", referData.getID1());
                }
                startActivity(intent);
            }
        });

        PicShow picShow = sceneryData.picShow;
        ImageView image =	(ImageView) view.findViewById(R.id.img);
        imageLoader.displayImageBySetPlaceholder(PicUrlUtil.getDiscoverBoxImageUrl(picShow.getPicdomain(), picShow.getPicfile()), image, 0);
        TextView address = (TextView) view.findViewById(R.id.place);
        view.findViewById(R.id.star_widget).setVisibility(View.VISIBLE);
        StarsLinearLayout starLayout = (StarsLinearLayout) view.findViewById(R.id.star_widget);
        starLayout.setRate(sceneryData.score);
        address.setText(sceneryData.name);
    }

    /**
     * Dispatches on the runtime type; an item of any other type is skipped, so the cell keeps what
     * it showed and did before.
     */
    private void bindData(RelativeLayout view, Object item){
        if(item instanceof LocalityItem){
            bindData(view, (LocalityItem) item);
        }else if(item instanceof DiscoverSceneryItem){
            bindData(view, (DiscoverSceneryItem) item);
        }
    }

}
