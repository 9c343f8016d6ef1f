/*
 * Fragment that shows a day-by-day itinerary list with a floating date header, a map button, an
 * empty view and a loading view. Clicks on the map, header, handle, "more" and "up" go to
 * ItineraryPresenter. The presenter sends data back through setData and the add, remove and notify
 * methods, which need setData to have created the adapter first. On each scroll, the presenter's
 * findDatePosition and findNextDatePosition decide which DateBean the floating header shows and
 * how far the next date row pushes it up.
 */
package com.dallarel.app.module.fulltour.itinerary;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.itinerary.bean.IDisplayBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.DateBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.ImageGridBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.UpBean;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;

import java.util.List;

public class ItineraryFragment extends TornerexMvpFragment<ItineraryPresenter> {
    /**
     * 与ViewPresenter的回调
     */
    public interface UICallback {
        void onViewCreated();

        void updateItinerary(RecordHierarchy hierarchy);

        void onDateCellClick(final int section);

        void onHandleClick();

        void onViewMap();

        /**
         * The fragment treats a negative result as "no date" and hides the floating header, and it
         * casts the row at a non-negative result to DateBean.
         */
        int findDatePosition(int firstVisibleItemPosition, List<IDisplayBean> data);

        /**
         * The fragment uses only results above zero, reading them as adapter positions of the next
         * date row.
         */
        int findNextDatePosition(int firstVisibleItemPosition, List<IDisplayBean> data);

        void onMoreClicked(final int viewPos, ImageGridBean image);

        void onUpClicked(final int viewPos, UpBean up);
    }

    private View openMap;
    private View shellDate;
    private View itineraryEmpty;
    private View iconHandle;
    private V4LoadingView loading;

    private RelativeLayout.LayoutParams floatParams;

    private LinearLayoutManager linear;
    private ItineraryAdapter adapter;

    private TornerexListView list;

    /**
     * Index of the header's DateBean in itineraryDateHeaders; it is set by updateDateHeader and
     * passed to the presenter when the header is tapped, and it is -1 if the bean is not in the
     * list.
     */
    private int section = 0;

    private List<DateBean> itineraryDateHeaders;

