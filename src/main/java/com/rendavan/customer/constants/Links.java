/*
 * Static server endpoints and integer codes; most URLs are built at class load by appending a path
 * to BASE_URL or BASE_PAYMENT, so editing a root moves everything derived from it.
 */
package com.rendavan.customer.constants;

public class Links {


    /**
     * Issue log endpoint lives on its own host, apart from the API root.
     */
    public static final String FIND_BUGS = "https://203.0.113.20/service/api/issue_log";

    /**
     * Same value as BASE_URL, but no constant here is built from it, so editing it alone changes
     * no endpoint.
     */
    public static final String AMAZON_SERVER_URL = "https://203.0.113.10/app/api/";

     public static final String BASE_URL = "https://203.0.113.10/app/api/";


    /**
     * Page-content URLs are full literals, not built from BASE_URL, so a root change must be made
     * here too; they differ only in the trailing number.
     */
    public static final String ABOUT_US_URL = "https://203.0.113.10/app/api/getPageContent/1";

     public static final String FAQ_URL = "https://203.0.113.10/app/api/getPageContent/3";

     public static final String HEPL_URL = "https://203.0.113.10/app/api/getPageContent/6";

     public static final String CONTACT_US_URL = "https://203.0.113.10/app/api/getPageContent/2";

          public static final String ADVERTISEMENT_URL = "https://203.0.113.10/app/api/getAdvertisementList";



    public static final String LOGIN = BASE_URL + "login";

    public static final String REGISTRATION = BASE_URL + "registration";

    public static final String VERIFY_OTP = BASE_URL + "typeotp";

    public static final String RESEND_OTP = BASE_URL + "resend_otp";

    public static final String FORGOT_PASSWORD = BASE_URL + "forgot_password";

    public static final String HISTORY = BASE_URL + "customer_History";

    public static final String SUPPORT = BASE_URL + "customer_feedback";

    public static final String UPDATE_PROFILE = BASE_URL + "update_profile";

    public static final String UPDATE_PASSWORD = BASE_URL + "update_password";

    public static final String UPDATE_PHONE = BASE_URL + "update_phoneno";

    public static final String ABOUT_US = BASE_URL + "customer_about_us";

    public static final String ADD_FOURVITE_URL = BASE_URL + "add_favourite_location";

    public static final String DELETE_FAVOURITE_LOC_URL = BASE_URL + "delete_favourite_location";

    public static final String GET_FOURVITE_URL = BASE_URL + "favourite_locations";

    public static final String VALIDATE_COUPON_URL = BASE_URL + "validate_coupon";

    public static final String COUPON_URL = BASE_URL + "get_coupons";

    public static final String CANCEL_REQUEST_REASON = BASE_URL + "cancel_reasons";

    public static final String ADD_EMERGENCY_CONTACT_URL = BASE_URL + "add_emergency_contact";

    public static final String DELETE_EMERGENCY_CONTACT_URL = BASE_URL + "delete_emergency_contact";

    public static final String GET_EMERGENCY_CONTACT_ULR = BASE_URL + "get_emergency_contacts";

    /**
     * Targets the public Google Distance Matrix service, not the app server; the query already
     * fixes imperial units and ends at the origins key, so the rest of the query must be appended.
     */
    public static final String DISTANCE_MATRIX_API_URL = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&origins";

    /**
     * Map link prefix ending at the query key's equals sign.
     */
    public static final String GET_LOCATION_URL = "https://maps.google.com?q=";

    public static final String GET_AMT_FROM_WALLET = BASE_URL + "get_wallet_amount";

    public static final String ADD_AMT_IN_WALLET = BASE_URL + "add_amount_to_wallet";

    /**
     * Payment root beside the API root; the three wallet recharge URLs below append to it.
     */
    public static final String BASE_PAYMENT ="https://203.0.113.10/app/payment/";

    public static final String WALLET_RECHARGE = BASE_PAYMENT + "wallet_checkout";

    public static final String WALLET_RECHARGE_SUCCESS = BASE_PAYMENT + "success";

    public static final String WALLET_RECHARGE_FAILURE = BASE_PAYMENT + "failure";

    public static final String SOCIAL_LOGIN_URL =BASE_URL + "social_login";


    public static final String UPDATE_INFO = BASE_URL + "update_info";


    /**
     * Codes named after the wallet, contact, social login and update info calls; 11, 12 and 16 to
     * 20 are taken, so a new code must avoid them to stay distinct.
     */
    public static final int GET_MENENY_FROM_WALLET_FLAG = 12;

    public static int ADD_MENENY_IN_WALLET_FLAG = 11;

    public static final int ADD_CONTACT_FLAG = 16;

    public static final int DELETE_EMEGENCY_CONTACT_FLAG = 17;

    public static final int GET_EMERGENCY_CONTACT_FLAG = 18;

    public static final int SOCIAL_LOGIN_FLAG = 19;

    public static final int UPDATE_INFO_FLAG = 20;

}
