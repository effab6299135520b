/*
 * Shows a rate prompt with no window title, whose text, colours and store link come from a
 * builder. The dialog reads the builder's values in onCreate, when it first creates its view, not
 * when build() is called. Its one button starts an ACTION_VIEW intent for the store URL and then
 * dismisses the dialog.
 */
package com.telvezo.status.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvezo.status.R;

/**
 * Asks the user to rate the app: a title and one button that opens the store page. Built with
 * RatingDialogBuilder.
 */
public class RatingDialog extends Dialog {

    private final RatingDialogBuilder builder;

    /**
     * Private, so instances come only from RatingDialogBuilder.build().
     */
    private RatingDialog(Context context, RatingDialogBuilder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_app);
        TextView titleView = findViewById(R.id.rate_title);
        TextView rateButton = findViewById(R.id.rate_button);
        titleView.setText(builder.title);
        // titleColor and accentColor are treated as colour resource ids and resolved through
        // ContextCompat, so both must be set to real colour resources before the dialog is shown.
        titleView.setTextColor(ContextCompat.getColor(getContext(), builder.titleColor));
        rateButton.setTextColor(ContextCompat.getColor(getContext(), builder.accentColor));
        rateButton.setOnClickListener(v -> onRateClicked(v));
    }

    private void onRateClicked(View v) {
        // Opens the store link from the dialog's context. The dismiss that follows closes the
        // prompt once the store has been asked to open.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.storeUrl)));
        dismiss();
    }

    /**
     * Every setter returns the builder, so the calls chain into build().
     */
    public static class RatingDialogBuilder {

        /**
         * The context the dialog is built on.
         */
        private final Context context;
        private String title;
        private int titleColor;
        private int accentColor;
        private String storeUrl;

        public RatingDialogBuilder(Context context) {
            this.context = context;
        }

        public RatingDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RatingDialogBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public RatingDialogBuilder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public RatingDialogBuilder setStoreUrl(String storeUrl) {
            this.storeUrl = storeUrl;
            return this;
        }

        /**
         * Passes this builder itself, not a copy, so setters called after build() still take
         * effect if the dialog has not yet created its view.
         */
        public RatingDialog build() {
            return new RatingDialog(context, this);
        }
    }
}
