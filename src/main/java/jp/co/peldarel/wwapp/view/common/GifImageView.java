/*
 * Decodes a drawable resource with ImageDecoder and resizes the view's existing layout params to
 * the requested pixel size. It then stretches the image to fill that size and starts the animation
 * when the decoded drawable is animatable.
 */
package jp.co.peldarel.wwapp.view.common;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;

/**
 * An ImageView that plays an animated GIF drawable at a given size.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the GIF resource, scaled to widthPx x heightPx, and starts its animation.
     */
    public void setGif(int drawableRes, int widthPx, int heightPx) {
        Drawable drawable;
        try {
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), drawableRes));
        } catch (IOException e) {
            // A decode failure is rethrown unchecked with the resource id, so callers need not
            // handle IOException.
            throw new IllegalArgumentException("not a decodable image: " + drawableRes, e);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet given layout params keeps whatever size its layout decides; only the
        // image is set.
        if (params != null) {
            params.width = widthPx;
            params.height = heightPx;
            setLayoutParams(params);
        }
        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(drawable);
        // An animated GIF decodes to an Animatable drawable; a still image is shown without
        // starting anything.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
