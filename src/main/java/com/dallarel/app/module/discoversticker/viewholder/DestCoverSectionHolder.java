package com.dallarel.app.module.discoversticker.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IImageCoverData;
import com.dallarel.data.feed.CoverLogo;
import com.dallarel.data.feed.LocalityItem;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.SchemeUtil;
import com.tornerex.app.imageloader.core.TornerexBitmapDisplayer;
import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.text.StringUtil;

import java.text.DecimalFormat;

/**
 * 攻略布胜封面和头部摘要
 *
 */
public class DestCoverSectionHolder extends ViewHolder {
    
    public final static IGenerator < DestCoverSectionHolder > GENERATOR  = new LayoutGenerator < DestCoverSectionHolder > ( DestCoverSectionHolder.class, R.layout.discover_section_dest_cover);
    
    /**
     * Callbacks for the host: one when the cover bitmap arrives and one per tappable area; score
     * text and rating bar both report as a score click.
     */
    public interface CoverListener {
        void onCoverLoaded(DestCoverSectionHolder holder, Bitmap bmp);
        void onCoverClicked(DestCoverSectionHolder holder);
        void onGalleryClicked(DestCoverSectionHolder holder);
        void onScoreClicked(DestCoverSectionHolder holder);
    }
    
    private CoverListener coverL = null;
    private Bitmap loadedImage = null;

    private ImageView image = (ImageView) findViewById(R.id.image);
    private TextView title = (TextView) findViewById(R.id.title);
    private TextView subtitle = (TextView) findViewById(R.id.subtitle);
    private TextView location;
    private TextView author;
    private ImageView coverLogoView;
    private TextView gallery;
    private TextView scoreText;
    private RatingBarWidgetHolder scoreRating;
    
    protected DestCoverSectionHolder ( View view ) {
        super( view );
        
        // Subtitle and extra line begin hidden; setExtraText shows them only for non-empty text.
        subtitle.setVisibility(View.GONE);
        
        location = (TextView) findViewById(R.id.location);
        location.setVisibility(View.GONE);
        
        author = (TextView) findViewById(R.id.author);
        coverLogoView = (ImageView) findViewById(R.id.cover_logo);
        gallery = (TextView) findViewById(R.id.gallery);
        
        scoreText = (TextView) findViewById(R.id.score_text);
        scoreRating = RatingBarWidgetHolder.GENERATOR.generate(findViewById(R.id.score_rating));
        scoreRating.setIconSpace(getResources().getDimensionPixelSize(R.dimen.scenery_score_star_space));
        // Icon resources handed to the rating bar for drawing its star states.
        scoreRating.setIcon(new int[] {R.drawable.icon_dest_star, R.drawable.icon_dest_star_half, R.drawable.icon_dest_star_on});
        
        image.setOnClickListener(clickL);
        gallery.setOnClickListener(clickL);
        scoreText.setOnClickListener(clickL);
        scoreRating.setOnClickListener(clickL);
        // The logo also gets clickL here, but clickL has no case for its id; setData replaces this
        // with a listener that opens the logo link, or clears it.
        coverLogoView.setOnClickListener(clickL);
    }
    
    /**
     * Returns null until the first cover load completes, then the most recently loaded bitmap.
     */
    public Bitmap getCoverImage() {
        return loadedImage;
    }
    
    public void setCoverListener(CoverListener l) {
        coverL = l;
    }
    
