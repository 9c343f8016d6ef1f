/*
 * Paged DisplayData list that adds no fields to PageArrayResponse.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.display.DisplayData;

public class InterestSubjectsResponse extends PageArrayResponse<DisplayData> {
}
