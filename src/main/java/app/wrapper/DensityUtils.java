/*
 * Returns a density bucket name read from a string resource. It tries the given context first and
 * then the WrapperState context, and keeps "mdpi" when both lookups throw.
 */
package app.wrapper;

import android.content.Context;

import com.mileren.wrapper.WrapperState;

public class DensityUtils {

    private static final float[] densityValues = {
            120f, 160f, 213f, 240f, 320f, 480f, 640f
    };

    /**
     * 120dpi = ldpi
     * 160dpi = mdpi              <--- DENSITY_DEFAULT
     * 240dpi = hdpi
     * 320dpi = xhdpi
     * 480dpi = xxhdpi
     * 640dpi = xxxhdpi
     */
    private static final String[] densityNames = {
            "ldpi", "mdpi", "tvdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"
    };

    public static String getDensityName(Context ctx) {
        // Starts as "mdpi", index 1 of densityNames, the value kept if both resource lookups fail.
        String result = densityNames[1];
        try {
            result = ctx.getResources().getString(2131165244);
        } catch (Exception ex) {
            try {
                result = WrapperState.getContext().getResources().getString(2131165244);
            } catch (Exception ex1) {
            }
        }
        return result;
    }
}
