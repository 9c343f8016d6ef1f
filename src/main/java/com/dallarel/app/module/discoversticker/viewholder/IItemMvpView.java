/*
 * Lets an item view receive the presenter of its surrounding context.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public interface IItemMvpView {

    void setContextPresenter(MvpPresenter t);
}
