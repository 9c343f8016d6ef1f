/*
 * Fixes PageArrayResponse to DisplayData, giving paged GetLocalityUndering results a concrete
 * class.
 */
package com.dallarel.app.response;

import com.dallarel.data.display.DisplayData;

public class GetLocalityUnderingResponse extends PageArrayResponse<DisplayData> { }
