package com.dallarel.util;

import com.dallarel.util.api.ClientErr;

/**
 * Turns numeric error codes into user-facing toast text. Server codes are grouped in ranges by
 * feature, following the section comments in getSrvErr. Client codes in the 2000s are handled by
 * getClientErr.
 */
public class ErrorCodeUtil {

	/**
	 * A non-blank errMsg is returned unchanged, so text supplied with the error always wins over
	 * the local table. Only a null or blank message is replaced. ClientErr.isClientError decides
	 * which table is used.
	 */
	public static String getMsgFromErrorCode(int errcode, String errMsg){
		// Trimming makes a whitespace-only message such as "  " count as missing, so it is
		// replaced too.
		if(errMsg==null || errMsg.trim().length() <= 0){
			if(ClientErr.isClientError(errcode)){
				errMsg = getClientErr(errcode);
			}else{
				errMsg = getSrvErr(errcode);
			}
		}
		return errMsg;
	}
	


    /**
     * Package-private. Callers outside this package reach it only through getMsgFromErrorCode.
     * Codes not listed fall to the default branch, which still names the code.
     */
    static String getSrvErr(int errType) {
        String toasterrinfo = "";
                switch (errType) {
                // general err
                case 1:
                // These codes share one generic message, but the code is appended so reports stay
                // distinguishable. For example, code 6 gives "请求失败，服务器发生未知错误  [code = 6]".
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                    toasterrinfo = "请求失败，服务器发生未知错误" + "  [code = " + errType + "]";
                    break;
                case 4:
                    toasterrinfo = "请求失败，您还未登录";
                    break;
                case 9:
                    toasterrinfo = "不能查看该游记";
            		break;
                case 10:
                    toasterrinfo = "请求失败，发布的内容中包含敏感词";
            		break;

                // account
                case 101:
                	toasterrinfo = "用户名不正确";
                	break;
                case 102:
                	toasterrinfo = "密码错误";
                	break;
                case 103:
                	toasterrinfo = "帐号已被注册";
                	break;
                case 104:
                	toasterrinfo = "不支持该手机号码格式";
                	break;
                case 105:
                	toasterrinfo = "验证码错误，请重新输入";
                	break;
                    
                // login err
                case 201:
                	toasterrinfo = "请求失败，用户名错误或不存在";
                	break;
                case 202:
                	toasterrinfo = "密码错误";
                	break;
                case 203:
            	    toasterrinfo = "用户名或密码错误"; 
                	break;
                case 204:
                	toasterrinfo = "密码错误";
                	break;
                // user info err
                case 301:
                	toasterrinfo = "请求失败，头像大小错误";
                	break;
                case 302:
                	toasterrinfo = "上传头像失败";
                	break;
                case 303:
                	toasterrinfo = "该昵称已存在";
                    break;
                case 304:
                    toasterrinfo = "原密码错误";
                    break;
                case 305:
                	break;
                case 306:
                	toasterrinfo = "更新个人资料失败";
                	break;
                case 307:
                	toasterrinfo = "昵称不合法或已存在";
                	break;
                case 308:
                // 308 and 309 fall through to the same text. Any change to this message applies to
                // both.
                case 309:
                	toasterrinfo = "没有设置密码";
                	break;
                case 310:
                    toasterrinfo = "该用户不存在";
                    break;
                    
                // trip err
                case 401:
                    toasterrinfo = "请求失败，缺少新游记名";
                	break;
                case 402:
                	toasterrinfo = "请求失败，图片大小错误";
                	break;
                case 403:
                	toasterrinfo = "上传记录失败";
                	break;
                case 404:
                	toasterrinfo = "请求失败，图片尺寸错误";
                	break;
                case 405:
                	toasterrinfo = "请求失败，记录为空";
                	break;
                case 406:
                	toasterrinfo = "编辑记录失败";
                	break;
                case 407:
                    toasterrinfo = "请求失败，该记录已删除";
                	break;
                case 408:
                	toasterrinfo = "请求失败，该记录不存在";
                	break;
                case 409:
                	toasterrinfo = "此记录不能贡献到团队哦";
                	break;
                
                // organizer
                case 501:
                	toasterrinfo = "编辑游记失败";
                	break;
                case 502:
                	toasterrinfo = "删除游记失败";
                	break;
                case 503:
                	toasterrinfo = "请求失败，该旅行不存在";
                	break;
                case 505:
                	toasterrinfo = "图片分辨率太低，请选择其它图片";
            		break;
                
                    // comment err
                case 601:
            		toasterrinfo = "请求失败，该评论已不存在";
            		break;
                case 602:
            		toasterrinfo = "请求失败，不能删除此评论";
            		break;
                case 603:
            		toasterrinfo = "请求失败，您已经评论过了";
            		break;
                case 604:
            		toasterrinfo = "您的帐号被封，不能发表评论";
            		break;
                    // like msg:
                case 611:
                	toasterrinfo = "已经喜欢过啦";
            		break;
                case 612:
                	toasterrinfo = "已经取消喜欢啦";
            		break;
                // getlist failed
                case 901:
                    toasterrinfo = "请求失败，游记不存在";
                	break;
                // 901 and 1001 are separate cases that carry identical text. Editing one does not
                // change the other.
                case 1001:
                	toasterrinfo = "请求失败，游记不存在";
                	break;

                // follow err
                case 1201:
                	toasterrinfo = "请求失败，您不能关注您自己哦";
                	break;
                case 1202:
                	toasterrinfo = "请求失败，该用户已不存在";
                	break;
                case 1203:
                	toasterrinfo = "已经关注该用户";
                	break;
                case 1204:
                	toasterrinfo = "请求失败，不能取消关注该用户";
                	break;
                case 1205:
                	toasterrinfo = "请求失败，您还未关注此用户，不能进行此操作";
                	break;
                case 1206:
                	toasterrinfo = "关注的用户超出最大限制";
                    break;
                    
                // 短消息 err
                case 1301:
                	toasterrinfo = "请求失败，私信只能发给一个人";
                	break;
                case 1302:
                	toasterrinfo = "请求失败，不能私信给自己哦";
                	break;
                case 1303:
                	toasterrinfo = "请求失败，该用户不存在";
                	break;
                case 1304:
                	toasterrinfo = "请求失败，该私信已不存在";
                	break;
                case 1305:
                	toasterrinfo = "请求失败，请勿频繁发送重复内容";
                	break;
                    // team
                case 1701:
                	toasterrinfo = "请求失败，团队已到最高人数限制";
                	break;
                case 1702:
                	toasterrinfo = "请求失败，您还不能加入该团队";
                	break;
                
                case 1703:
                	toasterrinfo = "请求失败，您的团队还有其他成员";
                	break;
                
                case 1704:
                	toasterrinfo = "该游记不是团队旅行,无法加入";
                	break;
                
                case 1706:
                	toasterrinfo = "请求失败，该邀请已过期";
                	break;
                    
                // third party login err
                case 1801:
                	toasterrinfo = "请求失败，平台帐号错误";
                	break;
                case 1802:
                	toasterrinfo = "请求失败，不能绑定此平台帐号，请联系淘在路上社区小秘书";
                	break;
                case 1803:
                	toasterrinfo = "请求失败，不能解除绑定，请联系淘在路上社区小秘书";
                	break;
                case 1804:
                	toasterrinfo = "请求失败，校检错误";
                	break;
                case 1805:
                	toasterrinfo = "请求失败，非平台登录帐号不能设置登录帐号，请联系淘在路上社区小秘书";
                	break;
                case 1806:
                	toasterrinfo = "请求失败，关联登录帐号失败，请联系淘在路上社区小秘书";
                	break;

                // mail
                case 1901:
                	toasterrinfo = "您的邮箱已经验证过了";
                    break;
                case 1902:
                	toasterrinfo = "您的邮箱尚未设置，无法进行验证";
                    break;
                case 1903:
                	toasterrinfo = "邮箱每天只能验证一次哦，明天再试试吧";
                    break;
                case 1904:
                    toasterrinfo = "此手机已被其他帐号使用，不能绑定。";
                    break;
                case 1905:
                    toasterrinfo = "验证码错误或已过期，请确认输入正确或者重新获取验证码";
                    break;
                case 1906:
                    toasterrinfo = "验证码发送次数太多，请稍后再试。";
                    break;
                // push msg
                case 3001: 
                    toasterrinfo = "推送服务异常，错误已自动报告";
                    break;

                // shield user err
                case 3201:
                	toasterrinfo = "不能把自己加入黑名单"; 
                	break;
                case 3202:
                	toasterrinfo = "用户不存在";
                    break;
                case 3203:
                	toasterrinfo = "操作失败";
                    break;
                case 3204:
                    toasterrinfo = "不能把小秘书加入黑名单";
                    break;
                case 3205:
            		toasterrinfo = "由于对方设置，您无法进行该操作 ";
                    break;
                case 3206:
            		toasterrinfo = "由于对方设置，您无法进行评论";
                    break;
                case 3207:
            		toasterrinfo = "由于对方设置，您无法发送私信";
                    break;
                case 3208:
            		toasterrinfo = "由于对方设置，您无法申请加入";
                    break;

                // photos
                case 4001:
                	toasterrinfo = "请求失败，无法访问到该信息";
                    break;
                case 4002:
                	toasterrinfo = "请求失败，该目的地不存在";
                    break;
                // The 41xx codes mirror 4001/4002 with nearly the same wording, and 4101 has a
                // doubled comma in its text. They are kept as separate cases, so each must be
                // edited on its own.
                case 4101:
                	toasterrinfo = "请求失败，，无法访问该信息";
                    break;
                case 4102:
                	toasterrinfo = "请求失败，该目的地不存在";
                    break;
                case 4103:
                	toasterrinfo = "请求失败，该景点不存在";
                    break;
                case 4104:
                	toasterrinfo = "请求失败，发现类型参数错误";
                    break;
                case 4201:
                	toasterrinfo = "请求失败，发现目录不存在";
                    break;
                // Unknown server codes are appended after two spaces. For example, 7777 gives
                // "请求失败，发生未知错误  7777".
                default: 
                	toasterrinfo = "请求失败，发生未知错误  " + errType;
                break;
                }
        return toasterrinfo;
    }

