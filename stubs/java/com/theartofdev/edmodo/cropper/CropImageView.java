// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView: only its
// CropResult (the outcome of a crop: the cropped image's Uri, or the error) is used by the app.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
