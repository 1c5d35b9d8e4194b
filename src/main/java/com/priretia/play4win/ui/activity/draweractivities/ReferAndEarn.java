/*
 * Shows the referral code from the ProfileDTO passed as an Intent extra under
 * HomeActivity.PROFILE_DTO. The share button sends a plain-text invitation through the system
 * chooser. No server call is made.
 */
package com.priretia.play4win.ui.activity.draweractivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priretia.play4win.R;
import com.priretia.play4win.model.profilegame.ProfileDTO;
import com.priretia.play4win.ui.activity.BaseActivity;
import com.priretia.play4win.ui.activity.HomeActivity;

/**
 * Shows the user's referral code and shares an invitation that holds it.
 */
public class ReferAndEarn extends BaseActivity implements View.OnClickListener {

    private TextView mReferralCodeTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        mReferralCodeTV = findViewById(R.id.referral_code_text_view);
        ProfileDTO profileDTO = (ProfileDTO) getIntent().getSerializableExtra(HomeActivity.PROFILE_DTO);
        // Without the extra, the code view keeps its layout text, and sharing still uses whatever
        // that view shows.
        if (profileDTO != null) {
            mReferralCodeTV.setText(profileDTO.getReferralCode());
        }
        findViewById(R.id.share_button).setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.refer_and_earn);
        setHelpMenu();
    }

    @Override
    public void onClick(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The invitation string is formatted with the app name and with the code read back from
        // the view, not from the profile object.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invitation, getString(R.string.app_name), mReferralCodeTV.getText()));
        startActivity(Intent.createChooser(share, getString(R.string.invite_with)));
    }
}