	/**
	 * Public, unlike getSrvErr. Any code not listed returns an empty string rather than a generic
	 * message. Through getMsgFromErrorCode, a blank errMsg paired with such a code comes back as
	 * "".
	 */
	public static String getClientErr(int errType){
		String toasterrinfo = "";
		switch (errType){
        case 2002:
        	toasterrinfo = "请求失败，请检查网络状况";
        	break;
        case 2003:
        	toasterrinfo = "未知错误";
        	break;
        case 2004:
        	toasterrinfo = "请求失败，数据解析发生意外";
       	    break;
        case 2005:
        	toasterrinfo = "操作失败，请检查网络";
       	    break;
        case 2007:
            toasterrinfo = "您当前处于离线模式";
       	    break;
        case 2101:
        	toasterrinfo = "删除遇到问题，请稍候再试";
       	    break;
        case 2102:
        	toasterrinfo = "请输入标题";
       	    break;
        case 2103:
        	toasterrinfo = "请选择照片";
       	    break;
        // The number 50 is literal text in this message and is not read from any constant here.
        case 2104:
        	toasterrinfo = "一次最多导入50张照片";
       	    break;


		// Leaves the initial empty string in place, so callers should be prepared for an empty
		// result.
		default:
			break;
		}
		return toasterrinfo;
	}
}
