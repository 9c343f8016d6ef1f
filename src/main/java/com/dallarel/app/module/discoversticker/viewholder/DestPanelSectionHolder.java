/*
 * Shows a destination's "visited" and "want to go" toggles and sends a request through a
 * WantgoListModel to flip the chosen flag. Local data changes only after the response comes back.
 * A tap on either icon or label first passes a null-data check and a login check; requestVisited
 * or requestWanted then picks the locality or scenery call from the destination type. The shared
 * dataReceiver handles all four commands. On success it adjusts the user count, flips the flag,
 * redraws and notifies the OnDestChangedListener; on error it shows an error bar.
 * setRequestHandler must run before taps can send anything, because the model is only created
 * there.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.WantgoListModel;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.config.AccountConfig;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.framework.comm.ReqDistributeHandler;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class DestPanelSectionHolder extends BaseSectionHolder {
    public static final IGenerator<DestPanelSectionHolder> GENERATOR =
            new LayoutGenerator<DestPanelSectionHolder>(
                    DestPanelSectionHolder.class,
                    R.layout.discover_section_dest_panel);

    /**
     * The destination currently shown. The click listener and dataReceiver both read and change
     * it, so setData must be called before either of them runs.
     */
    private IDestinationData data;

    protected WantgoListModel mWantgoModel;
    /**
     * The handler the model sends requests through. It is either the caller's handler with
     * dataReceiver registered on it, or a private handler built around dataReceiver.
     */
    private ReqDistributeHandler mRequestHandler;

    private OnDestChangedListener destListener;

    private ImageView visitIcon;
    public TextView visitText;
    private ImageView wantIcon;
    public TextView wantText;


    protected DestPanelSectionHolder(View view) {
        super(view);

        visitIcon = (ImageView) findViewById(R.id.icon_visit);
        visitText = (TextView) findViewById(R.id.text_visit);
        wantIcon = (ImageView) findViewById(R.id.icon_want);
        wantText = (TextView) findViewById(R.id.text_want);

        // The same listener serves all four views; it tells them apart later by view id.
        visitIcon.setOnClickListener(clickL);
        visitText.setOnClickListener(clickL);
        wantIcon.setOnClickListener(clickL);
        wantText.setOnClickListener(clickL);
    }

    public void setOnDestChangedListener(OnDestChangedListener destListener) {
        this.destListener = destListener;
    }

    /**
     * With a shared handler, dataReceiver is registered for each of the four toggle commands. With
     * null, a new handler is built whose receiver is dataReceiver. Calling this again replaces the
     * model and registers the receivers again.
     */
    public void setRequestHandler(ReqDistributeHandler reqHandler) {
        if (reqHandler != null) {
            reqHandler.registerReceiver(ReqCommand.REQ_WANTGO_DISCOVER_SCENERY, dataReceiver);
            reqHandler.registerReceiver(ReqCommand.REQ_WANTGO_DISCOVER_LOCALITY, dataReceiver);
            reqHandler.registerReceiver(ReqCommand.REQ_VISITED_DISCOVER_SCENERY, dataReceiver);
            reqHandler.registerReceiver(ReqCommand.REQ_VISITED_DISCOVER_LOCALITY, dataReceiver);

        } else {
            reqHandler = new ReqDistributeHandler(new RequestHandler(dataReceiver));
        }

        mRequestHandler = reqHandler;
        mWantgoModel = new WantgoListModel(mRequestHandler);
    }

    /**
     * Replaces the default listener on the visit icon and text only. After this, the login check
     * and visited request no longer run for those views, while the want views keep the default
     * behaviour.
     */
    public void setVisitClickListener(View.OnClickListener clickL) {
        visitIcon.setOnClickListener(clickL);
        visitText.setOnClickListener(clickL);
    }

    public void setData(IDestinationData data) {
        this.data = data;
        display(data);
    }

    /**
     * Null data leaves the views as they were. Otherwise each icon and label picks its filled or
     * outline resource from the matching flag.
     */
    private void display(IDestinationData data) {
        if (data != null) {
            visitIcon.setImageResource(data.isVisited() ? R.drawable.icon_tab_been_blue_48 : R.drawable.icon_tab_been_line_48);
            wantIcon.setImageResource(data.isWanted() ? R.drawable.icon_tab_like_red_48 : R.drawable.icon_tab_like_line_48);
            visitText.setText(data.isVisited() ? R.string.action_visited_clicked : R.string.action_visited);
            wantText.setText(data.isWanted() ? R.string.action_want_clicked : R.string.action_want);
        }
    }

    private void notifyDestChanged(IDestinationData data) {
        if (destListener != null) {
            destListener.onDestinationChanged(data);
        }
    }

    private View.OnClickListener clickL = new View.OnClickListener() {
        public void onClick(View v) {
            // Without data the request methods would dereference null. When logged out, the tap
            // opens login instead of sending a request.
            if (data == null) return;
            if (!checkLogin()) return ;

            switch (v.getId()) {
                case R.id.icon_want:
                case R.id.text_want:
                    UmengUtil.stat(getContext(), "V410DestWantBtnPress");
                    requestWanted();
                    break;
                case R.id.icon_visit:
                case R.id.text_visit:
                    UmengUtil.stat(getContext(), "V410DestBeenBtnPress");
                    requestVisited();
                    break;
            }
        }
    };

    private IDataReceiver dataReceiver = new IDataReceiver() {

        // Pre-handling is routed to onHandleErr, so for the four toggle commands an error bar
        // appears at this stage with the status message received.
        public void onPreHandleData(AbstractProxyId proxy, int status, String msg) {
            onHandleErr(proxy, status, msg);
        }

        public void onHandleErr(AbstractProxyId proxy, int result, String msg) {
            switch (proxy.getCmd()) {
                case ReqCommand.REQ_WANTGO_DISCOVER_LOCALITY:
                case ReqCommand.REQ_WANTGO_DISCOVER_SCENERY:
                case ReqCommand.REQ_VISITED_DISCOVER_LOCALITY:
                case ReqCommand.REQ_VISITED_DISCOVER_SCENERY:
                    ToastUtil.toastBarError(msg, null);
                    break;
            }
        }

        // The reply is taken as confirming the requested flip. The count moves by one, using the
        // flag's old value, before the flag is inverted. For example, wanted=true with 10 users
        // becomes wanted=false with 9. Reversing the two steps would move the count the wrong way.
        public void onHandleData(AbstractProxyId proxy) {
            switch (proxy.getCmd()) {
                // want-to-go toggled
                case ReqCommand.REQ_WANTGO_DISCOVER_LOCALITY:
                case ReqCommand.REQ_WANTGO_DISCOVER_SCENERY:
                    data.setWantUserCnt(data.isWanted() ? data.getWantUserCnt() - 1 : data.getWantUserCnt() + 1);
                    data.setWanted(!data.isWanted());
                    ToastUtil.toastIcon(R.drawable.icon_like_red_140, data.isWanted());
                    display(data);
                    notifyDestChanged(data);
                    break;

                // visited toggled
                case ReqCommand.REQ_VISITED_DISCOVER_LOCALITY:
                case ReqCommand.REQ_VISITED_DISCOVER_SCENERY:
                    data.setVisitUserCnt(data.isVisited() ? data.getVisitUserCnt() - 1 : data.getVisitUserCnt() + 1);
                    data.setVisited(!data.isVisited());
                    ToastUtil.toastIcon(R.drawable.icon_yes_blue_140, data.isVisited());
                    display(data);
                    notifyDestChanged(data);
                    break;
            }
        }
    };

    /**
     * Asks for visited to become the opposite of the current flag. Type 2 uses the locality call
     * and type 3 the scenery call; any other type sends nothing. Nothing is sent if
     * setRequestHandler was never called. The local flag changes only when dataReceiver gets the
     * reply.
     */
    public void requestVisited() {
        if (mWantgoModel != null) {
            switch (data.getDestType()) {
                case 2:
                    mWantgoModel.visitedDiscoverLocality(data.getId(), !data.isVisited());
                    break;
                case 3:
                    mWantgoModel.visitedDiscoverScenery(data.getId(), !data.isVisited());
                    break;
            }
        }
    }

    /**
     * Mirrors requestVisited for the want flag: type 2 goes to locality, type 3 to scenery, and
     * other types are ignored.
     */
    public void requestWanted() {
        if (mWantgoModel != null) {
            switch (data.getDestType()) {
                case 2:
                    mWantgoModel.wantgoDiscoverLocality(data.getId(), !data.isWanted());
                    break;
                case 3:
                    mWantgoModel.wantgoDiscoverScenery(data.getId(), !data.isWanted());
                    break;
            }
        }
    }

    /**
     * When logged out, this starts login for a result and returns false. The tap is dropped, so
     * the user has to tap again after logging in.
     */
    private boolean checkLogin() {
        if (!AccountConfig.isLogin()) {
            ModuleFactory.getInstance().startLoginActivityForResult(getContext());
            return false;
        }
        return true;
    }

    /**
     * Called only after a successful toggle response, with the count and flag already updated.
     */
    public interface OnDestChangedListener {
        void onDestinationChanged(IDestinationData data);
    }
}
