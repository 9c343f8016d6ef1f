/*
 * A subclass of BaseTour that adds no fields or behavior.
 */
package com.dallarel.data.svn;

public class LocalTour extends BaseTour{
    
}
