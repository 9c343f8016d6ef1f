package com.jalvaren.sdk.logic;

/**
 * Hands a successful request to its engine on the main thread.
 */
final class SuccessTask implements Runnable {
	private final AbsAdEngine engine;
	private final Request request;
	private final Response response;

	SuccessTask(AbsAdEngine engine, Request request, Response response) {
		this.engine = engine;
		this.request = request;
		this.response = response;
	}

	@Override
	public final void run() {
		engine.onHttpRequestSuccess(request, response);
	}
}
