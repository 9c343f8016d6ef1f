/*
 * Shows one zoomable album image with a check icon that toggles the bound item's selection. The
 * holder keeps the bound Selectable, so the click handler and setData work on the same object.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.discoversticker.data.IImageData;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.ZoomImageView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class AlbumGalleryPageHolder extends ViewHolder {
    public static LayoutGenerator<AlbumGalleryPageHolder> GENERATOR =
            new LayoutGenerator<AlbumGalleryPageHolder>(AlbumGalleryPageHolder.class, R.layout.album_cell_gallery_page);

    private ZoomImageView image = (ZoomImageView) findViewById(R.id.image);
    private ImageView check = (ImageView) findViewById(R.id.check);

    private Selectable<? extends IImageData> data;

    private View.OnClickListener clickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no data bound, taps on the check icon do nothing.
            if (data != null) {
                data.setSelected(!data.isSelected());
                check.setImageResource(data.isSelected() ?
                        R.drawable.icon_select_50 : R.drawable.icon_unselect_50);
            }
        }
    };

    private AlbumGalleryPageHolder(View view) {
        super(view);
        check.setOnClickListener(clickL);
    }

    public void setData(Selectable<AlbumHelper.AlbumFile> data) {
        if (data != null) {
            check.setImageResource(data.isSelected() ? R.drawable.icon_select_50 : R.drawable.icon_unselect_50);
            // The image is reloaded only when a different item is bound, and clearing it first
            // keeps the previous page's bitmap from showing while the new one loads. The check
            // icon is refreshed in either case.
            if (this.data != data) {
                image.setImageBitmap(null);
                TornerexImageLoader.getInstance().display(data.getData().getImageUrl(), image, Display.DEF_OPTIONS, null, null);
            }
        }
        // A null argument still replaces the stored item, which turns off the check toggle.
        this.data = data;
    }

    public void loseSelection() {
        image.setScale(1f);
    }
}
