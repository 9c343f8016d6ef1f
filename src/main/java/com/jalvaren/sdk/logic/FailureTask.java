package com.jalvaren.sdk.logic;

/**
 * Hands a failed request to its engine on the main thread.
 */
final class FailureTask implements Runnable {
	private final AbsAdEngine engine;
	private final Request request;
	private final int statusCode;
	private final String body;

	FailureTask(AbsAdEngine engine, Request request, int statusCode, String body) {
		this.engine = engine;
		this.request = request;
		this.statusCode = statusCode;
		this.body = body;
	}

	@Override
	public final void run() {
		engine.onHttpRequestFailure(request, statusCode, body);
	}
}
