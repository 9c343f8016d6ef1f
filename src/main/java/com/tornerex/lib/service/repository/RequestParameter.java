package com.tornerex.lib.service.repository;

import java.util.Map;

/**
 * present some parameters passing by external object, such as intent, network request
 *
 */
public interface RequestParameter {

    Map<String, String> getParams();

    /**
     * Returns a RequestParameter, which lets several puts be chained.
     */
    RequestParameter put(String key, String value);

    String get(String key);
}
