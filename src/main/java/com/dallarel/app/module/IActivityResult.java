/*
 * Callback contract for forwarding an activity result.
 */
package com.dallarel.app.module;

import android.content.Intent;

public interface IActivityResult {

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
