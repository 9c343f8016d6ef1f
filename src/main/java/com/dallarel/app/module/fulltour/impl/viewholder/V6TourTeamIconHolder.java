/*
 * Shows one team row icon in one of three styles (add, quit, or a frame with a "+N" count), chosen
 * through setType.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class V6TourTeamIconHolder extends ViewHolder {

    public static final IGenerator<V6TourTeamIconHolder> GENERATOR =
        new LayoutGenerator<V6TourTeamIconHolder>(V6TourTeamIconHolder.class, R.layout.v6_cell_tour_team_icon);

    /**
     * Values accepted by setType; only COUNT shows the count text.
     */
    public static final int ADD = 0;
    public static final int REMOVE = 1;
    public static final int COUNT = 2;

    private ImageView icon;
    private TextView count;

    private int type;

    protected V6TourTeamIconHolder(View v) {
        super(v);

        icon = (ImageView) findViewById(R.id.icon);
        count = (TextView) findViewById(R.id.count);
    }

    /**
     * An unknown value leaves the image and count visibility unchanged but is still stored and
     * returned by getType.
     */
    public void setType(int type) {
        switch (type) {
            case ADD:
                icon.setImageResource(R.drawable.icon_team_member_add);
                count.setVisibility(View.GONE);
                break;
            case REMOVE:
                icon.setImageResource(R.drawable.icon_team_member_quite);
                count.setVisibility(View.GONE);
                break;
            case COUNT:
                icon.setImageResource(R.drawable.icon_team_member_frame);
                count.setVisibility(View.VISIBLE);
                break;
        }

        this.type = type;
    }

    /**
     * Sets the text only, for example 4 gives "+4". It stays hidden unless the type is COUNT.
     */
    public void setCount(int c) {
        count.setText("+" + String.valueOf(c));
    }

    public int getType() {
        return type;
    }
}
