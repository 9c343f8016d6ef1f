/*
 * Pairs a picid with an mtime value; both default to 0.
 */
package com.dallarel.data.svn;

public class RecordMtime {

    public long picid;

    public long mtime;

}
