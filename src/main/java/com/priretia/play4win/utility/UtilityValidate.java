/*
 * Both checks return false for null and require the whole string to match, because matches()
 * anchors the pattern at both ends.
 */
package com.priretia.play4win.utility;

import java.util.regex.Pattern;

/**
 * Checks of what the user types as a payout detail.
 */
public class UtilityValidate {

    private static final Pattern MOBILE_NUMBER = Pattern.compile("[0-9]{10}");
    private static final Pattern UPI_ADDRESS = Pattern.compile("[a-zA-Z0-9.\\-_]+@[a-zA-Z]+");

    public static boolean validateMobileNumber(String number) {
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }

    public static boolean validateUpiAddress(String address) {
        return address != null && UPI_ADDRESS.matcher(address).matches();
    }
}
