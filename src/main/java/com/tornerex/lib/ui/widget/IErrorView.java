/*
 * Declares one callback that receives a message for an error page.
 */
package com.tornerex.lib.ui.widget;

public interface IErrorView {

    public void showErrorPage(String msg );
}
