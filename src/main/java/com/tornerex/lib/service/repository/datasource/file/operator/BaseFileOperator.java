/*
 * Shared dispatch and helpers for file operators. execute copies the request into the protected
 * fields and then calls create, delete, get or copy by action; subclasses implement those against
 * their own base directory using the helpers, which read the same fields. Each check helper
 * returns null when it passes and a finished response when it fails, so callers stop at the first
 * non-null result.
 */
package com.tornerex.lib.service.repository.datasource.file.operator;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tornerex.lib.service.repository.datasource.file.FileOperateResponse;
import com.tornerex.lib.service.repository.datasource.file.FileRequestParameter;
import com.tornerex.lib.service.repository.datasource.file.FileResponseCode;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.file.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 文件操作基类.<br/>
 * 提供基础的,通用的操作,如保存,删除.
 *
 */
public abstract class BaseFileOperator implements FileOperator<FileRequestParameter>, FileAction<FileRequestParameter> {

    protected String fileName;
    protected String customDir;
    protected byte[] content;
    protected int action;
    protected String destFilePath;
    protected String sourceFilePath;
    protected boolean appened;
    protected FileRequestParameter parameter;
    /**
     * Captured once at class initialization and shared by all operators for directory lookup and
     * permission checks.
     */
    protected static Context context = ApplicationUtil.getContext();

    /**
     * 根据具体每一种类型,进行操作
     */
    @Override
    public FileOperateResponse execute(FileRequestParameter fileRequestParameter) {
        FileOperateResponse response;

        // A null request gets ILLEGAL_ARG with whatever action the field holds from an earlier
        // call, 0 if there was none.
        if (fileRequestParameter == null) {
            response = new FileOperateResponse.Builder(action, FileResponseCode.ILLEGAL_ARG)
                    .build();
        } else {
            // Must run before the switch, since the action switched on and every value the helpers
            // read come from these fields.
            this.parameter = fileRequestParameter;
            initParams(fileRequestParameter);

            switch (action) {
                case FileRequestParameter.FILE_ACTION_CREATE:
                    response = create(fileRequestParameter);
                    break;
                case FileRequestParameter.FILE_ACTION_DELETE:
                    response = delete(fileRequestParameter);
                    break;
                case FileRequestParameter.FILE_ACTION_GET:
                    response = get(fileRequestParameter);
                    break;
                case FileRequestParameter.FILE_ACTION_COPY:
                    response = copy(fileRequestParameter);
                    break;
                // An unknown action, such as the 0 of a request with no action set, gets the
                // DEFAULT code with isOperated false.
                default:
                    response = new FileOperateResponse.Builder(action)
                            .build();
            }
        }
        return response;
    }

    /**
     * 依次执行: 准备内容 -> 保存内容
     */
    @Nullable
    protected FileOperateResponse saveFile(File baseDir) {
        FileOperateResponse.Builder builder = new FileOperateResponse.Builder(action);
        // Resolved from the base directory, customDir and fileName before encrypt and save run;
        // only a successful save returns it.
        File file = FileUtil.createFile(baseDir, customDir, fileName);
        try {
            encrypt();
            save(file);
        } catch (FileNotFoundException e) {
            return builder.messageCode(FileResponseCode.FILE_NOT_FOUND).build();
        } catch (IOException e) {
            return builder.messageCode(FileResponseCode.CREATE_FAILED).build();
        } catch (Exception e) {
            return builder.messageCode(FileResponseCode.CREATE_FAILED).build();
        }
        return builder.messageCode(FileResponseCode.OK)
                .file(file)
                .isOperated(true)
                .build();
    }

    /**
     * 检查参数保存,如内容,文件名等
     */
    protected FileOperateResponse checkParams() {
        // Null means usable: fileName is non-empty and content is non-null; a null fileName or
        // content gives ILLEGAL_ARG.
        FileOperateResponse response = !TextUtils.isEmpty(fileName) && content != null ? null :
                new FileOperateResponse.Builder(action, FileResponseCode.ILLEGAL_ARG)
                        .build();
        return response;
    }

