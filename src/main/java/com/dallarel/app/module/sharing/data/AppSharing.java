/*
 * Share object for the app itself: a plain bean holding a title, description, link and chooser
 * hint, plus an image URL that has no setter. shareBy hands the object back to the processor, so
 * the processor decides how this type is shared.
 */
package com.dallarel.app.module.sharing.data;

import com.dallarel.app.module.sharing.IShareObj;
import com.dallarel.app.module.sharing.IShareProcessor;

/**
 * 分享应用本身（告诉朋友）：标题、描述、链接，没有 id
 */
public class AppSharing implements IShareObj {

    private String title;
    private String desc;
    private String link;
    private String imageUrl;
    /** 选择框的提示语 */
    private String hint;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Nothing sets a picture for the app share, so this stays null and the channel shares without one.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public void shareBy(IShareProcessor processor) {
        // Here this has the static type AppSharing, so the call binds to whichever share overload
        // of the processor best fits that type.
        processor.share(this);
    }
}
