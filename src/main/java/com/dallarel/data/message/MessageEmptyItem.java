/*
 * Placeholder for unrecognised action types; its view type of -1 lies outside the 0 to 12 range
 * the other items use.
 */
package com.dallarel.data.message;

/**@see MessageData
 */
public class MessageEmptyItem extends MessageItem {

    @Override
    public int getViewType() {
        return -1;
    }

}
