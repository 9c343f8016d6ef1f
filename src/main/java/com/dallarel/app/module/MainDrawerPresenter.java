/*
 * Drives the main navigation drawer: on view creation it either fetches the signed-in user's
 * profile or shows the signed-out state, and it counts offline tours and articles on a background
 * task. Profile responses arrive in onHandleData, which publishes the unread-update counts to the
 * shared news source, broadcasts them and hands the profile to the view. Pausing marks the profile
 * stale and cancels the count task. Opening the drawer, or resuming with it open, then refetches
 * the profile once and restarts the count. Drawer item clicks each open their own screen, and most
 * log an analytics event first.
 */
package com.dallarel.app.module;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.galvizo.sdk.api.GalvizoSdk;
import com.jalvaren.sdk.view.GridOfferWallActivity;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.NewsDataSource;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyUserProfileModel;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.app.module.discoversticker.presenter.StickerListPresenter_User;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.app.module.profile.MyTourListActivity;
import com.dallarel.app.module.profile.OfflineContentActivity;
import com.dallarel.app.module.profile.view.FavourActivity;
import com.dallarel.app.module.setting.SettingActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.MyProfileData;
import com.dallarel.data.UpdatesData;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.dallarel.storage.OfflineArticleHelper;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.io.TourDownloadHelper;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.storage.database.QueryResult;

import java.util.List;

public class MainDrawerPresenter extends MvpBasePresenter<MainDrawerFragment> implements IDataReceiver, MainDrawerFragment.UICallback {
    /**
     * Reported to the ad SDK as an impression on every drawer open.
     */
    private static final String AD_EXPOSE_CHECK_IN = "http://v.galvizo.com.cn/i/a68550,b1116957,c2990,i7358,m202,0a__OS__,n__MAC__,0c__IMEI__,0d__ANDROIDID__,z__IDFA__,h";

    /**
     * Reported to the ad SDK as a click whenever the check-in button is tapped.
     */
    private static final String AD_CLICK_CHECK_IN = "http://c.galvizo.com.cn/c/a68550,b1116957,c2990,i7358,m101,0a__OS__,n__MAC__,0c__IMEI__,0d__ANDROIDID__,z__IDFA__,h,uhttps://zh.airbnb.com/?af=22863219&c=68550_2990_1116957_7358";

    /**
     * Login state as last seen by this presenter; updateLoginState compares it with AccountConfig
     * to catch a sign-in or sign-out that happened while the view was away.
     */
    private boolean isLogin = false;
    /**
     * Set on pause so that the next drawer open, or a resume with the drawer open, refetches the
     * profile once; cleared right after that request.
     */
    private boolean needRequestProfile = false;

    //获取离线攻略和文章数量
    private GetOfflineCntTask mGetOfflineCntTask;
    /**
     * Created lazily together with requestHandler on the first profile request, then reused.
     */
    private MyUserProfileModel mProfileModel;

    /**
     * Built with this presenter passed in as the receiver of its requests.
     */
    protected RequestHandler requestHandler;

    /**
     * Records the login state first so later resumes can detect a change; a signed-out view gets a
     * null profile instead of a request.
     */
    public void onViewCreated(Bundle bundle) {
        if (AccountConfig.isLogin()) {
            isLogin = true;
            requestProfile();
        } else {
            isLogin = false;
            getView().setProfileData(null);
        }

        //获取离线攻略和文章数量
        mGetOfflineCntTask = new GetOfflineCntTask();
        mGetOfflineCntTask.execute();
    }

    private void requestProfile() {
        // If either one is missing, both are rebuilt, so the model is always tied to the current
        // handler.
        if (requestHandler == null || mProfileModel == null) {
            requestHandler = new RequestHandler(this);
            mProfileModel = new MyUserProfileModel(requestHandler);
        }
        mProfileModel.setClickReferData(null);
        mProfileModel.getMyProfile();
    }

