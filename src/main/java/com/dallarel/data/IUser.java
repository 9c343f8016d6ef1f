/*
 * Combines the image and name data contracts with a user id and a numeric badge, so one object can
 * serve all three roles.
 */
package com.dallarel.data;

import com.dallarel.app.module.discoversticker.data.IImageData;
import com.dallarel.app.module.discoversticker.data.INameData;

public interface IUser extends IImageData, INameData {

    public long getUserId();
    public int getUserBadge();
}
