package com.tornerex.lab;

public class VideoMeta {
    //do not edit args, it be set in native
    public int width;
    public int height;
    public double avg_frame_rate;
    public long duration;
    public int rotate;

    public String getVideoAdjust(int origin_rotate)  {
        return (origin_rotate == 0) ? "" :
                (origin_rotate == 90) ? " -vf transpose=1 -metadata:s:v:0 rotate=0" :
                        (origin_rotate == 180) ? " -vf transpose=1,transpose=1 -metadata:s:v:0 rotate=0" :
                                (origin_rotate == 270) ? " -vf transpose=2 -metadata:s:v:0 rotate=0" : "";
    }

    public int getRealWidth() {
        return (this.rotate == 90 || this.rotate == 270) ? this.height : this.width;
    }

    public int getRealHeight() {
        return (this.rotate == 90 || this.rotate == 270) ? this.width : this.height;
    }
}
