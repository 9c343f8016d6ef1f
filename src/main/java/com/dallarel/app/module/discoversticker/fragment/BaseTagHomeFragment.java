/*
 * Abstract list fragment that listens for sticker upload and sticker update broadcasts while it is
 * attached to an activity, and forwards each one to an overridable hook. onAttach creates and
 * registers both inner receivers, and onDetach unregisters and drops them, so each attach and
 * detach pair owns one registration of each. Subclasses override onStickerUpload or
 * onStickerUpdate to react, and both do nothing by default.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.app.Activity;
import android.content.Context;

import com.dallarel.app.module.discoversticker.presenter.HomeListPresenter;
import com.dallarel.app.module.discoversticker.receiver.UpdateStickerReceiver;
import com.dallarel.app.module.discoversticker.receiver.UploadStickerReceiver;
import com.dallarel.app.module.discoversticker.view.HomeListFragment;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;

/**
 * 标签首页
 *
 */
public abstract class BaseTagHomeFragment<P extends HomeListPresenter> extends HomeListFragment<P> {

    /**
     * Created in onAttach and cleared in onDetach, so these are non-null only while the fragment
     * is attached.
     */
    private MyUploadStickerReceiver mUploadStickerReceiver;
    private MyUpdateStickerReceiver mUpdateStickerReceiver;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mUploadStickerReceiver = new MyUploadStickerReceiver();
        // Registered against the host activity, and the same activity is passed back when
        // unregistering in onDetach.
        mUploadStickerReceiver.register(getActivity());
        mUpdateStickerReceiver = new MyUpdateStickerReceiver();
        mUpdateStickerReceiver.register(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUploadStickerReceiver.unregister(getActivity());
        mUploadStickerReceiver = null;
        mUpdateStickerReceiver.unregister(getActivity());
        mUpdateStickerReceiver = null;
    }
    
    /**
     * Called for every upload-state broadcast while attached; it is empty by default, so
     * subclasses that don't need it can leave it alone.
     */
    public void onStickerUpload(int action, LocalSticker sticker) {
        
    }
    
    public void onStickerUpdate(int action, long localId, Sticker sticker) {
        
    }
    
    /**
     * An inner class, so its callback can reach the enclosing fragment's hooks directly.
     */
    private class MyUploadStickerReceiver extends UploadStickerReceiver {
        @Override
        public void onUploadStateChanged(Context context, int action, LocalSticker sticker) {
            onStickerUpload(action, sticker);
        }
        
    }
    
    private class MyUpdateStickerReceiver extends UpdateStickerReceiver {
        @Override
        public void onActionReceived(Context context, int action, long localId, Sticker sticker) {
            onStickerUpdate(action, localId, sticker);
        }
        
    }
    
}
