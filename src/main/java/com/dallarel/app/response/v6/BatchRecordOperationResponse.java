/*
 * Pairs a Tour with an array of BatchRecordOperationReply entries in failOps.
 */
package com.dallarel.app.response.v6;

import com.dallarel.data.feed.Tour;

public class BatchRecordOperationResponse {
    public Tour tour;
    public BatchRecordOperationReply[] failOps;
}
