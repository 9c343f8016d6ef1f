/*
 * Stand-in for the response parser of the bundled jalvaren ad SDK
 * (com.jalvaren.sdk.logic.parser), which the tree does not hold and no registry serves.
 * It reads nothing from an error body: the failure goes on to the callback as it came.
 */
package com.jalvaren.sdk.logic.parser;

public class ResponseParser {
    public ResponseParser() {
    }

    /** The renewed expiry an error body carries; none is read here, so always null. */
    public String parse(String body) {
        return null;
    }
}
