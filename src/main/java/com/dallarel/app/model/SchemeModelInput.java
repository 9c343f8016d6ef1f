/*
 * Receives a RequestForScheme; implementers decide how to carry it out.
 */
package com.dallarel.app.model;

public interface SchemeModelInput {

    public void request(RequestForScheme request);

}
