/*
 * Memory debugging helpers that format byte counts as readable text, log native and Java heap
 * figures, and ask the runtime to collect garbage.
 */
package com.dallarel.util.debug;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

public class DebugMem
{
	
	public static final long WARNING_MEMORY_THRESHOLD = (long)20 * 1024 * 1024; // 20M

	static public void PMem()
	{
	}
	
	static public void FreeMem_JustNotifyTheGC_MaybeNotFree()
	{
		System.gc();
	}

	public static String convertByteToReadable(long memUsed)
	{
		String res;
		if(memUsed > (1024 * 1024))
		{
			res = memUsed / (1024 * 1024) + " M";
			// Keeps only the remainder below one MiB; for example, 3,500,000 bytes becomes "3 M
			// 345kB". Exactly 1,048,576 bytes falls to the kB branch as "1024 kB".
			memUsed -= (memUsed / (1024 * 1024)) * 1024 * 1024;
			res += " " +  memUsed / (1024) + "kB";
		} else if(memUsed > 1024)
		{
			res = memUsed / 1024  + " kB";
		}else
		{
			res = memUsed + " bytes";
		}
		return res;
	}
	
	

	public static void logHeap(Class<?> clazz) {
		final String APP = "MEMORY_DEBUG";
	    // Byte counts are divided by 1048576 so they are logged in MiB.
	    Double allocated = (double) Debug.getNativeHeapAllocatedSize()/(1048576.0);
	    Double available = (double) Debug.getNativeHeapSize()/1048576.0;
	    Double free = (double) Debug.getNativeHeapFreeSize()/1048576.0;
	    DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(2);
	    df.setMinimumFractionDigits(2);

	    Log.d(APP, "debug. =================================");
	    Log.d(APP,
	            "debug.heap native: allocated " + df.format(allocated) + "MB of " +
	                df.format(available) + "MB (" + df.format(free) + "MB free)");
	    Log.d(APP,
	            "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576.0)) + "MB of " +
	                df.format(new Double(Runtime.getRuntime().maxMemory()/1048576.0)) + "MB (" +
	                    df.format(new Double(Runtime.getRuntime().freeMemory()/1048576.0)) +"MB free)");

        // Collection is requested after logging, so the figures shown are from before any
        // collection.
        System.gc();System.gc();	    
	}
	
}
