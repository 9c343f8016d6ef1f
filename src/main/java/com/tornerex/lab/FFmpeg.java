package com.tornerex.lab;

import java.util.List;

public class FFmpeg {
    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("travoffmpeg");
    }

    public ProgressUpdateListener progUpdateListener = null;

    native int run(String[] cmd);
    public int run(List<String> cmd) {
        // The class-wide lock allows only one native run at a time across all instances.
        synchronized (FFmpeg.class) {
            // Each entry is one argument, so a path may contain spaces.
            return run(cmd.toArray(new String[cmd.size()]));
        }
    }

    private native VideoMeta getVideoMeta(String[] cmd);
    public VideoMeta getVideoMeta(String pathin) {
        synchronized (FFmpeg.class) {
            return getVideoMeta(new String[] {"-i", pathin});
        }
    }

    /** Called from native code with the current progress. */
    private void up(int percent) {
        if (progUpdateListener != null) {
            progUpdateListener.up(percent);
        }
    }

    /**
     * Interface for get progress callback
     */
    public interface ProgressUpdateListener {
        /** receives the current progress percent */
        public void up(int percent);
    }
}