    public static ItineraryFragment newInstance() {
        return new ItineraryFragment();
    }


    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; the layout is built in the onCreateView override below.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.itinerary_wrapper_main, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts as soon as the view exists and stays until loadOk is called.
        showLoading();
    }

    @Override
    protected ItineraryPresenter createPresenter() {
        return new ItineraryPresenter();
    }

    public void updateItinerary(RecordHierarchy hierarchy) {
        presenter.updateItinerary(hierarchy);
    }

    public void showLoading() {
        // Both guards keep an active loading animation from restarting and an idle one from being
        // completed; loading is null before initView runs.
        if (loading != null && !loading.isLoading()) loading.loading();
    }

    public void loadOk() {
        if (loading != null && loading.isLoading()) loading.ok();
    }

    public void setEmptyView(boolean has) {
        itineraryEmpty.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    public void updateDateHeader(DateBean data) {
        // The header text is "第N天 " followed by the bean's date; the findViewById null checks
        // tolerate layouts without those ids.
        section = itineraryDateHeaders.indexOf(data);
        TextView day = (TextView) shellDate.findViewById(R.id.day);
        TextView date = (TextView) shellDate.findViewById(R.id.date);

        if (day != null) {
            day.setText(("第" + data.getDay() + "天 "));
        }
        if (date != null) {
            date.setText(data.getDate());
        }
    }

    public void setData(List<IDisplayBean> list, List<DateBean> itineraryDateHeaders) {
        this.itineraryDateHeaders = itineraryDateHeaders;
        // The adapter is created and attached only on the first call; later calls just reload its
        // data.
        if (adapter == null) {
            adapter = new ItineraryAdapter();
            this.list.setAdapter(adapter);
        }
        adapter.loadData(list);
    }


    public void onMoreClicked(int pos, IDisplayBean displayBean) {
        // The caller must pass an ImageGridBean here (and an UpBean to onUpClicked), or the cast
        // throws.
        presenter.onMoreClicked(pos, (ImageGridBean) displayBean);
    }

    public void onUpClicked(int pos, IDisplayBean displayBean) {
        presenter.onUpClicked(pos, (UpBean) displayBean);
    }

    public void notifyInserted(int pos) {
        adapter.notifyItemInserted(pos);
    }

    public void notifyRemoved(int pos) {
        adapter.notifyItemRemoved(pos);
    }

    public void notifyChanged(int pos) {
        adapter.notifyItemChanged(pos);
    }

    public void add(int pos, IDisplayBean bean) {
        adapter.add(pos, bean);
    }

    public void remove(int pos) {
        adapter.remove(pos);
    }


    private void initView(View root) {
        openMap = root.findViewById(R.id.open_map);
        openMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.stat(getActivity(), "V410ItinaryMapPress");
                presenter.onViewMap();
            }
        });

        shellDate = root.findViewById(R.id.shell_date);
        shellDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDateCellClick(section);
            }
        });
        // Kept hidden until a scroll finds a date row above the first visible item.
        shellDate.setVisibility(View.GONE);

        itineraryEmpty = root.findViewById(R.id.itinerary_empty);

        // This is the header's own LayoutParams object, so changing topMargin followed by
        // requestLayout moves the header; its parent must be a RelativeLayout.
        floatParams = (RelativeLayout.LayoutParams) shellDate.getLayoutParams();

        loading = (V4LoadingView) root.findViewById(R.id.loading);
        loading.setBackgroundColor(getActivity().getResources().getColor(R.color.itineary_bg_yellow));
        loading.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                // Retrying only restarts the loading animation; no data request is made here.
                loading.loading();
            }
        });

        list = (TornerexListView) root.findViewById(R.id.list_itinerary);
        list.setItemAnimator(new ItineraryItemAnimator());
        linear = new LinearLayoutManager(getActivity());
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(linear);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at a value no real position matches, so the first date row found always
            // updates the header.
            int lastDatePosition = -1000;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The map button fades and shrinks to nothing while the user drags, and grows
                    // back once scrolling is idle; the settling state leaves it as it is.
                    animateMapBtnView(1, 0);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    animateMapBtnView(0, 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = linear.findFirstVisibleItemPosition();
                int itemDatePosition = presenter.findDatePosition(firstVisibleItem, adapter.getData());

                if (itemDatePosition >= 0) {
                    shellDate.setVisibility(View.VISIBLE);
                } else {
                    shellDate.setVisibility(View.GONE);
                }

                // The header is rebound only when the governing date row changes, not on every
                // scroll pixel.
                if (itemDatePosition >= 0 && itemDatePosition != lastDatePosition) {
                    lastDatePosition = itemDatePosition;
                    DateBean dateBean = (DateBean) adapter.getData().get(lastDatePosition);
                    updateDateHeader(dateBean);
                }

                int nextDatePosition = presenter.findNextDatePosition(firstVisibleItem, adapter.getData());
                if (nextDatePosition > 0 && nextDatePosition != lastDatePosition) {
                    // Children of the RecyclerView are the laid-out rows in order, so the next
                    // date's adapter position minus the first visible position gives its child
                    // index. A null child means that row is not laid out, and the margin is left
                    // unchanged.
                    View nextDate = recyclerView.getChildAt(nextDatePosition - firstVisibleItem);
                    if (nextDate == null) return;
                    // 下一个日期头把悬浮日期头顶上去
                    floatParams.topMargin = nextDate.getTop() - floatParams.height;
                    floatParams.topMargin = floatParams.topMargin > 0 ? 0 : floatParams.topMargin;
                } else {
                    floatParams.topMargin = 0;
                }
                shellDate.requestLayout();
            }
        });
        View emptyFooter = getActivity().getLayoutInflater().inflate(R.layout.empty_footer, null);
        // Setting a listener, even a null one, makes the footer clickable, so taps on it are
        // consumed.
        emptyFooter.setOnClickListener(null);
        this.list.addFooterView(emptyFooter);


        iconHandle = root.findViewById(R.id.icon_handle_c);
        iconHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onHandleClick();
            }
        });
    }

    /**
     * 添加动画
     *
     * @param vararr 透明度和缩放的起止值
     */
    private void animateMapBtnView(float... vararr) {
        // The same values drive alpha, scaleX and scaleY, so (1, 0) fades and shrinks the button
        // together over 100 ms. A new AnimatorSet starts on every call without cancelling an
        // earlier one.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(openMap, "alpha", vararr);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(openMap, "scaleX", vararr);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(openMap, "scaleY", vararr);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim1, anim2, anim3);
        animSet.setDuration(100);
        animSet.start();
    }
}
