/*
 * Likes tab of the message center: the base fragment with ThumbUpFragmentPresenter, with no header
 * rows, and it does not override onViewInitialized itself.
 */
package com.dallarel.app.module.message.view;

import com.dallarel.app.module.message.presenter.ThumbUpFragmentPresenter;

/**
 * Likes tab of the message center. Its presenter loads the first page in onViewInit.
 */
public class ThumbUpFragment extends MessageBaseFragment<ThumbUpFragmentPresenter> {

    @Override
    protected ThumbUpFragmentPresenter createPresenter() {
        return new ThumbUpFragmentPresenter();
    }

    @Override
    protected String getEmptyText() {
        return "你还没有收到赞，去写一篇游记吧！";
    }
}
