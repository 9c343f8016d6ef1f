/*
 * Shows a header section with a cover image, a title and a subtitle taken from an
 * InterestHomeHead. The cover loads asynchronously, and when it completes the bitmap goes to an
 * optional CoverLoadingListener together with this holder. The listener is read when loading
 * completes, so it can be set before or after setData. Null data leaves all the views as they
 * were.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.discover.InterestHomeHead;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class InterestCoverSectionHolder extends ViewHolder {
    public static final IGenerator<InterestCoverSectionHolder> GENERATOR = new LayoutGenerator<InterestCoverSectionHolder>(InterestCoverSectionHolder.class, R.layout.cover_section_interest);

    /**
     * Receives the loaded cover bitmap along with the holder that requested it.
     */
    public interface CoverLoadingListener {
        public void onCoverLoaded(InterestCoverSectionHolder holder, Bitmap bitmap);
    }

    private ImageView mImageView;
    private CoverLoadingListener mCoverLoadingListener;
    private TextView mTitleView;
    private TextView mTextView;

    protected InterestCoverSectionHolder(View view) {
        super(view);
        mImageView = (ImageView)findViewById(R.id.image);
        mTitleView = (TextView)findViewById(R.id.title);
        mTextView = (TextView)findViewById(R.id.text);
    }

    public void setData(InterestHomeHead data) {
        if (data != null) {
            // With no cover URL no load is started, and the image view keeps whatever it showed
            // before.
            if (data.getCoverUrl() != null) {
                TornerexImageLoader.getInstance().display(data.getCoverUrl(), mImageView, imageLoadingListener, null);
            }
            mTitleView.setText(data.getTitle());
            mTextView.setText(data.getSubTitle());
        }
    }

    /**
     * A single loading listener, built with the holder, serves every cover load this holder
     * starts.
     */
    private TornerexImageLoadingListener imageLoadingListener = new TornerexSimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The callback is skipped when no listener is set; the image still appears in the
            // view.
            if (mCoverLoadingListener != null) {
                mCoverLoadingListener.onCoverLoaded(InterestCoverSectionHolder.this, loadedImage);
            }
        }

    };

    public void setCoverLoadingListener(CoverLoadingListener listener) {
        mCoverLoadingListener = listener;
    }

}
