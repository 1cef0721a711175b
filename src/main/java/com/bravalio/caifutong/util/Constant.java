/*
 * Gathers app-wide constants: two colour ints, storage key strings such as TOKEN and EXPIRESIN,
 * which ExpiresInUtil passes to SPUtils, and the backend endpoint URLs, nearly all built by
 * appending a path to BASEURL.
 */
package com.bravalio.caifutong.util;

public class Constant {
    /**
     * Ends with a slash, so each path appended below starts without one. Changing the host here
     * moves every endpoint except SOFTUPDATE.
     */
    public static final String BASEURL="https://api.example/";

    /**
     * ARGB int whose alpha byte is 0xFF, so the colour is fully opaque; SSWHITE follows the same
     * layout.
     */
    public static final int SSGREEN = 0xFF1AB358;
    /**
     * 白色
     */
    public static final int SSWHITE = 0xFFFFFFFF;


    //登录Token
    public static final String TOKEN="xyd_cai_token_xiadan";
    /**
     * These keys share the xyd_cai_ prefix with TOKEN. Keep any new key string distinct, since two
     * constants with the same text would read and write the same stored entry.
     */
    public static final String ISFIRST="xyd_cai_isFirst";
    public static final String NICKNAME="xyd_cai_nickname";
    public static final String USERNAME="xyd_cai_name";
    /**
     * ExpiresInUtil compares the value stored under this key with the current time in whole
     * seconds, so it must be saved as a Unix timestamp in seconds, not milliseconds.
     */
    public static final String EXPIRESIN ="xyd_cai_expires_in";


    //接口地址
    public static final String SMSSEND = BASEURL+"api/sms/send";
    /**
     * Unlike the endpoints around it, this path has no api/ segment.
     */
    public static final String REGISTER = BASEURL+"auth/register";
    public static final String LOGIN = BASEURL+"api/user/mobilelogin";
    /**
     * The only endpoint not built from BASEURL, so it points to a separate update host.
     */
    public static final String SOFTUPDATE = "https://update.example/api/open/softupdate";
    public static final String USERLISTS = BASEURL+"api/user/lists";
    public static final String USERREGISTER = BASEURL+"api/user/register";
    public static final String HOMEDATA = BASEURL+"api/index/homedata";
    public static final String HOMETREND = BASEURL+"api/index/hometrend";
    public static final String STATUS = BASEURL+"api/user/status";
    public static final String CHANGENAME = BASEURL+"api/user/changename";
    public static final String CREATE = BASEURL+"api/buyer/create";
    public static final String BUYERLISTS = BASEURL+"api/buyer/lists";
    public static final String BUYERDETAIL = BASEURL+"api/buyer/detail";
    public static final String HUANKUAN = BASEURL+"api/buyer/huankuan";
    public static final String CATEADD = BASEURL+"api/product/cateadd";
    public static final String CATELIST = BASEURL+"api/product/catelist";
    public static final String PRODUCTCATEEDIT = BASEURL+"api/product/cateedit";
    public static final String PRODUCTCATEDEL = BASEURL+"api/product/catedel";
    public static final String PRODUCTADD = BASEURL+"api/product/productAdd";
    public static final String PRODUCTLIST = BASEURL+"api/product/productList";
    public static final String PRODUCTEDIT = BASEURL+"api/product/productEdit";
    public static final String PRODUCTDEL = BASEURL+"api/product/productDel";
    public static final String CREATEORDER = BASEURL+"api/order/createorder";
    public static final String ORDERLISTS = BASEURL+"api/order/lists";
    public static final String ORDERCHANGE = BASEURL+"api/order/change";
    public static final String SHEQIAN = BASEURL+"api/order/sheqian";
    public static final String GUIGE = BASEURL+"api/product/guige";
    public static final String DETAIL = BASEURL+"api/order/detail";
    public static final String HKLIST = BASEURL+"api/guanlian/hklist";
    public static final String ORDEREDITOR = BASEURL+"api/order/editor";
    public static final String GUANLIANLISTS = BASEURL+"api/guanlian/lists";
    public static final String GUANLIANDEL = BASEURL+"api/guanlian/del";
    public static final String GUANLIANLISTS2 = BASEURL+"api/guanlian/lists2";
    public static final String YEJI = BASEURL+"api/yeji/index";
    public static final String GUANLIANCREATE = BASEURL+"api/guanlian/create";
    public static final String RESETPWD = BASEURL+"api/user/resetpwd";
    public static final String CHANGEPWD = BASEURL+"api/user/changepwd";
}
