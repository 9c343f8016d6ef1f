package com.tornerex.lab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFMPEGSizeCoder {


    /** def log mode */
    private static final String DEF_LOG_LEVEL = "debug";

    private FFmpeg ffmpeg = new FFmpeg();

    public void setProgressUpdateListener(FFmpeg.ProgressUpdateListener listener) {
        this.ffmpeg.progUpdateListener = listener;
    }

    /**
     * resize video by qscale using ffmpeg
     *
     * @param pathin  input video path
     * @param pathout output video path
     * @param width results width(if less than or equal to 0 means using input size, adjusted for rotation)
     * @param height results height(if less than or equal to 0 means using input size, adjusted for rotation)
     * @return result code
     */
    public int sizeWithQScale(String pathin, String pathout, int width, int height, float qscale) {
        // Metadata is read to fill in missing dimensions and to get the rotation.
        VideoMeta vm = ffmpeg.getVideoMeta(pathin);
        //fix size to rotate
        if (width <= 0) width = vm.getRealWidth();
        // The real size swaps width and height for 90 or 270 rotation. For example, 1920x1080
        // rotated 90 becomes 1080x1920.
        if (height <= 0) height = vm.getRealHeight();
        // Transposes the frames and resets the rotate tag so the output is stored upright.
        String adjust = vm.getVideoAdjust(vm.rotate);
        List<String> cmd = new ArrayList<>(Arrays.asList("./ffmpeg", "-y", "-stats", "-i", pathin));
        // The filter options hold no path, so they are split on their spaces.
        if (!adjust.isEmpty()) cmd.addAll(Arrays.asList(adjust.trim().split(" ")));
        cmd.addAll(Arrays.asList("-strict", "-2", "-qscale", "" + qscale, "-s", width + "x" + height, pathout));
        return ffmpeg.run(cmd);
    }

    /**
     * resize video by bitRate using ffmpeg
     *
     * @param pathin  input video path
     * @param pathout output video path
     * @param width results width(if less than or equal to 0 means using input size)
     * @param height results height(if less than or equal to 0 means using input size)
     * @return result code
     */
    public int sizeWithBitRate(String pathin, String pathout, int width, int height, float bitRate) {
        VideoMeta vm = ffmpeg.getVideoMeta(pathin);
        // Unlike sizeWithQScale, the stored size is used as is and no rotation filter is added.
        if (width <= 0) width = vm.width;
        if (height <= 0) height = vm.height;
        // bitRate is in kilobits. For example, 800 becomes "800.0k".
        String bitRateStr = bitRate+"k";
        return ffmpeg.run(Arrays.asList("./ffmpeg", "-y", "-stats", "-i", pathin, "-strict", "-2", "-b", bitRateStr, "-s", width + "x" + height, pathout));
    }
}
