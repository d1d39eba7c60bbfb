/*
 * Collects the server endpoint URLs and network timeouts as public static fields. Most URLs are
 * built by concatenation, either from host, the older API base, or from service prefixes derived
 * from swigger_host. Both bases are read from string resources through
 * BaseApplication.getContext() when the class is first loaded, so the application context must
 * exist before any field is touched. The derived strings are computed only once at that moment.
 * The fields are not final and can be reassigned, but changing host or swigger_host later leaves
 * every derived URL unchanged.
 */
package com.pelnevo.common.communiation;

import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;

public class ServerAction {

    /**************************************************
     *                   时间配置
     **************************************************/
    public static int CONNECTION_TIMEOUT = 20 * 1000;   //设置连接超时时间
    /**
     * Like the connection timeout, this is in milliseconds, 20 × 1000 = 20000, and is public and
     * mutable.
     */
    public static int READ_TIMEOUT = 20 * 1000;         //设置读取超时时间
    public static int WRITE_TIMEOUT = 20 * 1000;        //设置写入超时时间


    /**************************************************
     *                   外网老版接口地址 MVC
     **************************************************/
    public static String host = BaseApplication.getContext().getString(R.string.host); // toc外网接口地址

    /**************************************************
     *                   外网新版接口地址 swigger
     **************************************************/
    public static String swigger_host = BaseApplication.getContext().getString(R.string.swagger_host);
    /**
     * A fixed literal rather than a resource string, and no other field here builds on it.
     */
    public static String qiniu_host = "http://image.reader-app.example/"; //七牛的图片地址


    /**
     * Each service prefix appends its own path segment to swigger_host, and the URLs below append
     * an api path to the prefix.
     */
    public static String activityHost = swigger_host + "activity/";
    public static String userHost = swigger_host + "user/";
    public static String commonHost = swigger_host + "common/";
    public static String orderHost = swigger_host + "order/";
    /**
     * This prefix already ends at api/BookFeels/, so a caller appends only the final segment, and
     * no other field here builds on it.
     */
    public static String bookFeelsHost = swigger_host + "evaluation/api/BookFeels/";

    // 获取辅导老师名称 接口地址
    public static String GetTeacherName = host + "Home/GetTeacherName";
    // 删除订单
    public static String DeleteMyOrder = host + "Shopping/DeleteMyOrder";
    // 取消订单
    public static String CancelMyOrder = host + "Shopping/CancelMyOrder";
    // 订单确认收货
    public static String ConfirmOrder = host + "Shopping/ConfirmOrder";
    //  确认做题完毕，提交结果，并取得奖励
    public static String PostConfirmOrder = host + "Credit/PostConfirmOrder";
    //  取得单次做题得奖励类型，经验和信用分
    public static String GetOrderDetailResult = host + "Credit/GetOrderDetailResult";
    //  上传服务器错误日志
    public static String UploadConruptionLog = host + "Mobile/UploadConcruptionLog";

    //  老版申请退款接口
    public static String Refund = host + "Shopping/Refund";

    // 查询商品物流
    public static String GetMyExpressDetail = host + "Shopping/GetMyExpressDetail";
    // 根据订单明细主键取得退款申请相关信息
    public static String GetOrderRefundInfo = host + "Shopping/GetOrderRefundInfo";

    // 书单列表
    public static String GetBookSheetList = host + "Book/GetBookSheetList";

    // 根据书单获取图书列表
    public static String GetBookListByBookSheet =  host + "Book/GetBookListByBookSheet";

    // 获取未读消息数
    public static String GetUnReadCount = host + "Home/GetUnReadCount";

    // 批量加入购物车
    public static String AddListToShoppingCar = host + "Shopping/AddListToShoppingCar";

    // 书单加入购物车
    public static String AddBookSheetToShoppingCar = host + "Shopping/AddBookSheetToShoppingCar";

    // 添加题目到试题经典 根据情况
    public static String AddQuestionError = host + "Book/AddQuestionError";



    // 获取退货宝退货申请列表
    public static String GetOrderAfterSales = host + "Order/GetOrderAftersales";

    // 退货宝退款申请
    public static String ApplyForRefund = host + "Order/ApplyForRefund";

    // 退货宝退货申请
    public static String ApplyForReturn = host + "Order/ApplyForReturn";

    // 退货宝换货申请
    public static String ApplyForExchange = host + "Order/ApplyForExchange";

    // 退货宝客户发货
    public static String CustomerShip = host + "Order/CustomerShip";

