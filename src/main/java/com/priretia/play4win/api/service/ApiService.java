/*
 * Declares the app's server operations: sign-up and sign-in, profile, payments, rewards,
 * leaderboard, content and game-chance calls. Every method returns void. The shown implementation
 * queues an HTTP request and reports the outcome later through an ApiCallback, so callers get
 * results only by callback. The gameId and the getContent string become path segments of the
 * request URL.
 */
package com.priretia.play4win.api.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.priretia.play4win.model.login.LoginRequest;
import com.priretia.play4win.model.payments.PaymentReuestPayload;
import com.priretia.play4win.model.request.GameRequestDTO;
import com.priretia.play4win.model.signin.SignUpRequest;
import com.priretia.play4win.model.userprofile.UserProfileDTO;

public interface ApiService {
    public void getSessionIDcheck(String sessionId) throws Exception;

    public void getProductList();

    public void loginUser(String name);

    public void signUp(SignUpRequest request);

    public void signIn(LoginRequest request);

    public void profile();

    public void updateProfile(UserProfileDTO userProfile);

    public void paymentMethodList();

    public void paymentrequest(PaymentReuestPayload dto);

    public void convertCoinToCash();

    public void dailyReward();

    public void paymentRequestList();

    public void leaderList();

    public void getContent(String content);

    public void referDetails();

    public void appVersionList();

    public void uploadProfileImage(Context context, Bitmap bitmap, String name);

    public void updateGameResult(GameRequestDTO game);

    public void refreshGameChances(long gameId);

    public void resetGameChances(long gameId);


}
