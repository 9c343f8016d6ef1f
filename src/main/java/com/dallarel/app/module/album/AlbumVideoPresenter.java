/*
 * Drives a video picker screen: onViewCreated starts ReadTask, which loads the video folders off
 * the main thread and hands them to setDirectoryOptions, which orders them and shows the first one
 * through setDirectory. Picking a video must pass a 3 to 600 second duration check, and the pick
 * is stored in mVideoFile. onBtnConfirmClick and onCompressLevelSelect both read that field, so
 * they only work between onAlbumVideoItemClick and onVideoPlayBackPressed. onCompressLevelSelect
 * starts FormatTask, which slices the chosen range into a cache file and keeps it in mUploadFile.
 * FormatTask then passes that file, with mUploadCompress, to the view's callAddRecord.
 */
package com.dallarel.app.module.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.album.AlbumHelper.AlbumFile;
import com.dallarel.app.module.album.AlbumHelper.AlbumFileList;
import com.dallarel.app.module.album.AlbumHelper.CameraFile;
import com.dallarel.app.module.album.AlbumHelper.VideoFile;
import com.dallarel.app.module.discoversticker.data.Selectable;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.TornerexAsyncTask;
import com.tornerex.lab.FFMPEGSliceCoder;
import com.tornerex.lab.FFmpeg;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AlbumVideoPresenter extends MvpBasePresenter<AlbumVideoActivity> {
    public static final int FROM_MAIN = 1;
    public static final int FROM_EDIT = 2;

    private static final String ARG_TOUR = "arg_tourhead";
    private static final String ARG_FROM = "arg_from";

    /**
     * Duration limits are in milliseconds and are compared against VideoFile.getDuration in
     * onAlbumVideoItemClick: 3000 is 3 s and 600000 is 10 min.
     */
    private static final int MIN_DURATION = 3000;
    private static final int MAX_DURATION = 600000;
    /**
     * Indexed by the dialog choice in onCompressLevelSelect: choice 0 stores 2 and choice 1 stores
     * 1 in mUploadCompress, and any other index throws.
     */
    private static final int[] COMPRESS_LEVEL = new int[] {2, 1};

    private Tour mTourHead;
    private int mFrom;
    private HashMap<String, AlbumHelper.AlbumFileList> mDirectoryMap = new HashMap<String, AlbumHelper.AlbumFileList>();
    private Selector<AlbumHelper.AlbumFile> mSelector;
    private List<AlbumHelper.AlbumFile> mFileList = new ArrayList<AlbumHelper.AlbumFile>();

    private AlbumHelper.CameraFile mCameraFile = null;

    private VideoFile mVideoFile;
    private VideoFile mUploadFile;
    private int mUploadCompress;

    public static Intent buildIntent(Tour head, int from) {
        Intent intent = new Intent(ApplicationUtil.getContext(), AlbumVideoActivity.class);
        intent.putExtra(ARG_TOUR, head);
        intent.putExtra(ARG_FROM, from);
        return intent;
    }

    public AlbumVideoPresenter(Intent intent) {
        mTourHead = intent.getParcelableExtra(ARG_TOUR);
        // A missing extra falls back to FROM_MAIN, so FormatTask reports fromEdit as true only
        // when FROM_EDIT was passed explicitly.
        mFrom = intent.getIntExtra(ARG_FROM, FROM_MAIN);
    }

    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        ReadTask task = new ReadTask();
        task.execute();
    }

    private class ReadTask extends TornerexAsyncTask<Void, Void, HashMap<String, AlbumFileList>> {
        @Override
        protected HashMap<String, AlbumFileList> doInBackground(Void... params) {
            return AlbumHelper.getVideoDirectoryMap(DallarelApplication.getInstance());
        }

        @Override
        protected void onPreExecute() {
            getView().showLoading();
        }

        @Override
        protected void onPostExecute(HashMap<String, AlbumFileList> result) {
            // The scan can outlive the screen, so its result is dropped once the view has
            // detached.
            if (!isViewAttached()) {
                return;
            }
            getView().showContent();
            setDirectoryOptions(result);
        }
    }

    private void setDirectoryOptions(HashMap<String, AlbumFileList> groupData) {
        // Old entries are cleared first; with a null result the map stays empty and the view is
        // not updated at all.
        mDirectoryMap.clear();
        if (groupData != null) {
            mCameraFile = null;
            mDirectoryMap.putAll(groupData);
            List<AlbumFileList> data = new LinkedList<AlbumHelper.AlbumFileList>(mDirectoryMap.values());
            {
                CameraFile cameraFile = null;
                // every camera directory is moved to the front; the last one found provides the camera file
                for (String path : mDirectoryMap.keySet()) {
                    // A folder matches only if its path contains the DCIM directory name and,
                    // ignoring case, the word camera.
                    if (!path.contains(Environment.DIRECTORY_DCIM) || !path.toLowerCase().contains("camera")) {
                        continue;
                    } else {
                        AlbumFileList dirImageList = mDirectoryMap.get(path);
                        // Removing and then inserting at index 0 puts later matches ahead of
                        // earlier ones; since HashMap key order is not defined, which matching
                        // folder ends up first is not fixed.
                        data.remove(dirImageList);
                        data.add(0, dirImageList);
                        if (dirImageList.size() > 0) {
                            cameraFile = new CameraFile(dirImageList.get(0));
                        } else {
                            cameraFile = null;
                        }
                    }
                }
                // When no camera folder was found, or the last one found was empty, a CameraFile
                // wrapping null is stored rather than leaving the field null.
                if (cameraFile == null) {
                    mCameraFile = new CameraFile(null);
                } else {
                    mCameraFile = cameraFile;
                }
            }
            getView().setDirectoryData(data);
            // Shows the first folder after reordering, which is a camera folder when one exists;
            // an empty map leads to setDirectory(null).
            setDirectory(data.size() > 0 ? data.get(0) : null);
        }
    }

    private void setDirectory(AlbumFileList files) {
        mFileList.clear();
        if (files != null) {
            mFileList.addAll(files);
        }

        if (mSelector == null) {
            // The selector is created once with a limit of 1 and reused across folder switches, so
            // an earlier selection stays in its set.
            mSelector = new Selector<AlbumHelper.AlbumFile>(1);
        }
        List<Selectable<AlbumFile>> fileLs = Selectable.selectableList(mFileList);
        for (Selectable<AlbumFile> fileS : fileLs) {
            fileS.setSelectable(false);
        }
        List<AlbumSection> albumSections = AlbumSection.splitToSection(DallarelApplication.getInstance(), fileLs, mSelector);
        getView().setAlbumListData(albumSections);
        // Only a null folder shows the empty view; a folder with zero videos passes false.
        boolean showEmpty = files == null;
        getView().showEmptyView(showEmpty);
    }

    /**
     * get current directory
     */
    public List<AlbumHelper.AlbumFile> getCurrentDirectory() {
        return mFileList;
    }

    public void onBtnConfirmClick() {
        String[] desp = new String[2];
        // Needs mVideoFile, set by onAlbumVideoItemClick. Width is capped at 640 and height is
        // scaled by the same ratio using integer division. Example: 1920x1080 with a sliced
        // duration of 10000 gives 640x360, then 10 * 1 * 0.5625 / 8 = 0.703125, so the two strings
        // get about 1.07 and 2.65.
        int width = mVideoFile.getWidth();
        int height = mVideoFile.getHeight();
        int maxDimen = 640;
        width = width < maxDimen ? width : maxDimen;
        height = width * height / mVideoFile.getWidth();
        float totalKBSize = getView().getSlicedVideoDuration() / 1000F * (width / (maxDimen + .0F)) * (height / (maxDimen + 0.0F)) / 8F;
        desp[0] = DallarelApplication.getInstance().getString(R.string.album_video_choice_normal, 1.52F * totalKBSize);
        desp[1] = DallarelApplication.getInstance().getString(R.string.album_video_choice_high, 3.768F * totalKBSize);
        getView().showConfirmDialog(desp);
    }

    private class FormatTask extends TornerexAsyncTask<Integer, Integer, Integer> implements FFmpeg.ProgressUpdateListener {

        /**
         * onPostExecute reacts only to RESULT_OK and RESULT_ERROR, so RESULT_NONE (too few params,
         * or an input that is missing or has no metadata) just restores the content view.
         */
        private static final int RESULT_ERROR = 4;
        private static final int RESULT_NONE = 1;
        private static final int RESULT_OK = 0;
        private String inPath;
        private String outPath;

        public FormatTask(String inPath, String outPath) {
            this.inPath = inPath;
            this.outPath = outPath;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // params carry the slice start and end from onCompressLevelSelect, in that order.
            if (params == null || params.length < 2) {
                return RESULT_NONE;
            }
            VideoFile inFile = new VideoFile(new File(inPath));
            File outFile = new File(outPath);
            if (!inFile.exists() || inFile.getMeta() == null) {
                return RESULT_NONE;
            }

            FFMPEGSliceCoder coder = new FFMPEGSliceCoder();
            coder.setProgressUpdateListener(this);
            int result = coder.slice(inFile.getAbsolutePath(), outFile.getAbsolutePath(), params[0], params[1]);

            // A negative return from the coder, or an output file that is missing or has no
            // readable metadata, counts as failure.
            if (result < 0) {
                return RESULT_ERROR;
            }
            VideoFile outRecVFile = new VideoFile(outFile);
            if (!outRecVFile.exists() || outRecVFile.getMeta() == null) {
                return RESULT_ERROR;
            }
            // Written on the background thread and read in onPostExecute, which dereferences it
            // only in the RESULT_OK branch, reached only after this assignment.
            mUploadFile = outRecVFile;
            return RESULT_OK;
        }

        @Override
        protected void onPreExecute() {
            mUploadFile = null;
            getView().showVideoMaking();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (isViewAttached()) {
                getView().showVideoMaking(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (isViewAttached()) {
                getView().showContent();
                switch (result) {
                    case RESULT_OK:
                        boolean fromEdit = mFrom == FROM_EDIT;
                        getView().callAddRecord(mTourHead, mUploadFile.getAbsolutePath(), mUploadCompress, fromEdit);
                        break;
                    case RESULT_ERROR:
                        getView().showVideoMakingFailure();
                        break;
                }
            }
        }

        @Override
        public void up(int percent) {
            // FFmpeg reports progress through this callback, and publishProgress forwards the
            // percent to onProgressUpdate on the main thread.
            publishProgress(percent);
        }
    }

    public void onDirItemClick(AlbumFileList afl) {
        setDirectory(afl);
        getView().hideDirList();
    }

    public void onCompressLevelSelect(int which) {
        mUploadCompress = COMPRESS_LEVEL[which];
        String oriPath = mVideoFile.getAbsolutePath();
        // The name combines the hash of the source path with the current time in milliseconds, so
        // repeated runs on the same video get separate cache files.
        String fileName = String.valueOf(oriPath.hashCode()) + "_" + System.currentTimeMillis();
        String tmpDir = FileUtil.createFileName(DeviceConfig.BASE_DIR,
                "OnTheRoad/.video_cache",
                ".mp4",
                fileName);
        FormatTask f = new FormatTask(oriPath, tmpDir);
        f.executeTask(getView().getSliceStart(), getView().getSliceEnd());
    }

    public void onAlbumVideoItemClick(VideoFile vf) {
        // Example: a 2500 ms video is rejected as too short and a 700000 ms one as too long, while
        // both bounds, 3000 and 600000, are accepted.
        long videoDuration = vf.getDuration();
        if (videoDuration < MIN_DURATION) {
            Toast.makeText(DallarelApplication.getInstance(), R.string.album_video_hint_too_short, Toast.LENGTH_SHORT).show();
            return;
        } else if (videoDuration > MAX_DURATION) {
            // check max duration
            Toast.makeText(DallarelApplication.getInstance(), R.string.album_video_hint_too_long, Toast.LENGTH_SHORT).show();
            return;
        }
        mVideoFile = vf;
        getView().showVideo(vf);
    }

    public void onVideoPlayBackPressed() {
        // With the current video cleared, onBtnConfirmClick and onCompressLevelSelect need a new
        // pick before they can run.
        mVideoFile = null;
        getView().hideVideo();
    }
}
