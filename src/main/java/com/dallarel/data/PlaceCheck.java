package com.dallarel.data;

/**
 * A user's check-in at the place of a sticker, as StickerSimpleUser carries it.
 */
public class PlaceCheck {
}
