package com.tornerex.lib.service.repository.datasource.file.operator;

import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.file.FileOperateResponse;

/**
 * 文件操作类,如创建,删除,查询,复制
 *
 */

public interface FileOperator<T extends RequestParameter> {

    /**
     * 文件操作,如创建,删除,查询等
     * 这些操作的附加参数可以放在requestMap中.
     * @param requestMap
     *      key:   含义选项
     *      fileName:    对应的文件名
     *      type:    文件类型
     *      customDir: 该文件的子文件夹
     */
    FileOperateResponse execute(T requestMap);
}
