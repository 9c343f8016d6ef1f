/*
 * Empty deprecated type used as the return type of ConfigurationFactory's configuration methods.
 */
package com.dallarel.util.image;

@Deprecated
public class ImageLoaderConfiguration {
}
