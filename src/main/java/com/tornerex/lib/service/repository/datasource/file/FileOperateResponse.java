/*
 * Immutable result of one file operation: the requested action, a FileResponseCode, whether the
 * operation took effect, the file involved and an optional message. Instances are made only
 * through Builder, whose constructor fixes the action and optionally the code; its setters chain,
 * and build copies the current values.
 */
package com.tornerex.lib.service.repository.datasource.file;

import java.io.File;

public final class FileOperateResponse {
    private final String message;
    private final File file;
    /**
     * A response can carry OK with this false, as deleteFile does when nothing was deleted, so
     * check both.
     */
    private final boolean isOperated;
    private final FileResponseCode messageCode;
    private final int action;

    private FileOperateResponse(Builder builder) {
        this.message = builder.message;
        this.file = builder.file;
        this.isOperated = builder.isOperated;
        this.messageCode = builder.messageCode;
        this.action = builder.action;
    }

    public String getMessage() {
        return message;
    }

    public FileResponseCode getMessageCode() {
        return messageCode;
    }

    public File getFile() {
        return file;
    }

    public boolean isOperated() {
        return isOperated;
    }

    public int getAction() {
        return action;
    }

    public static class Builder {
        private String message;
        private File file;
        private boolean isOperated;
        private FileResponseCode messageCode;
        private int action;

        /**
         * Starts with the DEFAULT code, no file, no message and isOperated false, so callers set
         * what they need before build.
         */
        public Builder(int action) {
            this(action, FileResponseCode.DEFAULT);
        }

        public Builder(int action, FileResponseCode messageCode) {
            this.action = action;
            this.messageCode = messageCode;
        }

        public FileOperateResponse build() {
            return new FileOperateResponse(this);
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder isOperated(boolean isOperated) {
            this.isOperated = isOperated;
            return this;
        }

        public Builder messageCode(FileResponseCode messageCode) {
            this.messageCode = messageCode;
            return this;
        }

        public Builder action(int action) {
            this.action = action;
            return this;
        }
    }
}
