/*
 * View contract for a Tour list request: onRetrieve receives the list, onRetrieveErr receives what
 * and errmsg.
 */
package com.dallarel.app.module.record.view;

import com.dallarel.data.feed.Tour;
import com.tornerex.lib.framework.mvp.view.MvpView;

import java.util.List;

public interface RetrieveView extends MvpView {

    public void onRetrieveErr(int what, String errmsg);

    public void onRetrieve(List<Tour> data);

}
