/*
 * File operator for the app's internal storage, rooted at the cache directory or the files
 * directory as chosen by isCache. Unlike the external operator it runs no storage or permission
 * check: create validates the name and content, delete and get check customDir first, and copy
 * uses the request's absolute paths.
 */
package com.tornerex.lib.service.repository.datasource.file.operator;

import com.tornerex.lib.service.repository.datasource.file.FileOperateResponse;
import com.tornerex.lib.service.repository.datasource.file.FileRequestParameter;
import com.tornerex.lib.util.file.FileUtil;

import java.io.File;

/**
 * 操作内部存储(文件目录或缓存目录)的文件
 *
 */

public class InternalFileOperator extends BaseFileOperator {
    private boolean isCache;

    public InternalFileOperator(boolean isCache) {
        super();
        this.isCache = isCache;
    }

    @Override
    public FileOperateResponse create(FileRequestParameter fileRequestParameter) {
        FileOperateResponse response = checkParams();
        if (response == null) {
            response = saveFile(getBaseDir());
        }
        return response;
    }

    @Override
    public FileOperateResponse delete(FileRequestParameter fileRequestParameter) {
        File baseDir = getBaseDir();
        FileOperateResponse response = checkDirs(baseDir);
        if (response == null) {
            File file = FileUtil.getFullFile(baseDir, customDir, fileName);
            response = deleteFile(file);
        }
        return response;
    }

    @Override
    public FileOperateResponse get(FileRequestParameter fileRequestParameter) {
        File baseDir = getBaseDir();
        FileOperateResponse response = checkDirs(baseDir);
        if (response == null) {
            response = getFile(FileUtil.getFullFile(baseDir, customDir, fileName));
        }
        return response;
    }

    @Override
    public FileOperateResponse copy(FileRequestParameter fileRequestParameter) {
        return copyFile();
    }

    @Override
    protected void save(File file) throws Exception {
        // Passes false for append, so the request's append setting has no effect here.
        FileUtil.saveFile(file, content, false);
    }

    @Override
    public void encrypt() {
    }

    @Override
    public void decrypt(byte[] data) {
    }

    private File getBaseDir() {
        // Both directories come from the shared context and belong to this app, so no storage
        // permission is involved.
        return isCache ? context.getCacheDir() : context.getFilesDir();
    }
}
