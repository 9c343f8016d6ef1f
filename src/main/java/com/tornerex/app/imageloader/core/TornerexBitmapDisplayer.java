package com.tornerex.app.imageloader.core;

/**
 * How a loaded bitmap is put into its view: as it is, with rounded corners, or scaled from the
 * density the image was made for to the device's density.
 */
public class TornerexBitmapDisplayer {

    public enum Type {
        DEFAULT,
        ROUND,
        AUTO_SCALING
    }

    private final Type type;
    private final int cornerRadius;
    private final float bitmapDensity;

    private TornerexBitmapDisplayer(Type type, int cornerRadius, float bitmapDensity) {
        this.type = type;
        this.cornerRadius = cornerRadius;
        this.bitmapDensity = bitmapDensity;
    }

    public static TornerexBitmapDisplayer newDefaultBitmapDisplayer() {
        return new TornerexBitmapDisplayer(Type.DEFAULT, 0, 0f);
    }

    /**
     * @param cornerRadius corner radius in pixels
     */
    public static TornerexBitmapDisplayer newRoundBitmapDisplayer(int cornerRadius) {
        return new TornerexBitmapDisplayer(Type.ROUND, cornerRadius, 0f);
    }

    /**
     * @param bitmapDensity the density (e.g. 3f for xxhdpi) the image was made for
     */
    public static TornerexBitmapDisplayer newAutoScalingDisplayer(float bitmapDensity) {
        return new TornerexBitmapDisplayer(Type.AUTO_SCALING, 0, bitmapDensity);
    }

    public Type getType() {
        return type;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public float getBitmapDensity() {
        return bitmapDensity;
    }
}
