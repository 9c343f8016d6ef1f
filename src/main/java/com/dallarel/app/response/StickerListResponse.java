/*
 * Binds BaseListResponse to Sticker, giving sticker list responses a concrete class.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.sticker.Sticker;

public class StickerListResponse extends BaseListResponse<Sticker> { }
