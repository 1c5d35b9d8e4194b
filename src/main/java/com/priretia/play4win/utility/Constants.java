/*
 * Holds fixed string identifiers grouped in nested classes, for API requests, preference keys,
 * tags, a date pattern and authorization header parts, plus a helper that fills a shared list with
 * two drawable ids.
 */
package com.priretia.play4win.utility;

import com.priretia.play4win.R;

import java.util.ArrayList;
import java.util.List;

public class Constants {


    /**
     * Shared static list that getDrawableList fills anew on every call.
     */
    private static final List<Integer> drawableList=new ArrayList<>();

    /**
     * Each value, not the constant's name, is the string other code sees; several differ from
     * their names, such as API_SIGN_IN holding SIGN_IN.
     */
    public class API {

        public static final String CONTENT_HTML = "CONTENT_HTML";
        public static final String API_SIGN_IN = "SIGN_IN";
        public static final String API_SIGN_UP = "SIGN_UP";
        public static final String API_GET_OTP = "GET_OTP";
        public static final String API_GET_PROFILE = "API_GET_PROFILE";

        public static final String PROFILE = "PROFILE";
        public static final String PAYEMENT_REQUEST_LIST = "PAYEMENT_REQUEST_LIST";

        public static final String API_GET_CATEGORY_LIST = "API_GET_CATEGORY_LIST";


        public static final String RESET_GAME="RESET_GAME";
        public static final String PAYMENT_OPTION_LIST="PAYMENT_OPTION_LIST";
        public static final String PAYMENT_REQUEST="PAYMENT_REQUEST";
        public static final String LEADER_LIST="LEADER_LIST";
        public static final String REFER_DETAILS="REFER_DETAILS";
        public static final String UPDATE_PROFILE="UPDATE_PROFILE";
        public static final String DAILY_REWARDS="DAILY_REWARDS";
        public static final String APP_VERSION_LIST="APP_VERSION_LIST";
        public static final String COIN_TO_CASH="COIN_TO_CASH";
        public static final String REFRESH_GAME = "REFRESH_GAME";
        public static final String UPDATE_GAME="UPDATE_GAME";

        public static final String API_PLACE_ORDER_STEP_ONE = "API_PLACE_ORDER_STEP_ONE";

    }

    /**
     * As in the API group, values differ from names in places: CURRENT_SEND_SHOP_OTP holds
     * CURRENT_SEND_OTP.
     */
    public class PrefrencesKey {
        public static final String LOGIN_OBJ_SHOP_KEY = "LOGIN_OBJ_SHOP_KEY";
        public static final String CURRENT_SEND_SHOP_OTP = "CURRENT_SEND_OTP";
        public static final String LOGIN_SESSION_SHOP_OBJ_KEY = "LOGIN_SESSION_SHOP_OBJ_KEY";
        public static final String FIRST_TIME_APP_INSTALL = "FIRST_TIME_APP_INSTALL";
        public static final String GAME_SOUND = "GAME_SOUND";
    }

    public class TAGGES {
        public static final String TAG_MY_ACCOUNTS =  "TAG_MY_ACCOUNTS";
        public static final String TAG_MY_ORDERS = "TAG_MY_ORDERS";
        public static final String TAG_MY_CART = "TAG_MY_CART";
        public static final String TAG_WHISHLIST = "TAG_WHISHLIST";

        //menu navigation
        public static final String TAG_MY_ACCOUNTS_MENU =  "TAG_MY_ACCOUNTS_MENU";
        public static final String TAG_MY_ORDERS_MENU = "TAG_MY_ORDERS_MENU";
        public static final String TAG_MY_WHISHLIST_MENU = "TAG_MY_WHISHLIST_MENU";
    }


    public class Format {

        /**
         * Space-separated pattern in SimpleDateFormat syntax; Utility.getDatefromString parses a
         * different one with a literal T between date and time.
         */
        public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    }

    public class Headers {
        public static final String AUTHORIZATION = "Authorization";
        /**
         * Holds a trailing space so a token can be appended directly to form the header value.
         */
        public static final String BEARER = "Bearer ";
    }



    /**
     * Each call empties the static list and adds both drawables, so every call returns two entries.
     */
    public static List<Integer> getDrawableList(){

        // Clearing first keeps the list at two entries however often this runs; the same list
        // object is returned each time, so a reference kept from an earlier call sees later
        // refills.
        drawableList.clear();
        drawableList.add(R.drawable.coinchances);
        drawableList.add(R.drawable.starcoinsicon);
        // Order is fixed: coinchances first, then starcoinsicon.
        return drawableList;
    }

}
