package com.app.speedup.data;

import com.app.speedup.data.bean.AcquireV3Bean;

import java.util.Locale;

/**
 * Process-wide mutable state with no synchronization. Fields start empty or zero and are filled in
 * at runtime, so readers must handle the defaults.
 */
public class Global {

    public static int routeMode;//0:仅加速海外；1:智能路由

    public static String token = "";
    public static String username = "";
    public static String geo = "";
    public static String language = "";

    public static AcquireV3Bean.DataDTO.LocationGatewaysDTO.GatewaysDTO currentWayInfo;

    public static boolean isPaid = false;//是否购买过；

    public static String payTypeAlipay = "alipay";
    public static String payTypeWechat = "wxpay";

    /**
     * A caller should check for -1 before treating a nonzero value as time remaining.
     */
    public static long vipTimeLeft = 0L;//购买过会员且没过期则有值，否则为0，过期为-1

    public static String vipEndTimeStr = "";

    public static Locale sysLocale;//系统本地语言

    public static String sysLanguage = "";//系统语言，如zh-CN;zh-TW;en;

    public static int userStatus;// 0:试用状态；1:非试用状态

    public static int trialTime;// 试用时长

    /**
     * This is sent as the integer "version" form field on every api call.
     */
    public static final int version = 1;//应用版本号

    public static int unViewedTicketCount = 0;//未读工单通知次数

    public static final String versionName = "1.0.0";

    public static final String channel = "官网";

    //官网链接地址
    public static final String homepageUrl = "http://" + "www.app-homepage.example";

    // 接口返回的地址; the first candidate until the start-up finds a reachable one, so a screen
    // that the system restores without the start-up still has a valid address.
    public static String baseUrl = "http://primary.example/";
}
