/*
 * Gives the MVP framework a model whose data is the map of String keys to
 * AlbumHelper.AlbumFileList. It reads that map from the device through a LocalPhotoRepository
 * backed by LocalPhotoDataSource.
 */
package com.dallarel.app;

import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.model.LocalPhotoRepository;
import com.tornerex.lib.framework.mvp.model.TornerexCommonModel;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

import java.util.HashMap;

/**
 * Mvp模式例子，加载相册
 */
public class GetGalleryPhotoListModel extends TornerexCommonModel<HashMap<String, AlbumHelper.AlbumFileList>> {


    @Override
    protected RequestParameter buildParameter() {
        // No request parameters are needed, because LocalPhotoDataSource ignores the parameter it
        // receives.
        return null;
    }

    @Override
    protected Repository buildRepository() {
        return new LocalPhotoRepository(new LocalPhotoDataSource());
    }
}
