/*
 * Subclass of Record that declares no members of its own.
 */
package com.dallarel.data.svn;

import com.dallarel.data.feed.Record;

public class LocalRecord extends Record {
}
