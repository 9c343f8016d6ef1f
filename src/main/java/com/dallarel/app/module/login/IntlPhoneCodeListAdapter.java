/*
 * Feeds a fast-scroll list of international phone codes. Position 0 always holds
 * SupportPhoneCode.newInstanceChina(), and the loaded list follows, shifted by one. The
 * constructor builds alphaIndexer, which maps each item's searchCode to its first position;
 * getPositionForSection uses it to jump to the letters A to Z. Rows reuse a tagged view holder,
 * and tapping a row returns its displayed code to the calling activity and closes it.
 */
package com.dallarel.app.module.login;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.SupportPhoneCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class IntlPhoneCodeListAdapter extends BaseAdapter implements SectionIndexer{

    List<SupportPhoneCode> data;

    public IntlPhoneCodeListAdapter(List<SupportPhoneCode> data) {
        this.data = data;
        // Runs after data is set because getCount and getItem read it, and only the first position
        // for each code is kept. Example: if item 0 has searchCode Z and items 1 to 3 have A, A,
        // B, the map holds Z to 0, A to 1 and B to 3.
        alphaIndexer = new HashMap<>();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            SupportPhoneCode item = getItem(i);
            String ch = String.valueOf(item.searchCode);

            if (!alphaIndexer.containsKey(ch)) {
                alphaIndexer.put(ch, i);
            }
        }

        Set<String> sectionLetters = alphaIndexer.keySet();
        List<String> sectionList = new ArrayList<>(sectionLetters);

        Collections.sort(sectionList);
    }

    public void onBindViewHolder(IntlPhoneCodeViewHolder holder, int position) {
        SupportPhoneCode item = getItem(position);
        holder.nameView.setText(item.name);
        // The code is shown with a "+ " prefix, and this displayed text is exactly what the row
        // click returns as the code extra.
        holder.codeView.setText("+ " + item.phoneCode);
    }


    HashMap<String, Integer> alphaIndexer;
    /**
     * Fixed section labels: index i in getSections matches charAt(i) in getPositionForSection.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    /**
     * Walks back from the requested letter to the nearest earlier letter that has items;
     * sectionIndex must be below 26. Example: with only A and C indexed, index 1 (B) falls back to
     * A's position, and index 0 with no A returns 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = sectionIndex; i >= 0; i--) {
            if (alphaIndexer.containsKey(String.valueOf(mSections.charAt(i)))) {
                return alphaIndexer.get((String.valueOf(mSections.charAt(i))));
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
    /**
     * One more than the data size because of the fixed first item; with null data the list still
     * shows that single item.
     */
    @Override
    public int getCount() {
        return data == null? 1 : data.size() + 1;
    }

    @Override
    public SupportPhoneCode getItem(int position) {
        // Builds a new first item on every call. Other positions read data at position minus one,
        // which needs non-null data; getCount ensures this by allowing only position 0 when data
        // is null.
        return position == 0? SupportPhoneCode.newInstanceChina() : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            IntlPhoneCodeViewHolder holder;

            // Inflates and tags a holder only for new rows. Recycled rows reuse the tag, so the
            // click listener set in the holder constructor stays attached and reads the current
            // codeView text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_code, parent, false);
                holder = new IntlPhoneCodeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (IntlPhoneCodeViewHolder) convertView.getTag();
            }


        onBindViewHolder(holder, position);

        return convertView;
    }

    public class IntlPhoneCodeViewHolder {

        public View clickZone;

        public TextView nameView;
        public TextView codeView;

        public IntlPhoneCodeViewHolder(View itemView) {
            clickZone = itemView.findViewById(R.id.click_zone);
            nameView = (TextView) itemView.findViewById(R.id.name);
            codeView = (TextView) itemView.findViewById(R.id.code);
            // Finishes the host activity with RESULT_OK and the displayed code, "+ " prefix
            // included, under the code extra; the row's Context must be an Activity for these
            // casts.
            clickZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), RegisterPhoneGetCodeActivityMvp.class);
                    intent.putExtra("code", codeView.getText());
                    ((Activity) v.getContext()).setResult(Activity.RESULT_OK, intent);
                    ((Activity) v.getContext()).finish();
                    ((Activity) v.getContext()).overridePendingTransition(R.anim.post_delay, R.anim.push_down);
                }
            });
        }
    }

}
