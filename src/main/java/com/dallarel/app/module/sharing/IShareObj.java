package com.dallarel.app.module.sharing;

/**
 * Sharing Object
 * Every object has shareBy method
 * to route one dynamic method to #IShareProcessor
 */
public interface IShareObj {
    /**
     * Implementations call the processor overload for their own type.
     */
    void shareBy(IShareProcessor processor);
}
