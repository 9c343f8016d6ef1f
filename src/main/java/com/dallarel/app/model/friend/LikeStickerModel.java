/*
 * Builds both sticker-like and add-to-favourite requests on one model. Before each request it
 * switches the key set and also replaces the data source of its repository.
 */
package com.dallarel.app.model.friend;

import com.tornerex.lib.service.repository.CommonRepository;
import com.tornerex.lib.service.repository.Repository;

public class LikeStickerModel extends BaseModel{
    private String[] likeStickerKeys = new String[]{"itemtype", "itemid" ,"isadd"};
    private String[] addFavStickerKeys = new String[]{"sticker_id", "isadd"};

    public LikeStickerModel likeSticker(long stickerId, boolean isLike) {
        keys = likeStickerKeys;
        // The source swap persists. Whichever of likeSticker or addToFav ran last decides where
        // the next request goes, so call one of them before every request.
        if (repository instanceof CommonRepository) {
            ((CommonRepository<String>)repository).setDataSource(new StickerDataSource());
        }
        // Booleans are sent as text, so an isLike of true becomes isadd="true".
        values = new Object[] {19, stickerId, isLike};

        return this;
    }

    public LikeStickerModel addToFav(long stickerId, boolean isAdd){
        keys = addFavStickerKeys;
        if (repository instanceof CommonRepository) {
            ((CommonRepository<String>)repository).setDataSource(new AddToFavDatasource());
        }
        values = new Object[] {stickerId, isAdd};

        return this;
    }

    @Override
    protected Repository buildRepository() {
        return new CommonRepository<String>(new StickerDataSource());
    }
}
