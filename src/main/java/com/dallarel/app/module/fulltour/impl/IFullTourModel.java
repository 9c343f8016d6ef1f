package com.dallarel.app.module.fulltour.impl;

/**
 * 完整游记页面数据层
 */
public interface IFullTourModel {
}
