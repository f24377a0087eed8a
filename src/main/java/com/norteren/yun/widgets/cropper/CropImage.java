/*
 * Wraps the intent traffic of the crop screen. activity(uri) returns a builder that collects the
 * source, output, aspect, quality and guidelines, packs them as extras under the shared keys, and
 * starts the crop activity for a result. getActivityResult reads back only the error extra.
 * Success is known from the result code, and the output Uri comes from the intent data that the
 * activity sets.
 */
package com.norteren.yun.widgets.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts CropImageActivity (request code 203), where the user chooses the area to keep, and reads
 * its result; the error result code is 204.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    /**
     * These keys are package-private because CropImageActivity reads the same extras; renaming a
     * key on one side only would quietly give that side its defaults.
     */
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_QUALITY = "crop_quality";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_ERROR = "crop_error";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        // A null intent gives null; otherwise a result object always exists, and getError returns
        // null when no exception was put in the intent.
        return data == null ? null : new ActivityResult((Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private Uri output;
        /**
         * aspectX and aspectY stay 0 unless set, which the crop view treats as a free window;
         * quality defaults to 90, the same fallback the activity uses.
         */
        private int aspectX, aspectY, quality = 90;
        private CropImageView.Guidelines guidelines;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** ON draws the thirds lines inside the crop window. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** The crop window is moved and resized with one finger only; accepted for the callers' sake. */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        /** The crop window's width to height; free when not set. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            // A zero or negative value on either side leaves the window free, because the crop
            // view uses a ratio only when both values are above zero.
            aspectX = x;
            aspectY = y;
            return this;
        }

        public ActivityBuilder setOutputUri(Uri uri) {
            output = uri;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            // Passed to Bitmap.compress as the JPEG quality, which takes values from 0 to 100.
            this.quality = quality;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, output)
                    .putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY)
                    .putExtra(EXTRA_QUALITY, quality).putExtra(EXTRA_GUIDELINES, guidelines);
            // The outcome reaches the given activity's onActivityResult under request code 203.
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Exception error;

        ActivityResult(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            // Null when the crop ended without an exception extra.
            return error;
        }
    }
}
