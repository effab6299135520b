/*
 * Builds a settings screen with a back button, a contact row that opens a mail app addressed to
 * AppUtils.supportEmail, and a sign-out row that appears only when SessionManager reports a
 * signed-in user.
 */
package com.telvezo.status;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telvezo.status.util.AppUtils;
import com.telvezo.status.util.SessionManager;

/**
 * Contact support by mail and, while signed in, sign out.
 */
public class SettingActivity extends AppCompatActivity {

    private ImageView backButton;
    private LinearLayout contactLayout;
    private LinearLayout signOutLayout;

    private void initViews() {
        backButton = findViewById(R.id.back);
        contactLayout = findViewById(R.id.ll_contact_us);
        signOutLayout = findViewById(R.id.ll_sign_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();

        backButton.setOnClickListener(view -> onBackPressed());
        contactLayout.setOnClickListener(this::contactSupport);

        // The sign-out row's visibility is set only here, when the screen is created.
        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.isSignedIn()) {
            signOutLayout.setVisibility(View.VISIBLE);
            // The click hands this activity to signOutGoogle, which performs the sign-out.
            signOutLayout.setOnClickListener(view -> sessionManager.signOutGoogle(this));
        } else {
            signOutLayout.setVisibility(View.GONE);
        }
    }

    private void contactSupport(View view) {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle mail addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppUtils.supportEmail));
        try {
            AppUtils.startActivitySafely(this, intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application found to send mail.", Toast.LENGTH_LONG).show();
        }
    }
}
