/*
 * Holds the message-type codes and host settings used across the app, and builds the URLs of
 * server pages. Most builders join three parts: the host from the UssContext singleton, a fixed
 * page path with its query string, and that object's access token as the last value, bsessionid.
 * Only the three no-argument getters return fixed links that do not depend on the session. As a
 * result, host or token changes made on the singleton show up in the next URL built, with no
 * caching here.
 */
package com.dortalio.uss;

import android.content.Context;

public class UssConstant {
	public static final String PHOTOURL = "http://photo.example";
	public static final String DEFAULT_HOST = "";
	public static final String CENTRAL_HOST = "http://203.0.113.10:9209";
	// 中心服务器和错误日志服务器的地址，可改设
	public static String centralHost = CENTRAL_HOST;
	public static String errorLogHost = "http://api.errorlog.example";

	// 任务汇报目前为02
	public static final String OA_TASK = "02";

	// 日报的信息类型为10
	public static final String OA_DAY_REPORT = "10";

	// 信息 20 为信息
	public static final String OA_NOTICE = "20";
	public static final String OA_X5_01 = "T01";

	// 考勤的信息类型为50
	public static final String OA_SIGN_IN = "50";

	// 签退的信息类型为51
	public static final String OA_SIGN_OUT = "51";

	// 周报的信息类型为11
	public static final String OA_WEEK_REPORT = "11";

	// 月报的信息类型为12
	public static final String OA_MONTH_REPORT = "12";

	// OA文章
	public static final String OA_ARTICLE = "100";

	// 请假
	public static final String OA_LEAVE = "04";

	/**
	 * Calls getInstance twice, and both calls return the same cached object unless clear or
	 * destroy runs in between. That keeps host and token from one session. For host H and token T,
	 * the result is H followed by the page path, the query up to "bsessionid=", then T. An empty
	 * host gives a bare path, and an empty token leaves bsessionid blank. The token is added
	 * without URL encoding.
	 */
	public static String getToZhiMoXingUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/projectDrawQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FprojectDrawQuery%2FprojectDrawqQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * Follows the same host, path and token pattern as getToZhiMoXingUrl. Only the page segment
	 * and the matching encoded process value differ.
	 */
	public static String getXiangMuCeHuaUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/safetyGoalQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FsafetyGoalQuery%2FsafetyGoalQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getAnQuanWenShiGuanLiUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/safeImplementQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FsafeImplementQuery%2FsafeImplementQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * The page segment appears twice, once in the path and once percent-encoded in the process
	 * parameter. A change to one must be copied to the other.
	 */
	public static String getXiangMuAnQuanZizhiUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/proj_persQualiQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2Fproj_persQualiQuery%2Fproj_persQualiQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getShiGongAnQuanZizhiUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/const_persQualiQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2Fconst_persQualiQuery%2Fconst_persQualiQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getSanJianZongHeChaXunUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/statisticalAnalysis/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FstatisticalAnalysis%2FstatisticalAnalysisProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getXiangMuZongPingMianTuUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/ceneralLayoutQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FceneralLayoutQuery%2FceneralLayoutQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * This builder and the next one use the PM/PM path prefix rather than PM/SM. The prefix also
	 * appears in the encoded process value.
	 */
	public static String getAnQuanJianChaUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/PM/process/site_SafeQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FPM%2Fprocess%2Fsite_SafeQuery%2Fsite_SafeQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getZhiLiangJianChaUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/PM/process/site_QualityQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FPM%2Fprocess%2Fsite_QualityQuery%2Fsite_QualityQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getShiGongRiZhiUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/constLogQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FconstLogQuery%2FconstLogQueryProcess&" +
				"activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * This builder and the three after it open mainListActivity instead of mainActivity. Both the
	 * path and the activity parameter name it.
	 */
	public static String getWuZiYanShouUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/mtl_materialAcceptRegist/mainListActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2Fmtl_materialAcceptRegist%2Fmtl_materialAcceptRegistProcess&" +
				"activity=mainListActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getZhongDaWeiXianYuanUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/majorHazardQuery/mainListActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FmajorHazardQuery%2FmajorHazardQueryProcess&" +
				"activity=mainListActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getWeiXianYuanShiBieUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/hazardRecgQuery/mainListActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FhazardRecgQuery%2FhazardRecgQueryProcess&" +
				"activity=mainListActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	public static String getWeiXianYuanZhiBiaoUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/hazardQuotaDtl/mainListActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2FhazardQuotaDtl%2FhazardQuotaDtlProcess&" +
				"activity=mainListActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * Adds a folderFullID parameter before process. The page and the process also come from the
	 * knowledge area rather than PM.
	 */
	public static String getXinWenChaKanUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/OA/knowledge/process/knowledgeMobile/knowledgeNewsMobileActivity.a?" +
				"language=zh_CN&folderFullID=public%2Fnews&process=%2FOA%2Fknowledge%2Fprocess%2FknowledgeMobile%2FknowledgeMobileProcess&activity=knowledgeNewsMobileActivity&" +
				"executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * Shares the folderFullID value and the process with getXinWenChaKanUrl and differs only in
	 * the activity. The name lacks the Url suffix, but it still returns a full URL.
	 */
	public static String getTongZhiGongGao(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/OA/knowledge/process/knowledgeMobile/knowledgeNoticeMobileActivity.a?" +
				"language=zh_CN&folderFullID=public%2Fnews&process=%2FOA%2Fknowledge%2Fprocess%2FknowledgeMobile%2FknowledgeMobileProcess" +
				"&activity=knowledgeNoticeMobileActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * This getter and the next two take no Context, return a fixed external link and never touch
	 * the session, so calling them before login is fine.
	 */
	public static String getPMSaleUrl() {
		return "http://mp.weixin.qq.com/s/3Wuxr1EIV4eCBWxsYsRoQw";
	}

	public static String getPMProductUrl() {
		return "https://mp.weixin.qq.com/s/bhjrvHKV8SJfwa7IbYZQbw";
	}

	public static String getPMCompanyUrl() {
		return "http://mp.weixin.qq.com/s/F8AfcdzxSHYks2J2MLTvzw";
	}

	/**
	 * Uses the PM/PM prefix like the two site query builders, with mainActivity as the activity.
	 */
	public static String getZongHeChaXunUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/PM/process/rpt_projectSEO/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FPM%2Fprocess%2Frpt_projectSEO%2Frpt_projectSEOProcess&activity=mainActivity&" +
				"executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * Another name without the Url suffix. It follows the same host, path and token pattern.
	 */
	public static String getGongChengChaXun(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/PM/process/bid_projectQuery_m/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FPM%2Fprocess%2Fbid_projectQuery_m%2Fbid_projectQuery_mProcess&activity=mainActivity&" +
				"executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}

	/**
	 * The query goes on one line here, but the parameters and their order match those of the other
	 * PM/SM builders.
	 */
	public static String getXiangMuLiXiangUrl(Context context) {
		return UssContext.getInstance(context).getHost()
				+ "/x5/UI2/PM/SM/process/proj_projectQuery/mainActivity.a?" +
				"language=zh_CN&process=%2FPM%2FSM%2Fprocess%2Fproj_projectQuery%2Fproj_projectQueryProcess&activity=mainActivity&executor=&executeContext=&bsessionid=" + UssContext.getInstance(context).getAccessToken();
	}
}
