/*
 * Converts a tour's integer state code to a TourStatus constant, with getValue giving the code
 * back.
 */
package com.dallarel.storage.beans;

public enum TourStatus {

	//游记状态：已同步、编辑中、上传中、失败-1
	   STATUS_SYNCED("status_synced", 0),
	   STATUS_EDITING("status_synced", 1),
	   STATUS_UPLOADING("status_synced", 2),
	   STATUS_FAILED("status_synced", -1);
	   
	   private String status;
	   private int value;

	   public int getValue() {
	      return value;
	   }

	   TourStatus(String status, int value) {
	      this.status = status;
	      this.value = value;
	   }
	   
	   /**
	    * Every code other than 0, 1 or 2 falls to STATUS_FAILED, so 5 reads back as -1 through
	    * getValue.
	    */
	   public static TourStatus getStatusType(int code) {
		   switch(code) {
		   case 0:
			   return STATUS_SYNCED;
		   case 1: 
			   return STATUS_EDITING;
		   case 2:
			   return STATUS_UPLOADING;
		   default:
			   return STATUS_FAILED;
		   }
	   }
}
