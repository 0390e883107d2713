/*
 * Holds the app's process-wide settings as mutable static fields, which other classes read and
 * write directly: service endpoints, session and login values, display texts, help page paths and
 * update details. Java runs static initializers from top to bottom. The first static block can
 * therefore point every endpoint at the server named by the campus.server system property before
 * the alias fields further down copy those values. A second static block then reads the release
 * type from a string resource, hands it to e and picks serverPort. hostUrl applies the same
 * redirect to any URL at call time.
 */
package com.valnorix.cplusschool.common;

import android.os.Handler;

import com.ab.http.e;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;
import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /**
     * A single list shared by the whole process; it starts empty and callers fill or replace it.
     */
    public static List<GroupPersonBean> groupPersons = new ArrayList<>();
    public static String authToken;
    /**
     * When campus.server is set, the first static block overwrites this with only the host part of
     * that setting, dropping the scheme and port.
     */
    public static String serverIp = "203.0.113.17";
    /**
     * The three API URLs start out equal. When campus.server is set, all three are rewritten to
     * the same server-relative index.php path.
     */
    public static String primaryApiUrl = "http://app.campus.example/index.php";
    public static String secondaryApiUrl = "http://app.campus.example/index.php";
    public static String backupApiUrl = "http://app.campus.example/index.php";
    public static String oaServiceUrl = "http://office.campus.example/OAWebService/api/";
    public static String ydbgFileUrl = "http://office.campus.example/StationPlatforms/api/file";
    public static String repairServiceUrl = "http://repair.campus.example/RepairService/api/";
    public static String repairFileUrl = "http://repair.campus.example/api/file";
    public static String portalUrl = "http://gateway.campus.example/";
    public static String tokenA = "";
    public static String tokenB = "";
    public static String mailApiUrl = "http://gateway.campus.example/appRequestCoreMailApi";
    /**
     * 全局Handler
     */
    public static final Handler mainHandler = new Handler();
    public static String deviceId = "";
    public static String pushAlias = "";
    public static String channelId = "";
    /**
     * These three have no initializer, so they stay null rather than empty until some caller
     * assigns them; the upload screen reads uploadUrl and fileBaseUrl.
     */
    public static String userId;
    public static String uploadUrl;
    public static String fileBaseUrl;
    // 注册页面地址
    public static String registerUrl = "http://app.campus.example/Register.html";
    /**
     * Assigned only by the second static block, after the sdpei override has been applied.
     */
    public static int releaseType;
    /**
     * Derived from releaseType in the second static block; it is 0 for any type without a listed
     * port.
     */
    public static int serverPort;
    public static String sessionId = "";
    public static String loginName = "";
    // cookie保存时Name,用于获得cookie时识别
    public static String sessionCookieName = "PHPSESSID";
    public static String userPassword = "";
    public static String signKeyA = "";
    public static String signKeyB = "SIGN_KEY_B_PLACEHOLDER";
    public static String signKeyC = "SIGN_KEY_C_PLACEHOLDER";
    public static boolean debugMode = false;
    public static int retryCount = 0;
    public static String defaultStatus = "0";

    public static String portalAppKey = "PORTAL_KEY_PLACEHOLDER";
    public static String aesIv = "IV_PLACEHOLDER";

    /**
     * 支付相关
     */
    public static String payFailMessage = "支付失败,订单已保存到我的订单,请重试或更换支付方式。";
    public static String payFailTitle = "支付失败";
    public static String payAmountText = "";
    /**
     * 帮助页面路径
     */
    public static String helpListPath = "/help/Helplist.html";
    public static String aboutPath = "/help/Aboutme.html";
    public static String buyPath = "/help/Buy.html";
    public static String helpLoginPath = "/help/Helplogin.html";
    public static String helpBuyPath = "/help/Helpbuy.html";
    public static String helpOneKeyPath = "/help/Helponekey.html";
    public static String registerHelpPath = "/help/Register.html";
    public static String agreementPath = "/help/Agreement.html";
    public static String codeA = "100000";
    public static String codeB = "10000";
    public static String codeC = "30000";
    public static String codeD = "720000";
    public static String codeE = "700000";
    public static String codeF = "800000";
    public static String codeG = "810000";
    public static String codeH = "850000";
    public static String codeI = "880000";
    public static String codeJ = "900000";
    public static String codeK = "1000000";
    public static String tradeSuccessText = "交易成功";
    public static String tradeClosedText = "交易关闭";
    public static String extraA = "";
    public static String extraB = "";
    public static String extraC = "";
    public static String extraD = "";
    public static String extraE = "";
    public static String extraF = "";
    public static String extraG = "";
    public static String extraH = "";

    public static boolean hasNewVersion = false;

    /*---------------------JPush 相关------------------------*/
    public static String jpushDbName = "jpush_db";

    public static String refreshFunctionAction = "refresh_hot_funtion_receiver";
    public static int runMode;

    /**
     * 版本更新信息
     */
    public static String updateNote = "";
    public static String updateUrl = "";
    public static String updateApkUrl = "";
    /**
     * Held as text rather than as a boolean, so its value has to be compared as a string.
     */
    public static String isForceUpdate = "";

    /**
     * 校园服务器地址设置: 系统属性 campus.server (如 http://127.0.0.1:18080) 设置时, 所有服务器地址都指向它
     */
    public static final String SERVER_SETTING = "campus.server";

    static {
        // The property is read only once, during class initialization. Setting it later does not
        // move these fields, although hostUrl still sees the new value.
        String server = System.getProperty(SERVER_SETTING);
        if (server != null && server.length() > 0) {
            // Strips every trailing slash, so a setting that ends in two slashes still gets
            // exactly one slash before each appended path.
            server = server.replaceAll("/+$", "");
            primaryApiUrl = server + "/index.php";
            secondaryApiUrl = server + "/index.php";
            backupApiUrl = server + "/index.php";
            oaServiceUrl = server + "/OAWebService/api/";
            ydbgFileUrl = server + "/StationPlatforms/api/file";
            repairServiceUrl = server + "/RepairService/api/";
            repairFileUrl = server + "/api/file";
            portalUrl = server + "/";
            mailApiUrl = server + "/appRequestCoreMailApi";
            registerUrl = server + "/Register.html";
            // Uri.getHost keeps only the host, so any port in the setting is not kept in serverIp.
            serverIp = android.net.Uri.parse(server).getHost();
        }
    }

    /**
     * 校园服务器地址设置时, 本机以外的地址(如外网探测、取时间)改为该服务器的同一路径
     */
    public static String hostUrl(String url) {
        // Unlike the static block, this reads the property on every call, so a setting made after
        // class initialization still applies here.
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.length() == 0) {
            return url;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        // Loopback targets are returned unchanged, so requests meant for this device are never
        // redirected.
        if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
            return url;
        }
        // Only the path and query survive; the scheme, host and port are replaced and any fragment
        // is dropped. Example: with the server set, a URL with path /time and query t=1 becomes
        // the server followed by /time?t=1, and a URL with no path becomes the server followed by
        // /.
        String path = uri.getEncodedPath() == null ? "/" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return server.replaceAll("/+$", "") + path + query;
    }

    /**
     * 接口地址的其他名称
     */
    public static String SERVER_URL = secondaryApiUrl;
    public static String BASE_URL = secondaryApiUrl;
    public static String SECONDARY_API_URL = secondaryApiUrl;
    public static String serverUrl = secondaryApiUrl;
    public static String apiUrl = secondaryApiUrl;
    public static String requestUrl = secondaryApiUrl;
    public static String documentApiUrl = secondaryApiUrl;
    public static String OA_SERVICE_URL = oaServiceUrl;
    public static String WXY_MRepair = repairServiceUrl;
    public static String serviceUrl = mailApiUrl;

    // 根据发布类型确定服务端口
    static {
        // Integer.parseInt throws on a non-numeric resource value, and that fails the
        // initialization of the whole class. The block also needs BaseApplication.getInstance() to
        // be usable whenever AppConfig is first touched.
        releaseType = Integer.parseInt(BaseApplication.getInstance().getString(R.string.releaseType));
        String packageName = BaseApplication.getInstance().getPackageName();
        // Example: a build with releaseType 11 whose package name contains sdpei is treated as
        // type 9. Type 9 then falls through to the default port of 0.
        if (11 == releaseType && packageName.contains("sdpei")) {
            releaseType = 9;
        }
        // Receives the already adjusted release type, so the sdpei override is applied before this
        // call.
        e.a(BaseApplication.getInstance()).a(releaseType);
        switch (releaseType) {
            case 1:
                serverPort = 34202;
                break;
            case 2:
                serverPort = 5222;
                break;
            case 3:
                serverPort = 38035;
                break;
            // Any release type other than 1, 2 or 3 leaves serverPort at 0.
            default:
                serverPort = 0;
                break;
        }
    }

    /**
     * The final modifier fixes only these array references; any caller can still reassign the
     * chunk elements.
     */
    public static final String[] keyPartsA = {
            "534D4947664D413047435371475349623344514542415155414134474E4144434269514B42675144454953",
            "416B7066355344423330636B763159354A416C59304F354A74745041697642312F47473144596B5A6B7461686C775838",
            "4E32366C427436653743593976306C4F73487277356444456C414775456275356938787A6B73745250387069596D68516F49",
            "424D644A684C37613142633471444C4368326E37675133772B684E48453366784E50585848676753",
            "41535A54785849324A6D51567354707178644B5474783677664F682F2F644C364A77494441514142"};
    public static final String[] keyPartsB = {
            "534D4947664D413047435371475349623344514542415155414134474E4144434269514B4267514331746276675969",
            "41513466416549505A6F7A3348786C6D674773574C6D36664A454739592F374747536C3474694831724F35576D65",
            "4E526E66376655586D61644330634C56352B2B3853366371694F7151704939772B66546254576D7030736F626E5241425932",
            "4274533671545770667539435A426762545A4F3973304E6437626C4A3878733275786735316D423334477A",
            "41364B7748616B57425141336874447746703874673633415346556577494441514142"};
    private static final String[] str = {
            "4D4947664D413047435371475349623344514542415155414134474E4144434269514B426751436E6B72",
            "66486B3365387942314E38324C4C3677436E47626975566252492B6E4C74354F6D3462394F4F31",
            "746F7058736E5951337A3047366B56493368796A42475538524A635442737A444F76794B4F52595A504D64632F5242",
            "7266463364716E4152786C614D6B3355652F3965496767715341556E35566F53456839506E6242456E5A4A2F",
            "57315A67454976757445786556514242542F59696E592B4161443341614A7336694B73705677494441514142"};
}
