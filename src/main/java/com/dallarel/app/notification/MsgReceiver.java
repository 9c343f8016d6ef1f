package com.dallarel.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.app.module.message.view.PriMailListActivity;
import com.dallarel.app.module.message.view.TripInvitationListActivity;
import com.dallarel.util.debug.Dbg;

public class MsgReceiver extends BroadcastReceiver  
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	Dbg.system("Notification MsgReceiver onReceive");
        if (context instanceof MessageActivity) 
        {
            MessageActivity msgActivity = ((MessageActivity) context);
            msgActivity.showNewsNumberWhenReceive(intent);
        }
        
        if (context instanceof PriMailListActivity)
        {
        	PriMailListActivity mailList = ((PriMailListActivity) context);
        	mailList.showMailNewsNumber(intent);
        }
        
        if (context instanceof TripInvitationListActivity)
        {
        	TripInvitationListActivity mailList = ((TripInvitationListActivity) context);
        	mailList.showTeamNewsNumber(intent);
        }
    }
}
