/*
 * Paged list of DisplayData entries, adding nothing to PageArrayResponse.
 */
package com.dallarel.app.response.v6;

import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.display.DisplayData;

public class DisplayDataPageResponse extends PageArrayResponse<DisplayData> {

}

/* vim: set tw=130 ft=java: */
