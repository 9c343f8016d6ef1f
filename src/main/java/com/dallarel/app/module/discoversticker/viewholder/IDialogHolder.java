/*
 * Contract for a dialog wrapper: show and dismiss, plus the dialog's cancel, dismiss and show
 * callbacks.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.DialogInterface;

public interface IDialogHolder extends 
        DialogInterface.OnCancelListener, 
        DialogInterface.OnDismissListener, 
        DialogInterface.OnShowListener 
{

    void show();
    void dismiss();
}
