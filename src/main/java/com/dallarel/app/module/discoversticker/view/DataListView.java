/*
 * List-screen specialisation of LceView that adds no methods.
 */
package com.dallarel.app.module.discoversticker.view;

public interface DataListView<P> extends LceView<P> {
}
