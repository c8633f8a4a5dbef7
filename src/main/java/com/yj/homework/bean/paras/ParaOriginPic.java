package com.yj.homework.bean.paras;

/**
 * Page uses the same first-page ID meaning as ParaPageInfo.Page.
 */
public class ParaOriginPic extends ParaToken {
	public int JSID;// 原题ID
	public int SubLogID;// 提交时获取 作业ID
	public String OriginalUrl;// 原图URL
	public int Page;// 更新的页码对应首页ID
}
