/*
 * Carries three values together: a multi-line flag plus a line index and a line count, all set
 * through the constructor.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

public class ExpandedImgArg
{
    public boolean isMutiLine = false;
    public int lineIndex;
    public int lineCount;
    
    public ExpandedImgArg(boolean _isMutiLine,int _lineIndex,int _lineCount)
    {
        this.isMutiLine = _isMutiLine;
        this.lineIndex = _lineIndex;
        this.lineCount = _lineCount;
    }
}
