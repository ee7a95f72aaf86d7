/*
 * Central store of string constants and a little shared state. Most values are keys for saved user
 * data, broadcast action names (REFESH, COMMENT_ORDER and CANCEL_ORDER are the three
 * OverOrderFragment listens for) and web-service method names, such as GETORDERLIST, that HttpUtil
 * appends to a base service path. Several fields are public and non-final, so any code can change
 * them at run time. One eagerly created instance carries the current Userinfo, reached through
 * getInstance.
 */
package com.example.maintainsteward.uitl;

import com.example.maintainsteward.cls.Userinfo;

/**
 * 常量
 *
 */

public class GlobalConsts {
	/** 工人id **/
	public static int workerid = 0;
    /**数据库存储的用户手机号*/
	public static String USER_PHONE = "user_phone";
	/** 数据库存储的住址必填*/
	public static final String AREA="area";
	/**文件名**/
	public static final String FILE_USER_INFO = "userinfos";
	/**非首次启动**/
	public static final String IS_FIRST_STARUP = "isFirstStarup";
	/** 用户编号 */
	public static final String USER_ID = "user_id";
	/** 用户帐号 */
	public static final String USER_NAME = "user_name";
	/** 用户名头像 */
	public static final String USER_HEAD_IMG = "user_head_img";
	/** 用户性别 */
	public static final String USER_SEX = "user_sex";
	/** 用户密码 */
	public static final String USER_PWD = "user_pwd";
	/** REFESH **/
	public static final String REFESH = "refesh.broadcast.action";
	/** COMMENT_ORDER :评价订单 **/
	public static final String COMMENT_ORDER = "comment.order.broadcast.action";
	/** CANCEL_ORDER :取消订单 **/
	public static final String CANCEL_ORDER = "cancel.order.broadcast.action";

	/** 取消订单获取服务费 **/
	public static final String CANCEL_FEE = "cancel.fee.broadcast.action";
	/** 主界面里面的金额传值 **/
	public static final String MONEY = "money.broadcast.action";
	/** 推送消息CHANNEL_ID **/
	public static final String CHANNEL_ID = "channel_id";
	/** 欢迎页 **/
	public static final String FILE_WELECOME_PAGE = "welcomePageInfo";
	/** 用户头像编辑 **/
	public static final String Usericon_edit = "usericon_edit";
	/** 修改电话 **/
	public static final String UPDATETEL = "updatetel";
	/** 修改昵称 **/
	public static final String UPDATENICKNAME = "updatenickname";
	/** 修改上传头像 **/
	public static final String UPDATEIMAGE = "updateimage";
	/** 判断是否在其他设备上登录 **/
	public static final String JUDGEISANOTHERLOGIN = "judgeisanotherlogin";
	/** 退出登录 **/
	public static final String LOGGEDOUT = "Loggedout";
	/** 修改性别 **/
	public static final String UPDATESEX = "updatesex";
	/** 修改出生日 **/
	public static final String UPDATEBIRTHDAY = "updatebirthday";
	/** 忘记密码 **/
	public static final String MOBILE = "GetTestIng";
	/** 根据用户ID获取订单列表 **/
	public static final String GetOrderList_List = "getorder_list";
	/** ** 根据order_id获取订单详细信息 **/
	public static final String GetcontentOrderList_List = "getcontentorder_list";

