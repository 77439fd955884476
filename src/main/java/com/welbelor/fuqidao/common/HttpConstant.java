/*
 * Holds the fixed values the app's network code builds requests from: an app id and a token, a
 * base host, and one full endpoint constant per server action, each made by appending a
 * "Controller/Action" path to HOST. Callers pass these constants straight to the POST helper, so
 * changing HOST moves every endpoint except the share download link.
 */
package com.welbelor.fuqidao.common;

public class HttpConstant {

    /**
     * HomeFragment sets APPID directly on each request as the app id.
     */
    public static final String APPID = "YOUR_APP_ID";
    /**
     * HomeFragment never sends TOKEN itself; it only passes it to EncryUtils.encry together with a
     * timestamp and nonce to produce the request's encrypted string.
     */
    public static final String TOKEN = "YOUR_TOKEN";

    /**
     * The trailing slash matters: every endpoint below is HOST plus a path with no leading slash,
     * so removing it would join host and path with no separator.
     */
    public static final String HOST = "https://api.gasorder.example/";

    public static final String ACCOUNT_MEMBERLOGIN = HOST + "Account/MemberLogin";
    public static final String ACCOUNT_MEMBERREG = HOST + "Account/MemberReg";
    public static final String ACCOUNT_CHANGELOGINPWD = HOST + "Account/ChangeLoginPwd";

    public static final String TAG_GETTAGBYPARENTNAME = HOST + "Tag/GetTagByParentName";

    public static final String GAS_GETGASLIST = HOST + "Gas/GetGasList";

    public static final String ADDRESS_GETADDRESSLIST = HOST + "Address/GetAddressList";
    public static final String ADDRESS_UPDATEADDRESS = HOST + "Address/UpdateAddress";
    public static final String ADDRESS_ADDADDRESS = HOST + "Address/AddAddress";
    public static final String ADDRESS_DELETEADDRESS = HOST + "Address/DeleteAddress";

    public static final String ORDER_CREATEORDER = HOST + "Order/CreateOrder";
    public static final String ORDER_GETORDERLIST = HOST + "Order/GetOrderList";
    public static final String ORDER_CANCELORDER = HOST + "Order/CancelOrder";
    public static final String ORDER_GETORDERDETAIL = HOST + "Order/GetOrderDetail";
    public static final String ORDER_CONFIRMORDER = HOST + "Order/ConfirmOrder";
    public static final String ORDER_ORDERJUDGE = HOST + "Order/OrderJudge";
    public static final String ORDER_GETJUDGEMENTLIST = HOST + "Order/GetJudgementList";
    public static final String ORDER_GETGASUSEDSTAT = HOST + "Order/GetGasUsedStat";

    public static final String FEEDBACK_ADDFEEDBACK = HOST + "FeedBack/AddFeedback";

    public static final String NEWS_GETNEWSLIST = HOST + "News/GetNewsList";
    public static final String NEWS_GETNEWSDETAIL = HOST + "News/GetNewsDetail";

    public static final String ABOUTSUS_GETDETAIL = HOST + "AboutUs/GetDetail";

    public static final String SERVICEPHONE_GETSERVICEPHONE = HOST + "ServicePhone/GetServicePhone";

    public static final String GASMATTER_GETGASMATTERLIST = HOST + "GasMatter/GetGasMatterList";
    public static final String GASMATTER_GETGASMATTERDETAIL = HOST + "GasMatter/GetGasMatterDetail";

    public static final String BUSINESSHOUR_GETDETAIL = HOST + "BusinessHour/GetDetail";

    public static final String VERSION_CHECKVERSION = HOST + "Version/CheckVersion";

    /**
     * Built on its own host rather than HOST, so it stays the same when HOST is changed.
     */
    public static final String SHARE_DOWNLOAD_URL = "http://www.gasorder.example/mapp/download";//分享内容中的下载链接的跳转地址
}
