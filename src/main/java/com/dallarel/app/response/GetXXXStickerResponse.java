/*
 * Fixes PageArrayResponse to Sticker, giving paged sticker results a concrete class.
 */
package com.dallarel.app.response;

import com.dallarel.data.sticker.Sticker;

public class GetXXXStickerResponse extends PageArrayResponse<Sticker> { }
