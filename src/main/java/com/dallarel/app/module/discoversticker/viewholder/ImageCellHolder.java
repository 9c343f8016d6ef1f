/*
 * Binds an image cell: a thumbnail loaded by URL, a name label and a hint label, each label hidden
 * when its text is empty. setSize makes the cell a square of the given pixel size, and setHint
 * turns the hint into a padded, colored tag.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ImageCellHolder extends ViewHolder_Data<IImageCellData> {
    public static final LayoutGenerator<ImageCellHolder> GENERATOR = new LayoutGenerator<>(ImageCellHolder.class, R.layout.discover_cell_image);

    private ImageView image;
    private TextView name;
    private TextView hint;

    protected ImageCellHolder(View view) {
        super(view);
        image = (ImageView)view.findViewById(R.id.image);
        name = (TextView)view.findViewById(R.id.name);
        hint = (TextView)view.findViewById(R.id.hint);
    }

    /**
     * Only the horizontal padding is set; top and bottom padding become 0. The next onDataChange
     * overwrites the text with the data's own hint.
     */
    public void setHint(String text, int backgroundRes, int textColor) {
        hint.setText(text);
        hint.setTextColor(textColor);
        hint.setBackgroundResource(backgroundRes);
        int padding = getResources().getDimensionPixelSize(R.dimen.tornerex_sticker_tag_height_small_padding);
        hint.setPadding(padding, 0, padding, 0);
        hint.setVisibility(View.VISIBLE);
    }

    public void setSize(int s) {
        // This edits the view's existing layout params in place, setting width and height to the
        // same value.
        ViewGroup.LayoutParams p = getView().getLayoutParams();
        p.height = s;
        p.width = s;
    }

    @Override
    protected void onDataChange(IImageCellData data, IImageCellData oldData) {
        if (data == null) {
            name.setText(null);
            hint.setText(null);
            // Clearing the bitmap keeps a recycled cell from showing the previous image.
            image.setImageBitmap(null);
        }
        else {
            name.setText(data.getName());
            hint.setText(data.getHint());
            TornerexImageLoader.getInstance().display(data.getThumbUrl(), image);
        }
        // Visibility is worked out after binding, so with null data both labels end up hidden,
        // whatever setHint showed before.
        name.setVisibility(name.getText() == null || name.getText().equals("") ? View.GONE : View.VISIBLE);
        hint.setVisibility(hint.getText() == null || hint.getText().equals("") ? View.GONE : View.VISIBLE);
    }

}