    // 查询退货商品物流
    public static String GetShipInfo = host + "Order/GetShipInfo";

    // 取得订单详细信息
    public static String GetOrderInfo = host + "Order/GetOrderInfo";

    // 退货宝-确认收货端口
    public static String CustomerReceive = host + "Order/CustomerReceive";
    // 退货宝物流追踪
    public static String GetExpressInfo = host + "Order/GetExpressInfo";
    //取得书籍详细介绍
    public static String GetBookDetailShow = host + "Book/GetBookDetailShow";
    //获取筛选栏
    public static String GetBookSortTree = host + "Book/GetBookSortTree";
    //我的购物车图书数量
    public static String GetMyShoppingCarCount = host + "Shopping/GetMyShoppingCarCount";
    //加入购物车
    public static String AddItemToShoppingCar = host + "Shopping/AddItemToShoppingCar";
    //获书评列表
    public static String GetCommentShow = host + "Book/GetCommentList";
    //获取老师认可的好阅读感集合
    public static String GetGoodFeelList = host + "Book/GetGoodFeelList";
    //结算
    public static String CheckStockByShoppingCar = host + "Shopping/CheckStockByShoppingCar";
    //添加收藏
    public static String AddBookCollect = host + "Book/AddBookCollect";
    //删除收藏
    public static String DeleteBookCollect = host + "Book/DeleteBookCollect";
    //获取笔记列表
    public static String GetUserNoteList = host + "NoteCenter/GetUserNoteList";
    //删除所有笔记
    public static String DeleteAllNote = host + "NoteCenter/DeleteAllNote";
    //单删笔记
    public static String DeleteNoteResult = host + "NoteCenter/DeleteNoteResult";
    //添加书评
    public static String AddComment = host + "Book/AddComment";
    //添加回复
    public static String AddCommentReply = host + "Book/AddCommentReply";
    //添加点赞
    public static String AddBookCommentLikes = host + "Book/AddBookCommentLikes";
    //取消点赞
    public static String CancelBookCommentLikes = host + "Book/CancelBookCommentLikes";
    //添加阅读感点赞
    public static String AddBookFeelLikes = host + "Book/AddBookFeelLikes";
    //取消阅读感点赞
    public static String CancelBookFeelLikes = host + "Book/CancelBookFeelLikes";
    //添加阅读感收藏
    public static String AddBookFeelFavorites = host + "Book/AddBookFeelFavorites";
    //取消阅读感收藏
    public static String CancelBookFeelFavorites = host + "Book/CancelBookFeelFavorites";
    /**
     * This and the next entry both use the activity prefix under api/Activities, unlike the
     * host-based entries around them.
     */
    public static String myactivities  =activityHost+"api/Activities/searchBy";
    public static String joinedactivity = activityHost+ "api/Activities/myactivities";
    //我的信用分
    public static String GetShareCredit = host + "Credit/GetShareCredit";
    //获取作答书列表
    public static String QueryUserReadTaskBook = host + "UserReadTask/QueryUserReadTaskBook";
    //点赞
    public static String AddGood = host + "Book/AddGood";
    //取消点赞
    public static String CancelGood = host + "Book/CancelGood";
    //获取我的信誉积分榜
    public static String GetSeasonRanks = host + "UserInfo/GetSeasonRanks";
    //常见问题
    public static String GetCommonQuestions = host + "Index/CommonProblemUrl";
    /**
     * Resolves to swigger_host + "common/api/Qiniu/uploadToken".
     */
    public static String UploadToken = commonHost + "api/Qiniu/uploadToken";
    /**
     * Works and WorkList resolve to the same string, activityHost + "api/Works".
     */
    public static String Works = activityHost + "api/Works";
    public static String GetAdviceList = host + "UserInfo/GetAdviceList";
    public static String AddAdvisement = host + "UserInfo/AddAdvisement";
    public static String Participants = activityHost+ "api/Participants";
    /**
     * Shares the Book path on host with AddCommentReply.
     */
    public static String DeleteCommentReply= host + "Book/DeleteCommentReply";
    /**
     * Shares the Book path on host with AddComment.
     */
    public static String DeleteComment = host + "Book/DeleteComment";
    public static String BookShareUrl = host + "Book/BookShareUrl";
    //获取推荐图书
    public static String GetRecommendBooks = host + "Book/GetRecommendBooks";
    //获取新书
    public static String GetNewBooks = host + "Book/GetNewBooks";
    //热门图书接口
    public static String GetPopularBooks = host + "Book/GetPopularBooks";
    //检测版本更新
    public static String UpdateVersion = host + "mobile/UpdateVersion";
    //提交图书缺货
    public static String SubmitBookLack  = host+ "Book/SubmitBookLack";
    //极光推送注册
    public static String AddJPushClient = host + "Login/AddJPushClient";
    // 获取活动地址
    public static String GetActivityUrl = host + "Activity/GetActivityUrl";
    // 获取活动详情
    public static String GetActivityDetails = activityHost + "api/Activities/detail";
    // 获取导读地址
    public static String GetWorkUrl = activityHost + "Activity/GetWorkUrl";
    // 获取推荐地址
    public static String GetEventRecommendUrl = activityHost + "Activity/GetRecommendUrl";
    // 根据老师查询班级
    public static String QueryClassByTeacherId = host + "Teacher/QueryClassByTeacherId";

