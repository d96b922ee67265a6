/*
 * Public static final fields hold the app's fixed values: page and API URLs built from one base
 * address, name strings for keys, hosts and categories, and two numbers. All of them are
 * compile-time constants, so the class needs no instance.
 */
package net.fensaria.islandtv;

public class AppConstants
{
    public static final String  siteBaseUrl         = "https://portal.example";
    /**
     * Each API endpoint below extends apiBaseUrl, which extends siteBaseUrl, so changing
     * siteBaseUrl moves every page and endpoint together; for example loginApiUrl becomes
     * siteBaseUrl + "/api/islandtv_app/login".
     */
    public static final String  apiBaseUrl          = siteBaseUrl + "/api/islandtv_app";
    /**
     * Unlike the other page URLs, deviceUrl and inquiryUrl end in a slash, so any text appended to
     * them becomes a new path segment.
     */
    public static final String  deviceUrl           = siteBaseUrl + "/device/";

    public static final String  appLoginUrl         = siteBaseUrl + "/app/login";
    public static final String  appLogoutUrl        = siteBaseUrl + "/app/logout";
    public static final String  appDeleteUrl        = siteBaseUrl + "/app/delete";
    public static final String  inquiryUrl          = siteBaseUrl + "/inquiry/";
    public static final String  privacyPolicyUrl    = siteBaseUrl + "/page/privacy_policy";
    public static final String  termsOfUseUrl       = siteBaseUrl + "/page/terms_of_use";
    public static final String  aboutPageUrl        = siteBaseUrl + "/page/about";
    public static final String  howToPageUrl        = siteBaseUrl + "/page/app_how_to";

    public static final String  loginApiUrl         = apiBaseUrl + "/login";
    public static final String  logoutApiUrl        = apiBaseUrl + "/logout";
    public static final String  categoryApiUrl      = apiBaseUrl + "/category";
    public static final String  topPageApiUrl       = apiBaseUrl + "/toppage";
    public static final String  configApiUrl        = apiBaseUrl + "/config";
    public static final String  checkLoginApiUrl    = apiBaseUrl + "/check_login";
    public static final String  activateContentUrl  = apiBaseUrl + "/activate_content";
    public static final String  acquireContentUrl   = apiBaseUrl + "/acquire_content";
    public static final String  setFavoriteApiUrl   = apiBaseUrl + "/set_favorite";
    public static final String  licenseTokenApiUrl  = apiBaseUrl + "/get_license_token";

    /**
     * These names are plain literals that do not depend on the base URL, so changing siteBaseUrl
     * leaves them as they are.
     */
    public static final String  deviceCodeKey       = "DeviceCode";
    public static final String  deviceTokenKey      = "DeviceToken";
    public static final String  lastInfoCodeKey     = "LastInfoCode";
    public static final String  authHost            = "auth.islandtv";
    public static final String  activateHost        = "activate.islandtv";
    public static final String  auth2Key            = "auth2";
    public static final String  categoryKey         = "category";

    public static final String  policyAcceptedKey   = "PolicyAccepted";

    public static final String  configCacheKey      = "ConfigCache";
    public static final String  menuCacheKey        = "MenuCache";
    /**
     * Unlike the other cache keys, this one ends in an underscore, so it reads as the start of a
     * longer name.
     */
    public static final String  contentsCachePrefix = "ContentsCache_";

    public static final String  tutorialDoneKey     = "TutorialDone";

    public static final String  configLoginIdKey    = "ConfigLoginId";

    public static final String  newsCategory        = "news";
    public static final String  liveCategory        = "live";
    public static final String  videoCategory       = "video";
    public static final String  videoAppCategory    = "videoapp";
    public static final String  allCategory         = "all";
    public static final String  downloadCategory    = "download";
    public static final String  favoriteCategory    = "favorite";

    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604800000. This fits in an int, whose
     * maximum is 2147483647, but four weeks would not.
     */
    public static final int     weekInMillis        = 604800000;

    public static final int defaultBufferSize =128;
}
