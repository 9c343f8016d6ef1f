/*
 * Base activity whose custom-parameter hook returns null unless a subclass overrides it.
 */
package com.jalvaren.sdk.view.abs;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
	protected Bundle getCustomeParams() {
		return null;
	}
}
