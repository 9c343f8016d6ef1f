package com.tornerex.lib.service.storage;

//TODO Change to be a repository
public interface IStorageProvider {

    /**
     * Get the name of the storage provider
     *
     * @return the storageprovider name
     */
    String getName();

}
