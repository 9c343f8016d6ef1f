/*
 * Checked exception carrying a message and, optionally, its underlying cause.
 */
package com.dallarel.framework.comm.exception;

public class ProxyException extends Exception {

    private static final long serialVersionUID = -4260512556594301543L;

    public ProxyException(String message, Throwable ex) {
        super(message, ex);
    }

    public ProxyException(String message) {
        super(message);
    }
}