    /**
     * 检查目录是否存在
     */
    protected FileOperateResponse checkDirs(File baseDir) {
        if (!TextUtils.isEmpty(customDir)) {
            // customDir is appended with no separator added, so a base of /data/files with
            // customDir /docs checks /data/files/docs.
            File customDirFile = new File(baseDir.getPath() + customDir);
            if (!customDirFile.exists()) {
                return new FileOperateResponse.Builder(action, FileResponseCode.NO_DIR)
                        .build();
            }
        }
        return null;
    }

    /**
     * 删除文件,目录
     *
     * @param deleteFile:要删除的文件或目录
     */
    protected FileOperateResponse deleteFile(File deleteFile) {
        FileOperateResponse.Builder builder = new FileOperateResponse.Builder(action);
        boolean deleted = FileUtil.delete(deleteFile);
        // Both outcomes carry OK; only isOperated tells whether FileUtil.delete reported success.
        return deleted ? builder.messageCode(FileResponseCode.OK).file(deleteFile).isOperated(true).build()
                : builder.messageCode(FileResponseCode.OK).file(deleteFile).isOperated(false).build();
    }

    /**
     * 查询文件是否存在,如果存在,则获取
     */
    protected FileOperateResponse getFile(File file) {
        // Both branches set isOperated true, so only the code, OK or FILE_NOT_FOUND, tells whether
        // the file exists.
        return file.exists() ?
                new FileOperateResponse.Builder(action, FileResponseCode.OK)
                        .file(file)
                        .isOperated(true)
                        .build() :
                new FileOperateResponse.Builder(action, FileResponseCode.FILE_NOT_FOUND)
                        .isOperated(true)
                        .file(file)
                        .build();
    }

    /**
     * 将sourceFile 复制到destFile目录
     */
    protected FileOperateResponse copyFile() {
        FileOperateResponse.Builder builder = new FileOperateResponse.Builder(action);

        // Checks stop at the first failure: empty paths, missing source, missing destination, then
        // a destination that is a regular file rather than a directory.
        if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destFilePath)) {
            return builder.messageCode(FileResponseCode.ILLEGAL_ARG)
                    .build();
        }

        File sourceFile = new File(sourceFilePath);

        if (!sourceFile.exists()) {
            return builder.messageCode(FileResponseCode.FILE_NOT_FOUND)
                    .build();
        }
        File destFile = new File(destFilePath);
        if (!destFile.exists()) {
            return builder.messageCode(FileResponseCode.DEST_FILE_NOT_FOUND)
                    .build();
        }
        if (destFile.isFile()) {
            return builder.messageCode(FileResponseCode.ILLEGAL_ARG)
                    .build();
        }
        boolean copied = false;
        try {
            copied = FileUtil.copy(sourceFile, destFile);
        } catch (FileNotFoundException e) {
            return builder.messageCode(FileResponseCode.DEST_FILE_NOT_FOUND).file(destFile).build();
        } catch (IOException e) {
            return builder.messageCode(FileResponseCode.COPIED_ERROR).file(destFile).build();
        } catch (Exception e) {

        }
        // Any other exception leaves copied false and so ends in COPIED_ERROR here.
        return !copied ? builder.messageCode(FileResponseCode.COPIED_ERROR).file(destFile).build() :
                builder.messageCode(FileResponseCode.OK).file(destFile).isOperated(true).build();
    }

    protected abstract void save(File file) throws Exception;

    /**
     * Runs in saveFile just before save; empty here.
     */
    protected void encrypt() {

    }

    public void decrypt(byte[] data) {

    }
    /**
     * Overwrites every field on each call so nothing leaks from an earlier request; absent values
     * come back as null, 0 or false.
     */
    private void initParams(FileRequestParameter fileRequestParameter) {
        fileName = fileRequestParameter.getFileName();
        customDir = fileRequestParameter.getCustomDir();
        content = fileRequestParameter.getContent();
        action = fileRequestParameter.getAction();
        sourceFilePath = fileRequestParameter.getSourceFilePath();
        destFilePath = fileRequestParameter.getDestFilePath();
        appened = fileRequestParameter.getAppened();
    }

}
