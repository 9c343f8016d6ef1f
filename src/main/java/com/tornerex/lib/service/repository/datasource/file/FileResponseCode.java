/*
 * Result codes for file operations, each tied to the matching text constant of FileResponseMsg;
 * getMsg returns that text, and DEFAULT is what a response carries when no outcome was set.
 */
package com.tornerex.lib.service.repository.datasource.file;

public enum FileResponseCode {
    OK(FileResponseMsg.CODE_OK),
    FILE_NOT_FOUND(FileResponseMsg.CODE_FILE_NOT_FOUND),
    CREATE_FAILED(FileResponseMsg.CODE_CREATE_FAILED),
    EXTERNAL_STORAGE_NOT_MOUNTED(FileResponseMsg.CODE_EXTERNAL_STORAGE_NOT_MOUNTED),
    ILLEGAL_ARG(FileResponseMsg.CODE_ILLEGAL_ARG),
    DEST_FILE_NOT_FOUND(FileResponseMsg.CODE_DEST_FILE_NOT_FOUND),
    NO_DIR(FileResponseMsg.CODE_NO_DIR),
    COPIED_ERROR(FileResponseMsg.CODE_COPIED_ERROR),
    DEFAULT(FileResponseMsg.CODE_DEFAULT);

    private String message;

    FileResponseCode(String msg) {

        this.message = msg;
    }

    public String getMsg() {
        return message;
    }
}
