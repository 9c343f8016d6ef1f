/*
 * Static slot that hands a TeamMember array between screens; it stores and returns the same array
 * reference, and null means nothing is set.
 */
package com.dallarel.app.module.tour;

import com.dallarel.data.TeamMember;

public class TeamMemberManager {
    private static TeamMember[] currentMembers;

    public static TeamMember[] getCurrentMembers() {
        return currentMembers;
    }

    public static void setCurrentMembers(TeamMember[] currentMembers) {
        TeamMemberManager.currentMembers = currentMembers;
    }
}
