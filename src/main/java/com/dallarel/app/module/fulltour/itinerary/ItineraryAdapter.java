/*
 * Holds the itinerary's beans in one live list; add and remove change that list without notifying,
 * so the caller must follow up with the matching notify call. View types are assigned lazily in
 * getItemViewType: the first bean seen of each kind is stored and later creates every holder of
 * that type in onCreateViewHolder. Binding is done by the bean itself when it is a DataBean;
 * otherwise the bean is simply stored in the holder.
 */
package com.dallarel.app.module.fulltour.itinerary;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dallarel.app.module.fulltour.itinerary.bean.CommonDisplayBean;
import com.dallarel.app.module.fulltour.itinerary.bean.DataBean;
import com.dallarel.app.module.fulltour.itinerary.bean.IDisplayBean;
import com.dallarel.app.module.fulltour.itinerary.bean.impl.DateBean;
import com.dallarel.app.module.fulltour.itinerary.vh.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the itinerary list. Each cell bean creates its own holder; the view type is the
 * bean's class, or the layout for a CommonDisplayBean, so holders are reused only between cells of
 * the same kind. Changes made through add and remove send no notification: the caller notifies.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ItineraryAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    // The beans shown, in list order; loadData replaces the whole list and notifies.
    private final List<IDisplayBean> data = new ArrayList<IDisplayBean>();
    /** A key's index is its view type; the bean beside it creates holders of that type. */
    private final List<Object> typeKeys = new ArrayList<Object>();
    // The first bean met for each key; it acts as the factory for all holders of that type.
    private final List<IDisplayBean> typeBeans = new ArrayList<IDisplayBean>();

    public void loadData(List<IDisplayBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The live list: the presenter looks up positions in it. */
    public List<IDisplayBean> getData() {
        return data;
    }

    /** The day rows of the list, in list order. */
    public List<IDisplayBean> getDateList() {
        List<IDisplayBean> dates = new ArrayList<IDisplayBean>();
        for (IDisplayBean bean : data) {
            if (bean instanceof DateBean) {
                dates.add(bean);
            }
        }
        return dates;
    }

    public void add(int position, IDisplayBean bean) {
        // No notification is sent here; the caller must call notifyItemInserted, or the list and
        // the view fall out of step.
        data.add(position, bean);
    }

    public void remove(int position) {
        data.remove(position);
    }

    @Override
    public int getItemViewType(int position) {
        IDisplayBean bean = data.get(position);
        // For example, for the list DateBean, CommonDisplayBean(A), CommonDisplayBean(A),
        // CommonDisplayBean(B), the types are 0, 1, 1, 2. The mapping is never cleared, so a type
        // number stays the same across loadData calls.
        Object key = bean instanceof CommonDisplayBean ? (Object) ((CommonDisplayBean) bean).getLayoutId() : bean.getClass();
        int type = typeKeys.indexOf(key);
        if (type < 0) {
            typeKeys.add(key);
            typeBeans.add(bean);
            type = typeKeys.size() - 1;
        }
        return type;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return typeBeans.get(viewType).createHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        IDisplayBean bean = data.get(position);
        // A DataBean binds its own fields into the holder; any other bean is just stored in the
        // holder.
        if (bean instanceof DataBean) {
            ((DataBean) bean).bindData(holder);
        } else {
            holder.setData(bean);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
