/*
 * Picks and hosts a tag, locality, scenery or subject home page, or a sticker list filtered by
 * tags, based on extras that the static builders put into the launch intent. The home type read
 * from the intent also decides where up navigation goes: for types 1 to 3, the parent is the
 * activity class in the parent_activity_class extra, which setParentActivity carries over from the
 * caller. While resumed, the activity listens for article download broadcasts and passes each
 * state to every registered DownloadArticleHandler whose id matches. Handlers join and leave that
 * list through addHandler and removeHandler.
 */
package com.dallarel.app.module.discoversticker.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;

import com.dallarel.activity.R;
import com.dallarel.app.module.CommentPublishActivity;
import com.dallarel.app.module.discoversticker.fragment.LocalityHomeFragment;
import com.dallarel.app.module.discoversticker.fragment.SceneryHomeFragment;
import com.dallarel.app.module.discoversticker.fragment.SubjectHomeFragment;
import com.dallarel.app.module.discoversticker.fragment.TagHomeFragment;
import com.dallarel.app.module.discoversticker.fragment.TagHomeFragment_List;
import com.dallarel.app.module.discoversticker.receiver.UpdateStickerReceiver;
import com.dallarel.app.module.discoversticker.viewholder.GuideEntryCellHolder;
import com.dallarel.app.module.profile.offline.DownloadArticleHandler;
import com.dallarel.app.module.profile.offline.DownloadArticleObserver;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.TornerexBaseFragment;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.util.ApplicationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagHomeActivity extends SingleFragmentActivity<TornerexBaseFragment> implements DownloadArticleObserver, IDataReceiver{
    /**
     * Handlers registered through addHandler. The list is set to null in onDestroy, so every
     * reader checks it for null first.
     */
    private List<DownloadArticleHandler> downloadArticleHandlerList = new ArrayList<DownloadArticleHandler>();

    public static final String ARG_STICKERLIST_TAGIDS = "stickerList_tagIds";
    public static final String ARG_FILTER_ORDER = "filter_order";
    public static final String ARG_FILTER_TAG = "filter_tag";
    public static final String ARG_HOME_ID = "home_id";
    public static final String ARG_HOME_TYPE = "home_type";
    public static final String ARG_STICKER_ID = "sticker_id";

    private int mHomeType;
    
    public static Intent buildStickerListIntent(String tagIds) {
        Intent it = buildIntent("帖子", TagHomeActivity.class);
        it.putExtra(ARG_STICKERLIST_TAGIDS, tagIds);
        return it;
    }
    
    public static Intent buildStickerListIntent(String tagIds, int orderType, Bundle bundle) {
        // With a bundle, the title comes from its "title" key and can be null.
        String title = bundle == null ? "帖子" : bundle.getString("title");
        Intent it = buildIntent(title, TagHomeActivity.class);
        it.putExtra(ARG_STICKERLIST_TAGIDS, tagIds);
        it.putExtra(ARG_FILTER_ORDER, orderType);
        return it;
    }
    
    public static Intent buildStickerListIntent(StickerTag tag) {
        // Sets home type 0 and no tag ids, so onCreateFragment picks TagHomeFragment for this
        // intent.
        Intent it = buildIntent(ApplicationUtil.getContext().getString(R.string.discover_title_tips), TagHomeActivity.class);
        it.putExtra(ARG_HOME_ID, tag.getTag_id());
        it.putExtra(ARG_HOME_TYPE, 0);
        it.putExtra(ARG_FILTER_ORDER, tag.getSort());
        it.putExtra(ARG_FILTER_TAG, tag.getFilterTag());
        return it;
    }
    public static Intent buildTagHomeIntent(Context context, StickerTag tag){
        Intent it = buildIntent(tag.getName(), TagHomeActivity.class);
        it.putExtra(ARG_HOME_ID, tag.getHomeIdByType());
        it.putExtra(ARG_HOME_TYPE, tag.getType());
        it.putExtra(ARG_FILTER_ORDER, tag.getSort());
        it.putExtra(ARG_FILTER_TAG, tag.getFilterTag());

        setParentActivity(context, it);

        return it;
    }
    public static Intent buildTagHomeIntent(int type, long homeId){
        // Sets no title, no tag ids and no filter extras, so the page is chosen from the type
        // alone.
        Intent it = buildIntent(null, TagHomeActivity.class);
        it.putExtra(ARG_HOME_ID, homeId);
        it.putExtra(ARG_HOME_TYPE, type);
        return it;
    }

    public static Intent buildTagHomeIntent(Context context, String title, int type, long homeId, int orderType, String tagIds){
        Intent it = buildIntent(title, TagHomeActivity.class);
        it.putExtra(ARG_HOME_ID, homeId);
        it.putExtra(ARG_HOME_TYPE, type);
        it.putExtra(ARG_FILTER_ORDER, orderType);
        it.putExtra(ARG_STICKERLIST_TAGIDS, tagIds);

        setParentActivity(context, it);

        return it;
    }

    public static void setParentActivity(Context context, Intent it){
        if(context instanceof Activity){
            // If the caller's own intent already carries parent_activity_class, that value is
            // passed on, so a chain of home pages keeps the first caller as the up target.
            // Otherwise the caller's own class is used. A context that is not an Activity adds
            // nothing.
            Serializable parentClass = ((Activity)context).getIntent().getSerializableExtra("parent_activity_class");
            if(parentClass != null){
                it.putExtra("parent_activity_class", parentClass);
            }else{
                it.putExtra("parent_activity_class", context.getClass());
            }
        }
    }

    @Override
    protected TornerexBaseFragment onCreateFragment(Intent intent) {
        TornerexBaseFragment fragment = null;
        // A tag ids extra takes precedence over the home type and always selects the list
        // fragment.
        if (intent.getStringExtra(ARG_STICKERLIST_TAGIDS) != null) {
            fragment = new TagHomeFragment_List();
        }else{
            // mHomeType is set only when there are no tagIds. When the activity is recreated this
            // method is not called, so onCreate also reads it from the intent.
            mHomeType = intent.getIntExtra(ARG_HOME_TYPE, 0);
            switch (mHomeType){
                case 1:
                case 2:
                    fragment = new LocalityHomeFragment();break;
                case 3:
                    fragment = new SceneryHomeFragment();break;
                case 6:
                    fragment = new SubjectHomeFragment();break;
                default:
                    fragment = new TagHomeFragment();
            }
        }
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra(ARG_STICKERLIST_TAGIDS) == null) {
            mHomeType = getIntent().getIntExtra(ARG_HOME_TYPE, 0);
        }

        // The bar starts transparent, with the title hidden and the container clipped under it, so
        // the fragment's content draws beneath the app bar.
        setAppBarBackground(getResources().getColor(R.color.transparent));
        showTitle(false, false);
        setClipTitle(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tag_home;
    }

    @Nullable
    @Override
    public Intent getParentActivityIntent() {
        Intent it;
        // Only types 1 and 2 (locality) and 3 (scenery) use the class carried in the intent. Every
        // other type uses the default parent.
        if(mHomeType == 2
                || mHomeType == 1
                || mHomeType == 3){
            try{
                // If the cast or the intent construction throws, the catch falls back to the
                // default parent intent.
                Class cls = (Class)getIntent().getSerializableExtra("parent_activity_class");
                it = new Intent(this, cls);
                // CLEAR_TOP returns to an existing instance of the parent and removes the
                // activities above it, rather than stacking a new copy.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }catch(Exception e){
                it =  super.getParentActivityIntent();
            }
        }else{
            it =  super.getParentActivityIntent();
        }
        return it;
    }

    @Nullable
    @Override
    public Intent getSupportParentActivityIntent() {
        // Makes the same choice as getParentActivityIntent, but for the support library's up
        // navigation.
        Intent it;
        if(mHomeType == 2
                || mHomeType == 1
                || mHomeType == 3){
            try{
                Class cls = (Class)getIntent().getSerializableExtra("parent_activity_class");
                it = new Intent(this, cls);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }catch(Exception e){
                it =  super.getSupportParentActivityIntent();
            }

        }else{
            it =  super.getSupportParentActivityIntent();
        }
        return it;
    }

    @Override
    public void onNavUp() {
        // With no parent intent, up falls back to the base behavior of going back. Otherwise
        // NavUtils returns to the parent within the same task.
        if(getSupportParentActivityIntent() == null){
            super.onNavUp();
        }else{
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ICommonConstants.CODE_REQUEST_COMMENT_STICKER:
                // The comment result is read from the static CommentPublishActivity.resultComment,
                // not from data. Only a positive onitemid triggers the update broadcast with code
                // 1.
                if (resultCode == RESULT_OK
                        && CommentPublishActivity.resultComment != null
                        && CommentPublishActivity.resultComment.onitemid > 0) {
                    UpdateStickerReceiver.sendBroadcast(this,
                            1,
                            CommentPublishActivity.resultComment.onitemid);

                }
                break;
            case ICommonConstants.CODE_REQUEST_STICKER_ADD:
                if (resultCode == RESULT_OK) {
                    // A null data intent sends a null sticker with code 5.
                    UpdateStickerReceiver.sendBroadcast(this,
                            5,
                            data == null ? null : (Sticker)data.getParcelableExtra("sticker"));
                }
                break;
        }
    }
    @Override
    public void addHandler(DownloadArticleHandler handler) {
        // Handlers that are already in the list (judged by equals) are ignored, so each handler
        // receives a state update only once.
        if (!downloadArticleHandlerList.contains(handler))
            downloadArticleHandlerList.add(handler);
    }

    @Override
    public void removeHandler(DownloadArticleHandler handler) {
        // Removes only the first equal entry. A handler that was never added is ignored.
        int index = downloadArticleHandlerList.indexOf(handler);
        if (index >= 0)
            downloadArticleHandlerList.remove(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered in onResume and unregistered in onPause, so broadcasts sent
        // while paused are missed. The loop below has GuideEntryCellHolder handlers refresh their
        // downloading state themselves.
        registerDownloadReceiver();
        if (downloadArticleHandlerList != null) {
            for (DownloadArticleHandler handler : downloadArticleHandlerList) {
                if (handler instanceof GuideEntryCellHolder) {
                    ((GuideEntryCellHolder) handler).updateDownloadingState();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadArticleHandlerList != null) {
            downloadArticleHandlerList.clear();
            downloadArticleHandlerList = null;
        }
    }

    private ArticleDownloadStateReceiver mReceiver;

    private class ArticleDownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (downloadArticleHandlerList != null) {
                // Every handler with a matching id is updated. States 1, 2 and 0 mean ready,
                // downloading and downloaded; any other value, including the -1 default, leaves
                // the handlers unchanged.
                long id = intent.getLongExtra("id", -1);
                int state = intent.getIntExtra("state", -1);

                for (DownloadArticleHandler handler : downloadArticleHandlerList) {
                    if (handler.getId() == id) {
                        switch (state) {
                            case 1:
                                handler.showReadyToDownload();
                                break;
                            case 2:
                                handler.showDownloading();
                                break;
                            case 0:
                                handler.showDownloaded();
                                break;
                        }
                    }
                }
            }
        }
    }

    private void registerDownloadReceiver() {
        // The receiver object is created once and reused across pause and resume cycles, since
        // unregistering leaves the field set.
        if(mReceiver == null) {
            mReceiver = new ArticleDownloadStateReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallarel.action.article");
        registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterDownloadReceiver() {
        if(mReceiver !=null ){
            unregisterReceiver(mReceiver);
        }

    }

    /**
     * The IDataReceiver callbacks are empty, so data results delivered to this activity have no
     * effect.
     */
    @Override
    public void onPreHandleData(AbstractProxyId id, int errorCode, String errorMsg) {

    }

    @Override
    public void onHandleData(AbstractProxyId id) {

    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errorCode, String errorMsg) {

    }
}
