/*
 * Unchecked exception carrying a message, so callers need not declare it.
 */
package com.dallarel.widget.thirdpart.nineoldandroids.util;

public class NoSuchPropertyException extends RuntimeException {
    public NoSuchPropertyException(String s) {
        super(s);
    }
}
