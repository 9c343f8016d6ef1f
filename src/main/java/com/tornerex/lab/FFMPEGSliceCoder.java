package com.tornerex.lab;

import java.util.Arrays;

public class FFMPEGSliceCoder {


    /** def log mode */
    private static final String DEF_LOG_LEVEL = "debug";

    private FFmpeg ffmpeg = new FFmpeg();

    public void setProgressUpdateListener(FFmpeg.ProgressUpdateListener listener) {
        this.ffmpeg.progUpdateListener = listener;
    }

    /**
     * slice video using ffmpeg
     *
     * @param pathin  input video path
     * @param pathout output video path
     * @param start slice start position(millisecond)
     * @param end slice end position(millisecond), if less than or equal to 0 the video duration is used
     * @return result code
     */
    public int slice(String pathin, String pathout, int start, int end) {
        VideoMeta vm = ffmpeg.getVideoMeta(pathin);
        long dstStart = (start > 0) ? start : 0;
        // vm.duration is divided by 1000 like end, so it is treated as milliseconds.
        long dstEnd = (end > 0) ? end : vm.duration;
        // Milliseconds become seconds, so 1500 becomes 1.5. -c copy cuts without re-encoding.
        return ffmpeg.run(Arrays.asList("./ffmpeg", "-y", "-stats", "-i", pathin, "-ss", "" + (dstStart/1000f), "-to", "" + (dstEnd/1000f), "-strict", "-2", "-c", "copy", pathout));
    }

}
