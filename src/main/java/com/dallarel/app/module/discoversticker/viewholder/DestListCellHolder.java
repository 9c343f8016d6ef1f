/*
 * Shows one destination as a list row with thumbnail, name, path line and star score, and opens
 * that destination when the row is tapped.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class DestListCellHolder extends ViewHolder {

    public final static IGenerator<DestListCellHolder> GENERATOR = new LayoutGenerator<DestListCellHolder>(
            DestListCellHolder.class, R.layout.discover_cell_dest_list);

    private IDestinationData data = null;

    private ImageView image = (ImageView) findViewById(R.id.image);
    private RatingBarWidgetHolder score = RatingBarWidgetHolder.GENERATOR.generate(findViewById(R.id.score));
    private TextView name;
    private TextView path;

    private DestListCellHolder(View view) {
        super(view);
        score.setIconSpace(getResources().getDimensionPixelSize(R.dimen.scenery_score_star_space));
        name = (TextView) findViewById(R.id.name);
        path = (TextView) findViewById(R.id.path);

        // The whole row is the click target.
        view.setOnClickListener(clickL);
    }

    /**
     * The path line is hidden when getPathStr returns null and the score bar when the score is
     * negative; otherwise the score is drawn against a maximum of 5.
     */
    public void setData(IDestinationData data) {
        this.data = data;
        name.setText(data.getName());
        path.setText(data.getPathStr());
        path.setVisibility(data.getPathStr() == null ? View.GONE : View.VISIBLE);
        score.setRating(data.getScore(), 5.0f);
        score.setVisibility(data.getScore() < 0 ? View.GONE : View.VISIBLE);
        TornerexImageLoader.getInstance().display(data.getThumbUrl(), image);
    }

    private View.OnClickListener clickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps before the first setData are ignored because data is still null.
            if (data != null) {
                ModuleFactory.getInstance().invokeDest(getContext(), data);
            }
        }
    };

}
