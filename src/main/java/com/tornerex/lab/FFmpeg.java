package com.tornerex.lab;

public class FFmpeg {
    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("travoffmpeg");
    }

    public ProgressUpdateListener progUpdateListener = null;

    native int run(String[] cmd);
    public int run(String cmd) {
        // The class-wide lock allows only one native run at a time across all instances.
        synchronized (FFmpeg.class) {
            // The command is split on single spaces, so no argument, including a path, may contain
            // a space.
            return run(cmd.trim().split(" "));
        }
    }

    private native VideoMeta getVideoMeta(String[] cmd);
    public VideoMeta getVideoMeta(String pathin) {
        synchronized (FFmpeg.class) {
            return getVideoMeta(("-i " + pathin).split(" "));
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