    public static String Recommend  =activityHost + "api/Activities/recommend";
    /**
     * The trailing "id" is part of the literal string, and nothing here substitutes a value into
     * it.
     */
    public static String WorkView =activityHost + "api/Works/id";
    public static String WorkList =activityHost + "api/Works";

    //获取赛季规则地址
    public static String GetSeasonRuleUrl = host + "UserInfo/GetSeasonRuleUrl";

    //版本更新
    public static String VersionsUpdateStudent = commonHost + "api/Versions/android/student";
    /**
     * The student and teacher version URLs differ only in their final path segment.
     */
    public static String VersionsUpdateTeacher = commonHost + "api/Versions/android/teacher";


    /**************************************************
     *                   登录接口
     **************************************************/
    public static String studentLogin = userHost + "api/Students/login";
    public static String teacherLogin = userHost + "api/Teachers/login";
    /**
     * OkHttp3ClientMgrNonModel calls this when a request fails with 401 or 403, sending the stored
     * refresh token, and it reads data.accessToken and data.refreshToken from the reply.
     */
    public static String refresh = userHost + "api/OAuthTokens/refresh";



    /**************************************************
     *                   订单接口
     **************************************************/
    //订单列表
    public static String GetMyOrderList = host + "Shopping/GetMyOrderList";
    /**
     * Although listed with the order endpoints, this uses the Credit path on the older host.
     */
    public static String GetChargeOrderList = host + "Credit/GetChargeOrderList";


    /**************************************************
     *                   购买接口
     **************************************************/
    public static String GetBookList = host + "Book/GetBookList";
    //搜索图书
    public static String GetBookBySearch = host + "Book/GetBookBySearch";


    /**************************************************
     *                   用户信息接口
     **************************************************/
    public static String role = userHost + "api/Users/role";




    /**************************************************
     *                    红包接口
     **************************************************/
    //转换密钥到账户余额
    public static String ConversionCoupons = host + "Card/ConversionCoupons";
    //获取最佳红包信息
    public static String GetMyBestCoupon = host + "Shopping/GetMyBestCoupon";
    //获取我的已激活红包
    public static String getMyCoupons = host + "Card/getMyCoupons";
    //兑换现金券
    public static String ConversionCard = host + "Card/ConversionCard";
    //获取我的历史红包
    public static String getMyHistoryCoupons = host + "Card/getMyHistoryCoupons";
    public static String GetPop = host + "Home/GetPop"; // 获取弹窗
    public static String UpdataPopHits = host + "Home/UpdataPopHits"; // 更新弹窗点击数

    /**
     * This and the next three coupon URLs share orderHost + "api/coupon/activations", differing
     * only in the suffix, while the entries above use Card paths on host.
     */
    public static String getMyCouponList = orderHost + "api/coupon/activations"; // 已激活卡券 列表
    public static String getHistoryCouponList = orderHost + "api/coupon/activations/history"; // 历史卡券列表
    public static String getCouponAvaliable = orderHost + "api/coupon/activations/available"; // 可使用  可抵用
    public static String activateCoupon = orderHost + "api/coupon/activations/pwd"; // 激活卡券

    /**************************************************
     *                   信用分接口
     **************************************************/
    public static String GetHtmlCreditUrl = host + "Home/GetHtmlCreditUrl";

    /**************************************************
     *                公共接口
     **************************************************/
    public static String AdvertiseImageUrl = commonHost + "api/resources/yueding/logos/";

    /**************************************************
     *                第三方接口
     **************************************************/
    public static String IPLocation = BaseApplication.getContext().getString(R.string.ip_location);

}
