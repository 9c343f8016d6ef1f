/*
 * Shows a sticker list whose presenter is built from the host activity's intent, plus a write
 * button that starts the add-sticker screen. The host activity calls onBroadcastAction for upload
 * broadcasts and onActivityResult for results, and this fragment passes both on to its presenter.
 * Results are handled only when that presenter is a MyStickerListPresenter; other presenter types
 * ignore them.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.presenter.MyStickerListPresenter;
import com.dallarel.app.module.discoversticker.presenter.StickerListPresenter;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.widget.List.TornerexListView;

public class StickerListFragment extends CommonListFragment<StickerListPresenter> {

    private View writeBtn;

    private StickerListFragment.UICallback mUICallback = new UICallback();
    private boolean isShow = false;

    @Override
    protected StickerListPresenter createPresenter() {
        return StickerListPresenter.createPresenter(getActivity().getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // showWriteBtn uses writeBtn without a null check, so it may run only after this
        // assignment.
        writeBtn = view.findViewById(R.id.btn_write);
        writeBtn.setOnClickListener(mUICallback);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onListCreated(TornerexListView list) {
        super.onListCreated(list);
    }

    public void showWriteBtn(boolean b) {
        writeBtn.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void onBroadcastAction(Context context, Intent intent) {
        String action = intent.getAction();
        // The "sticker" extra is cast to LocalSticker. When the extra is absent, null is passed to
        // the presenter along with the action.
        LocalSticker localStickerBean = (LocalSticker) intent.getParcelableExtra("sticker");
        presenter.onReceiveUploadAction(context, action, localStickerBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getPresenter() instanceof MyStickerListPresenter) {
            ((MyStickerListPresenter)getPresenter()).onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void setEmptyPage(int resouceId, String string) {
        super.setEmptyPage(resouceId, string);
    }

    private class UICallback implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The request code CODE_REQUEST_STICKER_ADD tags the result. Any result that
            // StickerListActivity receives is forwarded to onActivityResult here.
            ModuleFactory.getInstance().startAddStickerActivity(getActivity(), null, null, true, ICommonConstants.CODE_REQUEST_STICKER_ADD);
        }
    }
}
