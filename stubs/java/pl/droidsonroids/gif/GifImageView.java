// Stand-in for android-gif-drawable's GifImageView: an ImageView that shows a GIF resource
// (android:src or setImageResource) as a GifDrawable, and any other image as an ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Locale;

public class GifImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Only android:src is read; the library's GifImageView also loads a GIF
            // android:background.
            int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (src != 0 && isGif(src)) {
                setImageResource(src);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (isGif(resId)) {
            try {
                setImageDrawable(new GifDrawable(getResources(), resId));
                return;
            } catch (IOException | Resources.NotFoundException e) {
                // Falls back to the plain image below.
            }
        }
        super.setImageResource(resId);
    }

    /**
     * Matched by .gif file name; the library tries every raw or drawable resource as a GIF.
     */
    private boolean isGif(int resId) {
        try {
            TypedValue value = new TypedValue();
            getResources().getValue(resId, value, true);
            return value.string != null && value.string.toString().toLowerCase(Locale.ROOT).endsWith(".gif");
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
