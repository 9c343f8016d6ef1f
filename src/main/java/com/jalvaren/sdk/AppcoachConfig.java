package com.jalvaren.sdk;

/**
 * Which ad server the engines talk to: the sandbox while the testing environment is on, the
 * release server otherwise (the default).
 */
public final class AppcoachConfig {

	private static boolean mTestingEnvironment = false;

	private AppcoachConfig() {
	}

	public static void changeToTestingEnvrinoment(boolean testing) {
		mTestingEnvironment = testing;
	}

	public static boolean hasTestingEnvrinoment() {
		return mTestingEnvironment;
	}
}
