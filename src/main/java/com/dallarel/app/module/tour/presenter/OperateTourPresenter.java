/*
 * Shared presenter for the add and edit tour screens. Lifecycle and button callbacks from
 * OperateTourActivity arrive here, and mode-specific steps are delegated by casting this object to
 * IOperateTour or IEditTour. Every subclass must therefore implement IOperateTour, and the edit
 * one must also implement IEditTour. Selected tags are kept in the tag field as "#name" entries
 * joined by two spaces; they are rebuilt from tag-picker results or the tour's own tags and pushed
 * to the view after each change. On init it also starts a TourTagModel request whose reply,
 * handled in onHandleData, fills the tag area.
 */
package com.dallarel.app.module.tour.presenter;

import android.content.Intent;
import android.os.Parcelable;
import android.text.Editable;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TourTagModel;
import com.dallarel.app.module.discoversticker.SelectStickerTagActivity;
import com.dallarel.app.module.discoversticker.StickerHistoryManager;
import com.dallarel.app.module.search.SearchHintManager;
import com.dallarel.app.module.tour.view.OperateTourActivity;
import com.dallarel.data.TourTag;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.text.StringUtil;

import java.util.List;

public class OperateTourPresenter extends MvpBasePresenter<OperateTourActivity> implements IDataReceiver, ICommonConstants, OperateTourActivity.Callback {

    /**
     * Steps the base class calls on the concrete presenter; isAdd decides whether edit-only
     * actions run.
     */
    public interface IOperateTour {
        void readIntentParams();
        void setViews();
        void registerReceiver();
        void unregisterReceiver();
        void onConfirmButtonClicked();
        void onOperateActivityResult(int requestCode, int resultCode, Intent data);
        boolean isAdd();
    }

    public interface IEditTour extends IOperateTour {
        void onScanClicked();
        void onDeleteClick();
    }

    public interface IAddTour extends IOperateTour {
    }

    /**
     * Separator for the tour's stored tags, unlike the two spaces used inside the working tag
     * string.
     */
    private static final String TAG_SPLITER = " ";

    /** 游记. */
    protected Tour tour;

    /**
     * Created in initModel during onViewInit; onHandleData reads its result.
     */
    protected TourTagModel tourTagModel;
    /**
     * Working tag string such as "#a  #b"; empty means no tags are selected.
     */
    protected String tag = "";
    protected String from = "";

    /**
     * Recommended tags used when SearchHintManager supplies none.
     */
    private String[] DEFAULT_TAGS = {"美食", "自然", "都市", "购物", "海岛", "度假", "蜜月", "亲子", "古镇",
        "人文", "摄影", "自驾", "户外", "潜水", "滑雪", "骑行"};

    @Override public void onViewInit() {
        OperateTourActivity view = getView();
        if (view != null) {
            ((IOperateTour) this).readIntentParams();
            ((IOperateTour) this).setViews();
            view.setAppBarTransparent();
            // The tag request starts after the views are set, so its reply can mark tags in an
            // already filled form.
            initModel();
        }
    }

    @Override public void onViewResume() {
        ((IOperateTour) this).registerReceiver();
    }

    @Override public void onViewPause() {
        ((IOperateTour) this).unregisterReceiver();
    }

