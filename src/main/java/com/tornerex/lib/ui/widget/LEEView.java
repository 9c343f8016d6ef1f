package com.tornerex.lib.ui.widget;

/**
 * A view with the three states besides content: Loading, Empty and Error.
 */
public interface LEEView extends ILoadingView, IEmptyView, IErrorView {
}