    public void setData(IImageCoverData data) {
        if (data != null) {
            if (data.getImageUrl() != null)
                TornerexImageLoader.getInstance().loadImage(data.getImageUrl(), loadListener);
            title.setText(data.getName());
            if (data instanceof LocalityItem) {
                final CoverLogo coverLogo = ((LocalityItem) data).getCoverLogo();
                if (null != coverLogo) {
                    author.setText(coverLogo.text);
                    // Display options with an auto-scaling displayer at factor 3f, used only for
                    // the logo image.
                    TornerexDisplayOptions builder = 
                            ImageLoaderConfigurationFactory.getInstance().createImageOptions(
                                    TornerexBitmapDisplayer.newAutoScalingDisplayer(3f));
                    
                    
                    TornerexImageLoader loader = TornerexImageLoader.getInstance();
                    loader.display(coverLogo.getPicUrl(), coverLogoView, builder,null,null);
                    coverLogoView.setVisibility(View.VISIBLE);
                    // The listener captures this coverLogo, so a tap opens the link of the logo
                    // passed in this call.
                    coverLogoView.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            SchemeUtil.open(getContext(), coverLogo.link);
                        }
                    });
                } else {
                    author.setText(data.getCopyright());
                    coverLogoView.setVisibility(View.GONE);
                    coverLogoView.setOnClickListener(null);
                }
            } else {
                author.setText(data.getCopyright());
                coverLogoView.setVisibility(View.GONE);
                coverLogoView.setOnClickListener(null);
            }
            
        }
    }
    
    /**
     * Empty or null text hides the line; LinkMovementMethod lets clickable spans inside the text
     * respond to taps.
     */
    public void setExtraText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            location.setMovementMethod(LinkMovementMethod.getInstance());
            location.setVisibility(View.VISIBLE);
            location.setText(text);
        } else {
            location.setVisibility(View.GONE);
        }
    }
    
    /**
     * Applies the subtitle with the same empty-hides rule, then delegates the extra line to the
     * one-argument overload.
     */
    public void setExtraText(String subtitle, CharSequence text) {
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitle.setVisibility(View.VISIBLE);
            this.subtitle.setText(subtitle);
        } else {
            this.subtitle.setVisibility(View.GONE);
        }
        setExtraText(text);
    }
    
    /**
     * A count of zero or less makes the label INVISIBLE, keeping its space, though its text is
     * still set.
     */
    public void setGallery(int cnt) {
        gallery.setVisibility(cnt > 0 ? View.VISIBLE : View.INVISIBLE);
        gallery.setText(getResources().getString(R.string.label_count_cell_sticker, StringUtil.getNumberFormat(cnt)) + getResources().getString(R.string.discover_unit_photo));
    }
    
    /**
     * With myScore above zero the line shows both parts, e.g. 3.5 and 4.0 give the my-score label
     * with "3.5", then " / ", then the total label with "4.0"; otherwise only the total part. The
     * rating bar always shows the total against a maximum of 5.
     */
    public void setScore(float myScore, float totalScore) {
        String myScoreText = getResources().getString(R.string.my_score) + scoreString(myScore);
        String totalScoreText = getResources().getString(R.string.total_score) + scoreString(totalScore);
        scoreText.setText(myScore > 0 ? myScoreText + " / " + totalScoreText : totalScoreText);
        scoreRating.setRating(totalScore, 5);
        scoreText.setVisibility(View.VISIBLE);
        scoreRating.setVisibility(View.VISIBLE);
    }
    
    /**
     * Formats with exactly one decimal and at least one integer digit, so 4 becomes "4.0" and 0.5
     * becomes "0.5".
     */
    private String scoreString(float score) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(score);
    }
    
    /**
     * Does nothing without a listener; unlisted ids, including the logo, fall through silently.
     */
    private View.OnClickListener clickL = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (coverL != null) {
                switch (v.getId()) {
                case R.id.image:
                    coverL.onCoverClicked(DestCoverSectionHolder.this);
                    break;
                case R.id.gallery:
                    coverL.onGalleryClicked(DestCoverSectionHolder.this);
                    break;
                case R.id.score_text:
                case R.id.score_rating:
                    coverL.onScoreClicked(DestCoverSectionHolder.this);
                    break;
                }
            }
        }
    };
    
    private TornerexImageLoadingListener loadListener  = new TornerexSimpleImageLoadingListener() {
        
        // The bitmap is applied here directly because loadImage received only this listener, not
        // the target view.
        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            image.setImageBitmap(loadedImage); 
            DestCoverSectionHolder.this.loadedImage = loadedImage;
            if (coverL != null) {
                coverL.onCoverLoaded(DestCoverSectionHolder.this, loadedImage);
            }
        }
    };
    
    
}
