/*
 * Parameter holder backed by a TreeMap, so keys iterate in sorted order; that order fixes the
 * order of GET query parameters built from it.
 */
package com.tornerex.lib.service.network.request;

import com.tornerex.lib.service.repository.RequestParameter;

import java.util.TreeMap;

public class TornerexRequestParameter implements RequestParameter {
    private TreeMap<String, String> params = new TreeMap<String, String>();


    public TornerexRequestParameter() {
    }

    /**
     * Copies the given entries; a null map leaves the holder empty.
     */
    public TornerexRequestParameter(TreeMap<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }


    @Override
    public RequestParameter put(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String get(String key) {
        return params.get(key);
    }


    /**
     * Returns the internal map itself, so changes to it alter this holder.
     */
    @Override
    public TreeMap<String, String> getParams() {
        return this.params;
    }
}
