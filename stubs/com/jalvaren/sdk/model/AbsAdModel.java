/*
 * Stand-in for the ad models of the bundled jalvaren ad SDK (com.jalvaren.sdk.model), which the
 * tree does not hold and no registry serves.
 * Base of a parsed ad answer; keeps the text it was read from.
 */
package com.jalvaren.sdk.model;

import java.io.Serializable;

public abstract class AbsAdModel implements Serializable {
    public String originalData;
}
