/*
 * Receives scaled load progress, and getMax sets the top of that scale.
 */
package com.tornerex.lib.util.imageloader;

public interface ImageProcessing {

    public void setProcess(int process);

    public int getMax();
}
