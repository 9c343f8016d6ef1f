/*
 * Turns a numeric error code into a user-facing Chinese toast message. getMsgFromErrorCode is the
 * entry point: it keeps a non-blank message from the caller, and otherwise asks ClientErr whether
 * the code is a client code and looks it up in getClientErr or getSrvErr. Both lookups are flat
 * switches that start from an empty string and overwrite it in the matching case. Unmatched server
 * codes reach a default message that carries the code, while unmatched client codes come back
 * empty.
 */
package com.dallarel.util;

import com.dallarel.util.api.ClientErr;
import com.dallarel.util.api.ServerErrorConstant;

public class ErrorCodeUtil {

	/**
	 * A null, empty or whitespace-only errMsg triggers a lookup: "  " trims to length 0 and is
	 * replaced by the table text for errcode, while " x " is returned as given, spaces included.
	 */
	public static String getMsgFromErrorCode(int errcode, String errMsg){
		if(errMsg==null || errMsg.trim().length() <= 0){
			// The split depends only on ClientErr.isClientError, so a code it accepts never
			// reaches the server table, even if it equals a server constant.
			if(ClientErr.isClientError(errcode)){
				errMsg = getClientErr(errcode);
			}else{
				errMsg = getSrvErr(errcode);
			}
		}
		return errMsg;
	}
	


