/*
 * Holds one banner's data as plain fields with getters and setters and no checks: an optional PGC
 * item, a single action or a left/right action pair, file and video addresses, view and click
 * callback strings, and type, position, plaza type and lastTime values. Each field stays null or
 * zero until its setter runs.
 */
package com.dallarel.app.bannercontrol;

import com.dallarel.data.PGC;
import com.dallarel.data.banner.BannerAction;

public class BannerWrapper {
    private PGC pgc;
    private BannerAction actionLeft;
    private BannerAction actionRight;
    private BannerAction action;
    private String fileUrl;
    private String video;
    private String viewCallback;
    private String clickCallback;
    private int type;
    private long lastTime;
    private int plazaType;
    private int position;

    public void setPGC(PGC pgc) {
        this.pgc = pgc;
    }

    public PGC getPGC() {
        return pgc;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Stores its argument as the file URL despite the parameter name.
     */
    public void setFileUrl(String fileName) {
        this.fileUrl = fileName;
    }

    public BannerAction getAction() {
        return action;
    }

    public void setAction(BannerAction action) {
        this.action = action;
    }

    /**
     * Fills only the left/right pair and leaves the single action from setAction(BannerAction) as
     * it was, so a wrapper can hold both kinds; callers must read whichever getter matches how it
     * was set.
     */
    public void setAction(BannerAction actionLeft, BannerAction actionRight) {
        this.actionLeft = actionLeft;
        this.actionRight = actionRight;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public BannerAction getActionLeft() {
        return actionLeft;
    }

    public BannerAction getActionRight() {
        return actionRight;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPlazaType(int plazaType) {
        this.plazaType = plazaType;
    }

    public void setVideo(String video) {
        this.video = video;

    }

    public void setViewCallback(String viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void setClickCallback(String clickCallback) {
        this.clickCallback = clickCallback;
    }

    public String getVideo() {
        return video;
    }

    public String getViewCallback() {
        return viewCallback;
    }

    public String getClickCallback() {
        return clickCallback;
    }

}
