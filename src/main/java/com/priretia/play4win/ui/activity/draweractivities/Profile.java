/*
 * Fetches the user's details on creation and fills the three fields when the PROFILE answer
 * arrives. The save button builds a new UserProfileDTO from whatever the fields hold at that
 * moment and sends it with updateProfile. The answer to updateProfile is shown as a snackbar
 * message. Both calls report back to this activity through ApiCallback, and the tag tells them
 * apart.
 */
package com.priretia.play4win.ui.activity.draweractivities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.priretia.play4win.R;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.model.userprofile.UserProfileDTO;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.BaseActivity;

/**
 * Shows the user's name, email and mobile number for editing, and saves them to the server.
 */
public class Profile extends BaseActivity implements ApiCallback, View.OnClickListener {

    private EditText mNameET, mEmailET, mMobileET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        apiService = new ApiServiceImpl(this, this);
        mNameET = findViewById(R.id.name_edit_text);
        mEmailET = findViewById(R.id.email_edit_text);
        mMobileET = findViewById(R.id.mobile_edit_text);
        findViewById(R.id.save_button).setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.profile);
        setHelpMenu();
        // Asynchronous: the fields stay empty until onSuccess runs with tag PROFILE.
        apiService.profile();
    }

    @Override
    public void onClick(View view) {
        // Nothing is validated here. Empty fields are sent as empty strings, and saving before the
        // load finishes sends the still-empty fields.
        UserProfileDTO userProfile = new UserProfileDTO();
        userProfile.setName(mNameET.getText().toString());
        userProfile.setEmail(mEmailET.getText().toString());
        userProfile.setMobile(mMobileET.getText().toString());
        apiService.updateProfile(userProfile);
    }

    @Override
    public void onStart(String tag, boolean isLoading) {
    }

    @Override
    public void onSuccess(String tag, Object response, String message) {
        if ("PROFILE".equalsIgnoreCase(tag)) {
            UserProfileDTO userProfile = A2ZApplication.getInstance().mapObjToPojo(response, UserProfileDTO.class);
            // mapObjToPojo returns null when the data does not fit the class, and then the fields
            // keep whatever they already hold.
            if (userProfile != null) {
                mNameET.setText(userProfile.getName());
                mEmailET.setText(userProfile.getEmail());
                mMobileET.setText(userProfile.getMobile());
            }
        } else if ("UPDATE_PROFILE".equalsIgnoreCase(tag)) {
            showSnackBarMsg(message, getString(R.string.action_validate_auth));
        }
    }

    @Override
    public void onError(String tag, Object response, String message) {
        showSnackBarMsg(message, getString(R.string.action_validate_auth));
    }
}
