/*
 * Contract through which the album presenter drives its screen: pushing folder, section and
 * gallery data, opening and closing the folder list and gallery, showing progress, and launching
 * the camera, tour-arrange and add-record screens. The two ok overloads end the screen with a
 * result, either a prepared intent or a record ID.
 */
package com.dallarel.app.module.album.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.album.AlbumSection;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.tornerex.lib.framework.mvp.view.MvpView;

import java.util.List;

public interface IAlbumView extends MvpView {

    Context getContext();

    /// interfaces between presenter and view

    void setDirectoryData(List<AlbumHelper.AlbumFileList> dirList);

    void setAlbumFileData(List<AlbumSection> sectionItems);

    void setGalleryData(List<Selectable<AlbumHelper.AlbumFile>> galleryItems);

    /**
     * Receives the number of currently selected files; the activity shows a skip label when it is
     * zero.
     */
    void updateConfirmBtn(int cnt);

    void hideDirList();

    void notifyPicSaved(Uri uri);

    void showGallery(int position);

    void hideGallery();

    void invokeCamera(Uri captureFileUri);

    void invokeTourArrange(ID_Tour tourID);

    void setCapturedPhotoSelected(boolean selected);

    void showLoading();

    void showUploading();

    void showContent();

    void back();

    void ok(Intent result);

    void invokeAddRecord(Tour tourHead, boolean isFromTour, String photoPath, boolean isPhotoNewCaptured);

    void ok(ID_Record record);
}
