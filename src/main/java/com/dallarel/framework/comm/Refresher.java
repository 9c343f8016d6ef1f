/*
 * Single-method contract for anything that can be asked to refresh.
 */
package com.dallarel.framework.comm;

public interface Refresher {
    void refresh();
}
