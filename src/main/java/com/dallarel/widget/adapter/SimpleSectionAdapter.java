/*
 * Wraps a data adapter and puts a header row before each new section title, so the list shows
 * header, items, header, items. calculateSections walks the data once and records each title's
 * header position in a map. getCount, getItemViewType, getView and getItem translate list
 * positions through that map, subtracting the headers that come before a position to reach the
 * data index. An observer on the wrapped adapter rebuilds the map whenever that adapter reports a
 * change, and observers registered on this adapter are forwarded there too.
 */
package com.dallarel.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallarel.util.debug.Dbg;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SimpleSectionAdapter<T> extends BaseAdapter {
    static final String TAG = SimpleSectionAdapter.class.getSimpleName();

    private static final int VIEW_TYPE_SECTION_HEADER = 0;

    /**
     * Maps each section title to the list position of its header, in order of first appearance, so
     * positions ascend; getDataIndexForPosition depends on that order.
     */
    private LinkedHashMap<String, Integer> sections;

    public BaseAdapter dataAdapter;
    private Context context;

    private int idHeaderLayout;
    private int idTextViewHeaderLayout;

    Sectionizer<T> sectionizer;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        public void onChanged() {
            super.onChanged();

            calculateSections();
        }

        public void onInvalidated() {
            super.onInvalidated();

        }

    };

    public SimpleSectionAdapter(Context context, BaseAdapter dataAdapter, int idHeader,
            int idTextView, Sectionizer<T> sectionizer) {
        super();
        this.context = context;
        this.dataAdapter = dataAdapter;
        idHeaderLayout = idHeader;
        idTextViewHeaderLayout = idTextView;
        this.sectionizer = sectionizer;
        sections = new LinkedHashMap<String, Integer>();
        // This goes to the overridden method below, so the observer is attached to dataAdapter.
        // Sections are built now from the current data and rebuilt when dataAdapter reports a change.
        registerDataSetObserver(dataSetObserver);
        if (dataAdapter != null) {
            calculateSections();
        }
    }

    @Override
    public int getCount() {
        // Each header adds one row: three items in sections A, A, B give 3 + 2 = 5 rows.
        return dataAdapter.getCount() + getSectionCount();
    }

    @Override
    public Object getItem(int position) {
        // For a header position this yields the first item under that header, because only headers
        // strictly before the position are subtracted.
        return this.dataAdapter.getItem(getDataIndexForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return this.dataAdapter.getItemId(getDataIndexForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Check if we can bind data to the view in this method or it's layout
        // has to be changed in order to display a
        // separator.
        SectionHolder sectionHolder = null;
        int viewType = getItemViewType(position);
        switch (viewType) {
        case VIEW_TYPE_SECTION_HEADER:
            if (view == null) {
                // Inflated without a parent; the title TextView is kept in the tag so a recycled
                // header skips findViewById.
                view = View.inflate(context, idHeaderLayout, null);

                sectionHolder = new SectionHolder();
                sectionHolder.tvTitle = (TextView) view.findViewById(idTextViewHeaderLayout);

                view.setTag(sectionHolder);
            } else {
                sectionHolder = (SectionHolder) view.getTag();
            }
            View tourHack = null;
            if(tourHack != null){
                if (position == 0)
                    tourHack.setVisibility(View.GONE);
                else
                    tourHack.setVisibility(View.VISIBLE);
            }
            break;

        default:
            // convertView comes from the list's recycler for this same view type, so it is one of
            // the data adapter's own views and can be passed on.
            view = dataAdapter.getView(getDataIndexForPosition(position), convertView, parent);
            break;
        }

        if (sectionHolder != null) {
            sectionHolder.tvTitle.setText(getSectionTitleForPosition(position));
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Check what item view type the adapter of the underlying data returns
        // for the requested position.
        // This is needed because we have to display different view types.
        int positionInCustomAdapter = getDataIndexForPosition(position);
        // section view 为0，数据View的类型依次后移1
        return sections.values().contains(position) ? VIEW_TYPE_SECTION_HEADER : dataAdapter
                .getItemViewType(positionInCustomAdapter) + 1;
    }

    // 数据adapter类型 + 1, section 需要1类
    @Override
    public int getViewTypeCount() {
        // One extra type for headers: a data adapter with two types yields 0 for headers plus 1
        // and 2 for data rows.
        return dataAdapter.getViewTypeCount() + 1;
    }

    private void calculateSections() {
        int dataSize = dataAdapter.getCount();
        int sectionSize = 0;
        // Cleared first so a rebuild after a data change does not keep titles that no longer
        // occur.
        sections.clear();

        // 单个section的计算，如同header view在上面。 2 3 5的分布: #2 d #3 d d #5 d
        // d d d
        // 把下面的数据都下移了section的个数。
        for (int i = 0; i < dataSize; i++) {
            String sectionTitle = sectionizer.getSectionTitleForItem((T) dataAdapter.getItem(i));
            if (!sections.containsKey(sectionTitle)) {
                // The header position is the data index plus the headers placed so far: titles A,
                // A, B put A at 0 and B at 2 + 1 = 3. A title seen again later gets no new header,
                // so A, B, A shows the last A item under B's header.
                sections.put(sectionTitle, i + sectionSize);
                sectionSize++;
            }
        }

    }

    private int getSectionCount() {
        return sections == null ? 0 : sections.size();
    }

    private String getSectionTitleForPosition(int position) {
        if (sections == null) {
            return null;
        }

        String sectionTitle = null;
        Set<Map.Entry<String, Integer>> entrySet = sections.entrySet();
        for (Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator(); iterator
                .hasNext();) {
            Map.Entry<String, Integer> entry = iterator.next();
            // The Integer value is unboxed for the comparison; null is returned when no header
            // sits at the position, as for every data row.
            if (entry.getValue() == position) {
                sectionTitle = entry.getKey();
                break;
            }
        }

        return sectionTitle;
    }

    private class SectionHolder {
        public TextView tvTitle;
    }

    public interface Sectionizer<T> {
        public String getSectionTitleForItem(T instance);
    }

    /**
     * 根据当前的sections索引分组位置.(需要分组已经排序)
     */
    public int getPositionForSection(String section) {
        // '#' maps to the top of the list whether or not such a section exists.
        if (section.equals("#")) {
            return 0;
        }
        // Stays -1 when no section has this title.
        int res = -1;
        int sectionPosition = 0;
        Set<Map.Entry<String, Integer>> entrySet = sections.entrySet();
        for (Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator(); iterator
                .hasNext();) {
            Map.Entry<String, Integer> entry = iterator.next();
            Dbg.log(Dbg.SCOPE.TEST, "IndexSection section = " + section + ",key = " + entry.getKey());
            if (entry.getKey().equals(section)) {
                res = entry.getValue();// 相应分组的第一个item的位置.
                break;
            }
            sectionPosition++;
        }

        return res;
    }

    /**
     * @return 返回真实的数据的索引
     */
    public int getDataIndexForPosition(int position) {
        // 有section的地方的position的offset。依赖有序的section声明。
        int sectionIndexOffset = 0;
        Set<Map.Entry<String, Integer>> entrySet = sections.entrySet();
        for (Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator(); iterator
                .hasNext();) {
            Map.Entry<String, Integer> entry = iterator.next();
            // Counts the headers before the position and stops at the first that is not, relying
            // on ascending values; with headers at 0 and 3, position 4 gives 4 - 2 = 2 and
            // position 2 gives 2 - 1 = 1.
            if (entry.getValue() < position) {// 要在有效lv中找到 <position
                sectionIndexOffset++;
            } else {
                break;
            }
        }
        return (position - sectionIndexOffset);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (dataAdapter != null) {
            // The list's own observer is therefore notified by the data adapter directly, and with
            // no data adapter the registration is dropped.
            dataAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (dataAdapter != null) {
            dataAdapter.unregisterDataSetObserver(observer);
        }

    }
}
