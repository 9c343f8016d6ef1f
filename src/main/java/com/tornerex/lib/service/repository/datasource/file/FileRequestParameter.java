/*
 * Request parameters for file operations: every setting except the content is stored as a string
 * in the inherited parameter map under a fixed key, and each getter parses it back. The action
 * codes select what BaseFileOperator.execute does, and the byte content travels in a separate
 * field rather than in the map.
 */
package com.tornerex.lib.service.repository.datasource.file;

import android.support.annotation.IntDef;

import com.tornerex.lib.service.network.request.TornerexRequestParameter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileRequestParameter extends TornerexRequestParameter {
    private static final String KEY_TYPE = "type";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_ACTION = "action";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_TO_FILE_PATH = "to_file_path";
    private static final String KEY_CUSTOM_DIR = "customDir";
    private static final String KEY_APPENED = "append";

    // 保存文件的内容.
    private byte[] content;

    /**
     * Action codes dispatched by BaseFileOperator.execute; any other value, including the 0
     * returned when no action is set, matches none of them.
     */
    public static final int FILE_ACTION_DELETE = 100;
    public static final int FILE_ACTION_CREATE = 101;
    public static final int FILE_ACTION_GET = 102;
    public static final int FILE_ACTION_COPY = 103;

    /**
     * Source-retention IntDef: lint flags other values passed to setAction, but nothing checks
     * them at run time.
     */
    @IntDef(value = {
            FILE_ACTION_DELETE,
            FILE_ACTION_CREATE,
            FILE_ACTION_GET,
            FILE_ACTION_COPY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {

    }

    /**
     * Returns 0 when no action has been stored; a stored value that is not a decimal integer makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getAction() {
        return getParams().get(KEY_ACTION) == null ?
                0 : Integer.valueOf(getParams().get(KEY_ACTION));
    }

    public void setAction(@ActionType int action) {
        put(KEY_ACTION, String.valueOf(action));
    }

    public String getFileName() {
        return getParams().get(KEY_FILE_NAME);
    }

    public void setFileName(String fileName) {
        put(KEY_FILE_NAME, fileName);
    }

    /**
     * 获取文件夹类型
     * @return  文件夹类型,目前仅支持Environment.DIRECTORY的类型
     */
    public String getType() {
        return getParams().get(KEY_TYPE);
    }

    public void setType(String type) {
        put(KEY_TYPE, type);
    }

    public String getCustomDir() {
        return getParams().get(KEY_CUSTOM_DIR);
    }

    public void setCustomDir(String customDir) {
        put(KEY_CUSTOM_DIR, customDir);
    }

    public String getSourceFilePath() {
        return getParams().get(KEY_FILE_PATH);
    }

    public void setSourceFilePath(String filePath) {
        put(KEY_FILE_PATH, filePath);
    }

    public String getDestFilePath() {
        return getParams().get(KEY_TO_FILE_PATH);
    }

    public void setDestFilePath(String destFilePath) {
        put(KEY_TO_FILE_PATH, destFilePath);
    }

    /**
     * Boolean.valueOf yields true only for the text true in any letter case, so a missing key
     * reads as false.
     */
    public boolean getAppened() {
        return Boolean.valueOf(getParams().get(KEY_APPENED));
    }

    public void setAppened(boolean append) {
        put(KEY_APPENED, String.valueOf(append));
    }


    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

}
