/*
 * RecyclerView that collects header and footer views. When an adapter is set, it wraps it in
 * AdapterWithHeaderAndFooter if either list holds a view. It uses a vertical LinearLayoutManager
 * by default. The same list objects are passed to the wrapper, so the add and remove methods keep
 * changing the wrapped adapter's counts after setAdapter.
 */
package com.dallarel.widget.List;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dallarel.display.adapter.Adapter2RecyclerAdapter;
import com.dallarel.display.adapter.BaseHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装ListView 支持原有RecyclerView功能,支持 header view 和 Footer ViewGroup
 */
public class WrappedListView extends RecyclerView{

    private List<View> headerList = new ArrayList<>();
    private List<View> footerList = new ArrayList<>();

    public WrappedListView(Context context) {
        super(context);
        init(context);
    }

    public WrappedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WrappedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // A linear layout manager is set by default; AutoMoreListViewHolder's scroll check handles
        // only linear and staggered grid managers.
        this.setLayoutManager(new LinearLayoutManager(context));
    }

    /** 添加Head View */
    public void addHeaderView(View v) {
        headerList.add(v);
    }

    /** 添加Footer View */
    public void addFooterView(View v) {
        footerList.add(v);
    }

    /** 移除Head View */
    public void removeHeaderView(View v) {
        headerList.remove(v);
    }

    /** 移除 Footer View */
    public void removeFooterView(View v) {
        footerList.remove(v);
    }

    public int getHeaderViewsCount() {
        return headerList.size();
    }

    public int getFooterViewsCount() {
        return footerList.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // If there is no header or footer at this point, the adapter is used as it is. Views added
        // later are then not shown, because no wrapper reads these lists.
        if(headerList.size() == 0 && footerList.size() == 0) {
            super.setAdapter(adapter);
            return;
        }

        AdapterWithHeaderAndFooter adapter1 = new AdapterWithHeaderAndFooter(adapter, headerList, footerList);
        super.setAdapter(adapter1);
    }

    @Deprecated
    public void setAdapter(BaseHolderAdapter adapter) {
        // The legacy adapter is converted by Adapter2RecyclerAdapter and then goes through the
        // same wrapping decision.
        setAdapter(new Adapter2RecyclerAdapter(adapter));
    }

}
