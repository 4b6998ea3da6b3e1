package com.obbetro.volleyenhanced;

public final class R {
    public static final class attr {
        /**
         * The animation which will be shown when an image is changed.
         */
        public static final int animate_changes = 2130771968;
        /**
         * Drawable to be shown by default when the image is in loading state.
         */
        public static final int default_image = 2130771971;
        /**
         * Drawable to be shown when there was an error fetching an image.
         */
        public static final int error_image = 2130771973;
        /**
         * The animation which will be shown when a new drawable is set in the ImageView
         */
        public static final int in_animation = 2130771975;
        /**
         * The animation which will be shown when an old drawable is replaced via the
         * {@link ImageView#setImageBitmap(android.graphics.Bitmap)} and related methods
         */
        public static final int out_animation = 2130771976;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a AnimateImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #AnimateImageView_animate_changes com.obbetro.volleyenhanced:animate_changes}</code></td><td>
         * The animation which will be shown when an image is changed</td></tr>
         * <tr><td><code>{@link #AnimateImageView_in_animation com.obbetro.volleyenhanced:in_animation}</code></td><td>
         * The animation which will be shown when a new drawable is set in the ImageView</td></tr>
         * <tr><td><code>{@link #AnimateImageView_out_animation com.obbetro.volleyenhanced:out_animation}</code></td><td>
         * The animation which will be shown when an old drawable is replaced via the
         * {@link ImageView#setImageBitmap(android.graphics.Bitmap)} and related methods</td></tr>
         * </table>
         *
         * @see #AnimateImageView_animate_changes
         * @see #AnimateImageView_in_animation
         * @see #AnimateImageView_out_animation
         */
        public static final int[] AnimateImageView = {2130771968, 2130771975, 2130771976};
        /**
         * The animation which will be shown when an image is changed
         */
        public static final int AnimateImageView_animate_changes = 0;
        /**
         * The animation which will be shown when a new drawable is set in the ImageView
         */
        public static final int AnimateImageView_in_animation = 1;
        /**
         * The animation which will be shown when an old drawable is replaced via the
         * {@link ImageView#setImageBitmap(android.graphics.Bitmap)} and related methods
         */
        public static final int AnimateImageView_out_animation = 2;
        /**
         * Attributes that can be used with a NetworkImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #NetworkImageView_default_image com.obbetro.volleyenhanced:default_image}</code></td><td>
         * Drawable to be shown by default when the image is in loading state</td></tr>
         * <tr><td><code>{@link #NetworkImageView_error_image com.obbetro.volleyenhanced:error_image}</code></td><td>
         * Drawable to be shown when there was an error fetching an image</td></tr>
         * </table>
         *
         * @see #NetworkImageView_default_image
         * @see #NetworkImageView_error_image
         */
        public static final int[] NetworkImageView = {2130771971, 2130771973};
        /**
         * Drawable to be shown by default when the image is in loading state.
         */
        public static final int NetworkImageView_default_image = 0;
        /**
         * Drawable to be shown when there was an error fetching an image.
         */
        public static final int NetworkImageView_error_image = 1;
    }
}
