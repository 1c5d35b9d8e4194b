/*
 * Drives ApiServiceImpl with no screen at all, against the local games server that AppHarness
 * starts, and records each callback under its tag. A success stores its message and its data. An
 * error stores its message prefixed with "error", so the one answers map shows which calls failed.
 */
package com.priretia.play4win;

import android.graphics.Bitmap;

import com.priretia.play4win.api.service.ApiService;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.model.login.LoginRequest;
import com.priretia.play4win.model.signin.SignUpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApiCallsTest extends AppHarness {

    /**
     * TreeMaps keep the tags sorted, so the key list can be compared as one fixed string whatever
     * order the answers arrive in.
     */
    private final Map<String, String> answers = new TreeMap<>();
    private final Map<String, Object> data = new TreeMap<>();
    private final ApiService api = new ApiServiceImpl(new ApiCallback() {
        @Override
        public void onStart(String tag, boolean isLoading) {
        }

        @Override
        public void onSuccess(String tag, Object response, String message) {
            answers.put(tag, message);
            data.put(tag, response);
        }

        @Override
        public void onError(String tag, Object response, String message) {
            // Errors store nothing in data.
            answers.put(tag, "error " + message);
        }
    });

    private void uploadAvatar() {
        // A blank 8×8 bitmap is enough to produce a JPEG file part.
        api.uploadProfileImage(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "avatar");
    }

    @Test
    public void callsNoScreenMakesAnswerUnderTheirOwnTags() {
        api.signIn(new LoginRequest());
        api.signUp(new SignUpRequest());
        api.appVersionList();
        api.referDetails();
        uploadAvatar();
        settle();

        assertEquals("[APP_VERSION_LIST, REFER_DETAILS, SIGN_IN, SIGN_UP, UPLOAD_PROFILE_IMAGE]", answers.keySet().toString());
        assertEquals("Signed in", answers.get("SIGN_IN"));
        assertEquals("Signed up", answers.get("SIGN_UP"));
        assertEquals("App versions", answers.get("APP_VERSION_LIST"));
        assertEquals("Refer details", answers.get("REFER_DETAILS"));
        assertEquals("ASHA2026", ((Map<?, ?>) data.get("REFER_DETAILS")).get("referralCode"));
        // The stored file name contains changing digits, so only its shape is matched.
        assertTrue(answers.get("UPLOAD_PROFILE_IMAGE").matches("Uploaded avatar_[0-9-]+_[0-9:]+\\.jpg"));
    }

    @Test
    public void aRefusedUploadIsReportedAsAnError() {
        // Points the base URL at a path the server does not handle, so the upload is refused.
        System.setProperty("play4win.api.base", server.baseUrl() + "/elsewhere");
        uploadAvatar();
        settle();
        // The refusal's message reaches onError and is recorded with the error prefix.
        assertEquals("error Unknown request POST /elsewhere/Upload/UploadShopFile/", answers.get("UPLOAD_PROFILE_IMAGE"));
    }
}
