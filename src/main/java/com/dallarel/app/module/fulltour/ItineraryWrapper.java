/*
 * Builds the itinerary drawer panel for one tour: it inflates the layout, sets up a vertical list,
 * a map button, a floating date shell and a loading view, then asks a TestTourModel for the tour.
 * The constructor runs init, which calls initView before loading.loading() and requestData, so the
 * views and the model exist before any request is sent. A failed REQ_GET_ITINERARY request
 * switches the loading view to its error page, and its retry callback repeats the
 * loading-plus-request step. The map button passes the tour's PathMap coordinates to
 * SimpleMapActivity. Clicks that close the drawer or pick a day go to the host only when it is a
 * FullTourNewActivity.
 */
package com.dallarel.app.module.fulltour;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.module.fulltour.impl.FullTourNewActivity;
import com.dallarel.app.module.fulltour.itinerary.ItineraryAdapter;
import com.dallarel.app.module.fulltour.itinerary.ItineraryItemAnimator;
import com.dallarel.app.module.fulltour.itinerary.bean.ItineraryCellData;
import com.dallarel.data.FullTourMainData;
import com.dallarel.data.MapCoord;
import com.dallarel.data.itinerary.ItineraryItem;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.service.network.http.AbstractProxyId;

import java.util.Random;

public class ItineraryWrapper extends AbstractHomeViewWrapper {

    private LinearLayoutManager linear;
    private ItineraryAdapter adapter;

    private ImageLoader imageLoader;
    private TornerexListView list;
    private V4LoadingView loading;
    private TestTourModel model;
    private View openMap;
    private View shellDate;
    /**
     * Day index handed to returnToTourAtDay when the floating date shell is tapped; starts at 0.
     */
    private int section = 0;
    private RelativeLayout.LayoutParams floatParams;

    /**
     * The default is replaced by the constructor argument, and requestData only sends a request
     * when the value is positive.
     */
    private long tourId = 10L;
    private FullTourMainData data;
    private ImageView iconHandle;

    public ItineraryWrapper(AndroidDallarelActivity context, long tourId) {
        super(context);
        this.tourId = tourId;
        // t is computed locally and not read afterwards; init runs after super(context), so
        // getContext() is usable inside it.
        int t = new Random().nextInt(12);
        t += 3;
        init();
    }

    @Override
    protected void releaseDelegate() {
        // Nulling the field after clearMyself makes a second release call skip the block.
        if(imageLoader != null){
            imageLoader.clearMyself();
            imageLoader =null;
        }

    }

