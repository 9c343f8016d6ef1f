/*
 * Broadcast receiver that VideoSdk registers for its play-state action. It logs the intent's
 * package, and when the extras hold play_state equal to AD_COMPLETED it forwards the whole Bundle
 * to VideoSdk.notifyVideoPlayComplete.
 */
package com.jalvaren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvaren.sdk.logic.AdDataStore;

final class PlayStateReceiver extends BroadcastReceiver
{

    private PlayStateReceiver(VideoSdk sdk)
    {
    	videoSdk = sdk;
    }

    /**
     * The byte argument is ignored; this constructor only gives VideoSdk package-level access to
     * the private one.
     */
    PlayStateReceiver(VideoSdk sdk, byte marker)
    {
        this(sdk);
    }

    public final void onReceive(Context context, Intent intent)
    {
        AdDataStore.e("Appcoach", (new StringBuilder("reciver package name ")).append(intent.getPackage()).toString());
        Bundle bundle = intent.getExtras();
        // Intents with no extras, or without a play_state key, fall through and do nothing.
        if(bundle != null && bundle.containsKey("play_state")) 
        {
        	 int playState = bundle.getInt("play_state");
             switch (playState) 
             {
                default:
                    break;

                case HttpConstants.AD_COMPLETED:
                    bundle.getString("play_url");
                   
                    videoSdk.notifyVideoPlayComplete(bundle);
                    break;
            }
            return;
        }
       
       
    }

    
    private VideoSdk videoSdk;
}
