/*
 * Static helpers for a runtime storage-read permission check, hiding the soft keyboard, Yes/No
 * alert dialogs that report the pressed button through DialogListener, small null checks, URL
 * encoding, date parsing and hour differences, and evaluation of expression text through Rhino.
 * The methods share no state; the showDialogMessage overloads each fill one default and pass on to
 * the full version.
 */
package com.priretia.play4win.utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priretia.play4win.callback.DialogListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

public class Utility {
    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult gets it
     * back to tell which request was answered.
     */
    public final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;


    /**
     * Returns true below Android M or when already granted; otherwise it asks for the permission
     * and returns false at once, with the answer arriving later through the activity.
     */
    public static boolean checkPermission(final Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // When the user has denied once before, a cancelable explanation dialog comes
                // first and only its positive button makes the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setCancelable(true);
                    dialog.setTitle("Permission necessary");
                    dialog.setMessage("External storage permission is necessary");
                    dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();


                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            }
        }
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so the call still has a view to take a token
        // from.
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Chain of defaults: this form uses two buttons, the next sets yesName to null and the one
     * after noName to null, and the full form turns null or empty labels into Yes and No.
     */
    public static void showDialogMessage(Context context, int tag,String msg, DialogListener dialogListener) {
        showDialogMessage(context, tag,msg, true, dialogListener);
    }

    public static void showDialogMessage(Context context, int tag,String msg, boolean isTwoButton, DialogListener dialogListener) {
        showDialogMessage(context,tag, msg, isTwoButton, null, dialogListener);
    }

    public static void showDialogMessage(Context context,int tag, String msg, boolean isTwoButton, String yesName, DialogListener dialogListener) {
        showDialogMessage(context, tag,msg, isTwoButton, yesName, null, dialogListener);
    }

    public static void showDialogMessage(Context context, final int tag, String msg, boolean isTwoButton, String yesName, String noName, final DialogListener dialogListener) {

        // A null context shows nothing and never calls the listener.
        if (context == null) return;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // The tag given by the caller comes back unchanged, with true for the
                        // positive button and false for the negative one.
                        if (dialogListener != null) dialogListener.onAction(tag,true);
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        if (dialogListener != null) dialogListener.onAction(tag,false);

                        dialog.dismiss();
                        break;
                }
            }
        };

        if (msg == null) msg = "";
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so back or an outside touch does not close it; a button press does.
            builder.setCancelable(false);
            if (isTwoButton) {
                if (yesName != null && !yesName.isEmpty()) {
                } else yesName = "Yes";
                if (noName != null && !noName.isEmpty()) {
                } else noName = "No";

                builder.setMessage(msg).setPositiveButton(yesName, dialogClickListener)
                        .setNegativeButton(noName, dialogClickListener).show();
            } else {
                // One-button mode labels the button Yes whatever yesName holds and reports true
                // when pressed.
                builder.setMessage(msg).setPositiveButton("Yes", dialogClickListener).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-empty ArrayList counts as non-empty; null and every other type, including other
     * List classes, give true.
     */
    public static boolean isNullList(Object lst){

        if(lst instanceof ArrayList) {
            return lst == null || ((ArrayList) lst).size() <= 0;
        }
        return true;


    }

    public static boolean isNullString(String str){
        return (str == null || str.equalsIgnoreCase(""));


    }


    /**
     * Form encoding in UTF-8: "a b&c" becomes "a+b%26c". On the caught exception the input comes
     * back unchanged.
     */
    public static String parseUri(String uri) {
        try {
            uri = URLEncoder.encode(uri, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Hours as a fraction; 90 minutes ago gives 1.5. A date that does not parse counts as
     * infinitely long ago, as the games count a missing one.
     */
    public static double getDateDiffrenceInhourToCurrentDate(String dd){

        Calendar c = Calendar.getInstance();

        Date date = getDatefromString(dd);
        // Kept as a double so the division below keeps the fraction; a date in the future gives a
        // negative result.
        double diffMillis = date == null ? Double.POSITIVE_INFINITY : c.getTimeInMillis() - date.getTime();

        // milliseconds to hours
        return diffMillis/(1000*60*60);
    }

    public static Date getDatefromString(String dd){

        // Parsed in the device's time zone; parse(String) ignores text after the seconds, such as
        // a fraction or zone suffix.
        SimpleDateFormat date_time_format=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date time_date=null;

        try {
            time_date=date_time_format.parse(dd);

        } catch (ParseException e) {
            // An unparseable string leaves null, which callers must handle.
            e.printStackTrace();
        }

        return time_date;
    }


    /**
     * Evaluates the text with Rhino's JavaScript eval; returns 0 on a script error. A result that
     * is not a Double, such as an Integer or a String, is converted as JavaScript's Number() would.
     */
    public static double  evaluate(String expression) {
        // The wrapper takes the text as a parameter and hands it to JavaScript eval, so "2+3*4"
        // gives 14.
        String jsFunc = "function evaluate(arithmetic){  return eval(arithmetic)    ;} ";
        Object[] params = {expression};
        org.mozilla.javascript.Context jsCx = org.mozilla.javascript.Context.enter();

        // Interpreted mode, in which Rhino does not generate Java bytecode.
        jsCx.setOptimizationLevel(-1);
        Scriptable scope = null;
        double result = 0;
        try {
            scope = jsCx.initStandardObjects();

            jsCx.evaluateString(scope, jsFunc, "JavaScript", 1, null);

            Function fct = (Function) scope.get("evaluate", scope);

            result = org.mozilla.javascript.Context.toNumber(fct.call(jsCx, scope, scope, params));

        } catch (RhinoException re) {
            re.printStackTrace();
        } finally {
            // Every enter must be matched by exit on the same thread, so it runs in finally even
            // when the call throws.
            org.mozilla.javascript.Context.exit();
        }
        return result;
    }

}
