/*
 * Binds one record cell in the tour editor. Video and picture records show a thumbnail, word-only
 * records show their text, local records get a badge, and a check mark with a shadow appears while
 * the cell's Selectable is selected. The Selectable is set from outside; the cell listens to it
 * while attached to a window and toggles it on tap. Images load through a custom ImageViewAware,
 * so thumbnails can be sized before the view is measured.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.app.module.fulltour.impl.data.Selectable;
import com.dallarel.data.feed.Record;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.image.VideoLoader;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6TourEditRecordHolder extends ViewHolder_Data<RecordHierarchy.RecordNode> {
    public static final IGenerator<V6TourEditRecordHolder> GENERATOR = new LayoutGenerator<V6TourEditRecordHolder>(V6TourEditRecordHolder.class, R.layout.v6_cell_tour_edit_record);
    /**
     * Thumbnails are cached on disk and in memory, rotated by their EXIF data and decoded as
     * RGB_565, which uses two bytes a pixel instead of four.
     */
    private static final DisplayImageOptions DEF_OPTIONS = new DisplayImageOptions.Builder()
    .cacheOnDisk(true)
    .cacheInMemory(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .resetViewBeforeLoading(true)
    .build();

    private ImageView image;
    private TextView words;
    private ImageView check;
    private View video;
    private View local;
    private View shadow;
    private Selectable selectable;
    
    private ImageAware aware;
    private Callback callback = new Callback();

    protected V6TourEditRecordHolder(View rootView) {
        super(rootView);
        image = (ImageView) findViewById(R.id.image);
        words = (TextView) findViewById(R.id.words);
        check = (ImageView) findViewById(R.id.check);
        video = findViewById(R.id.video);
        local = findViewById(R.id.local);
        shadow = findViewById(R.id.shadow);
        aware = new ImageAware(image);
        rootView.setOnClickListener(callback);
        rootView.addOnAttachStateChangeListener(callback);
    }
    
    public void hide() {
        // INVISIBLE keeps the cell's layout space; the next onDataChange makes it visible again.
        getView().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDataChange(RecordHierarchy.RecordNode data, RecordHierarchy.RecordNode oldData) {
        getView().setVisibility(View.VISIBLE);
        Record record = data.getRecord();
        // Clears the previous record's picture at once, so a recycled cell does not show a stale
        // thumbnail while the new one loads.
        image.setImageBitmap(null);
        if (record.hasVideo()) {
            if (record.isLocalRecord() || record.isShaodwLocalFile()) {
                // The video loader is started lazily, the first time a local video is shown.
                if (!VideoLoader.getInstance().isInited()) {
                    VideoLoader.getInstance().init();
                }
                // Local videos take their frame from the local file path; other videos use the
                // thumbnail URL.
                VideoLoader.getInstance().displayImage(record.localVideoPath, aware, DEF_OPTIONS);
            } else {
                ImageLoader.getInstance().displayImage(TornerexImageLoader.parseUri(record.getThumbUrl()), aware, DEF_OPTIONS);
            }
            words.setVisibility(View.INVISIBLE);
            video.setVisibility(View.VISIBLE);
        } else if (record.hasPic()) {
            video.setVisibility(View.INVISIBLE);
            words.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(TornerexImageLoader.parseUri(record.getThumbUrl()), aware, DEF_OPTIONS);
        } else {
            video.setVisibility(View.INVISIBLE);
            // A word-only record loads no image, so any pending load for this view is cancelled
            // and cannot land on the text cell later.
            ImageLoader.getInstance().cancelDisplayTask(aware);
            words.setText(record.words);
            words.setVisibility(View.VISIBLE);
        }
        // The local badge follows isLocalRecord only, not the shadow-file check used for videos
        // above.
        local.setVisibility(record.isLocalRecord() ? View.VISIBLE : View.GONE);
    }
    
    public void setSelect(Selectable selectable) {
        // Detaches from the previous Selectable, so a recycled cell stops reacting to the item it
        // showed before.
        if (this.selectable != null) {
            this.selectable.removeOnSelectedChangeListener(callback);
        }
        this.selectable = selectable;
        if (selectable != null) {
            check.setVisibility(selectable.isSelected() ? View.VISIBLE : View.INVISIBLE);
            shadow.setVisibility(selectable.isSelected() ? View.VISIBLE : View.INVISIBLE);
            selectable.addOnSelectedChangeListener(callback);
        }
        else {
            check.setVisibility(View.INVISIBLE);
            shadow.setVisibility(View.INVISIBLE);
        }
    }
    
    private class Callback implements View.OnClickListener, Selectable.OnSelectedChangeListener, View.OnAttachStateChangeListener {
        
        @Override
        public void onClick(View v) {
            // A tap toggles selection only when the Selectable allows it.
            if (selectable != null && selectable.isSelectable()) {
                selectable.setSelected(!selectable.isSelected());
            }
        }

        @Override
        public void onSelectedChanged(Selectable selectable, boolean isSelected) {
            // Ignores calls from a Selectable this cell no longer shows, and reads the current
            // state rather than the argument.
            if (V6TourEditRecordHolder.this.selectable == selectable) {
                check.setVisibility(V6TourEditRecordHolder.this.selectable.isSelected() ? View.VISIBLE : View.INVISIBLE);
                shadow.setVisibility(V6TourEditRecordHolder.this.selectable.isSelected() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (selectable != null) {
                // Listening only while attached means a detached cell is not notified. The
                // duplicate check in addOnSelectedChangeListener keeps a re-attach from
                // registering twice.
                selectable.addOnSelectedChangeListener(this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (selectable != null) {
                selectable.removeOnSelectedChangeListener(this);
            }
        }
    }
    
    private class ImageAware  extends ImageViewAware {

        public ImageAware(ImageView imageView) {
            super(imageView);
        }
        
        @Override
        public int getWidth() {
            // Before layout the view reports no positive size, so a fifth of the screen width is
            // used instead; for example, a 1080 px wide screen gives 216 px.
            return super.getWidth() > 0 ? super.getWidth() : DeviceConfig.getScreenWidth() / 5;
        }
        
        @Override
        public int getHeight() {
            return super.getHeight() > 0 ? super.getHeight() : DeviceConfig.getScreenWidth() / 5;
        }
        
    }
    
}
