/*
 * Holds the app's server endpoint URLs as public static String fields. Each value joins a base
 * host inherited from the common ServerAction class with a controller/action path. Most fields are
 * declared without a value and filled in by the static block, while Versions and draft are set
 * inline from commonHost and bookFeelsHost. Request code such as OkHttp3ClientMgrNonModel passes
 * these fields as its url argument, and every value is computed once, when the class is
 * initialised.
 */
package com.pelnevo.evaluations.communication;

/**
 * Extending the common class lets the static block use host, swigger_host, commonHost and
 * bookFeelsHost unqualified. It also exposes the base class's static endpoints under this name, as
 * with ServerAction.refresh in OkHttp3ClientMgrNonModel.
 */
public class ServerAction extends com.pelnevo.common.communiation.ServerAction {

	public static String IsUserNameExist; // 判断用户名是否存在
	public static String GetAllRegionList;// 获取所有地区的方法
	public static String GetSchoolListByArea; // 获取学校的方法
	public static String GetGradeClassListBySchool; // 获取班级的方法
	public static String GetPelnevoSchool;
	public static String Register;// 注册

	/**
	 * Set to Mobile/GetTermsOfService, so a search for the field name will not find the server
	 * path.
	 */
	public static String GetRule;// 获取规则

	public static String GetTaskListMyClass; // 获取自己班级任务
	public static String UpdateStudentAffiliation; // 设置学校和班级
	public static String GetNoticeList;// 舞苹果消息
	public static String GetNoticeDetailUrl; // 获取消息详情URL
	/**
	 * Target of the automatic error upload in OkHttp3ClientMgrNonModel, which posts a LogBean JSON
	 * body here for failures whose message begins with "request failed".
	 */
	public static String UploadConruptionLog; // 提交错误日志
	public static String ChangePassword; // 改变密码
	public static String GetPhoneNum;// 获取客服电话
	public static String GetOrderInvoiceInfo;// 获取发票抬头
	public static String GetFlowerRuleUrl;// 获取小浮球规则Url

	/* 用户模块 */
	public static String GetUserIdByUserName;// 是否存在用户
	public static String SendActiveCode; // 发送激活码
	public static String ActiveAccount; // 激活账号
	public static String StudentLogin; // 登入
	public static String ConfirmVerification; // 输入验证码
	public static String SendVerification; // 发送验证码
	public static String UserRegisterMobileCodeSend; // 发送注册短信
	public static String CheckCode; // 验证注册码
	public static String UserRegister; // 注册
	public static String GetPasswordForget; // 忘记密码
	public static String SetNewPassword; // 设置密码

	public static String GetIndexImageList;// 首页图片
	public static String GetYouLikeBook;// 全局推荐
	public static String GetUserNewInfo;// 获取用户信息

	public static String JudgeIsBind;// 判断用户中否与第三方平台绑定

	public static String GetPersonalDynamicList;// 个人动态列表
	public static String GetClassDynamicList;// 班级动态列表

	public static String GetBookSortTree;// 获取书籍类别
	public static String GetBookList;// 获取书籍
	public static String GetExamShare;// 分享获取预览状态
	public static String GetBookDetailShow;// 书籍详情
	public static String GetPromoteBookList;// 推荐书籍

	public static String GetBookListIHaveRead;// 我读过的书
	public static String GetHotGift;// 热门礼品

	public static String GetMyInfor;// 获取我的信息

	public static String GetMyShoppingCarByUserId;// 获取购物车

	public static String RemoveItemsFromShoppingCar;// 删除购物车
	public static String GetBookBySearch;// 根据搜索获取书籍

	public static String GetMyUserInfor;// 获取个人用户信息

	public static String GetDeliveryList;// 获取收货地址列表

	public static String DelDelivery;// 删除收货地址

	public static String SaveDeliveryInfo;// 编辑或者添加收货地址

	public static String UpdateUser;// 添加修改用户信息

	public static String GetGoodFeelList;// 榜单

