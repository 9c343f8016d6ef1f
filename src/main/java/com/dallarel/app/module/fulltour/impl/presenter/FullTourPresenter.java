package com.dallarel.app.module.fulltour.impl.presenter;

public interface FullTourPresenter {
    /**
     * Implementing this interface brings the constant into scope unqualified.
     */
    public final static int MAGIC_NUMBER_COMPERSS = -8;
}
