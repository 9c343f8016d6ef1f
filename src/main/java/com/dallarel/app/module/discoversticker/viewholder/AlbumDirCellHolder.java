/*
 * Binds one album folder to a list cell: its name, its file count, selection colors and marker,
 * and a thumbnail taken from the folder's first file.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.image.VideoLoader;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class AlbumDirCellHolder extends ViewHolder {
    /**
     * Cells are built through this generator from the folder cell layout, since the constructor is
     * private.
     */
    public static final LayoutGenerator<AlbumDirCellHolder> GENERATOR = new LayoutGenerator<AlbumDirCellHolder>(AlbumDirCellHolder.class, R.layout.album_cell_dir);

    private ImageView image = (ImageView) findViewById(R.id.image);
    private TextView name = (TextView) findViewById(R.id.name);
    private TextView path = (TextView) findViewById(R.id.path);
    private View selected = findViewById(R.id.selected);

    private AlbumDirCellHolder(View view) {
        super(view);
    }

    public void setData(AlbumHelper.AlbumFileList data, boolean isSelected) {
        name.setText(data.getName());
        // The path view shows the number of files in the folder.
        path.setText(String.valueOf(data.size()));
        // A selected folder shows blue text and the selected marker; other folders use the button
        // text color and hide the marker.
        name.setTextColor(getResources().getColor(isSelected ? R.color.v416_text_blue : R.color.v416_button_text));
        path.setTextColor(getResources().getColor(isSelected ? R.color.v416_text_blue : R.color.v416_button_text));
        selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Video thumbnails load through VideoLoader and other files through TornerexImageLoader. An
        // empty folder leaves the image untouched.
        if (!data.isEmpty()) {
            AlbumHelper.AlbumFile file = data.get(0);
            if (file instanceof AlbumHelper.VideoFile) {
                VideoLoader.getInstance().displayImage(file.getThumbUrl(), image);
            } else {
                TornerexImageLoader.getInstance().display(file.getThumbUrl(), image);
            }
        }
    }
}
