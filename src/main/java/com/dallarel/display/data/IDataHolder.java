package com.dallarel.display.data;

/**
 * The same holder as com.dallarel.app.module.discoversticker.data.IDataHolder, under the package
 * some view holders import.
 */
public interface IDataHolder<T> extends com.dallarel.app.module.discoversticker.data.IDataHolder<T> {

}
