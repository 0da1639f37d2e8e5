/*
 * Builds every backend URL once, when the class is loaded, from two base addresses. API resources
 * hang off BASE_URL, while the authentication endpoints hang off the bare _URL.
 */
package com.dalrilix.kedaimaster.utils;

public class MainConfig {

    /**
     * The base URLs are settings: the JVM system properties "kedaimaster.url" and
     * "kedaimaster.ws" replace the defaults, e.g. to reach a backend on this machine.
     */
    public static final String _URL_WS = System.getProperty("kedaimaster.ws", "wss://api.service.example");
    /**
     * Both properties are read during class initialisation, so setting them after MainConfig is
     * first touched has no effect.
     */
    public static final String _URL = System.getProperty("kedaimaster.url", "https://api.service.example");
    public static final String BASE_URL = _URL + "/api/v1/";

    public static final String URL_GET_PRODUCT_CATEGORY = BASE_URL + "productCategories";
    /**
     * A constant ending in a slash expects an id, and possibly more path, to be appended; several
     * of them hold the same string and differ only in name, so the caller chooses the HTTP method.
     */
    public static final String URL_GET_PRODUCT_CATEGORY_BY_ID = BASE_URL + "productCategories/";
    public static final String URL_DELETE_PRODUCT_CATEGORY_BY_ID = BASE_URL + "productCategories/";
    public static final String URL_PUT_CATEGORY = BASE_URL + "productCategories/";
    public static final String URL_POST_NEW_MENU = BASE_URL + "productCategories";
    public static final String URL_GET_PRODUCT_CATEGORY_DROPDOWN = BASE_URL + "productCategories/dropdown";
    public static final String URL_GET_UOM = BASE_URL + "uoms";
    public static final String URL_GET_PRODUCT_BY_ID = BASE_URL + "products/";
    public static final String URL_GET_PRODUCT = BASE_URL + "products";
    public static final String URL_POST_NEW_PRODUCT = BASE_URL + "products";
    public static final String URL_PUT_PRODUCT_BY_ID = BASE_URL + "products/";
    public static final String URL_PUT_PRODUCT_VISIBILITY_BY_ID = BASE_URL + "products/";
    public static final String URL_DELETE_PRODUCT_BY_ID = BASE_URL + "products/";
    /**
     * All four stock constants resolve to the same materials path.
     */
    public static final String URL_DELETE_STOCK = BASE_URL + "materials";
    public static final String URL_POST_STOCK_IN = BASE_URL + "materials";
    public static final String URL_GET_STOCK = BASE_URL + "materials";
    public static final String URL_POST_STOCK = BASE_URL + "materials";
    public static final String URL_GET_TRANSACTION_BY_ID = BASE_URL + "transactions/";
    public static final String URL_PUT_TRANSACTION_CANCEL_BY_ID = BASE_URL + "transactions/";
    public static final String URL_PUT_TRANSACTION_SETPAID_BY_ID = BASE_URL + "transactions/";
    public static final String URL_POST_TRANSACTION_SET_COMPLETE = BASE_URL + "transactions/";
    public static final String URL_GET_TRANSACTION_BY_DATE = BASE_URL + "transactions";
    public static final String URL_POST_TRANSACTION = BASE_URL + "transactions";

    public static final String URL_POST_REFRESH_TOKEN = _URL + "/refreshToken";
    public static final String URL_POST_LOGIN = _URL + "/authenticate";
    public static final String URL_PUT_CHANGE_PASSWORD = _URL + "/user/password/";
}
