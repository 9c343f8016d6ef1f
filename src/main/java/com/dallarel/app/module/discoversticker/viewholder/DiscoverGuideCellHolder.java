/*
 * Shows one guide entry as an icon and a name. When tapped, it logs stats and opens the entry's
 * link through SchemeUtil, passing the displayed name as the title. onDataChange binds the views
 * and installs the click listener. setPosition stores the index sent with the click stat, which is
 * 0 if never set.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.feed.GuideItem;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.SchemeUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class DiscoverGuideCellHolder extends ViewHolder_Data<GuideItem> implements View.OnClickListener {

    private TextView textView;      // guide name
    private ImageView iconView;     // guide icon

    private int position = 0;


    protected DiscoverGuideCellHolder(View view) {
        super(view);

        iconView = (ImageView) view.findViewById(R.id.icon);
        textView = (TextView) view.findViewById(R.id.text);
    }

    /**
     * Null data clears both views; otherwise the icon loads from its URL with a placeholder. The
     * name is hidden when null or empty. The click listener is set again on every bind.
     */
    protected void onDataChange(GuideItem data, GuideItem oldData) {
        if (data == null) {
            textView.setText(null);
            iconView.setImageBitmap(null);
        } else {
            textView.setText(data.name);
            TornerexImageLoader.getInstance().display(data.getIconUrl(), iconView, R.drawable.placeholder_discover_guide, false);
        }
        textView.setVisibility(data == null || TextUtils.isEmpty(data.name) ? View.GONE : View.VISIBLE);
        getView().setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void onClick(View view) {
        // The position stored by setPosition is passed along with the navigation-button event.
        UmengUtil.stat(this.getContext(), "PlazaClickNaviBtn_%d", position);
        actionHolderClicked();
    }

    private void actionHolderClicked() {
        GuideItem item = getData();
        // name may be null here. An extra event is logged only for that exact literal name.
        if ("讨论区".equals(item.name)) {
            UmengUtil.stat(this.getContext(), "BBSbannerClick");
        }

        Bundle bundle = new Bundle();
        // The title comes from the text view rather than the data, so it is the name as displayed.
        bundle.putString("title", textView.getText().toString());
        SchemeUtil.open(getContext(), getData().link, bundle);
    }

    public static final LayoutGenerator<DiscoverGuideCellHolder> GENERATOR =
            new LayoutGenerator<DiscoverGuideCellHolder>(
                    DiscoverGuideCellHolder.class,
                    R.layout.item_discover_guide);
}