    @Override
    public void onHandleData(AbstractProxyId reqid) {
        // Responses can arrive after the fragment has gone; ignoring them avoids calling into a
        // missing view.
        if (!isViewAttached()) {
            return;
        }
        int cmd = reqid.getCmd();
        switch (cmd) {
            case ReqCommand.REQ_GET_USER_PROFILE: {
                MyProfileData data = AccountAPI.getProfileData();
                // Counts are published only when the profile carries updates, but the view is
                // still given the profile, even a null one.
                if (data != null && data.myUpdates != null) {
                    NewsDataSource.INSTANCE.setProfileNewsCount(data.myUpdates);
                    //发广播将消息个数分享到各处
                    Intent intent = new Intent();
                    // Listeners for this action read the counts from the news extra.
                    intent.setAction("com.dallarel.action.news.all");
                    intent.putExtra("news", NewsDataSource.INSTANCE.getProfileNewsCount());
                    // getContext is null once the view or its activity is gone.
                    if (getContext() != null) {
                        getContext().sendBroadcast(intent);
                    }
                }
                getView().setProfileData(data);
                break;
            }
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId reqid, int errCode, String errmsg) {

    }

    @Override
    public void onHandleErr(AbstractProxyId reqid, int errCode, String errmsg) {

    }

    /**
     * Null when no view is attached; a fragment's getActivity also returns null once it is
     * detached.
     */
    private Context getContext() {
        return getView() != null ? getView().getActivity() : null;
    }

    @Override
    public void onHeaderClick() {
        // Checks AccountConfig live rather than isLogin, so a sign-in that just happened is
        // honored.
        if (AccountConfig.isLogin()) {
            getView().invokeProfile();
        } else {
            ModuleFactory.getInstance().startLoginActivityForResult(getContext());
        }
    }

    @Override
    public void onCheckInBtnClick() {
        ModuleFactory.getInstance().dailyCheckIn(getContext());
        GalvizoSdk.onClick(AD_CLICK_CHECK_IN);
    }

    @Override
    public void onMessageItemClick() {
        Intent intent = new Intent(getContext(), MessageActivity.class);
        // Opens the first tab with something new: messages (0), then notifications (1), then likes
        // (2), else page 0; e.g. 0 new messages and 3 new likes opens page 2. With no cached
        // updates no page extra is set.
        MyProfileData profile = AccountAPI.getProfileData();
        UpdatesData data = profile != null ? profile.myUpdates : null;
        if (data != null) {
            if (data.getNewMsg() > 0)
                intent.putExtra("page", 0);
            else if (data.getNewNotify() > 0)
                intent.putExtra("page", 1);
            else if (data.getNewLike() > 0)
                intent.putExtra("page", 2);
            else
                intent.putExtra("page", 0);
        }
        // onActivityResult in this presenter does nothing with this request code.
        getView().startActivityForResult(intent, 1227);
    }

    @Override
    public void onTripItemClick() {
        UmengUtil.stat(getContext(), "V420_UserProfile_MoreTrips");
        Intent intent = new Intent(getContext(), MyTourListActivity.class);
        getView().startActivityForResult(intent, 1235);
    }

    @Override
    public void onFavItemClick() {
        UmengUtil.stat(getContext(), "MyProfileFavLikeClicked");
        Intent intent = new Intent(getContext(), FavourActivity.class);
        intent.putExtra("userId", AccountConfig.getUserIdForLong());
        getView().startActivity(intent);
    }

    @Override
    public void onPostItemClick() {
        UmengUtil.stat(getContext(), "V420_UserProfile_MoreTips");
        Intent intent = StickerListPresenter_User.buildIntent(AccountConfig.getUserIdForLong());
        // Started from the activity rather than the fragment, so the result goes to the activity's
        // onActivityResult.
        getView().getActivity().startActivityForResult(intent, 1252);
    }

    @Override
    public void onPointsItemClick() {
        UmengUtil.stat(getContext(), "V420_UserProfile_BadgePoints");
        ModuleFactory.getInstance().viewInBrowser(getContext(), ApiConfig.API_POINTS);
    }

    @Override
    public void onAdItemClick() {
        // The offer wall is set up entirely through extras: slot id, drawer ad title and
        // background colour.
        Intent intent = new Intent(getView().getActivity(), GridOfferWallActivity.class);
        intent.putExtra("slotId", 4);
        intent.putExtra("title_txt", DallarelApplication.getInstance().getString(R.string.item_ad_main_drawer));
        intent.putExtra("background_color", DallarelApplication.getInstance().getResources().getColor(R.color.blue));
        getView().startActivity(intent);
    }

    @Override
    public void onOfflineItemClick() {
        UmengUtil.stat(getContext(), "MyProfileFavOfflineTripClicked");
        Intent intent = new Intent(getContext(), OfflineContentActivity.class);
        getView().getActivity().startActivityForResult(intent, 1233);
    }

    @Override
    public void onSettingItemClick() {
        UmengUtil.stat(getContext(), "v4_Event_ClickProfileTool");
        Intent intent = new Intent(getContext(), SettingActivity.class);
        getView().getActivity().startActivityForResult(intent, 1231);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDrawerOpened() {
        // Refetches only when a pause has marked the data stale, and only once per pause.
        if (AccountConfig.isLogin()&& needRequestProfile) {
            requestProfile();
            needRequestProfile = false;
        }

        //获取离线攻略和文章数量
        if (mGetOfflineCntTask == null) {
            mGetOfflineCntTask = new GetOfflineCntTask();
            mGetOfflineCntTask.execute();
        }

        // An impression is reported on every open, whether or not anything was refreshed.
        GalvizoSdk.onExpose(AD_EXPOSE_CHECK_IN);
    }

    @Override
    public void onUnloginCoverClick() {
        ModuleFactory.getInstance().startLoginActivityForResult(getContext());
    }

    /**
     * Reconciles the login state first, then repeats the drawer-open refresh only if the host
     * activity reports the drawer open; a closed drawer refreshes on its next open instead.
     */
    public void onViewResume() {
        updateLoginState();

        if (getContext() instanceof MainActivity && ((MainActivity) getContext()).isDrawerOpen()) {
            if (AccountConfig.isLogin()&& needRequestProfile) {
                requestProfile();
                needRequestProfile = false;
            }

            //获取离线攻略和文章数量
            if (mGetOfflineCntTask == null) {
                mGetOfflineCntTask = new GetOfflineCntTask();
                mGetOfflineCntTask.execute();
            }
        }
    }

    /**
     * Nulling the task after cancelling it lets the next open or resume start a fresh count.
     */
    public void onViewPause() {
        needRequestProfile = true;
        if (mGetOfflineCntTask != null) {
            mGetOfflineCntTask.cancel(true);
            mGetOfflineCntTask = null;
        }
    }

    private void updateLoginState() {
        // Only the two transitions act. On sign-in the view first gets a basic owner built from
        // AccountConfig while the full profile loads; on sign-out it gets a null profile.
        if (!isLogin && AccountConfig.isLogin()) {
            getView().setSimpleUserData(AccountConfig.createAOwner());
            requestProfile();
            isLogin = true;
        } else if (isLogin && !AccountConfig.isLogin()) {
            getView().setProfileData(null);
            isLogin = false;
        }
    }

    //获取离线攻略和文章数量
    private class GetOfflineCntTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            List<Tour> tours = TourDownloadHelper.getInstance().getOfflineTours();
            QueryResult<ArticleDownloadInfo> result = OfflineArticleHelper.getArticleInfoQuery();

            // A null tour list counts as zero; e.g. 2 offline tours and 3 downloaded articles give
            // 5.
            int count = ((tours == null) ? 0 : tours.size()) + result.getEntities().size();
            return count;
        }

        @Override
        protected void onPostExecute(Integer result) {
            getView().setOfflineCnt(result);
        }
    }
}
