/*
 * Pairs a SimpleUser with a free-text reason; both fields are public.
 */
package com.dallarel.data;

public class ComradeUser {
	public SimpleUser user;
	public String reason;
}
