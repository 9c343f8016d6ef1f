/*
 * Stores the name given at construction and returns it as the IStorageProvider name; subclasses
 * supply the actual storage.
 */
package com.tornerex.lib.service.storage;

/**
 * A storage provider known by its name.
 */
public abstract class AbstractProvider implements IStorageProvider {

    protected final String name;

    public AbstractProvider(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
