package com.pelnevo.evaluations.beans;

/**
 * Public fields map straight to server keys; there are two image variants, compressed and
 * original.
 */
public class NoticeBean {

	public int NoticeId;
	public int ActivityId; // 活动id
	public int BookId;
	public String Introduce;
	public String Content;

	public String QiniuImage; // 图片(压缩后的)
	public String ImageUrl; // 图片(原始的)
	public int CreateUser; // 创建者ID
	public int ComeFrom; // 来源:0,1家长通,2,教育部,3全国学校;4,儿童文学杂志

	public String CreateTime; // 创建时间
	public String CreateTimeStr; // 创建时间字符串
	public String QiniuMobileImageUrl;
	public String Sort; // 排序功能暂不使用

	public String RealName; // 用户名
	public boolean IsDelete; // 是否被删除
	public boolean IsPublish; // '是否发布(并不在客户后台使用),

	public String Title; // 活动标题

	/**
	 * The value range is fixed at 1 to 8; new features must not add values here.
	 */
	public int NoticeType; // 功能入口:
	// 1:书籍。2:批处理功能。3:活动功能,4:兴趣功能，5：家长通功能，6:文章功能。7:省查询， 8:校查询 为了兼容NoticeType不再扩充功能字段

	public int NoticeAreaId; // 功能入口:1 跳转活动:2
	// 活动分类：1全部活动，2最新优惠，3最新米粒课程，4新书首发，5明星讲书，6戳戳会员，7教育金融

	public String NoticeTypeStr;
}
