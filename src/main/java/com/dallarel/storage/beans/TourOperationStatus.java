/*
 * Maps an operation's integer state code to a status constant, with getValue giving the code back;
 * codes 0 to 3 name distinct states and -1 marks failure.
 */
package com.dallarel.storage.beans;

public enum TourOperationStatus {
	//操作状态：未确认、已确认、上传中、已完成、失败-1
	   STATUS_UNCONFIRMED("unconfirmed", 0),
	   STATUS_CONFIRMED("confirmed", 1),
	   STATUS_UPLOADING("uploading", 2),
	   STATUS_FINISHED("finished", 3),
	   STATUS_FAILED("failed", -1);
	   
	   private String status;
	   private int value;

	   public int getValue() {
	      return value;
	   }

	   TourOperationStatus(String status, int value) {
	      this.status = status;
	      this.value = value;
	   }
	   
	   /**
	    * Any code outside 0 to 3 falls to STATUS_FAILED, so 7 comes back as failed with getValue
	    * -1.
	    */
	   public static TourOperationStatus getOperationStatus(int code) {
		   switch(code) {
		   case 0:
			   return STATUS_UNCONFIRMED;
		   case 1:
			   return STATUS_CONFIRMED;
		   case 2:
			   return STATUS_UPLOADING;
		   case 3:
			   return STATUS_FINISHED;
		   default:
			   return STATUS_FAILED;
		   }
   		}
}
