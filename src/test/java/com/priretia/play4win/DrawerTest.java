/*
 * Drives the home screen's drawer and tiles in Robolectric and checks the screens they lead to:
 * the help, announcement and privacy pages, the profile form, referral sharing, the sound and
 * language settings, and the rate and contact intents. Drawer items are fired through the menu of
 * HomeActivity's static navigationView. The screen each action opens is then picked up from the
 * home activity with follow. Expected texts come from the harness's seeded data, and reseed edits
 * that data partway through a test.
 */
package com.priretia.play4win;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.Switch;

import com.priretia.play4win.ui.activity.HomeActivity;
import com.priretia.play4win.ui.activity.draweractivities.Profile;
import com.priretia.play4win.ui.activity.draweractivities.ReferAndEarn;
import com.priretia.play4win.ui.activity.draweractivities.SettingActivity;
import com.priretia.play4win.utility.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppHarness {

    /**
     * The menu comes from the static field, not from home. home is only used to pick up the screen
     * that the item started. A flag of 0 asks for no special perform behaviour.
     */
    private Activity openFromDrawer(HomeActivity home, int item) {
        HomeActivity.navigationView.getMenu().performIdentifierAction(item, 0);
        return follow(home);
    }

    @Test
    public void helpAnnouncementsAndPrivacyPolicyShowTheirPages() throws Exception {
        HomeActivity home = launch();
        // Help is not a drawer item: it is reached from a game screen's options menu, so the coin
        // toss tile is opened first.
        click(home, R.id.coin_toss_linear_layout);
        Activity game = follow(home);
        shadowOf(game).clickMenuItem(R.id.action_help);
        assertTrue(text(follow(game), R.id.content_text_view).startsWith("How to play"));
        assertTrue(text(openFromDrawer(home, R.id.nav_announcement), R.id.content_text_view).contains("Lucky Wheel now pays"));
        assertTrue(text(openFromDrawer(home, R.id.my_policy), R.id.content_text_view).startsWith("Privacy policy"));

        // The privacy_policy entry is removed from the seeded pages. Opening the same drawer item
        // from the same home then gives the missing-page message in a snackbar instead of the page
        // text.
        reseed(seed -> seed.getAsJsonObject("pages").remove("privacy_policy"));
        assertEquals("No page named privacy_policy", snackbar(openFromDrawer(home, R.id.my_policy)));
    }

    @Test
    public void profileShowsAndSavesTheUsersDetails() {
        HomeActivity home = launch();
        Profile profile = (Profile) openFromDrawer(home, R.id.nav_profile);
        assertEquals("Asha Verma", text(profile, R.id.name_edit_text));
        assertEquals("asha@mail.example", text(profile, R.id.email_edit_text));
        assertEquals("9876543210", text(profile, R.id.mobile_edit_text));
        ((EditText) profile.findViewById(R.id.name_edit_text)).setText("Asha V");
        ((EditText) profile.findViewById(R.id.mobile_edit_text)).setText("9123456789");
        // Only the name and mobile were edited; the email is saved as shown.
        click(profile, R.id.save_button);
        assertEquals("Profile updated", snackbar(profile));

        // A new Profile started with the same intent shows the edited values, so they were stored
        // and loaded again, not just left in the old views.
        Profile reopened = start(profile.getIntent());
        assertEquals("Asha V", text(reopened, R.id.name_edit_text));
        assertEquals("9123456789", text(reopened, R.id.mobile_edit_text));
    }

    @Test
    public void referAndEarnSharesTheReferralCode() {
        ReferAndEarn refer = open(R.id.refer_and_earn_linear_layout);
        assertEquals("ASHA2026", text(refer, R.id.referral_code_text_view));
        click(refer, R.id.share_button);
        // The share button starts an ACTION_CHOOSER intent that wraps the ACTION_SEND intent in
        // EXTRA_INTENT. The shared text must carry the code shown on the screen.
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA2026"));
    }

    @Test
    public void settingsSwitchTheGameSoundAndTheLanguage() {
        HomeActivity home = launch();
        click(home, R.id.setting_image_view);
        // The settings screen is built from the intent that home started. It is kept as a
        // controller so that screen.get() fetches the current activity again after each language
        // change.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        SettingActivity settings = screen.get();
        Switch sound = settings.findViewById(R.id.game_sound_switch);
        assertTrue(sound.isChecked());
        sound.performClick();
        // The getter's default is true, so the assert fails unless the click really stored false
        // under GAME_SOUND.
        assertFalse(SharedPreferenceUtils.getInstance().getBoolanValue("GAME_SOUND", true));

        click(settings, R.id.language_relative_layout);
        // The language picker is the latest dialog; its Hindi row is tapped and settle() runs
        // before the locale is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.hidi_relative_layout).performClick();
        settle();
        assertEquals("hi", language(screen.get()));
        // A freshly launched home shows the drawer's profile title in Hindi, so the choice reaches
        // new activities too, not just the settings screen.
        assertEquals("प्रोफ़ाइल", profileItem(launch()));
        // Switching back to English must restore both the settings locale and the drawer title.
        click(screen.get(), R.id.language_relative_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.english_relative_layout).performClick();
        settle();
        assertEquals("en", language(screen.get()));
        assertEquals("Profile", profileItem(launch()));
    }

    /**
     * Reads the title from the nav_view inside the given home rather than from the static field,
     * so each newly launched home is checked on its own.
     */
    private static String profileItem(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile).getTitle().toString();
    }

    private static String language(Activity activity) {
        // The first locale of the activity's own resource configuration, which is what a language
        // switch changes.
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void drawerRatesAndContacts() {
        HomeActivity home = launch();
        HomeActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        // The rate item starts an intent whose data is the market URI for this package.
        assertEquals("market://details?id=com.priretia.play4win", shadowOf(home).getNextStartedActivity().getDataString());
        HomeActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_contact, 0);
        // Contact starts a chooser whose wrapped intent is the email: type message/rfc822 and
        // exactly one support address in EXTRA_EMAIL.
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
