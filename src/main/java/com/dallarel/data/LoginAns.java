/*
 * Holds the fields of a login answer, nested SNS and current-trip details included, with a masked
 * debug dump. createAOwner copies the identity fields into a SimpleUser.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class LoginAns {
		
		public static class	LoginAns_Platform{
			public 	String	str1;
			public  String	str2;
		}
		
		public static class LoginAns_CurrTrip{
			public  long			tourid;
			public  String			TripName;
		}

		/**
		 * One platform's SNS entry: a platform name and two strings; SNS_Info groups a sina and a
		 * tqq entry.
		 */
		public static class SNS_Detail {
			public String platform;
			public String str1;
			public String str2;
		}

		public static class SNS_Info {
			public SNS_Detail sns_sina;
			public SNS_Detail sns_tqq;
		}
		
		public  long			userid;
		public  int				followStatus;
		public  String			username;
		public 	String			password;
		public  boolean			newReg;
		public 	String			token;
		public 	String			logintype;
		public 	String          nickname;
		public	String			gender;
		public	String			homecity;
		public	String			badge;
		public	String			avatar;
		public	String			coverpic;
		public	SNS_Detail		sns_sina;
		public	SNS_Detail		sns_tqq;
		public  SNS_Info                                  snsinfo;
		public LoginAns_CurrTrip   currtrip;
		public String email;
		
		public void dump() {
			Dbg.log(Dbg.SCOPE.TEST, "userId =" + userid );
			Dbg.log(Dbg.SCOPE.TEST, "username =" + username );
			// Logs only whether a password is present, as "null" or a fixed mask, never its value.
			Dbg.log(Dbg.SCOPE.TEST, "password =" + (password == null ? "null" : "******") );
		}
		
		/**
		 * Copies userid, nickname, username, avatar and coverpic into a new SimpleUser; other
		 * fields such as gender, badge and token are not carried over.
		 */
		public SimpleUser createAOwner(){
			SimpleUser u = new SimpleUser();
			u.userid = userid;
			u.nickname = nickname;
			u.username = username;
			u.avatar = avatar;
			u.coverpic = coverpic;
			return u;
		}
}
