/*
 * File operator for external storage. Each action first checks that storage is mounted and the
 * write permission is granted, then resolves a base directory from the request type: the storage
 * root when no type is given, otherwise the app's own directory or the shared public one, chosen
 * by isPrivate. create saves the content honouring the append flag; copy works on the request's
 * absolute paths and ignores the base directory.
 */
package com.tornerex.lib.service.repository.datasource.file.operator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tornerex.lib.service.repository.datasource.file.FileOperateResponse;
import com.tornerex.lib.service.repository.datasource.file.FileRequestParameter;
import com.tornerex.lib.service.repository.datasource.file.FileResponseCode;
import com.tornerex.lib.util.file.FileUtil;

import java.io.File;

/**
 * 操作外部存储上具体类型的文件
 * 如 Document, Picture ....
 *
 */
public class ExternalFileOperator extends BaseFileOperator {

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Picks context.getExternalFilesDir over the public directory, and only when the request names
     * a type.
     */
    private boolean isPrivate;

    /**
     * constructor
     *
     * @param isPrivate represent the external directory is private or public
     */
    public ExternalFileOperator(boolean isPrivate) {
        super();
        this.isPrivate = isPrivate;
    }

    @Override
    public FileOperateResponse create(FileRequestParameter fileRequestParameter) {
        // Arguments are checked before storage, so a request with no file name reports ILLEGAL_ARG
        // even when storage is unavailable.
        FileOperateResponse response = checkParams();
        if (response == null) {
            response = checkExternalStorageState();
            response = response != null ? response : saveFile(getBaseDir());
        }
        return response;
    }


    @Override
    public FileOperateResponse delete(FileRequestParameter fileRequestParameter) {
        FileOperateResponse response = checkExternalStorageState();
        if (response == null) {
            File baseDir = getBaseDir();
            response = checkDirs(baseDir);
            if (response == null) {
                File file = FileUtil.getFullFile(baseDir, customDir, fileName);
                response = deleteFile(file);
            }
        }
        return response;
    }

    @Override
    public FileOperateResponse get(FileRequestParameter fileRequestParameter) {
        FileOperateResponse response = checkExternalStorageState();

        if (response == null) {
            File baseDir = getBaseDir();
            response = checkDirs(baseDir);
            if (response == null) {
                File file = FileUtil.getFullFile(baseDir, customDir, fileName);
                response = getFile(file);
            }
        }
        return response;
    }

    @Override
    public FileOperateResponse copy(FileRequestParameter fileRequestParameter) {
        FileOperateResponse response = checkExternalStorageState();
        if (response == null) {
            response = copyFile();
        }
        return response;
    }

    @Override
    protected void save(File file) throws Exception {
        FileUtil.saveFile(file, content, appened);
    }

    @Override
    public void encrypt() {

    }

    @Override
    public void decrypt(byte[] data) {

    }

    @NonNull
    private File getBaseDir() {
        // Reads the parameter field that execute sets, so it is valid only during an operation.
        String type = parameter.getType();
        // For example, type DIRECTORY_PICTURES with isPrivate true resolves to the app's own
        // pictures folder, and with isPrivate false to the shared one.
        return TextUtils.isEmpty(type) ?
                Environment.getExternalStorageDirectory() :
                isPrivate ?
                        context.getExternalFilesDir(type) :
                        Environment.getExternalStoragePublicDirectory(type);
    }

    /**
     * check the status of external storage is available
     */
    protected boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount reports a different state, so it counts as not writable.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 检查外部存储是否可以写入,以及是否有该权限.
     *
     * @return 检查结果, 可以写入则返回null.
     */
    protected FileOperateResponse checkExternalStorageState() {
        // A missing permission is reported with the same EXTERNAL_STORAGE_NOT_MOUNTED code as
        // unavailable storage, so the code alone cannot tell the two apart.
        return !isExternalStorageWritable() || !hasExternalStoragePermission(context) ?
                new FileOperateResponse.Builder(action, FileResponseCode.EXTERNAL_STORAGE_NOT_MOUNTED)
                        .build() : null;
    }

    private boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission grants if either the calling process or this app holds the
        // permission.
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
