package com.priretia.play4win.model.signin;

/**
 * Body of ApiService.signUp.
 */
public class SignUpRequest {
}
