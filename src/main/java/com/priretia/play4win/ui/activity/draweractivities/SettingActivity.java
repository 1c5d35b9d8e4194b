/*
 * Stores the sound switch state in shared preferences under GAME_SOUND. The language row opens a
 * dialog whose two buttons save Hindi ("hi") or English ("en") through LocaleHelper and then
 * rebuild the screen.
 */
package com.priretia.play4win.ui.activity.draweractivities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.priretia.play4win.R;
import com.priretia.play4win.helper.LocaleHelper;
import com.priretia.play4win.ui.activity.BaseActivity;
import com.priretia.play4win.utility.Constants;
import com.priretia.play4win.utility.CustomDialog;
import com.priretia.play4win.utility.SharedPreferenceUtils;

/**
 * The game-sound switch and the choice of language.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Switch soundSwitch = findViewById(R.id.game_sound_switch);
        // Sound counts as on until the user first changes the switch.
        soundSwitch.setChecked(SharedPreferenceUtils.getInstance().getBoolanValue(Constants.PrefrencesKey.GAME_SOUND, true));
        // Attached after setChecked, so setting the initial state is not written back as a change.
        soundSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.language_relative_layout).setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);
        setHelpMenu();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferenceUtils.getInstance().setValue(Constants.PrefrencesKey.GAME_SOUND, isChecked);
    }

    @Override
    public void onClick(View view) {
        new CustomDialog(this) {
            @Override
            public void onAclick(CustomDialog dialog) {
                changeLanguage(dialog, "hi");
            }

            @Override
            public void onBclick(CustomDialog dialog) {
                changeLanguage(dialog, "en");
            }
        }.setLanguage().show();
    }

    private void changeLanguage(CustomDialog dialog, String language) {
        // Dismissed first so the dialog does not outlive the activity that recreate() destroys.
        dialog.dismiss();
        // The context setLocale returns is ignored here. Only the saved preference carries the
        // choice into the activity that recreate() builds.
        LocaleHelper.setLocale(this, language);
        recreate();
    }
}
