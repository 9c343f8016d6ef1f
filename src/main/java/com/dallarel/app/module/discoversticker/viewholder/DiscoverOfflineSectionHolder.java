/*
 * A section made of a title row and one offline article card, both hidden until data arrives. The
 * root layout is a LinearLayout whose first child becomes the title holder and whose second
 * becomes the article holder. setTitle and setContent each show or hide their own part. isVisible
 * reports true only once both have been given non-null values.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.viewholder.OfflineArticleCellHolder;
import com.dallarel.data.v6.ArticleDisplayData;
import com.dallarel.data.v6.SectionTitle;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

public class DiscoverOfflineSectionHolder extends ViewHolder {
    public static final IGenerator<DiscoverOfflineSectionHolder> GENERATOR =
            new LayoutGenerator<DiscoverOfflineSectionHolder>(
                    DiscoverOfflineSectionHolder.class,
                    R.layout.discover_section_offline);

    private V6SectionHolderTitle_1_1 titleHolder;
    private OfflineArticleCellHolder contentHolder;

    private SectionTitle mTitle;
    private ArticleDisplayData mContent;

    protected DiscoverOfflineSectionHolder(View view) {
        super(view);

        // The cast and the child indices require the root to be a LinearLayout with the title at
        // index 0 and the card at index 1.
        titleHolder = V6SectionHolderTitle_1_1.GENERATOR.generate(((LinearLayout) view).getChildAt(0));
        contentHolder = OfflineArticleCellHolder.GENERATOR.generate(((LinearLayout) view).getChildAt(1));

        titleHolder.setVisibility(View.GONE);
        contentHolder.setVisibility(View.GONE);
    }

    /**
     * A non-null article is bound and shown, and isSicker decides whether its card is enabled.
     * Null hides only the card and leaves the title as it was.
     */
    public void setContent(ArticleDisplayData offlineResult, boolean isSicker) {
        mContent = offlineResult;
        if (offlineResult != null) {
            contentHolder.setData(offlineResult);
            contentHolder.setVisibility(View.VISIBLE);
            contentHolder.getCard().setEnabled(isSicker);
        } else {
            contentHolder.setVisibility(View.GONE);
        }
    }

    public void setTitle(SectionTitle title) {
        mTitle = title;
        if (title != null) {
            titleHolder.setData(title);
            titleHolder.setVisibility(View.VISIBLE);
        } else {
            titleHolder.setVisibility(View.GONE);
        }
    }

    /**
     * This checks the last values passed in, not the views' actual visibility, so it is false if
     * either part is null.
     */
    public boolean isVisible() {
        return mTitle != null && mContent != null;
    }
}
