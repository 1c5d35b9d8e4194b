package com.priretia.play4win.model.login;

/**
 * Body of ApiService.signIn.
 */
public class LoginRequest {
}
