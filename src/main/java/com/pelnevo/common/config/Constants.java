/*
 * Holds shared string keys for passing values between screens, plus the integer payment-type
 * codes. Several keys share one string value, so they address the same entry:
 * EXTRA_PUSH_MSG_ENTITY and EXTRA_SENT_TYPES are both "sendType", and EXTRA_PAY_TYPE and
 * EXTRA_BOOK_STORE_TYPE are both "type". Payment types use 0, 1, 3 and 4, and no constant here
 * uses 2.
 */
package com.pelnevo.common.config;

public class Constants {
	
	/** 学科分组id */
	public static final String EXTRA_GROUP_ID = "group_id";
	/** 学科分组名称 */
	public static final String EXTRA_GROUP_NAME = "group_name";
	/** 教师任课班级信息 */
	public static final String EXTRA_TEACHER_CLASS_BEAN = "teacher_class_bean";
	
	/** 学生作业id */
	public static final String EXTRA_WORK_ID = "work_id";

	/** 首页-当前选中tab */
	public static final String EXTRA_MAIN_TAB_INDEX = "main_tab_index";
	
	/**
	 * 物流信息-通过type查询
	 */
	public static final String EXTRA_LOGISTICS_BY_TYPE = "logisitics_by_type";
	/** 物流单号 **/
	public static final String EXTRA_EXPRESS_CODE = "express_code";
	/** 物流公司 **/
	public static final String EXTRA_EXPRESS_COMPANY = "express_company";

    /**
     * Unlike most keys here, the invoice keys are capitalized.
     */
    public static final String EXTRA_INVOICE_ID = "InvoiceId";

    public static final String EXTRA_INVOICE_STATUS = "InvoiceStatus";
	
	public static final String EXTRA_ARGS = "args"; //url后面跟的参数
	
	public static final String EXTRA_PAY_MONEY = "money"; //支付金额
	public static final String EXTRA_PAY_TYPE = "type"; //支付类型
	/** 采购书籍，支付类型 **/
	public static final int PAY_TYPE_BOOK = 0;
	/** 开通/续费自习测试，支付类型 **/
	public static final int PAY_TYPE_MEMBER = 1;
	/** 订单支付-测试类书籍 **/
	public static final int PAY_TYPE_BOOK_TEST = 3;
	/** 选次数阅读自习测-立即购买 **/
	public static final int PAY_TYPE_READ_TEST_TIMES = 4;

	/**
	 * The order keys use the same spelling as the JSON names orderCode and orderId in the request
	 * and response beans.
	 */
	public static final String EXTRA_PAY_ORDER_CODE = "orderCode";
	public static final String EXTRA_PAY_ORDER_ID = "orderId";
	
	
	/** 推送消息类型 */
	public static final String EXTRA_PUSH_MSG_ENTITY = "sendType";
	
	/** 推送消息类型 */
	public static final String EXTRA_SENT_TYPES = "sendType";
	
	/**
	 * The key is "isFirst".
	 */
	public static final String EXTRA_IS_FIRST = "isFirst";

	public static final String EXTRA_ACTIVITY_ID = "activity_id";
	/**
	 * The gift key is the plain string "id", so it must not share a bundle with another value
	 * stored under "id".
	 */
	public static final String EXTRA_GIFT_ID = "id";
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_BOOK_STORE_TYPE = "type";
}