    private void init() {
        contentContainer = (ViewGroup) getContext().getLayoutInflater().inflate(
            R.layout.itinerary_wrapper_main, null);
        // Taps on the panel background close the drawer, but only when the host is a
        // FullTourNewActivity; any other host ignores them.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (getContext() instanceof FullTourNewActivity){
                    ((FullTourNewActivity) getContext()).closeDrawer();
                }
            }
        });
        initView();
        // The spinner is shown before the request starts, so the panel never shows stale content
        // while waiting.
        loading.loading();
        requestData();
    }

    private void requestData() {
        // model is null until initView has run, and a tourId of zero or less skips the request,
        // which leaves the loading view in its loading state.
        if(model != null && tourId >0 ) {
            model.requestTour(tourId);
        }
    }

    private void returnToTourAtDay(int section){
        if(getContext() instanceof  FullTourNewActivity){
            ((FullTourNewActivity)getContext()).onItinerarySectionClicked(section);
        }
    }



     private void initView() {
         imageLoader= ImageLoader.getInstance(getContext());
         // The model is given the inherited reqHandler.
         model = new TestTourModel(reqHandler);
         openMap = findViewById(R.id.open_map);
         openMap.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
                 UmengUtil.stat(getContext(), "V410ItinaryMapPress");
                 // data is read when the button is pressed, not when the listener is attached.
                 viewMap(data.getTour().PathMap);
             }
         });
         // The button starts disabled and non-clickable, so this handler, which dereferences data,
         // stays inert while the button remains in that state.
         openMap.setEnabled(false);
         openMap.setClickable(false);
         shellDate = findViewById(R.id.shell_date);
         shellDate.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
                 returnToTourAtDay(section);
             }
         });
         shellDate.setVisibility(View.GONE);
         // The cast requires the shell's parent to be a RelativeLayout; any other parent layout
         // throws ClassCastException here.
         floatParams = (RelativeLayout.LayoutParams) shellDate.getLayoutParams();
         
         loading = (V4LoadingView) findViewById(R.id.loading);
         loading.setBackgroundColor(getContext().getResources().getColor(R.color.itineary_bg_yellow));
         // Retry repeats the init sequence: loading state first, then the same guarded request.
         loading.setCallback(new V4LoadingView.ErrorPageCallback() {
             @Override
             public void onRetryLoading() {
                 loading.loading();
                 requestData();
             }
         });

         list = (TornerexListView) findViewById(R.id.list_itinerary);
         list.setItemAnimator(new ItineraryItemAnimator());


         linear = new LinearLayoutManager(context);
         linear.setOrientation(OrientationHelper.VERTICAL);
         list.setLayoutManager(linear);
         list.addOnScrollListener(new RecyclerView.OnScrollListener() {
             // The sentinel -1000 lies far below any real adapter index.
             int lastDatePosition = -1000;

             @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                 // Dragging fades and shrinks the map button to zero over 100 ms, and going idle
                 // grows it back. Chaining play(a).with(b) and play(b).with(c) starts all three
                 // animators together.
                 if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                     ObjectAnimator outAnimator1 =
                             ObjectAnimator.ofFloat(openMap, "alpha", 1.0f, 0.0f);
                     ObjectAnimator outAnimator2 =
                             ObjectAnimator.ofFloat(openMap, "scaleX", 1.0f, 0.0f);
                     ObjectAnimator outAnimator3 =
                             ObjectAnimator.ofFloat(openMap, "scaleY", 1.0f, 0.0f);
                     AnimatorSet set1 = new AnimatorSet();
                     set1.play(outAnimator1).with(outAnimator2);
                     set1.play(outAnimator2).with(outAnimator3);
                     set1.setDuration(100);
                     set1.start();

                 } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                     ObjectAnimator outAnimator1 =
                             ObjectAnimator.ofFloat(openMap, "alpha", 0.0f, 1.0f);
                     ObjectAnimator outAnimator2 =
                             ObjectAnimator.ofFloat(openMap, "scaleX", 0.0f, 1.0f);
                     ObjectAnimator outAnimator3 =
                             ObjectAnimator.ofFloat(openMap, "scaleY", 0.0f, 1.0f);
                     AnimatorSet set1 = new AnimatorSet();
                     set1.play(outAnimator1).with(outAnimator2);
                     set1.play(outAnimator2).with(outAnimator3);
                     set1.setDuration(100);
                     set1.start();
                 }
             }

             @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

             // Finds the adapter index of a date row starting from the first visible row. A type 0
             // row is returned unchanged. Any other row uses its shell index to look up the next
             // entry in getDateList(); on the last day it uses the row's own date. For example,
             // shellIndex 2 with three dates fails 3 < 3, so date 2 is used. A null row gives 0,
             // and indexOf gives -1 when the date row is missing.
             private int findNextDatePosition(int firstVisibleItem) {
                 //从当前位置向后查找
                 ItineraryCellData data = (ItineraryCellData) adapter.getData().get(firstVisibleItem);
                 if (data == null) {
                     return 0;
                 }
                 else {
                     if (data.getType() != 0) {
                         int index = data.getShellIndex();
                         if(index+1 <adapter.getDateList().size()) {
                             return adapter.getData().indexOf(adapter.getDateList().get(index + 1));
                         }
                         else {
                             return adapter.getData().indexOf(adapter.getDateList().get(index));
                         }
                     }
                     else {
                         return firstVisibleItem;
                     }
                 }

             }

             // Same lookup as findNextDatePosition, but it always resolves to the row's own date
             // and gives -1 for a null row.
             private int findDatePosition(int firstVisibleItem) {
                 //从当前位置数据中向前查找
                 ItineraryCellData data = (ItineraryCellData) adapter.getData().get(firstVisibleItem);
                 if (data == null) {
                     return -1;
                 }
                 else {
                     if (data.getType() != 0) {
                         int index = data.getShellIndex();
                         return adapter.getData().indexOf(adapter.getDateList().get(index));
                     }
                     else {
                         return firstVisibleItem;
                     }
                 }

             }
         });

         View emptyFooter = getContext().getLayoutInflater().inflate(R.layout.empty_footer, null);
         // Passing null still marks the footer clickable in Android's View, so touches on the
         // footer are consumed by it.
         emptyFooter.setOnClickListener(null);
         list.addFooterView(emptyFooter);

         iconHandle = (ImageView) findViewById(R.id.icon_handle);
         // The handle icon closes the drawer under the same host check as the background.
         iconHandle.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
                 if(getContext() instanceof FullTourNewActivity){
                     ((FullTourNewActivity) getContext()).closeDrawer();
                 }
             }
         });

     }

    /**
     * Successful responses trigger nothing in this wrapper.
     */
    @Override public void onHandleData(int cmdId) {

    }

    @Override public void onHandleErr(AbstractProxyId proxyid, int errCode, String errMsg) {
        super.onHandleErr(proxyid, errCode, errMsg);
    }

    @Override public void onHandleErrMsg(int command, int errcode, String string) {
        // Only the itinerary command switches the loading view to its error page; every command
        // still reaches the superclass handler.
        switch (command) {
            case ReqCommand.REQ_GET_ITINERARY:
                loading.error();
                break;
        }
        super.onHandleErrMsg(command, errcode, string);
    }

    protected int getRootIdForClean() {
        return R.id.view_root;
    }



    private void viewScenery(ItineraryItem itemData) {
        // Logs the stat event first, then opens the scenery screen with the item's sid and name.
        UmengUtil.stat(getContext(), "ItineraryPoiClicked");
        ModuleFactory.getInstance().startStickerSceneryMainActivity(getContext(), itemData.getSid(), itemData.getName());
    }


    /**
     * Splits each MapCoord into parallel arrays, x into lats and y into lons. For example,
     * (x1,y1),(x2,y2) gives lats [x1,x2] and lons [y1,y2]. A null pathMap starts nothing. An empty
     * array starts the map with zero-length arrays, which SimpleMapActivity shows as a fallback
     * centre.
     */
    protected void viewMap(MapCoord[] pathMap) {
        Intent it = new Intent(getContext(), SimpleMapActivity.class);
        if (pathMap != null) {
            int size = pathMap.length;
            double[] lats = new double[size];
            double[] lons = new double[size];
            for (int i = 0; i < size; i++) {
                lats[i] = pathMap[i].x;
                lons[i] = pathMap[i].y;
            }
            it.putExtra("lats", lats);
            it.putExtra("lons", lons);
            getContext().startActivity(it);
        }
    }

    public void notifyRefreshView(){
        // Triggers a full redraw, and does nothing while adapter is null.
        if(adapter !=null) {
            adapter.notifyDataSetChanged();
        }

    }


    private class ViewHolderHeader{
        public ImageView map;
        public View emptyHolder;
    }

    private class ViewHolderCell{
        public View sectionHeader;
        public TextView txtTime;
        public View verticalLine;
        public View poiCell;
        public TextView txtName;
        public ImageView iconInfo;
        public View holderLine;
        public View bottomLine;
    }

}
