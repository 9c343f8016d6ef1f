/*
 * Reads a video file's duration, size, rotation and bit rate with MediaMetadataRetriever, storing
 * -1 for any value that is missing or not a number. Rotation falls back to FFmpeg when the
 * retriever has no rotation entry.
 */
package com.dallarel.app.module.album;

import android.media.MediaMetadataRetriever;

import com.tornerex.lab.FFmpeg;

import java.io.File;

public class VideoMeta {

    private int duration;// 时长
    private int bitRate;// 比特率（比特率越高，清晰度越高）
    private int width;
    private int height;
    private int rotate; // video rotation from metadata, read with FFmpeg when the retriever has none

    public VideoMeta(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(file.getAbsolutePath());

        // Duration is in milliseconds, as the retriever reports it.
        duration = parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        width = parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        height = parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        rotate = parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        bitRate = parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        // The key is queried again so that the fallback depends on the entry being absent, not on
        // it failing to parse.
        if (mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) == null) {
            FFmpeg f = new FFmpeg();
            com.tornerex.lab.VideoMeta meta = f.getVideoMeta(file.getAbsolutePath());
            rotate = meta.rotate;
        }

    }

    private static int parseInt(String str) {
        int ret = -1;
        try {
            // A null or non-numeric string throws here and is mapped to -1: "90" gives 90, while
            // null gives -1.
            ret = Integer.parseInt(str);
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder toStr = new StringBuilder();
        // Produces WIDTHxHEIGHT|ROTATE # DURATION#BITRATE, for example 1280x720|90 #
        // 15000#4000000.
        toStr.append(width).append("x").append(height)
                .append('|').append(rotate)
                .append(" # ").append(duration)
                .append('#').append(bitRate);
        return toStr.toString();
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotate() {
        return rotate;
    }

    public int getBitRate() {
        return bitRate;
    }

}
