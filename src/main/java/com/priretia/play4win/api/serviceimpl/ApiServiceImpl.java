/*
 * Sends the app's REST calls with Volley and reports each outcome through an ApiCallback instead
 * of return values. Each public operation stores a label in TAG and passes it to requestGetJson,
 * requestPost or uploadImgage. These prepend the base URL, queue the request through the
 * application object and repeat the label in every callback, so one callback can tell the calls
 * apart. The callback gets onStart(TAG, true) before queuing, then onStart(TAG, false) when a
 * reply or error arrives, then onSuccess or onError. Replies are parsed as ResponseDTO, and a
 * responseCode of 200 is the only success.
 */
package com.priretia.play4win.api.serviceimpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonSyntaxException;
import com.priretia.play4win.R;
import com.priretia.play4win.api.service.ApiService;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.model.ResponseDTO;
import com.priretia.play4win.model.login.LoginRequest;
import com.priretia.play4win.model.payments.PaymentReuestPayload;
import com.priretia.play4win.model.request.GameRequestDTO;
import com.priretia.play4win.model.signin.SignUpRequest;
import com.priretia.play4win.model.userprofile.UserProfileDTO;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.BaseActivity;
import com.priretia.play4win.utility.CalenderUtil;
import com.priretia.play4win.volley.multipart2.AppHelper;
import com.priretia.play4win.volley.multipart2.VolleyMultipartRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServiceImpl implements ApiService {
    /**
     * Receives every start, success and error event; may be null, and then the onStart, onSuccess
     * and onError helpers drop the events.
     */
    private ApiCallback apiCallback;
    /**
     * Used only to show the offline snackbar; it stays null with the one-argument constructor, and
     * then no message is shown.
     */
    private BaseActivity baseActivity;
    /**
     * Each public call overwrites this just before it sends its request. The helpers take the
     * label as a parameter, so each listener keeps the value of its own call, and a later call
     * that changes the field does not relabel replies still in flight.
     */
    private String TAG;


    public ApiServiceImpl(ApiCallback apiCallback, BaseActivity baseActivity) {
        this.apiCallback = apiCallback;
        this.baseActivity = baseActivity;
    }

    public ApiServiceImpl(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    public String getSssionID() {
        return "";
    }

    @Override
    public void getSessionIDcheck(String sessionId) throws Exception {

    }

    @Override
    public void getProductList() {

    }

    @Override
    public void loginUser(String name) {

    }

    @Override
    public void signUp(SignUpRequest request) {
        TAG = "SIGN_UP";
        try {
            // The body is serialized before anything is queued. A JSONException from that step is
            // caught here and only printed, so the callback hears no success or error for this
            // call.
            requestPost("/auth/signup", request, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void signIn(LoginRequest request) {
        TAG = "SIGN_IN";
        try {
            requestPost("/auth/signin", request, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void profile() {
        TAG = "PROFILE";
        requestGetJson("/user/profile", TAG);
    }

    @Override
    public void uploadProfileImage(Context context, Bitmap bitmap, String name) {
        TAG = "UPLOAD_PROFILE_IMAGE";
        uploadImgage(context, "/Upload/UploadShopFile/", bitmap, name, TAG);
    }

    @Override
    public void updateGameResult(GameRequestDTO game) {
        TAG = "UPDATE_GAME";
        try {
            requestPost("/games/update", game, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshGameChances(long gameId) {
        TAG = "REFRESH_GAME";
        // gameId is appended as a path segment; for example, 42 gives /games/refresh/42.
        requestGetJson("/games/refresh/" + gameId, TAG);
    }


    @Override
    public void resetGameChances(long gameId) {
        TAG = "RESET_GAME";
        requestGetJson("/games/reset/" + gameId, TAG);
    }

    @Override
    public void updateProfile(UserProfileDTO userProfile) {
        TAG = "UPDATE_PROFILE";
        try {
            requestPost("/user/update/profile", userProfile, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paymentMethodList() {
        TAG = "PAYMENT_OPTION_LIST";
        requestGetJson("/payment/paymentmethods", TAG);
    }

    @Override
    public void paymentrequest(PaymentReuestPayload dto) {
        TAG = "PAYMENT_REQUEST";
        try {
            requestPost("/payment/requestpayment", dto, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void convertCoinToCash() {
        TAG = "COIN_TO_CASH";
        requestGetJson("/payment/cointocash", TAG);
    }

    @Override
    public void dailyReward() {
        TAG = "DAILY_REWARDS";
        requestGetJson("/user/daliy/reward", TAG);
    }

    @Override
    public void paymentRequestList() {
        TAG = "PAYEMENT_REQUEST_LIST";
        requestGetJson("/payment/paymentrequests", TAG);
    }

    @Override
    public void leaderList() {
        TAG = "LEADER_LIST";
        requestGetJson("/miscellaneous/leaderlist", TAG);
    }

    @Override
    public void getContent(String key) {
        TAG = "CONTENT_HTML";
        // key goes straight into the path; requestGetJson turns its spaces into %20, and other
        // characters are sent as given.
        requestGetJson("/miscellaneous/html/" + key, TAG);
    }

    @Override
    public void referDetails() {
        TAG = "REFER_DETAILS";
        requestGetJson("/auth/signin", TAG);
    }

    @Override
    public void appVersionList() {
        TAG = "APP_VERSION_LIST";
        requestGetJson("/auth/version/list", TAG);
    }

    private void requestGetJson(String url, String TAG) {
        // replaceAll takes a regular expression, here a single space, so every space in the path
        // is encoded: /miscellaneous/html/about us becomes /miscellaneous/html/about%20us before
        // the base URL is added.
        requestGet(url.replaceAll(" ", "%20"), TAG);
    }

    private void requestGet(String url, final String TAG) {
        // The relative path is appended to the base URL from the system property
        // play4win.api.base, or to the built-in default when that property is unset.
        url = System.getProperty("play4win.api.base", "https://games-api.example/service-1.0.0/api") + url;
        url.replaceAll(" ", "%20");
        Log.i("URL", url);

        // When offline, this returns before onStart, so the callback receives no event at all for
        // this call; a snackbar is shown only if an activity was supplied.
        if (!checkConnection())
            return;
        // Fires before the request is queued; each listener below sends the matching onStart(TAG,
        // false) as its first step.
        onStart(TAG, true);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        onStart(TAG, false);
                        if (breakFuction(TAG)) {
                            return;
                        }
                        // The body is mapped onto ResponseDTO with the application's Gson. The
                        // responseCode inside the JSON, not the HTTP status, decides success.
                        ResponseDTO aPIResponse = A2ZApplication.getInstance().appGson().fromJson(response.toString(), ResponseDTO.class);
                        if (aPIResponse == null) {
                            onError(TAG, null, "EmptyResponse From server");
                            onStart(TAG, false);
                        } else if (aPIResponse.getResponseCode() == 200) {
                            // Data is passed as it is, so for GET calls it may be null.
                            onSuccess(TAG, aPIResponse.getData(), aPIResponse.getMessage());

                        } else {
                            if (aPIResponse.getMessage() != null) {
                                onError(TAG, aPIResponse.getData(), aPIResponse.getMessage());


                            } else {
                                // For example, a reply with responseCode 401 and no message
                                // reaches onError as "Error with response code 401", with its data
                                // still attached.
                                onError(TAG, aPIResponse.getData(), "Error with response code " + aPIResponse.getResponseCode());
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors, such as network failures, timeouts and non-2xx HTTP
                        // statuses, carry no parsed ResponseDTO, so data is always null here.
                        onStart(TAG, false);
                        if (error.getMessage() != null) {
                            onError(TAG, null, error.getMessage());
                        } else {
                            // Used when the VolleyError has no message, so in this listener
                            // onError always gets non-null text.
                            onError(TAG, null, "Unidentified error");
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // Volley reads these headers when it sends the request, so the token is taken at
                // that moment. It is left out when null or blank; a token of only spaces sends no
                // Authorization header.
                if (A2ZApplication.getInstance().getWalletToken() != null && !A2ZApplication.getInstance().getWalletToken().trim().isEmpty()) {
                    headers.put("Authorization", "Bearer " + A2ZApplication.getInstance().getWalletToken());
                }
                return headers;
            }
        };
        A2ZApplication.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Returns false, so both reply listeners always go on to parse the response.
     */
    private boolean breakFuction(String TAG) {
        return false;
    }

    /**
     * Posts a bitmap as multipart form data. Unlike the JSON helpers, it makes no connectivity
     * check, sends no Authorization header and queues the request without TAG.
     */
    private void uploadImgage(final Context context, String url, final Bitmap bitmap, final String name, String TAG) {
        url = System.getProperty("play4win.api.base", "https://games-api.example/service-1.0.0/api") + url;
        onStart(TAG, true);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(com.android.volley.Request.Method.POST,
                url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        onStart(TAG, false);
                        try {
                            // The raw bytes are decoded with the platform default charset and
                            // parsed by Gson; malformed JSON is caught below and turned into
                            // onError with null data.
                            String responseString = new String(response.data);
                            ResponseDTO finalResponse = A2ZApplication.getInstance().appGson().fromJson(responseString, ResponseDTO.class);
                            if (finalResponse == null) {
                                onError(TAG, null, "EmptyResponse From server");
                            } else if (finalResponse.getResponseCode() == 200) {
                                // On success the message is passed as both response and message,
                                // so the callback gets no data object for uploads.
                                onSuccess(TAG, finalResponse.getMessage(), finalResponse.getMessage());
                            } else {
                                onError(TAG, finalResponse.getData(), finalResponse.getMessage());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            onError(TAG, null, "Unknown response From server : " + response.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onStart(TAG, false);
                        error.printStackTrace();
                        // The VolleyError message is passed on unchanged, even when it is null.
                        onError(TAG, null, error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Extra text fields handed to the multipart request alongside the image part.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "false");
                params.put("processData", "false");
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // A single file part named UploadedImage, typed image/jpeg, with its bytes taken
                // from AppHelper. name is trimmed first, so a null name throws
                // NullPointerException here.
                params.put("UploadedImage", new DataPart(CalenderUtil.getUniqueFileName(name.trim()), AppHelper.getFileDataFromDrawable(context, bitmap), "image/jpeg"));
                return params;
            }


        };

        A2ZApplication.getInstance().addToRequestQueue(multipartRequest);
    }

    private void requestPost(String url, Object body, final String TAG) throws JSONException {
        url = System.getProperty("play4win.api.base", "https://games-api.example/service-1.0.0/api") + url;
        url.replaceAll(" ", "%20");
        Log.i("URL", url);

        if (!checkConnection())
            return;

        onStart(TAG, true);
        // Gson serializes the body and JSONObject parses it again, so the body must serialize to a
        // JSON object. A null body gives the text null, and the JSONObject constructor then throws
        // JSONException to the caller.
        String jsonString = A2ZApplication.getInstance().appGson().toJson(body);
        JSONObject jBody = new JSONObject(jsonString);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onStart(TAG, false);
                        if (breakFuction(TAG)) {
                            return;
                        }
                        ResponseDTO aPIResponse = A2ZApplication.getInstance().appGson().fromJson(response.toString(), ResponseDTO.class);
                        if (aPIResponse == null) {
                            onError(TAG, null, "EmptyResponse From server");
                            onStart(TAG, false);
                        } else if (aPIResponse.getResponseCode() == 200) {
                            // When responseCode is 200 but data is null, the message is sent as
                            // the response object, so POST callers get a non-null response unless
                            // the message is also null.
                            if (aPIResponse.getData() == null) {
                                onSuccess(TAG, aPIResponse.getMessage(), aPIResponse.getMessage());
                            } else {
                                onSuccess(TAG, aPIResponse.getData(), aPIResponse.getMessage());
                            }
                        } else {
                            // The error text is the server message if there is one, otherwise
                            // "Error with response code N"; data is forwarded when present and is
                            // null otherwise.
                            if (aPIResponse.getMessage() != null) {
                                if (aPIResponse.getData() == null) {
                                    onError(TAG, null, aPIResponse.getMessage());
                                } else {
                                    onError(TAG, aPIResponse.getData(), aPIResponse.getMessage());
                                }
                            } else {
                                if (aPIResponse.getData() == null) {
                                    onError(TAG, null, "Error with response code " + aPIResponse.getResponseCode());
                                } else {
                                    onError(TAG, aPIResponse.getData(), "Error with response code " + aPIResponse.getResponseCode());
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onStart(TAG, false);
                        if (error.getMessage() != null) {
                            onError(TAG, null, error.getMessage());
                        } else {
                            onError(TAG, null, "Unidentified error");
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // POST adds a JSON Content-Type next to Accept; the token rule is the same as in
                // requestGet.
                headers.put("Content-Type", "application/json");
                if (A2ZApplication.getInstance().getWalletToken() != null && !A2ZApplication.getInstance().getWalletToken().trim().isEmpty()) {
                    headers.put("Authorization", "Bearer " + A2ZApplication.getInstance().getWalletToken());
                }
                return headers;
            }
        };
        A2ZApplication.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    private void showMessage(String message) {
        // Does nothing without an activity; the snackbar's action text comes from the
        // action_validate_auth string resource.
        if (baseActivity != null)
            baseActivity.showSnackBarMsg(message, baseActivity.getString(R.string.action_validate_auth));
    }

    private boolean checkConnection() {
        // The application's connectivity check alone decides. requestGet and requestPost call this
        // before onStart; uploadImgage does not call it.
        if (A2ZApplication.getInstance().isConnectedTointernet())
            return true;
        showMessage("No Internet connection");
        return false;
    }

    /**
     * This and the next two public forwarders each drop the event when no callback was given.
     */
    public void onStart(String TAG, boolean start) {
        if (apiCallback != null) {
            apiCallback.onStart(TAG, start);
        }
    }

    public void onSuccess(String TAG, Object response, String message) {
        if (apiCallback != null) {
            apiCallback.onSuccess(TAG, response, message);
        }
    }

    public void onError(String TAG, Object response, String message) {
        if (apiCallback != null) {
            apiCallback.onError(TAG, response, message);
        }
    }
}
