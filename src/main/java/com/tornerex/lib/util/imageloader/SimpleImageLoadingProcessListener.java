/*
 * Converts raw progress counts from the image loader into the scale of an ImageProcessing target.
 * A null target turns every update into a no-op.
 */
package com.tornerex.lib.util.imageloader;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class SimpleImageLoadingProcessListener implements ImageLoadingProgressListener{

    private ImageProcessing imageProcess;


    public SimpleImageLoadingProcessListener(ImageProcessing imageProcess){
        this.imageProcess = imageProcess;
    }

    @Override
    public void onProgressUpdate(String imageUri,View view, int current, int total){
        if(imageProcess != null){
            int max = imageProcess.getMax();
            // Multiplying before dividing keeps integer precision: current 50, total 200 and max
            // 100 give 5000 / 200 = 25.
            int process = current * max / total;
            imageProcess.setProcess(process);
        }
    }
}
