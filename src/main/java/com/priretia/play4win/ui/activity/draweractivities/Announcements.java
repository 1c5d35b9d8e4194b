/*
 * Reads the InfoType from the launching intent, sets the toolbar title from it and asks
 * ApiServiceImpl for the page under its contentKey. The answer returns through onSuccess, where
 * only a CONTENT_HTML tag with a String body is rendered, as HTML. The message of any failed call
 * is shown in a snackbar.
 */
package com.priretia.play4win.ui.activity.draweractivities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.priretia.play4win.R;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.ui.activity.BaseActivity;

/**
 * Shows one of the server's pages: help, announcements or the privacy policy, as the INFO_TYPE
 * extra says.
 */
public class Announcements extends BaseActivity implements ApiCallback {

    /**
     * Each constant pairs the key sent to getContent with the string resource used as the screen
     * title.
     */
    public enum InfoType {
        HELP("help", R.string.help),
        ANNOUNCEMENT("announcement", R.string.announcements),
        PRIVACY_POLICY("privacy_policy", R.string.privacy_policy);

        private final String contentKey;
        private final int title;

        InfoType(String contentKey, int title) {
            this.contentKey = contentKey;
            this.title = title;
        }
    }

    private TextView mContentTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcements);
        apiService = new ApiServiceImpl(this, this);
        mContentTV = findViewById(R.id.content_text_view);
        // The INFO_TYPE extra is required: without it infoType is null and reading its title two
        // lines down throws.
        InfoType infoType = (InfoType) getIntent().getSerializableExtra("INFO_TYPE");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(infoType.title);
        setHelpMenu();
        apiService.getContent(infoType.contentKey);
    }

    @Override
    public void onStart(String tag, boolean isLoading) {
    }

    @Override
    public void onSuccess(String tag, Object response, String message) {
        // Other tags and non-String bodies are ignored. Putting the constant first means a null
        // tag simply fails to match instead of throwing.
        if ("CONTENT_HTML".equalsIgnoreCase(tag) && response instanceof String) {
            mContentTV.setText(Html.fromHtml((String) response));
        }
    }

    @Override
    public void onError(String tag, Object response, String message) {
        showSnackBarMsg(message, getString(R.string.action_validate_auth));
    }
}
