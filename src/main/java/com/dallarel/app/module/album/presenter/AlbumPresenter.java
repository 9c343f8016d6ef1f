/*
 * Backs a photo picker. It loads a map from directory path to file list in the background, puts
 * the camera directory first and shows its files behind a camera tile. Picks are tracked by one
 * Selector, capped at the maximum from the intent. A captured photo is pushed to the front of the
 * camera list. Confirming sorts the picks by time, then returns paths, opens the record editor or
 * uploads them, depending on the origin code. setDirectoryOptions must have run with a non-null
 * map before a capture is saved, because it sets mDCIMList and mCameraFile.
 */
package com.dallarel.app.module.album.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.dallarel.activity.R;
import com.dallarel.app.GetGalleryPhotoListModel;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.module.album.AlbumSection;
import com.dallarel.app.module.album.Selector;
import com.dallarel.app.module.album.view.AlbumActivity;
import com.dallarel.app.module.album.view.IAlbumView;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.app.module.importtrip.BatchUploadUtil;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.DefaultSubscriber;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;
import com.tornerex.lib.util.ApplicationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AlbumPresenter extends TornerexBasePresenter<IAlbumView> implements Selector.OnSelectionChangeListener {

	private static final String ARG_FROM = "arg_from";
	private static final String ARG_TOUR = "arg_tourhead";
	private static final String ARG_MAX = "arg_max";

	public static Intent buildIntent(Tour tour, int maxSelections, int from) {
		Intent it = new Intent(ApplicationUtil.getContext(), AlbumActivity.class);
		it.putExtra(ARG_TOUR, tour);
		// A non-positive maximum falls back to the default, e.g. 0 becomes 128.
		it.putExtra(ARG_MAX, maxSelections > 0? maxSelections : DEF_MAX_SELECTION);
		it.putExtra(ARG_FROM, from);
		return it;
	}

	public static final int FROM_MAIN = 1;
	public static final int FROM_EDIT = 2;
	public static final int FROM_STICKER = 3;
	
    public static final int DEF_MAX_SELECTION = 128;
    
	/**
	 * Set when a captured photo is added; any later selection change clears it. It is passed on
	 * only for a single selection.
	 */
	private boolean isPhotoNewCaptured = false;
    /**
     * Keys are directory paths; they are searched for the camera folder.
     */
    private HashMap<String, AlbumHelper.AlbumFileList> mDirectoryMap = new HashMap<String, AlbumHelper.AlbumFileList>();

    private List<AlbumHelper.AlbumFile> mFileList = new ArrayList<AlbumHelper.AlbumFile>();
    private AlbumHelper.AlbumFileList mDCIMList = null;
    private AlbumHelper.CameraFile mCameraFile = null;
    
    private Selector<AlbumHelper.AlbumFile> mSelector;
    
    private AlbumHelper.AlbumFile mCaptureFile = null;
    
    private String mDCIMPath = null;
    private int mFrom;

    private Tour mTourHead;
    
    private int mSelectionMax = 0;
    
    public AlbumPresenter(Intent intent) {
    	mFrom = intent.getIntExtra(ARG_FROM, FROM_MAIN);
    	mSelectionMax = intent.getIntExtra(ARG_MAX, DEF_MAX_SELECTION);
    	mTourHead = intent.getParcelableExtra(ARG_TOUR);
	}
    
    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        readAlbum();
    }

    public void readAlbum() {
        getView().showLoading();

        // 构建Model对象
        GetGalleryPhotoListModel model = new GetGalleryPhotoListModel();

        // 执行订阅关系
        execute(model.buildObservable(), new LocalPhotosListSubscriber());
    }

    /**
     * The result is dropped if the view was detached while loading.
     */
    class LocalPhotosListSubscriber extends DefaultSubscriber<HashMap<String, AlbumHelper.AlbumFileList>> {
        @Override
        public void onNext(HashMap<String, AlbumHelper.AlbumFileList> albumFileListHashMap) {
            super.onNext(albumFileListHashMap);
            if (isViewAttached()) {
                setDirectoryOptions(albumFileListHashMap);
                getView().showContent();
            }
        }
    }
    
    public void setDirectoryOptions(HashMap<String, AlbumHelper.AlbumFileList> options) {

    	// The map is cleared even for null options, but then nothing else runs and the view keeps
    	// its previous lists.
    	mDirectoryMap.clear();
        if (options != null) {
            mCameraFile = null;
            mDirectoryMap.putAll(options);
            List<AlbumHelper.AlbumFileList> dirList = new LinkedList<AlbumHelper.AlbumFileList>(mDirectoryMap.values());
            
            // Starts with the standard DCIM path; any key containing the DCIM name and "camera"
            // (case-insensitive) replaces it. With several matches the last one iterated wins, and
            // HashMap order is unspecified.
            mDCIMPath = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).getAbsolutePath();
            for (String path : mDirectoryMap.keySet()) {
            	if (path.contains(Environment.DIRECTORY_DCIM) 
            			&& path.toLowerCase().contains("camera")) {
            		mDCIMPath = path;
            	}
            }
            
            AlbumHelper.AlbumFileList DCIMDir = mDirectoryMap.get(mDCIMPath);
            // With no files under that path an empty list is made, so the camera directory always
            // exists.
            if (DCIMDir == null) {
            	DCIMDir = new  AlbumHelper.AlbumFileList("DCIM", mDCIMPath);
            }
        	// Removing first and then inserting at 0 keeps the camera directory at the head
        	// exactly once.
        	dirList.remove(DCIMDir);
        	
            dirList.add(0, DCIMDir);

            mCameraFile = DCIMDir == null || DCIMDir.size() <= 0 ?
            		null :
            		new AlbumHelper.CameraFile(DCIMDir.get(0));
            	
        	mDCIMList = DCIMDir;
            if (mCameraFile == null) {
            	mCameraFile = new AlbumHelper.CameraFile(null);
            }
            
            getView().setDirectoryData(dirList);
            if (dirList != null && dirList.size() > 0) {
                setDirectory(dirList.get(0));
            } else {
            	setDirectory(null);
            }
        }
    }
    
    /**
     * The Selector is created once and kept, so selections survive switching directories.
     */
    private void setDirectory(final AlbumHelper.AlbumFileList albumData) {
    	mFileList.clear();
    	if (albumData != null) {
    		mFileList.addAll(albumData);
    	}
    	
    	if (mSelector == null) {
    		mSelector = new Selector<AlbumHelper.AlbumFile>(mSelectionMax);
    		mSelector.setOnSelectionChangeListener(this);
    	}

    	List<Selectable<AlbumHelper.AlbumFile>> selectableList 
    		= Selectable.selectableList(mFileList);
    	
    	// The camera tile sits at index 0 only for the sectioned grid. It is removed again so
    	// gallery positions match mFileList indices, which showGallery receives.
    	selectableList.add(0, new Selectable<AlbumHelper.AlbumFile>(mCameraFile, false));
    	getView().setAlbumFileData(AlbumSection.splitToSection(
    			DallarelApplication.getInstance(), 
    			selectableList, 
    			mSelector));
    	
    	selectableList.remove(0);
    	getView().setGalleryData(selectableList);
    }
    
    /**
     * 获取当前相册列表
     */
    public final List<AlbumHelper.AlbumFile> getCurrentDirectory() {
        return mFileList;
    }
    
    public void onDirItemClick(AlbumHelper.AlbumFileList albumFileList) {
    	setDirectory(albumFileList);
        getView().hideDirList();
    }
    
    public void onAlbumFileItemClick(Object data) {
    	int position = -1;
    	if (data instanceof Selectable<?>) {
    		// The camera tile is not in mFileList, so its position is -1; the cast below assumes
    		// data is a Selectable.
    		position = mFileList.indexOf(((Selectable<?>)data).getData());
    	}
    	
    	if (((Selectable<?>)data).getData() instanceof AlbumHelper.CameraFile) {
    		openCamera();
    	} else if (position >= 0) {
    		getView().showGallery(position);   		
    	}
    }
    
	private void openCamera() {
		if (mDCIMPath != null) {
			// The file is named after the current milliseconds, e.g. "<millis>.jpg", in the camera
			// directory. The time given here is the sort key used in ok().
			mCaptureFile = new AlbumHelper.AlbumFile(
					new File(mDCIMPath, System.currentTimeMillis() + ".jpg"), 
					System.currentTimeMillis());
			getView().invokeCamera(Uri.fromFile(mCaptureFile));
		}
	}
	
	private void saveCaptureFile() {
		// Runs only if the camera really wrote the file; it becomes the camera tile and the head
		// of the camera list, and that directory is shown again.
		if (isViewAttached() && mCaptureFile != null && mCaptureFile.exists()) {
			getView().notifyPicSaved(Uri.fromFile(mCaptureFile));
			mCameraFile = new AlbumHelper.CameraFile(mCaptureFile); 
			mDCIMList.add(0, mCaptureFile);
			setDirectory(mDCIMList);
			getView().setCapturedPhotoSelected(true);
			mCaptureFile = null;
			isPhotoNewCaptured = true;
		}
	}
	
	public void onCapturePhotoResult(boolean isCaptured) {
		if (isCaptured) {
			saveCaptureFile();
		} else {
			mCaptureFile = null;
		}
	}

	public void onBtnGalleryBackClick() {
		getView().hideGallery();
	}

	public void onBtnGalleryConfirmClick() {
		ok();
	}

	public void onBtnConfirmClick() {
		ok();
	}

	private void ok() {
		if (mSelector == null) {
			getView().back();
		} else {
			ArrayList<AlbumHelper.AlbumFile> fileList = 
				new ArrayList<AlbumHelper.AlbumFile>(mSelector.getSelectedData());
			// Ascending by time, so the oldest pick comes first in pathList.
			Collections.sort(fileList, new Comparator<AlbumHelper.AlbumFile>() {
				@Override
				public int compare(AlbumHelper.AlbumFile lhs,
						AlbumHelper.AlbumFile rhs) {
					return Long.compare(lhs.getTime(), rhs.getTime());
				}
			});
			
			ArrayList<String> pathList = new ArrayList<String>();
			for (AlbumHelper.AlbumFile f : fileList) {
				pathList.add(f.getAbsolutePath());
			}
			
			// Sticker callers get a result Intent with the count and the path list.
			if (mFrom == FROM_STICKER) {
				getView().ok(setResult(pathList));
			} else {
				// 正常发记录流程
				boolean isFromTour = mFrom == FROM_EDIT;
				// No pick opens the editor without a file. One pick passes its path and whether it
				// was just captured. More than one pick are uploaded.
				if (mSelector.getSelectionCount() == 0) {
					getView().invokeAddRecord(mTourHead, isFromTour, null, false);
				} else if (mSelector.getSelectionCount() == 1) {
					AlbumHelper.AlbumFile file = mSelector.getSelectedData().iterator().next();
					getView().invokeAddRecord(
							mTourHead, 
							isFromTour, 
							file.getAbsolutePath(), 
							isPhotoNewCaptured);
				} else {
					uploadSelection(pathList);
				}
			}
		}
	}

	private Intent setResult(ArrayList<String> pathList) {
		Intent data = new Intent();
		if (mSelector != null) {
			data.putExtra(RESULT_DATA_COUNT, mSelector.getSelectionCount());
			data.putExtra(RESULT_DATA_LIST, pathList);
		}

		return data;
	}
	
	public static final String RESULT_DATA_COUNT = "result_data_count";
	public static final String RESULT_DATA_LIST = "result_data_list";
	
	private void uploadSelection(List<String> pathList) {
		new UploadTask().execute(pathList);
	}
	
	@Override
	public void onSelectionChanged(Selector<?> selector, int count) {
		getView().updateConfirmBtn(count);
		// Any selection change means the captured photo is no longer the sole fresh pick, so the
		// flag resets.
		isPhotoNewCaptured = false;
	}
	
	@Override
	public void onSelectionFull(Selector<?> selector, int max) {
		ToastUtil.toastMsg(DallarelApplication.getInstance()
    			.getString(R.string.album_hint_max, max));
	}
	
	/**
	 * Uploads the paths off the main thread, showing an uploading state meanwhile. The returned
	 * count is not used. Afterwards main-screen callers go to tour arrangement for mTourHead, and
	 * others get the first base record ID from BatchUploadUtil.
	 */
	private class UploadTask extends TornerexAsyncTask<List<String>, Void, Integer> {
		@Override
		protected void onPreExecute() {
			getView().showUploading();
		}
		
		@Override
		protected Integer doInBackground(List<String>... params) {
			// Only the first params entry is uploaded; uploadSelection passes exactly one list.
			return BatchUploadUtil.uploadPics(getView().getContext(), mTourHead, params[0]);
		}
		
		@Override
		protected void onPostExecute(Integer res) {
			if (isViewAttached()) {
				getView().showContent();
				if (mFrom == FROM_MAIN) {
					getView().invokeTourArrange(mTourHead.getID());
				} else {
					getView().ok(BatchUploadUtil.getFirstBaseRecordID());
				}
			}
		}
	}
}
