/*
 * Integer status codes for location lookup; LocationReceiver implements this interface to use them
 * unqualified.
 */
package com.dallarel.app.broadcast;

public interface ILocationConstants {
    int STATUS_LOCATION_LOCATED         = 0;
    int STATUS_NO_LOCATION_SERVICE      = 1;
    int STATUS_LOCATION_LOADING         = 2;
    int STATUS_LOCATION_FAIL            = 3;
    int STATUS_LOCATION_IGNORED         = 4;
}