	/** 获取登录名 **/
	public static final String GETHXLOGINNAME = "gethxloginname";
	/** 获取头像 **/
	public static final String GETHXICON = "gethxicon";
	/** 二级服务页面 **/
	public static final String GETTWOSERVICE = "gettwoservice";
	/** 删除订单 **/
	public static final String GETDELETEORDERLIST = "getdeleteorderlist";
	/** 我在订下列表(智能预约) **/
	public static final String GETWZDXIADANCITY = "getwzdxiadancity";
	/** 我在订下列表(用户智能预约) **/
	public static final String GETWZDXIADAN = "getwzdxiadan";
	/** 获取最新版本 **/
	public static final String GETUPDATE = "getupdate";
	/** 智能预约订单详情 **/
	public static final String GETORDERXIANGXI = "getorderxiangxi";
	/** 取消订单(用户智能预约) **/
	public static final String CANCELORDER = "cancelorder";
	/** 添加支付宝记录 **/
	public static final String ADDZFBJILU = "Addzfbjilu";
	/** 支付宝支付 **/
	public static final String GETZFBPAY = "getzfbpay";
	/** 取消订单支付宝退款 **/
	public static final String GETQXORDERZFZFB = "getqxorderzfzfb";
	/** 取消订单余额退款 **/
	public static final String GETQXORDERZFWX = "getqxorderzfwx";
	/** 获取用户预约中列表 **/
	public static final String GETORDERLIST = "getorderlist";
	/** 打赏 **/
	public static final String DASHANG = "dashang";
	/** 添加留言订单 **/
	public static final String ADDLIUYANORDER = "addliuyanorder";
	/** 取消智能预约抢修订单 **/
	public static final String CANCELHOUORDER = "cancelhouorder";
	/** 获取用户Model **/
	public static final String GETUSERMODEL = "getusermodel";
	/** 是否接单 **/
	public static final String GETISJIEDAN = "getisjiedan";
	/** 获取一级栏目、二级栏目、三级栏目列表 **/
	public static final String GETALLTYPE = "getalltype";
	/** 抢工单 **/
	public static final String GETWORKER = "getworker";
	/** 获取综合评价列表 **/
	public static final String GETPJLIST = "getpjlist";
	/** 获取指定类型的服务 **/
	public static final String GETZHIDINGTYPE = "getzhidingtype";
	/**查询vip用户**/
	public static final String VIPLOGIN="viplogintjm";
	/** 获取用户待支付资金清单 **/
	public static final String GETNOPAY = "getnopay";
	/** 获取收藏人列表 **/
	public static final String GETGZWORKERLIST = "getgzworkerList";
	/** 获取评价 **/
	public static final String GETPINGJIA = "getpingjia";
	/** 关注 **/
	public static final String GUANZHU = "guanzhu";
	/** 判断是否关注 **/
	public static final String ISGUANZHU = "isguanzhu";
	/** 删除关注 **/
	public static final String DELETEGUANZHU = "deleteguanzhu";
	/** 获取新闻资讯信息列表 **/
	public static final String GETINFOLIST = "getinfolist";
	/** 根据编号获取工单状态 **/
	public static final String WORKERORDERLIST = "workerorderlist";
	/** 根据工人ID获取评价列表 **/
	public static final String GET_USER_COMMENT_LIST = "getvippjlist";
	/** 判断用户是否支付 **/
	public static final String ISPAY = "ispay";
	/** 热门服务 **/
	public static final String GETREMEN = "getremen";
	/** 首页三项面板**/
	public static final String GETINDEXTHREE = "getindexthree";
	/** 前七项面板**/
	public static final String GETTOPSEVEN = "gettopseven";
	/** 发现页面**/
	public static final String GETFAXIAN = "getfaxian";
	/** 获取服务中订单列表 **/
	public static final String GETORDERSTARTLIST = "getorderstartlist";
	/** 获取banner **/
	public static final String GETBANNER = "getbanner";
	/** 获取标签列表 **/
	public static final String GETBIAOQIANLIST = "getbiaoqianlist";
	/** 获取微信支付 **/
	public static final String GETWXPAY = "getwxpay";
	public static final String IM = "im";

	/** 获取可使用代金券 **/
	public static final String GETCASHCOUPONKSY = "getCashcouponksy";
	/** 获取代金券列表 **/
	public static final String GET_CASH_COUPON_LIST = "getCashcouponnew";
	/** 获取代金券金额 **/
	public static final String GET_CASH_COUPON_TOTAL_MONEY = "getallquanmoneynew";
	/** 代金券是否可使用 **/
	public static final String GETCASHCOUPONISKSY = "getCashcouponisksy";

	/**每页10条数据**/
	public static final String PAGENUMBER="10";

	/******地址***/
	public static String BASEURL = "http://203.0.113.1/";
	/**
	 * Concatenated once when the class is initialised, so assigning a new BASEURL later leaves URL
	 * unchanged; the new base only takes effect if URL is rebuilt as well.
	 */
	public static String URL = BASEURL + "Webservice/";
	/**
	 * Path HttpUtil uses for PUBLIC_URL_TYPE requests; the trailing slash lets a method name be
	 * appended directly.
	 */
	public static String URL_TY = "Publicwebservice.asmx/";
	/**
	 * Path used for every other url type, including USER_URL_TYPE, through which
	 * OverOrderFragment's order list request goes.
	 */
	public static String URL_CK = "Merberwebservice.asmx/";
	//微信appid
	public static String  	Wx_appid = "Merberwebservice.asmx/";


	/** 工人id列表 **/
	public static String workderidlist = "";
	/** 0，没有用代金券 1、使用代金券 **/
	public static int vouche = 0;
	public static int workerload = 0;

	/**
	 * Created when the class loads, so getInstance returns this object until setInstance replaces
	 * it.
	 */
	private static GlobalConsts instance = new GlobalConsts();
	/**
	 * Null until setUserInfo is called; it belongs to the instance, so replacing the instance
	 * through setInstance also changes which Userinfo getUserInfo returns.
	 */
	private Userinfo userInfo;
	public Userinfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(Userinfo userInfo) {
		this.userInfo = userInfo;
	}
	public static GlobalConsts getInstance() {
		return instance;
	}
	/**
	 * Later getInstance callers get the new object; references already obtained keep pointing at
	 * the old one and its userInfo.
	 */
	public static void setInstance(GlobalConsts instance) {
		GlobalConsts.instance = instance;
	}
}
