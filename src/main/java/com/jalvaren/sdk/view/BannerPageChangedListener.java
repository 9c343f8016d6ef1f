package com.jalvaren.sdk.view;

/**
 * Moves the banner's indicator with its pages; a single ad shown twice stays on dot 0.
 */
final class BannerPageChangedListener implements OnPageChangedListener {
    private final ImageAdBannerView banner;

    BannerPageChangedListener(ImageAdBannerView banner) {
        this.banner = banner;
    }

    @Override
    public final void onPageChanged(int page) {
        if (banner.indicator != null) {
            banner.indicator.setCurrentPage(page);
        }
    }
}
