/*
 * Is a plain ArrayList of SupportPhoneCode entries with no added members.
 */
package com.dallarel.app.response;

import com.dallarel.data.SupportPhoneCode;

import java.util.ArrayList;

public class GetSupportPhoneCodeResponse extends ArrayList<SupportPhoneCode> { }
