/*
 * Screen for editing an existing record, built on the shared record-operation activity with an
 * EditRecordPresenter. Menu taps, the delete confirmation, image-load completion, menu refresh and
 * finish are each passed to the presenter through the nested Callback, after checking that the
 * presenter is an OperateRecordPresenter. The public methods show the delete prompt, start an
 * image load, and enable or grey out the previous and next arrows. The arrow fields are filled
 * only in onCreateOptionsMenu, so the enable methods rely on the menu having been created first.
 */
package com.dallarel.app.module.record.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.record.presenter.EditRecordPresenter;
import com.dallarel.app.module.record.presenter.OperateRecordPresenter;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class EditRecordActivity extends OperateRecordActivity {
    /**
     * Kept from onCreateOptionsMenu so the enable methods can change them later; they stay null
     * until the menu is created.
     */
    private MenuItem menu_prev,menu_next;
    @Override
    protected MvpPresenter createPresenter() {
        return new EditRecordPresenter();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_operate_record, menu);
        
        MenuItem addRecord = menu.findItem(R.id.menu_right);
        // Each of the three listeners returns false, so the tap is not consumed and normal
        // options-item handling still follows the presenter call.
        addRecord.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter !=null &&
                        presenter instanceof OperateRecordPresenter){
                    ((Callback)presenter).onRightButtonClicked();
                }
                return false;
            }
        });
        
        menu_prev = menu.findItem(R.id.menu_prev);
        menu_prev.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter !=null &&
                        presenter instanceof OperateRecordPresenter){
                    ((Callback)presenter).onPrevButtonClicked();
                }
                return false;
            }
        });
        menu_next = menu.findItem(R.id.menu_next);
        menu_next.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter !=null &&
                        presenter instanceof OperateRecordPresenter){
                    ((Callback)presenter).onNextButtonClicked();
                }
                return false;
            }
        });
        
        return true;
    }
    
    /**
     * Android runs this before the menu is shown and again after the menu is invalidated, so the
     * presenter gets a refresh hook each time, ahead of the base class.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(presenter != null && presenter instanceof OperateRecordPresenter){
            ((Callback)presenter).onMenuRefresh();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds a new dialog on every call, with msg as its body. Only the positive button reaches
     * the presenter; the negative button does nothing beyond the dialog's own dismissal.
     */
    public void showDeleteAlert(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tornerex_title_delete_record);
        builder.setMessage(msg);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(presenter != null && presenter instanceof OperateRecordPresenter){
                    ((Callback)presenter).onDeleteButtonClicked();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Loads picUrl with no target view, so nothing is displayed here. Only completion is reported,
     * with no arguments, and other loading events keep the listener base's behaviour.
     */
    public void getImage(final String picUrl){
        TornerexImageLoader.getInstance().loadImage(picUrl, null, ImageLoaderConfigurationFactory.getInstance().createSimpleDisplayImageOptions(),new TornerexSimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(presenter != null && presenter instanceof OperateRecordPresenter){
                    ((Callback)presenter).onImageLoadingComplete();
                }
            }
        });
    }
    
    /**
     * Switches the enabled state and the icon together: true picks the normal down-arrow drawable
     * and false the disabled one, so the look matches whether taps are accepted.
     */
    public void setMenuNextEnable(boolean isEnable){
        menu_next.setEnabled(isEnable);
        menu_next.setIcon(isEnable?getResources().getDrawable(R.drawable.icon_arrows_down_48):getResources().getDrawable(R.drawable.icon_arrows_down_disable_48));
    }
    
    /**
     * Same as setMenuNextEnable, but for the up arrow and its two drawables.
     */
    public void setMenuPrevEnable(boolean isEnable){
        menu_prev.setEnabled(isEnable);
        menu_prev.setIcon(isEnable?getResources().getDrawable(R.drawable.icon_arrows_up_48):getResources().getDrawable(R.drawable.icon_arrows_up_disable_48));
    }
    
    /**
     * Events this screen sends to its presenter; every call site casts the presenter field to this
     * type.
     */
    public interface Callback {
        void onRightButtonClicked();
        void onDeleteButtonClicked();
        void onImageLoadingComplete();
        void onPrevButtonClicked();
        
        void onNextButtonClicked();
        void onMenuRefresh();
        
        void onFinishClicked();
    }

    /**
     * Passes finish on to the presenter through onFinishClicked and does not call super, so what
     * happens on finish is left to the presenter.
     */
    @Override
    public void onFinish() {
        if(presenter !=null &&
                presenter instanceof OperateRecordPresenter){
            ((Callback)presenter).onFinishClicked();
        }
    }
}
