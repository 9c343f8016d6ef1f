/*
 * Holds a single member count, cntMember, returned as a result.
 */
package com.dallarel.data.svn;

public class TeamMemberCntResult {
    
    public int     cntMember;  // 返回成员列表个数
}
