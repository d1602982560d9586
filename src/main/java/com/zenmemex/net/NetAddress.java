/*
 * Holds the business codes sent as the bussno field of every server request, one public static
 * String per operation, each labelled with the operation it names. Callers pass a field such as
 * NetAddress.KClogin to WebNetTool, and ZzBusClient.getcon and getsubwayUpdate compare the
 * incoming code with Memberbyid and KClogin to decide whether to attach the device ID.
 */
package com.zenmemex.net;

/**
 * The fields are not final, so assigning one at runtime changes the code that every later request
 * sends and also what those equality checks match against.
 */
public class NetAddress {

	// 验证码
	public static String Mverifycode = "KCverifycode";

	// 用户信息
	public static String Memberbyid = "KCMemberbyid";

	// 获取城市 信息
	public static String KCCityInfo_test = "KCCityInfo_test";
	// 获取附近站点
	public static String NearStation = "KCNearStation";
	// 获取附近线路
	public static String NearLine = "KCNearLine";
	// 获取途经线路
	public static String PassLine = "KCPassLine";
	// 公告
	public static String Announcement = "KCAnnouncement";
	// 用户收藏线路
	public static String CollectLine = "KCCollectLine";
	// 取消收藏线路
	public static String CancelCollectLine = "KCCancelCollectLine";
	// 查询线路
	public static String FuzzyLine = "KCFuzzyLine";
	// 线路详细
	public static String LineInfo = "KCLineInfo";
	// 获取车辆信息
	public static String BusInfo = "KCBusInfo";
	// 投诉
	public static String KCComplain = "KCComplain";
	// 获取我的二维码
	public static String KCMyQRCode = "KCMyQRCode";
	// 扫码充值
	public static String KCQRRecharge = "KCQRRecharge";
	// 判断用户是否收藏该线路
	public static String KCUserCollectLine = "KCUserCollectLine";
	// 获取用户身份
	public static String KCUserType = "KCUserType";	
	// 获取系统信息
	public static String KCSystemInfo ="KCSystemInfo";
	// 用户登录
	public static String KClogin="KClogin";
	// 获取应用版本
	public static String KCAppVersion="KCAppVersion";
	// 注册
	public static String KCregister="KCregister";
	// 找回密码
	public static String KCretrievePwd="KCretrievePwd";
	// 获取广告列表
	public static String KCAdvertList="KCAdvertList";
	// 添加广告
	public static String KCAddAd="KCAddAd";
	// 添加广告浏览量
	public static String KCAddAdVisitor="KCAddAdVisitor";
	//广告的浏览列表
	public static String KCAddAdVisitorList="KCAddAdVisitorList";
	//广告的评论列表
	public static String KCAdCommentList="KCAdCommentList";
	//用户对广告进行评论
	public static String KCAddAdComment="KCAddAdComment";
	//用户发起支付
	public static String KCAddPay="KCAddPay";
	//刷新我的余额
	public static String KCMyBalancebyid="KCMyBalancebyid";
	//用户充值
	public static String KCRecharge="KCRecharge";
	//充值记录
	public static String KCRechargeRecord="KCRechargeRecord";
	//修改个人信息
	public static String KCMmodifyInfo="KCMmodifyInfo";
	//清空收藏的线路
	public static String KCClearCollectLine="KCClearCollectLine";
	//意见反馈
	public static String KCFeedback="KCFeedback";
	//我的消息
	public static String KCMyMessage="KCMyMessage";
	/**
	 * Sent like the others: the value goes to the server unchanged as the bussno field.
	 */
	public static String KCUserSubmit="KCUserSubmit";
	public static String KCFreezeUser="KCFreezeUser";
	
}
