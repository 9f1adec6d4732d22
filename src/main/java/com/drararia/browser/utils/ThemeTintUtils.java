/*
 * Reads theme colours and tints icons. The three theme getters and getEditTextColor resolve an
 * attribute through the context's theme, while icon tinting picks the dark icon colour for a light
 * theme and the light colour otherwise, then applies it with SRC_IN so only the icon's opaque
 * pixels take the colour. Results come back as a tinted ImageView, a new Bitmap or a mutated
 * Drawable.
 */
package com.drararia.browser.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.ImageView;

import com.drararia.browser.R;

public class ThemeTintUtils {
    /**
     * Only its data field is read, and nothing here assigns it, so it passes 0 as the style
     * resource and lookups rely on the theme alone.
     */
    private static final TypedValue typedValue = new TypedValue();

    public static int getPrimaryColor(@NonNull Context context) {
        return resolveAttrColor(context, R.attr.colorPrimary);
    }

    public static int getPrimaryDarkColor(@NonNull Context context) {
        return resolveAttrColor(context, R.attr.colorPrimaryDark);
    }

    public static int getAccentColor(@NonNull Context context) {
        return resolveAttrColor(context, R.attr.colorAccent);
    }

    private static int resolveAttrColor(@NonNull Context context, @AttrRes int attribute) {
        // One attribute is requested, so the colour sits at index 0 of the returned array.
        TypedArray array = context.obtainStyledAttributes(typedValue.data, new int[]{attribute});
        // Gives 0, fully transparent, when the theme does not define the attribute.
        int color = array.getColor(0, 0);
        // The array must be read before recycle, which returns it for reuse.
        array.recycle();
        return color;
    }

    public static int getLightIconColor(@NonNull Context context) {
        return ContextCompat.getColor(context, R.color.icon_light_theme);
    }

    public static int getDarkIconColor(@NonNull Context context) {
        return ContextCompat.getColor(context, R.color.icon_dark_theme);
    }

    public static void tintImageView(ImageView imageView, Context context, boolean lightTheme) {
        // Inverted on purpose: light backgrounds get the dark icon colour for contrast.
        int tint = lightTheme ? getDarkIconColor(context) : getLightIconColor(context);
        imageView.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
    }

    public static Bitmap tintBitmap(Context context, @DrawableRes int drawableRes, boolean lightTheme) {
        int tint = lightTheme ? getDarkIconColor(context) : getLightIconColor(context);
        // The resource must decode to a bitmap; the source is only used to size and draw the
        // result.
        Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);

        // A fresh ARGB_8888 canvas of the source size, so the tinted copy keeps the source's
        // transparency.
        Bitmap resultBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN);
        p.setColorFilter(filter);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, p);

        // The source is no longer needed once drawn; the caller owns the returned bitmap.
        sourceBitmap.recycle();
        return resultBitmap;
    }

    @Nullable
    public static Drawable tintDrawable(@NonNull Context context, @DrawableRes int drawableRes, boolean lightTheme) {

        int tint = lightTheme ? getDarkIconColor(context) : getLightIconColor(context);

        //noinspection ConstantConditions
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        if (icon == null) {
            return null;
        }

        // Without mutate, the colour filter would also change other drawables loaded from the same
        // resource, since they share state.
        icon.mutate();
        icon.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        return icon;
    }

    @Nullable
    public static Drawable tintDrawableLight(@NonNull Context context, @DrawableRes int drawableRes) {
        // Ignores the theme and always uses the light icon colour.
        int tint = getLightIconColor(context);

        //noinspection ConstantConditions
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        if (icon == null) {
            return null;
        }

        icon.mutate();
        icon.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        return icon;
    }

    public static ColorDrawable createSelectedColorDrawable(@NonNull Context context, boolean isDarkTheme) {
        int backgroundColor;
        if (isDarkTheme) {
            backgroundColor = ContextCompat.getColor(context, R.color.selected_dark);
        } else {
            backgroundColor = ContextCompat.getColor(context, R.color.selected_light);
        }
        return new ColorDrawable(backgroundColor);
    }

    public static int getEditTextColor(Context context) {
        // Resolved like the theme colours, so it is 0 if the theme sets no editTextColor.
        return resolveAttrColor(context, android.R.attr.editTextColor);
    }
}
