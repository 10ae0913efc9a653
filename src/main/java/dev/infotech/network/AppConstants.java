/*
 * Provides static values for the whole process: event names, preference keys, backend endpoint
 * URLs, query-string fragments, and mutable shared state such as the current payment request and
 * the rate and limit counters. Every field except baseUrl is public and non-final, so any class
 * can read or overwrite it. Nothing here synchronizes access to these fields.
 */
package dev.infotech.network;

import android.content.SharedPreferences;

import dev.infotech.model.PaymentRequest;

public class AppConstants {

    public static String clickEvent = "click";
    public static String linkEvent = "link";
    public static String successEvent = "success";
    public static String errorEvent = "error";
    public static String impressionEvent = "impression";
    public static String installEvent = "install";
    public static String mobileNoKey = "mo_no";
    public static String errorKey = "error";
    public static String totalEarnKey = "total_earn";
    public static String referEarnKey = "refer_earn";
    public static String referCodeKey = "refer_code";
    public static String userNameKey = "user_name";
    public static String userIdKey = "user_id";
    public static String userType = "User";
    /**
     * These stay null until code outside this class assigns them.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * The earning.baseUrl system property can override the base URL. It is read once, when the
     * class is initialized, so setting the property later does not change any of the endpoint
     * strings built below.
     */
    private static String baseUrl = System.getProperty("earning.baseUrl", "http://www.earning-backend.example/paytm_cash/");
    public static String checkUpdateUrl = baseUrl + "checkupdate.php";
    public static String myEarningUrl = baseUrl + "myearning.php";
    public static String rateUrl = baseUrl + "rate.php";
    public static String howToUseUrl = baseUrl + "howtouse.php";
    public static String loginUrl = baseUrl + "login.php";
    public static String notificationUrl = baseUrl + "notification.php";
    public static String userPaytmRequestUrl = baseUrl + "user_paytm_request.php";
    /**
     * Parameter fragments begin with an ampersand, so appending one to a URL that already has a
     * query string adds another parameter. For example, amountParam + "5" gives "&amount=5".
     */
    public static String amountParam = "&amount=";
    public static String registerUrl = baseUrl + "register.php";
    public static String todayEarnUrl = baseUrl + "todayearn.php";
    public static String availableAppUrl = baseUrl + "get_available_app.php";
    public static String appInstalledUrl = baseUrl + "app_installed.php";
    public static String wallUpdateUrl = baseUrl + "wall_update.php";
    public static String balanceParam = "&balance=";
    public static String typeParam = "&type=";
    public static String welcomeUrl = baseUrl + "welcome.php";
    public static String youtubeUrl = baseUrl + "youtube.php";
    /**
     * Shares one request between callers through static state, and stays null until it is
     * assigned.
     */
    public static PaymentRequest currentRequest;
    public static double clickRate=0.2;
    public static double clickLimit=0.0;
    public static int count=0;
    public static double impressionRate=0.05;
    public static double impressionLimit=0;
    public static double rewardRate=0.4;
    public static double videoLimit=1;
    public static double maxLimit=120;
    public static long waitTimeMillis=30000;
    public static double minLimit=20;
    /**
     * Holds mutable run-time state with its starting values. todayImpression is stored as a
     * string, not a number.
     */
    public static String lastMessage="";
    public static Boolean adViewed=false;
    public static long timestamp=0;
    public static String todayImpression="0";

}
