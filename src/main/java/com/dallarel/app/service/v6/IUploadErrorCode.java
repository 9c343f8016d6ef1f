/*
 * Integer result codes for the upload process: zero, several positive codes, and two negative
 * codes for a forced stop and an exception.
 */
package com.dallarel.app.service.v6;

/**
 * 上传过程中特有的错误码
 */
public interface IUploadErrorCode {
    int OK                  =   0;
    
    int OK_RECORDDELETED    = 408;
    int OK_TOURDELETED      = 503; 
    int OK_TOURDUP          = 504; //遇到了重复添加的tour
    int OK_RECORDDUP        = 413; 

    int OK_INTERRUPT        =  -1; //服务被强制停止
    int OK_EXCEPTION        = -10; //发生了异常
    
}
