package com.jalvaren.sdk.logic;

import com.jalvaren.sdk.model.AbsAdModel;

/**
 * A successful answer and the ads read from it.
 */
public class Response {
	public AbsAdModel model;

	public Response(AbsAdModel model) {
		this.model = model;
	}
}