    /**
     * Package-private lookup for ServerErrorConstant codes. Switch labels must be distinct
     * constant values, so no two constants here share a value; several labels share one message by
     * falling through.
     */
    static String getSrvErr(int errType) {
        // Starts empty, so a case that breaks without assigning returns an empty string.
        String toasterrinfo = "";
                switch (errType) {
                // general err
                case ServerErrorConstant.ERR_UNKNOWN:
                case ServerErrorConstant.ERR_INTERNAL:
                case ServerErrorConstant.ERR_DB:
                case ServerErrorConstant.ERR_SESSION:
                case ServerErrorConstant.ERR_CHKINPUT:
                case ServerErrorConstant.ERR_NOTIMPLEMENT:
                case ServerErrorConstant.ERR_DEBUG:
                    // All generic server failures share one text and append the code, so they can
                    // still be told apart; for code 7 the text ends in "  [code = 7]".
                    toasterrinfo = "请求失败，服务器发生未知错误" + "  [code = " + errType + "]";
                    break;
                // Not-logged-in, no-access and banned-word codes sit among the general errors but
                // get their own texts instead of the generic one.
                case ServerErrorConstant.ERR_NOTLOGIN:
                    toasterrinfo = "请求失败，您还未登录";
                    break;
                case ServerErrorConstant.ERR_NOACCESS:
                    toasterrinfo = "不能查看该游记";
            		break;
                case ServerErrorConstant.ERR_BANWORD:
                    toasterrinfo = "请求失败，发布的内容中包含敏感词";
            		break;

                // account
                case ServerErrorConstant.ERR_REG_USERNAME:
                	toasterrinfo = "用户名不正确";
                	break;
                case ServerErrorConstant.ERR_REG_PASSSHA1:
                	toasterrinfo = "密码错误";
                	break;
                case ServerErrorConstant.ERR_REG_ACCOUNT_EXIST:
                	toasterrinfo = "帐号已被注册";
                	break;
                case ServerErrorConstant.ERR_REG_PHONE_INVALID:
                	toasterrinfo = "不支持该手机号码格式";
                	break;
                case ServerErrorConstant.ERR_REG_PHONE_CODE_INVALID:
                	toasterrinfo = "验证码错误，请重新输入";
                	break;
                    
                // login err
                case ServerErrorConstant.ERR_LOGIN_USER:
                	toasterrinfo = "请求失败，用户名错误或不存在";
                	break;
                // Registration, login and the SINAPASSWD login case all show the same short
                // wrong-password text.
                case ServerErrorConstant.ERR_LOGIN_PASSSHA1:
                	toasterrinfo = "密码错误";
                	break;
                // A rejected login reports that the username or the password is wrong, without
                // saying which.
                case ServerErrorConstant.ERR_LOGIN_REJECT:
            	    toasterrinfo = "用户名或密码错误"; 
                	break;
                case ServerErrorConstant.ERR_LOGIN_SINAPASSWD:
                	toasterrinfo = "密码错误";
                	break;
                // user info err
                case ServerErrorConstant.ERR_PROFILE_AVASIZE:
                	toasterrinfo = "请求失败，头像大小错误";
                	break;
                case ServerErrorConstant.ERR_PROFILE_AVAUPLOAD:
                	toasterrinfo = "上传头像失败";
                	break;
                case ServerErrorConstant.ERR_PROFILE_NICKEXISTED:
                	toasterrinfo = "该昵称已存在";
                    break;
                case ServerErrorConstant.ERR_PROFILE_ERRPASS:
                    toasterrinfo = "原密码错误";
                    break;
                // Breaks without assigning, so this code leaves toasterrinfo empty and
                // getMsgFromErrorCode returns an empty string for it.
                case ServerErrorConstant.ERR_PROFILE_NOTCLOSED:
                	break;
                case ServerErrorConstant.ERR_PROFILE_NOTUPDATED:
                	toasterrinfo = "更新个人资料失败";
                	break;
                case ServerErrorConstant.ERR_PROFILE_NICKINVALID:
                	toasterrinfo = "昵称不合法或已存在";
                	break;
                // The cannot-set-email and cannot-set-mobile codes fall through to one message
                // saying no password has been set.
                case ServerErrorConstant.ERR_PROFILE_CANNOT_SETEMAIL:
                case ServerErrorConstant.ERR_PROFILE_CANNOT_SETEMOBILE:
                	toasterrinfo = "没有设置密码";
                	break;
                case ServerErrorConstant.ERR_PROFILE_USER_NOTEXIT:
                    toasterrinfo = "该用户不存在";
                    break;
                    
                // trip err
                case ServerErrorConstant.ERR_REC_NEWTOURNM:
                    toasterrinfo = "请求失败，缺少新游记名";
                	break;
                case ServerErrorConstant.ERR_REC_FILESIZE:
                	toasterrinfo = "请求失败，图片大小错误";
                	break;
                case ServerErrorConstant.ERR_REC_UPLOAD:
                	toasterrinfo = "上传记录失败";
                	break;
                case ServerErrorConstant.ERR_REC_IMGSIZE:
                	toasterrinfo = "请求失败，图片尺寸错误";
                	break;
                case ServerErrorConstant.ERR_REC_EMPTYTXT:
                	toasterrinfo = "请求失败，记录为空";
                	break;
                case ServerErrorConstant.ERR_REC_EDITFAILED:
                	toasterrinfo = "编辑记录失败";
                	break;
                // The delete-failed code is worded as the record having already been deleted.
                case ServerErrorConstant.ERR_REC_DELFAILED:
                    toasterrinfo = "请求失败，该记录已删除";
                	break;
                case ServerErrorConstant.ERR_REC_NOTEXIST:
                	toasterrinfo = "请求失败，该记录不存在";
                	break;
                // The no-permit code is worded for contributing a record to a team, not for
                // general permission.
                case ServerErrorConstant.ERR_REC_NOPERMIT:
                	toasterrinfo = "此记录不能贡献到团队哦";
                	break;
                
                // organizer
                case ServerErrorConstant.ERR_TOUR_EDITFAILD:
                	toasterrinfo = "编辑游记失败";
                	break;
                case ServerErrorConstant.ERR_TOUR_DELFAILED:
                	toasterrinfo = "删除游记失败";
                	break;
                case ServerErrorConstant.ERR_TOUR_WASDEL:
                	toasterrinfo = "请求失败，该旅行不存在";
                	break;
                case ServerErrorConstant.ERR_TOUR_COVER_SIZE:
                	toasterrinfo = "图片分辨率太低，请选择其它图片";
            		break;
                
                    // comment err
                case ServerErrorConstant.ERR_CMT_NOTEXIST:
            		toasterrinfo = "请求失败，该评论已不存在";
            		break;
                case ServerErrorConstant.ERR_CMT_NOPM:
            		toasterrinfo = "请求失败，不能删除此评论";
            		break;
                // A duplicate comment is reported as the user having already commented.
                case ServerErrorConstant.ERR_CMT_DUPLICATED:
            		toasterrinfo = "请求失败，您已经评论过了";
            		break;
                case ServerErrorConstant.ERR_CMT_BANNED:
            		toasterrinfo = "您的帐号被封，不能发表评论";
            		break;
                    // like msg:
                case ServerErrorConstant.ERR_LIKE_LIKED:
                	toasterrinfo = "已经喜欢过啦";
            		break;
                case ServerErrorConstant.ERR_LIKE_DISLIKED:
                	toasterrinfo = "已经取消喜欢啦";
            		break;
                // getlist failed
                case ServerErrorConstant.ERR_FAV_TOURNOTEXIST:
                    toasterrinfo = "请求失败，游记不存在";
                	break;
                case ServerErrorConstant.ERR_FETCH_TOURNOTEXIST:
                	toasterrinfo = "请求失败，游记不存在";
                	break;

                // follow err
                case ServerErrorConstant.ERR_FOLLOW_SELF:
                	toasterrinfo = "请求失败，您不能关注您自己哦";
                	break;
                case ServerErrorConstant.ERR_FOLLOW_USERNOTEXIST:
                	toasterrinfo = "请求失败，该用户已不存在";
                	break;
                case ServerErrorConstant.ERR_FOLLOW_ALREADY:
                	toasterrinfo = "已经关注该用户";
                	break;
                case ServerErrorConstant.ERR_FOLLOW_CANEL_ADMIN:
                	toasterrinfo = "请求失败，不能取消关注该用户";
                	break;
                case ServerErrorConstant.ERR_FOLLOW_NEED_FOLLOW:
                	toasterrinfo = "请求失败，您还未关注此用户，不能进行此操作";
                	break;
                // Following too many users gets a limit message without the request-failed prefix.
                case ServerErrorConstant.ERR_FOLLOW_TOO_MUCH:
                	toasterrinfo = "关注的用户超出最大限制";
                    break;
                    
                // 短消息 err
                case ServerErrorConstant.ERR_MAIL_TOONE:
                	toasterrinfo = "请求失败，私信只能发给一个人";
                	break;
                case ServerErrorConstant.ERR_MAIL_TOSELF:
                	toasterrinfo = "请求失败，不能私信给自己哦";
                	break;
                case ServerErrorConstant.ERR_MAIL_ERRUSER:
                	toasterrinfo = "请求失败，该用户不存在";
                	break;
                case ServerErrorConstant.ERR_MAIL_NOTEXIST:
                	toasterrinfo = "请求失败，该私信已不存在";
                	break;
                // Repeated identical private messages are reported as sending too often.
                case ServerErrorConstant.ERR_MAIL_DUPLICATED:
                	toasterrinfo = "请求失败，请勿频繁发送重复内容";
                	break;
                    // team
                case ServerErrorConstant.ERR_TEAM_MAXMEMBER:
                	toasterrinfo = "请求失败，团队已到最高人数限制";
                	break;
                case ServerErrorConstant.ERR_CANNOT_JOIN:
                	toasterrinfo = "请求失败，您还不能加入该团队";
                	break;
                
                case ServerErrorConstant.ERR_TEAM_NOTALONE:
                	toasterrinfo = "请求失败，您的团队还有其他成员";
                	break;
                
                case ServerErrorConstant.ERR_TEAM_NOTTEAMTOUR:
                	toasterrinfo = "该游记不是团队旅行,无法加入";
                	break;
                
                case ServerErrorConstant.ERR_TEAM_INVITE_EXPIRED:
                	toasterrinfo = "请求失败，该邀请已过期";
                	break;
                    
                // third party login err
                case ServerErrorConstant.ERR_PF_WRONGID:
                	toasterrinfo = "请求失败，平台帐号错误";
                	break;
                // The bind, unbind, create and link failures tell the user to contact the
                // community assistant account.
                case ServerErrorConstant.ERR_PF_CANNOTBIND:
                	toasterrinfo = "请求失败，不能绑定此平台帐号，请联系淘在路上社区小秘书";
                	break;
                case ServerErrorConstant.ERR_PF_CANNOTUNBIND:
                	toasterrinfo = "请求失败，不能解除绑定，请联系淘在路上社区小秘书";
                	break;
                case ServerErrorConstant.ERR_PF_WRONGSECRET:
                	toasterrinfo = "请求失败，校检错误";
                	break;
                case ServerErrorConstant.ERR_PF_WRONGCREATE:
                	toasterrinfo = "请求失败，非平台登录帐号不能设置登录帐号，请联系淘在路上社区小秘书";
                	break;
                case ServerErrorConstant.ERR_PF_WRONGBIND:
                	toasterrinfo = "请求失败，关联登录帐号失败，请联系淘在路上社区小秘书";
                	break;

                // mail
                case ServerErrorConstant.ERR_VERIFYEMAIL_ALREAYDONE:
                	toasterrinfo = "您的邮箱已经验证过了";
                    break;
                case ServerErrorConstant.ERR_VERIFYEMAIL_NOTEXISTS:
                	toasterrinfo = "您的邮箱尚未设置，无法进行验证";
                    break;
                // The rate-limit texts tell the user when to retry: tomorrow for email
                // verification, later for mobile codes.
                case ServerErrorConstant.ERR_VERIFYEMAIL_RATELIMIT:
                	toasterrinfo = "邮箱每天只能验证一次哦，明天再试试吧";
                    break;
                case ServerErrorConstant.ERR_VERIFYMOBILE_EXISTS:
                    toasterrinfo = "此手机已被其他帐号使用，不能绑定。";
                    break;
                case ServerErrorConstant.ERR_VERIFYMOBILE_EXPIRE:
                    toasterrinfo = "验证码错误或已过期，请确认输入正确或者重新获取验证码";
                    break;
                case ServerErrorConstant.ERR_VERIFYMOBILE_RATELIMIT:
                    toasterrinfo = "验证码发送次数太多，请稍后再试。";
                    break;
                // push msg
                case ServerErrorConstant.ERR_PUSH_TEST_FAIL: 
                    toasterrinfo = "推送服务异常，错误已自动报告";
                    break;

                // shield user err
                case ServerErrorConstant.ERR_BLACKLIST_SELF:
                	toasterrinfo = "不能把自己加入黑名单"; 
                	break;
                case ServerErrorConstant.ERR_BLACKLIST_USERNOTEXIST:
                	toasterrinfo = "用户不存在";
                    break;
                case ServerErrorConstant.ERR_BLACKLIST_ERROR:
                	toasterrinfo = "操作失败";
                    break;
                case ServerErrorConstant.ERR_BLACKLIST_ADMIN:
                    toasterrinfo = "不能把小秘书加入黑名单";
                    break;
                // Blacklist blocks raised by the other user's settings get one text for each
                // blocked action: follow, comment, mail or join.
                case ServerErrorConstant.ERR_BLACKLIST_CANNOT_FOLLOW:
            		toasterrinfo = "由于对方设置，您无法进行该操作 ";
                    break;
                case ServerErrorConstant.ERR_BLACKLIST_CANNOT_CMT:
            		toasterrinfo = "由于对方设置，您无法进行评论";
                    break;
                case ServerErrorConstant.ERR_BLACKLIST_CANNOT_MAIL:
            		toasterrinfo = "由于对方设置，您无法发送私信";
                    break;
                case ServerErrorConstant.ERR_BLACKLIST_CANNOT_JOIN:
            		toasterrinfo = "由于对方设置，您无法申请加入";
                    break;

                // photos
                case ServerErrorConstant.ERR_GIS_MONGO:
                	toasterrinfo = "请求失败，无法访问到该信息";
                    break;
                case ServerErrorConstant.ERR_GIS_LOCALITY_NOTEXISTS:
                	toasterrinfo = "请求失败，该目的地不存在";
                    break;
                case ServerErrorConstant.ERR_DIS_MONGO:
                	toasterrinfo = "请求失败，，无法访问该信息";
                    break;
                case ServerErrorConstant.ERR_DIS_LOCALITY_NOTEXISTS:
                	toasterrinfo = "请求失败，该目的地不存在";
                    break;
                case ServerErrorConstant.ERR_DIS_SCENERY_NOTEXISTS:
                	toasterrinfo = "请求失败，该景点不存在";
                    break;
                case ServerErrorConstant.ERR_DIS_WRONG_OBJTYPE:
                	toasterrinfo = "请求失败，发现类型参数错误";
                    break;
                case ServerErrorConstant.ERR_DISDIR_NOTEXIST:
                	toasterrinfo = "请求失败，发现目录不存在";
                    break;
                // Any server code without a label lands here, and the code follows two spaces;
                // errType 123456 gives "请求失败，发生未知错误  123456".
                default: 
                	toasterrinfo = "请求失败，发生未知错误  " + errType;
                break;
                }
        return toasterrinfo;
    }

