/*
 * Holds app-wide static settings and flags. NinjaApi's request writes some of them, and getUrl
 * builds the endpoint address.
 */
package com.lorvatro.clash.lightricks.config;

public class WebService {

    public static String URL = "https://mobileaction/guide/webservice/fetch_article";
    public static final String APPLICATION_ID = "kcaberaew.rofediug.bblm.gnabgnabsdnegelelibombblm.moc";
    public static boolean success_server = false;
    public static boolean CHECK_INTERNET = true;
    public static final String GUIDE_ID = "615";
    public static boolean SHOW_RATE = false;
    public static int rCount = 1;
    public static int mCount = 1;
    public static boolean APP_CHECKER = false;
    public static int nbShowInterstitial = 1;



    public WebService() {

    }


    public static String getUrl() {
        // Swaps the "mobileaction" segment of URL on each call and leaves URL itself unchanged.
        return URL.replace("mobileaction","guides.example");
    }
}
