package com.tornerex.androidloclib.interfaces;

/**
 * One source of location fixes. start asks it for a fix, stop releases it.
 */
public interface ITornerexLocationClient {

    void start();

    void stop();
}
