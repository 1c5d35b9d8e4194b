/*
 * Builds a name from the prefix, an underscore, the local time down to the second and ".jpg"; two
 * calls in the same second give the same name.
 */
package com.priretia.play4win.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalenderUtil {


    public static String getUniqueFileName(String prifix) {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        String strDate = formattedDate.format(c.getTime());

        return prifix + "_" + strDate + ".jpg";
    }
}
