package com.tornerex.lab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFMPEGThumbDecoder {

    /** def log mode */
    private static final String DEF_LOG_LEVEL = "debug";

    private int width = 0;
    private int height = 0;

    private FFmpeg ffmpeg = new FFmpeg();

    public void setProgressUpdateListener(FFmpeg.ProgressUpdateListener listener) {
        this.ffmpeg.progUpdateListener = listener;
    }

    /**
     * set video thumb size
     * @param width if <=0 using origin video size
     * @param height if <=0 using origin video size
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * decode thumb bmp from video
     *
     * @param pathin  input video path
     * @param pathout output bmp path
     * @param sec decode position
     * @return result code
     */
    public int decodeThumb(String pathin, String pathout, float sec) {
        int dstWidth = width;
        int dstHeight = height;
        VideoMeta vm = ffmpeg.getVideoMeta(pathin);
        // If either dimension is unset, both come from the video, so a single positive value is
        // ignored.
        if (width <= 0 || height <= 0) {
            //fix size to rotate
            dstWidth = vm.getRealWidth();
            dstHeight = vm.getRealHeight();
        }
        // The rotation filter is applied even when an explicit size is set.
        String adjust = vm.getVideoAdjust(vm.rotate);
        // -ss before -i seeks the input before decoding, and -vframes 1 writes a single image.
        List<String> cmd = new ArrayList<>(Arrays.asList("./ffmpeg", "-y", "-stats", "-ss", "" + sec, "-i", pathin));
        // The filter options hold no path, so they are split on their spaces.
        if (!adjust.isEmpty()) cmd.addAll(Arrays.asList(adjust.trim().split(" ")));
        cmd.addAll(Arrays.asList("-f", "image2", "-vframes", "1", "-s", dstWidth + "x" + dstHeight, pathout));
        return ffmpeg.run(cmd);
    }
}
