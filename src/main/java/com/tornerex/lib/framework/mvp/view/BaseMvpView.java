/*
 * MVP view contract that also supplies an Android Context.
 */
package com.tornerex.lib.framework.mvp.view;

import android.content.Context;

public interface BaseMvpView extends MvpView{

    public abstract Context getContext();
}
