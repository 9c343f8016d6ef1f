/*
 * Shows a square cell holding either a thumbnail or a text word. With no image URL the text is
 * shown; otherwise the image is loaded, but only when its URL differs from the last one loaded.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ImageOrWordCellHolder extends ViewHolder {

  public static final LayoutGenerator<ImageOrWordCellHolder> GENERATOR = new LayoutGenerator<>(ImageOrWordCellHolder.class, R.layout.discover_cell_image_or_word);

  private ImageView imageView;
  private TextView wordView;
  private String currentUrl;// Use for avoid request same url

  protected ImageOrWordCellHolder(View view) {
    super(view);
    imageView = (ImageView) findViewById(R.id.cell_pic_word_iv);
    wordView = (TextView) findViewById(R.id.cell_pic_word_tv);
  }

  /**
   * Besides sizing the cell, this fits the text's line count to the space left. For example, s=300
   * with 10px top and bottom padding leaves 280, and with a line height of 50 that gives floor(5.6
   * + 0.2) = 5 lines.
   */
  public void setSize(int s) {
    ViewGroup.LayoutParams p = getView().getLayoutParams();
    p.height = s;
    p.width = s;
    float h = wordView.getLineHeight();

    int paddingV = s - wordView.getPaddingBottom() - wordView.getPaddingTop();
    // The added 0.2 lets a line that almost fits count as a whole line.
    int maxHeight = (int) Math.floor(paddingV / h + 0.2f);
    wordView.setMaxLines(maxHeight);
  }

  private void display(String word, String imageUri) {
    if (imageUri == null) {
      // INVISIBLE rather than GONE keeps both views taking their space, so the cell keeps its
      // shape.
      imageView.setVisibility(View.INVISIBLE);
      wordView.setVisibility(View.VISIBLE);
      wordView.setText(word);
    } else {
      imageView.setVisibility(View.VISIBLE);
      wordView.setVisibility(View.INVISIBLE);

      // currentUrl is kept while the cell shows text, so coming back to the same URL reuses the
      // image already set on the view.
      if (!imageUri.equals(currentUrl)) {
        imageView.setImageBitmap(null);
        TornerexImageLoader.getInstance().display(imageUri, imageView);
        currentUrl = imageUri;
      }
    }
  }

  public void setData(IImageCellData data) {
    if (data == null) {
      display(null, null);
    } else {
      // The word shown is the data's hint, which must be non-null here.
      display(data.getHint().toString(), data.getThumbUrl());
    }
  }
}