	/**
	 * Public lookup for client-side codes. The labels mix ClientErr constants with literal
	 * numbers; because case labels must be distinct, none of the constants can equal 2003, 2005,
	 * 2101, 2103 or 2104.
	 */
	public static String getClientErr(int errType){
		// This empty start value is what callers get for any unlisted client code, since the
		// default branch assigns nothing.
		String toasterrinfo = "";
		switch (errType){
        // Network failure and the literal 2005 both ask the user to check the network, but with
        // different lead words: request failed versus operation failed.
        case ClientErr.ERR_NETWORK:
        	toasterrinfo = "请求失败，请检查网络状况";
        	break;
        case 2003:
        	toasterrinfo = "未知错误";
        	break;
        case ClientErr.ERR_JSON:
        	toasterrinfo = "请求失败，数据解析发生意外";
       	    break;
        case 2005:
        	toasterrinfo = "操作失败，请检查网络";
       	    break;
        // Offline mode is reported as a state rather than a failure, so its text has no
        // request-failed prefix.
        case ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE:
            toasterrinfo = "您当前处于离线模式";
       	    break;
        case 2101:
        	toasterrinfo = "删除遇到问题，请稍候再试";
       	    break;
        case ClientErr.ERROR_CREATE_TRIP_NO_TITLE:
        	toasterrinfo = "请输入标题";
       	    break;
        case 2103:
        	toasterrinfo = "请选择照片";
       	    break;
        // The 50-photo figure exists only in the message; nothing in this method counts photos.
        case 2104:
        	toasterrinfo = "一次最多导入50张照片";
       	    break;


		default:
			break;
		}
		return toasterrinfo;
	}
}
