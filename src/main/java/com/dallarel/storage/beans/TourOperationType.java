/*
 * Translates an integer operation code into an operation-type constant, and separately into the
 * Operation and Target pair an UploadTransaction uses. All three static lookups switch on the raw
 * code rather than on the enum, so a new code has to be added to each switch by hand.
 */
package com.dallarel.storage.beans;

import com.dallarel.storage.v6.UploadTransaction.Operation;
import com.dallarel.storage.v6.UploadTransaction.Target;

public enum TourOperationType {
	//相关操作类型：
	   TYPE_UNKNOWN("unknow", -1),
	   TYPE_EDIT_RECORD("editRecord", 10),
	   TYPE_ADD_RECORD("addRecord", 11),
	   TYPE_DELETE_RECORD("deleteRecord", 12),
	   TYPE_EDIT_SHELL("edit_shell", 13),
	   TYPE_EDIT_TOUR("edit_tour", 14),
	   TYPE_ADD_TOUR("add_tour", 15),
	   TYPE_DELETE_TOUR("delete_tour", 16),
	   TYPE_CHANGE_SORT("change_sort", 17);
	
	   private String status;
	   private int value;

	   public int getValue() {
		   return value;
	   }

	   TourOperationType(String status, int value) {
		   this.status = status;
		   this.value = value;
	   }
	   
	   /**
	    * Codes 10 to 17 map one to one; anything else, including -1, gives TYPE_UNKNOWN.
	    */
	   public static TourOperationType getTourOperationType(int code) {
		   switch(code) {
		   case 17: 
			   return TYPE_CHANGE_SORT;
		   case 16:
			   return TYPE_DELETE_TOUR;
		   case 15:
			   return TYPE_ADD_TOUR;
		   case 14: 
			   return TYPE_EDIT_TOUR;
		   case 13:
			   return TYPE_EDIT_SHELL;
		   case 12:
			   return TYPE_DELETE_RECORD;
		   case 11:
			   return TYPE_ADD_RECORD;
		   case 10:
			   return TYPE_EDIT_RECORD;
		   default:
			   return TYPE_UNKNOWN;
		   }
	   }
	   
	   /**
	    * Code 13 (TYPE_EDIT_SHELL) and unknown codes share the default, so both become UPDATE.
	    */
	   public static Operation getTransactionOperation(int code) {
		   switch(code) {
		   case 10:
		   case 14: 
			   return Operation.UPDATE;
		   case 11:
		   case 15:
			   return Operation.INSERT;
		   case 12:
		   case 16: 
			   return Operation.DELETE;
		   case 17: 
			   return Operation.SORT;
		   default:
			   return Operation.UPDATE;
		   }
	   }
	   
	   /**
	    * Code 13 and unknown codes land on RECORD; together with the default above, code 13
	    * becomes an UPDATE of a RECORD.
	    */
	   public static Target getTransactionTarget(int code) {
		   switch(code) {
		   case 10:
		   case 11:
		   case 12:
			   return Target.RECORD;
		   case 14: 
		   case 15:
		   case 16: 
			   return Target.TOUR;
		   case 17: 
			   return Target.SEQUENCE;
		   default:
			   return Target.RECORD;
		   }
	   }
}
