/*
 * A CommonRepository over a map from string keys to AlbumHelper.AlbumFileList; it adds nothing
 * beyond passing its data source to the base class.
 */
package com.dallarel.app.model;

import com.dallarel.app.module.album.AlbumHelper;
import com.tornerex.lib.service.repository.CommonRepository;
import com.tornerex.lib.service.repository.datasource.DataSource;

import java.util.HashMap;

public class LocalPhotoRepository extends CommonRepository<HashMap<String, AlbumHelper.AlbumFileList>> {

    public LocalPhotoRepository(DataSource<HashMap<String, AlbumHelper.AlbumFileList>> dataSource) {
        super(dataSource);
    }

}