	public static String ChangeMobile;// 修改绑定手机

	public static String GetCommentShow;// 全部评论

	public static String AddAdvisement;// 添加建议反馈

	public static String UserSignIn;// 用户签到

	public static String AddGood;// 点赞

	public static String CancelGood;// 取消点赞

	public static String AddBookCollect;// 增加收藏

	public static String DeleteBookCollect;// 删除收藏

	public static String GetPageShows;// 获取用户阅读测评题目-分页

	public static String AddComment; // 增加阅读测评题答案和老师评语

	public static String DeleteComment;// 删除阅读测评题答案和老师评语

	public static String AddCommentReply;// 增加阅读测评题评语回复

	public static String DeleteCommentReply;// 删除阅读测评题评语回复

	public static String GetFeelInfo;// 获取草稿内容

	public static String AddBookFeel;// 增加修改读后感

	public static String GetReadList;// 读后感精选

	public static String SaveReadTest;// 上传答案并获得分数

	public static String GetBookMusicList;// 广播列表

	public static String GetBookMusicSortList;// 广播类型

	public static String PhotoUpdate;// 修改头像

	public static String AddItemToShoppingCar;// 添加物品到购物车

	public static String GetMyShoppingCarCount;// 获取购物车个数

	/**
	 * Shares its comment with GetGoodFeelList, but the two call different paths:
	 * Index/GetStudentRank and Book/GetGoodFeelList.
	 */
	public static String GetStudentRank;// 榜单

	public static String GetStudentPersonHomeIndex;// 个人中心首页

	public static String QueryUserReadTaskByPage;// 获取生成的测试

	public static String QueryUserReadTaskBook;// 生成测试的书

	public static String CreateExamByBook;// 创建测试

	/**
	 * Built from Book/SaveStudentAnswer, while UserReadTaskSaveStudentAnswer uses
	 * UserReadTask/SaveStudentAnswer, so the two are separate endpoints.
	 */
	public static String SaveStudentAnswer;// 保存自助测试答案

	public static String GetGiftList; // 获取礼品

	public static String WriteBookFeel;// 增加读后感

	public static String WriteBookFeelPage;// 老师任务中读后感分页

	public static String GetCreditDetailList;// 获取积分明细

	public static String GetAllActivity;// 发现活动列表

	public static String GetGiftInfo;// 获取礼品详情

	public static String GetActivityDetail;// 获取活动详情

	public static String GetPrizeAnswer;// 获取答题获奖记录

	public static String GetMyExpress;// 获取物流

	public static String GetTeacherName;// 获取班主任名字

	public static String PostChargeOrder;// 兑换礼品

	public static String SaveFeel; // 保存prize活动feel

	public static String GetMyOrderList; // 获取订单列表

	public static String GetChargeOrderList; // 获取兑换列表

	public static String GetPrizeFeel; // 获取活动Feel列表

	public static String GetFeelMySelf; // 获取自己的活动feel列表

	public static String GetFeels; // 获取活动收藏列表

	public static String DeleteMyOrder; // 删除订单

	public static String CancelMyOrder; // 取消订单

	public static String ConfirmOrder; // 确认收货获得积分

	public static String GetMyExpressDetail; // 得到物流信息详细,及好书推荐

	/**
	 * These Activity-prefixed fields call the Activity controller's AddGood, AddView and
	 * GetFeelDetail, separate from AddGood, which uses Book/AddGood.
	 */
	public static String ActivityAddGood;// 活动feel添加点赞

	public static String ActivityAddView;// 活动获取查看次数

	public static String ActivityGetFeelDetail;// 活动获取活动feel详情

	public static String PostConfirmOrder;// 兑换确认

	public static String GetOrderDetailResult;// 用户兑换详情结果

	public static String GetMyOrderById;// 通过OrderId获取订单信息

	public static String GetMyCollectionInfo;// 个人中心精彩表现

	public static String GetMyTestInfo;// 获取自主测试列表和排名

	public static String GetFeelListByUidExt;// 获取精彩秒评列表

