package com.yj.homework.bean.paras;

/**
 * Extends ParaToken, so Token is "0" when no access token is held.
 */
public class ParaRegister extends ParaToken {
	//提交注册信息
	public String Mobile;	//手机号
	public String VerificationCode;	//短信验证码
	public String RealName;	//真实姓名
	public String Pwd;	//密码
	public int GradeID;	//年级ID
    public int ClassID;//班级ID
    public String PushID;//app_key
    public int JXJDHFID;//教学进度ID
}
