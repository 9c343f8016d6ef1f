/*
 * Public fields hold one batch operation's result: its id, error code and message.
 */
package com.dallarel.app.response.v6;

public class BatchRecordOperationReply {
    public int op_id;
    public int error_code;
    public String error_msg;
}