	public static String GetNoteGroup;// 获取组列表

	public static String GetAllNoteGroup;// 获取所有组列表

	public static String GetUserNoteList;// 获取笔记列表

	public static String GetMyActivityList;// 获取我的活动列表

	public static String GetMyCardLogList;// 获取我的会员卡兑换列表

	public static String GetMyCouponList;// 获取我的优惠券列表

	public static String UserPrivilege;// 用户特权列表

	public static String PostClientInfo;// 上传手机基本信息 【手机型号和唯一标示】

	public static String GetHtmlUrl;// 获取网页地址

	/**
	 * Built from UserInfo/GetFlowerLvQa, a path whose action name differs from the field name.
	 */
	public static String GetFlowerLevel;// 获取小浮球等级详细规则

	public static String InviteFriend; // 通过手机号邀请好友。

	public static String GetTestPay;// 得到注册支付的参数

	public static String GetVIPPrice;// 获取vip价格

	public static String DeleteNoteResult;// 删除笔记

	public static String GetStuIndexRefresh;// 获取推送结果

	public static String GetBookWxPayUrl;// 获取微信支付参数

	public static String GetAliPayUrl;// 获取阿里支付参数

	public static String CreateOrder;// 创建order

	public static String UserReadTaskCreateExamByBook;// Book模块创建测试

	public static String UserReadTaskSaveStudentAnswer;// userReadTask模块保存测试答案

	public static String GetPostageFee;// 获取订单邮费

	public static String SaveAnswerQuestion;// 更新活动问答

	public static String CreatePayVip;// 得到VIP支付的参数

	public static String CreateTestPayVip;// 得到试用VIP支付的参数

	public static String GetVipWxPayUrl;// 得到申创VIP的weixin支付的参数

	public static String GetTestWxPayUrl;// 得到试用VIP的weixin支付的参数

	public static String SaveQuestion_Shool;// 学校问答

	public static String ClearUserClientId;// 个推离线退登

	public static String UpdateItemFromShoppingCar;// 更新刷新购物车

	public static String DeleteAllNote;// 清除所有笔记

	public static String SetUserReadTaskNoNew;// 设置老师布置任务见过

	public static String GetShareCredit;// 获取分享积分

	public static String GetAudioCredit;// 获取音频积分

	public static String CheckStockByShoppingCar;// 检查购物车库存

	public static String GetAdInfo;// 得到广告推荐

	public static String Refund;// 申请售后

	public static String GetOrderRefundInfo;// 得到申请售后订单的退款费用

	public static String GetBookSheetList; // 获取书单列表

	public static String GetBookListByBookSheet;// 获取书单下的书

	public static String GetUnReadCount; // 获取首页未读消息数

	public static String AddListToShoppingCar; // 使用书单id添加购物车

	public static String AddBookSheetToShoppingCar; // 添加书单到购物车

	public static String AddQuestionError; // 添加报错问题

	/**
	 * The static block builds this from Order/GetOrderAftersales, whose casing differs from the
	 * field name.
	 */
	public static String GetOrderAfterSales; // 获取订单售后信息

	public static String ApplyForRefund; // 申请退款

	public static String ApplyForReturn; // 申请退货

	public static String ApplyForExchange; // 申请换货

	public static String CustomerShip; // 客户发货

	public static String GetShipInfo; // 获取发货信息

	public static String GetOrderInfo; // 获取正常订单信息

	public static String CustomerReceive;// 确认收货

	public static String GetAnniversary; // 微信直播课端口

	public static String GetMyNotes; // 获取个人笔记

	public static String GetTeacherComments;// 获取老师评论

	public static String GetMyFavorites;// 获取收藏视频列表

	/**
	 * Static field initialisers and static blocks run in text order, so Versions and draft get
	 * their values before the block below; they are the only fields built from commonHost and
	 * bookFeelsHost.
	 */
	public static String Versions = commonHost+"api/Versions/android/student";// 检查更新

	public static String draft = bookFeelsHost+"draft";// 草稿