    @Override public void onViewDestroy() {
        OperateTourActivity view = getView();
        if (view != null) {
            // Clears the shared StickerHistoryManager state and closes any progress dialog still
            // showing.
            StickerHistoryManager.clear();
            view.dismissDialog();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OperateTourActivity view = getView();
        if (view != null) {
            ((IOperateTour) this).onOperateActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onBackButtonClicked() {
        OperateTourActivity view = getView();
        if (view != null) {
            view.hideKeyboard();
        }
    }

    @Override public void onTagsButtonClicked() {
        OperateTourActivity view = getView();
        if (view != null) {
            Intent intent = new Intent(view, SelectStickerTagActivity.class);
            // The picker gets the recommended tags and the current selection, converted by
            // getTagStringAsStickerTagArray. Its result comes back with code 1430 and is read by
            // processSelectTag(Intent).
            intent.putExtra("rsticker_tag", getRecommendedStickerTag());
            intent.putExtra("sticker_tag", getTagStringAsStickerTagArray(tag.replace("#", "").replace("  ", " ")));
            intent.putExtra("def", 0);
            intent.putExtra("recent", false);
            view.startActivityForResult(intent, 1430);
        }
    }

    @Override public void onEditOnPcButtonClicked() {
        // Edit-only actions are dispatched only when isAdd is false, which is also the case where
        // the IEditTour cast must hold.
        if (! ((IOperateTour) this).isAdd()) {
            ((IEditTour) this).onScanClicked();
        }
    }

    @Override public void onChangeModeButtonClicked() {
        OperateTourActivity view = getView();
        if (view != null) {
            view.setTourPrivacy(! view.getTourPrivacy());
        }
    }

    @Override public void onDeleteButtonClicked() {
        if (! ((IOperateTour) this).isAdd()) {
            ((IEditTour) this).onDeleteClick();
        }
    }

    @Override public void onMenuButtonClicked() {
        ((IOperateTour) this).onConfirmButtonClicked();
    }

    @Override public void onEditCostTextChanged(CharSequence s, int start, int before, int count) {
        OperateTourActivity view = getView();
        if (view != null) {
            // The cost state follows whether the field holds any text.
            view.setEditCostStatus(s.length() > 0);
        }
    }

    @Override
    public void afterTourEditTextChanged(Editable s) {
        OperateTourActivity view = getView();
        if (view != null) {
            // A title longer than 30, as measured by StringUtil.getStringLength, is cut to 30 by
            // the same utility, put back into the field, and followed by an error toast.
            int len = StringUtil.getStringLength(s.toString());
            if (len > 30) {
                String str = StringUtil.getFixLengthStringOnly(30, s.toString());
                view.setEditTourText(str);
                view.toastErr("\u6e38\u8bb0\u540d\u4e0d\u80fd\u8d85\u8fc715\u4e2a\u5b57\u621630\u4e2a\u5b57\u7b26");
            }
        }
    }

    @Override public void onTagCanceled(String s) {
        OperateTourActivity view = getView();
        if (view != null) {
            // Only whole tags equal to the canceled one are removed and the rest are joined again
            // with two spaces. For example, removing "b" from "#a  #b  #c" gives "#a  #c".
            StringBuilder sb = new StringBuilder();
            for (String t : tag.split("  ")) {
                // Empty pieces, such as those from an empty tag string, are skipped so no stray
                // separators appear.
                if (t.length() != 0 && !t.equals("#" + s)) {
                    if (sb.length() != 0) {
                        sb.append("  ");
                    }
                    sb.append(t);
                }
            }
            tag = sb.toString();
            view.setTagStatus(tag);
        }
    }

    @Override public void onTagSelected(String s) {
        OperateTourActivity view = getView();
        if (view != null) {
            // New tags are put in front: selecting "c" with "#a  #b" gives "#c  #a  #b".
            if (!tag.equals("")) {
                tag = "#" + s + "  " + tag;
            } else {
                tag = "#" + s;
            }

            view.setTagStatus(tag);
        }
    }

    @Override public void onHandleData(AbstractProxyId id) {
        OperateTourActivity view = getView();
        if (view != null) {
            switch (id.getCmd()) {
                case ReqCommand.REQ_GET_TOUR_TAG_V4:
                    List<TourTag> taglist = tourTagModel.getUIData();
                    // presenter should not know view width.
                    view.fillTagData(taglist, view.getLlActivityTagWidth());

                    if (!((IOperateTour) this).isAdd()) {
                        // Edit mode, mark the tour's current tags
                        view.setTagStatus(tour.tags.split(TAG_SPLITER));
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any failed request, including the tag request, is only reported as an error toast.
     */
    @Override public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        OperateTourActivity view = getView();
        if (view != null) {
            ToastUtil.toastError(view, errCode, errMsg);
        }
    }

    @Override public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    private void initModel() {
        RequestHandler reqHandler = new RequestHandler(this);
        // The tag model uses a RequestHandler bound to this presenter, so replies come to
        // onHandleData and onHandleErr; refresh sends the first request.
        tourTagModel = new TourTagModel(reqHandler, 20, 1);
        tourTagModel.refresh();
    }

    /**
     * Turns "a b" into two StickerTag objects named a and b with type 10001. Null, empty or blank
     * input gives null rather than an empty array.
     */
    private StickerTag[] getTagStringAsStickerTagArray (String tagString) {
        StickerTag[] stickerTags = null;

        if (tagString != null && tagString.trim().length() != 0){
            String[] tags = tagString.trim().split(TAG_SPLITER);
            if (tags != null && tags.length != 0){
                stickerTags = new StickerTag[tags.length];

                for (int i=0;i<tags.length;i++){
                    stickerTags[i] = new StickerTag();
                    stickerTags[i].setName(tags[i]);
                    stickerTags[i].setType(10001);
                }
            }
        }

        return stickerTags;
    }

    private StickerTag[] getRecommendedStickerTag() {
        // Falls back to DEFAULT_TAGS when the hint manager returns null or no tags. Each name
        // becomes a StickerTag of type 10001, the same type used for the current selection.
        String[] defTags = SearchHintManager.getInstance().getTourTagsAsString();

        if(defTags == null || defTags.length == 0) {
            defTags = DEFAULT_TAGS;
        }

        StickerTag[] stickerTags = new StickerTag[defTags.length];

        for(int i = 0; i < defTags.length; i++) {
            stickerTags[i] = new StickerTag();
            stickerTags[i].setName(defTags[i]);
            stickerTags[i].setType(10001);
        }

        return stickerTags;
    }

    /**
     * Rebuilds tag from the picker's sticker_tag array after clearing it: names x and y give "#x
     * #y", and a missing array leaves tag empty. The view's tag buttons are reset by
     * setTagBtnList, and each returned name is then marked selected.
     */
    protected void processSelectTag(Intent data) {
        OperateTourActivity view = getView();
        if (view != null && data != null) {
            Parcelable[] ps = data.getParcelableArrayExtra("sticker_tag");
            tag = "";

            if (ps != null) {
                StickerTag[] paraTags = new StickerTag[ps.length];
                // The Parcelable array is copied element by element into a StickerTag array, which
                // requires every element to be a StickerTag.
                System.arraycopy(ps, 0, paraTags, 0, ps.length);
                view.setTagBtnList();
                for (int i = 0; i < paraTags.length; i++) {

                    if (i == 0) {
                        tag = "#" + paraTags[i].getName();
                    } else {
                        tag = tag + "  #" + paraTags[i].getName();
                    }
                    view.setTagBtnListSelected(paraTags[i].getName());
                }
            }
            view.setTagStatus(tag);
        }
    }

    /**
     * Unlike the Intent version, tag is not cleared first, so a null or empty array leaves it
     * unchanged. A non-empty array replaces it; for example, {"a","b"} gives "#a  #b".
     */
    protected void processSelectTag(String[] paraTags) {
        OperateTourActivity view = getView();
        if (view != null) {
            for (int i = 0, c = paraTags == null ? 0 : paraTags.length; i < c; i++) {
                if (i == 0) {
                    tag = "#" + paraTags[i];
                } else {
                    tag = tag + "  #" + paraTags[i];
                }
            }
            view.setTagStatus(tag);
        }
    }
}
