package com.tornerex.lib.service.repository.datasource.file.operator;

import com.tornerex.lib.service.repository.datasource.file.FileOperateResponse;
import com.tornerex.lib.service.repository.datasource.file.FileRequestParameter;

/**
 * 文件操作类型
 * 增删改查
 *
 */

public interface FileAction<T extends FileRequestParameter> {
    /**
     * 创建文件
     */
    FileOperateResponse create(T requestMap);

    /**
     * 删除文件或目录
     */
    FileOperateResponse delete(T requestMap);

    /**
     * 查找文件
     */
    FileOperateResponse get(T requestMap);

    /**
     * 将文件复制到指定文件夹
     */
    FileOperateResponse copy(T requestMap);
}