	public static String GetMyFlowerInfo;// 获取小浮球信息

	public static String YuedingLogin;// 粤定好书登入

	/**
	 * The three Ximalaya fields are the only ones built from swigger_host, all under its
	 * common/api/Ximalaya path.
	 */
	public static String xmly_sorts;//喜马拉雅分类列表
	public static String xmly_albumIds;//喜马拉雅专辑列表
	public static String xmly_banner;//喜马拉雅Banner

	static {

		// Login controller paths for the sign-up flow: user name check, region, school and class
		// lookups, and registration.
		IsUserNameExist = host + "Login/IsUserNameExist";
		GetAllRegionList = host + "Login/GetAllRegionList";
		GetSchoolListByArea = host + "Login/GetSchoolListByArea";
		GetGradeClassListBySchool = host + "Login/GetGradeClassListBySchool";
		GetPelnevoSchool = host + "Login/GetPelnevoSchool";
		Register = host + "Login/Register";
		GetRule = host+ "Mobile/GetTermsOfService";
		GetTaskListMyClass = host + "UserReadTask/GetTaskListMyClass";
		UpdateStudentAffiliation = host + "UserInfo/UpdateStudentAffiliation";

		// Home and Mobile paths for notices, the error log upload and the contact number, mixed
		// with UserInfo and Shopping paths rather than grouped by controller.
		GetNoticeList = host + "Home/GetNoticeList";
		GetNoticeDetailUrl = host + "Home/GetNoticeDetailUrl";
		UploadConruptionLog = host + "Mobile/UploadConcruptionLog";
		ChangePassword = host + "UserInfo/ChangePassword";
		GetPhoneNum = host + "Home/GetPhoneNum";
		GetOrderInvoiceInfo = host + "Shopping/GetOrderInvoiceInfo";
		GetFlowerRuleUrl = host + "Home/GetFlowerRuleUrl";
		GetUserIdByUserName = host + "Login/GetUserIdByUserName";
		SendActiveCode = host + "Login/SendActiveCode";
		ActiveAccount = host + "Login/ActiveAccount";
		StudentLogin = host + "Login/StudentLogin";
		ConfirmVerification = host + "Login/ConfirmVerification";
		SendVerification = host + "Login/SendVerification";
		UserRegisterMobileCodeSend = host + "Login/UserRegisterMobileCodeSend";
		CheckCode = host + "Login/CheckCode";
		UserRegister = host + "Login/UserRegister";
		GetPasswordForget = host + "Login/GetPasswordForget";
		SetNewPassword = host + "Login/SetNewPassword";
		// Home page content and the third-party binding check, followed by the personal and class
		// activity feeds.
		GetIndexImageList = host + "Home/GetIndexImageList";
		GetYouLikeBook = host + "Home/GetYouLikeBook";
		GetUserNewInfo = host + "Home/GetUserNewInfo";
		JudgeIsBind = host + "ThirdLogin/JudgeIsBind";
		GetPersonalDynamicList = host + "Home/GetPersonalDynamicList";
		GetClassDynamicList = host + "Home/GetClassDynamicList";
		// Book controller paths for the category tree, book lists, exam sharing, book detail and
		// promoted books.
		GetBookSortTree = host + "Book/GetBookSortTree";
		GetBookList = host + "Book/GetBookList";
		GetExamShare = host + "Book/GetExamShare";
		GetBookDetailShow = host + "Book/GetBookDetailShow";
		GetPromoteBookList = host + "Book/GetPromoteBookList";

		GetBookListIHaveRead = host + "Book/GetBookListIHaveRead";
		GetHotGift = host + "Credit/GetHotGift";
		GetMyInfor = host + "UserInfo/GetMyInfor";
		GetMyShoppingCarByUserId = host + "Shopping/GetMyShoppingCarByUserId";
		// Split over two lines only for length; the value is still host followed by the path, like
		// its neighbours.
		RemoveItemsFromShoppingCar = host
				+ "Shopping/RemoveItemsFromShoppingCar";
		GetBookBySearch = host + "Book/GetBookBySearch";
		GetMyUserInfor = host + "UserInfo/GetMyUserInfor";
		GetDeliveryList = host + "UserInfo/GetDeliveryList";
		DelDelivery = host + "UserInfo/DelDelivery";
		SaveDeliveryInfo = host + "UserInfo/SaveDeliveryInfo";
		UpdateUser = host + "UserInfo/UpdateUser";

		// Book, UserInfo, Login and ReadTest paths for comments, likes, favourites, reading tests,
		// audio lists, the avatar and the shopping cart.
		GetGoodFeelList = host + "Book/GetGoodFeelList";
		ChangeMobile = host + "UserInfo/ChangeMobile";
		GetCommentShow = host + "Book/GetCommentShow";
		AddAdvisement = host + "UserInfo/AddAdvisement";
		UserSignIn = host + "Login/UserSignIn";
		AddGood = host + "Book/AddGood";
		CancelGood = host + "Book/CancelGood";
		AddBookCollect = host + "Book/AddBookCollect";
		DeleteBookCollect = host + "Book/DeleteBookCollect";
		GetPageShows = host + "ReadTest/GetPageShows";
		AddComment = host + "Book/AddComment";
		DeleteComment = host + "Book/DeleteComment";
		AddCommentReply = host + "Book/AddCommentReply";
		DeleteCommentReply = host + "Book/DeleteCommentReply";
		GetFeelInfo = host + "Book/GetFeelInfo";
		AddBookFeel = host + "Book/AddBookFeel";
		GetReadList = host + "ReadTest/GetReadList";
		SaveReadTest = host + "ReadTest/SaveReadTest";
		GetBookMusicList = host + "Index/GetBookMusicList";
		GetBookMusicSortList = host + "Index/GetBookMusicSortList";
		PhotoUpdate = host + "UserInfo/PhotoUpdate";
		AddItemToShoppingCar = host + "Shopping/AddItemToShoppingCar";
		GetMyShoppingCarCount = host + "Shopping/GetMyShoppingCarCount";

		/* 舞苹果模块 */
		GetStudentRank = host + "Index/GetStudentRank";
		// Index, UserReadTask, Book and Credit paths for rankings, read tasks, self tests, gifts
		// and credit history.
		GetStudentPersonHomeIndex = host + "Index/GetStudentPersonHomeIndex";
		QueryUserReadTaskByPage = host + "UserReadTask/QueryUserReadTaskByPage";
		QueryUserReadTaskBook = host + "UserReadTask/QueryUserReadTaskBook";
		CreateExamByBook = host + "Book/CreateExamByBook";
		SaveStudentAnswer = host + "Book/SaveStudentAnswer";
		GetGiftList = host + "Credit/GetGiftList";
		WriteBookFeel = host + "UserReadTask/WriteBookFeel";
		WriteBookFeelPage = host + "UserReadTask/WriteBookFeelPage";
		GetCreditDetailList = host + "Credit/GetCreditDetailList";

		/* 发现模块 */
		/* 获取所有活动列表 */
		GetAllActivity = host + "Activity/GetAllActivity";
		/* 获取礼品详情 */
		GetGiftInfo = host + "Credit/GetGiftInfo";
		/* 获取活动详情 */
		GetActivityDetail = host + "Activity/GetActivityDetail";
		/* 获取正确的问题答案 */
		GetPrizeAnswer = host + "Activity/GetPrizeAnswer";
		/* 得到物流信息 */
		GetMyExpress = host + "Shopping/GetMyExpress";
		/* 得到班主任名字 */
		GetTeacherName = host + "Home/GetTeacherName";
		/* 兑换礼品 */
		PostChargeOrder = host + "Credit/PostChargeOrder";
		/* 活动保存FeeL */
		SaveFeel = host + "Activity/SaveFeel";
		// 获取订单列表
		GetMyOrderList = host + "Shopping/GetMyOrderList";
		// 获取兑换列表
		GetChargeOrderList = host + "Credit/GetChargeOrderList";
		/* 获取活动Feel主评列表 */
		GetPrizeFeel = host + "Activity/GetPrizeFeel";
		/* 获取活动自己Feel列表 */
		GetFeelMySelf = host + "Activity/GetFeelMySelf";
		// 获取活动收藏列表
		GetFeels = host + "Activity/GetFeels";
		// 删除订单
		DeleteMyOrder = host + "Shopping/DeleteMyOrder";
		// 取消订单
		CancelMyOrder = host + "Shopping/CancelMyOrder";
		// 确认收货
		ConfirmOrder = host + "Shopping/ConfirmOrder";
		// 得到物流信息详细,及好书推荐
		GetMyExpressDetail = host + "Shopping/GetMyExpressDetail";
		/* 活动feel添加点赞 */
		ActivityAddGood = host + "Activity/AddGood";
		/* 活动获取查看次数 */
		ActivityAddView = host + "Activity/AddView";
		/* 活动获取活动feel详情 */
		ActivityGetFeelDetail = host + "Activity/GetFeelDetail";
		/*兑换确认*/
		PostConfirmOrder=host+"Credit/PostConfirmOrder";
		/*兑换结果*/
		GetOrderDetailResult=host+"Credit/GetOrderDetailResult";
		/* 通过OrderId获取订单信息 */
		GetMyOrderById = host + "Shopping/GetMyOrderById";
		// UserInfo, NoteCenter and Activity paths for the personal centre, note groups,
		// activities, membership cards and coupons.
		GetMyCollectionInfo = host + "UserInfo/GetMyCollectionInfo";
		GetMyTestInfo = host + "UserInfo/GetMyTestInfo";
		GetFeelListByUidExt = host + "UserInfo/GetFeelListByUidExt";
		GetNoteGroup = host + "NoteCenter/GetNoteGroup";
		GetAllNoteGroup = host + "NoteCenter/GetAllNoteGroup";
		GetUserNoteList = host + "NoteCenter/GetUserNoteList";
		GetMyActivityList = host + "Activity/GetMyActivityList";
		GetMyCardLogList = host + "UserInfo/GetMyCardLogList";
		GetMyCouponList = host + "UserInfo/GetMyCouponList";
		UserPrivilege = host + "UserInfo/UserPrivilege";
		// ClientInfo path for uploading the device's basic information.
		PostClientInfo = host + "ClientInfo/PostClientInfo";

		GetHtmlUrl = host + "Home/GetHtmlUrl";
		GetFlowerLevel = host + "UserInfo/GetFlowerLvQa";
		// 通过手机号邀请好友。
		InviteFriend = host + "UserInfo/InviteFriend";
		/* 得到注册支付的参数 */
		GetTestPay = host + "Pay/GetTestPay";
		GetVIPPrice = host + "Pay/GetVIPPrice";
		/* 删除笔记 */
		DeleteNoteResult = host + "NoteCenter/DeleteNoteResult";
		// Built from UserInfo/GetStuIndexRefresh, which does not follow the Home prefix used by
		// the other index fields.
		GetStuIndexRefresh = host + "UserInfo/GetStuIndexRefresh";
		// 获取微信支付参数
		GetBookWxPayUrl = host + "Pay/GetBookWxPayUrl";
		GetAliPayUrl = host + "Pay/GetAliPayUrl";
		// CreateOrder uses the Order controller, while most earlier order fields use Shopping.
		CreateOrder = host + "Order/CreateOrder";

		// Same URL as CreateExamByBook, Book/CreateExamByBook; the two fields are independent, so
		// changing one leaves the other as it is.
		UserReadTaskCreateExamByBook = host + "Book/CreateExamByBook";
		UserReadTaskSaveStudentAnswer = host + "UserReadTask/SaveStudentAnswer";

		GetPostageFee = host + "Shopping/GetPostageFee";
		// 更新活动问答
		SaveAnswerQuestion = host + "Activity/SaveAnswerQuestion";
		// 得到VIP支付参数
		CreatePayVip = host + "Pay/CreatePayVip";
		// Pay controller paths for the VIP and trial VIP payment parameters, including their
		// WeChat variants.
		CreateTestPayVip = host + "Pay/CreateTestPayVip";
		GetVipWxPayUrl = host + "Pay/GetVipWxPayUrl";
		GetTestWxPayUrl = host + "Pay/GetTestWxPayUrl";

		// The path keeps the field's spelling SaveQuestion_Shool, underscore included, under the
		// Activity controller.
		SaveQuestion_Shool = host + "Activity/SaveQuestion_Shool";
		// ClearUserClientId lives under NoteCenter, not under Login or UserInfo.
		ClearUserClientId = host + "NoteCenter/ClearUserClientId";
		UpdateItemFromShoppingCar = host
				+ "Shopping/UpdateItemFromShoppingCar";
		// NoteCenter deletes all notes, while the following UserReadTask and Credit paths mark
		// tasks as seen and fetch share and audio credits.
		DeleteAllNote = host + "NoteCenter/DeleteAllNote";
		SetUserReadTaskNoNew = host + "UserReadTask/SetUserReadTaskNoNew";
		GetShareCredit = host + "Credit/GetShareCredit";
		GetAudioCredit = host + "Credit/GetAudioCredit";
		CheckStockByShoppingCar = host + "Shopping/CheckStockByShoppingCar";
		GetAdInfo = host + "Activity/GetAdInfo";
		// Refund and GetOrderRefundInfo use the Shopping controller, while the later after-sales
		// fields ApplyForRefund, ApplyForReturn and ApplyForExchange use Order.
		Refund = host + "Shopping/Refund";
		GetOrderRefundInfo = host + "Shopping/GetOrderRefundInfo";
		GetBookSheetList = host + "Book/GetBookSheetList";
		GetBookListByBookSheet = host + "Book/GetBookListByBookSheet";

		// Home path for the unread count, next to Shopping paths that add whole book sheets to the
		// cart.
		GetUnReadCount = host + "Home/GetUnReadCount";
		AddListToShoppingCar = host + "Shopping/AddListToShoppingCar";

		AddBookSheetToShoppingCar = host + "Shopping/AddBookSheetToShoppingCar";
		AddQuestionError = host + "Book/AddQuestionError";
		// Order controller paths for after-sales information, refund, return and exchange
		// requests, and shipping by the customer.
		GetOrderAfterSales = host + "Order/GetOrderAftersales";
		ApplyForRefund = host + "Order/ApplyForRefund";
		ApplyForReturn = host + "Order/ApplyForReturn";
		ApplyForExchange = host + "Order/ApplyForExchange";
		CustomerShip = host + "Order/CustomerShip";
		GetShipInfo = host + "Order/GetShipInfo";
		GetOrderInfo = host + "Order/GetOrderInfo";

		// Order/CustomerReceive is a separate endpoint from ConfirmOrder, which is built from
		// Shopping/ConfirmOrder.
		CustomerReceive = host + "Order/CustomerReceive";
		GetAnniversary = host + "Home/GetAnniversary";
		GetMyNotes = host + "Book/GetMyNotes";
		GetTeacherComments = host + "Book/GetTeacherComments";
		GetMyFavorites = host + "Book/GetMyFavorites";
		// Built from UserInfo/GetMyFlowerInfo, while the related GetFlowerRuleUrl uses
		// Home/GetFlowerRuleUrl.
		GetMyFlowerInfo = host + "UserInfo/GetMyFlowerInfo";
		// YuedingLogin sits under the Login controller with the other sign-in paths.
		YuedingLogin = host + "Login/YuedingLogin";

		xmly_sorts = swigger_host+"common/api/Ximalaya/sorts";
		xmly_albumIds = swigger_host+"common/api/Ximalaya/albumIds";
		xmly_banner= swigger_host+"common/api/Ximalaya/banners";
	}



}
