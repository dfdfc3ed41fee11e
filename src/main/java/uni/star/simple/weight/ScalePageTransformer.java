/*
 * Shrinks each ViewPager page linearly with its distance from the center, from full size at
 * position 0 to MIN_SCALE one page away; height always scales, width only when fill is true.
 */
package uni.star.simple.weight;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    public static final float MAX_SCALE = 1;
    public static final float MIN_SCALE = 0.8f;
    // 为 true 时同时缩放宽度
    private final boolean fill;


    public ScalePageTransformer(boolean fill) {
        this.fill = fill;
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            position = -1;
        } else if (position > 1) { // (1,+Infinity]
            position = 1;
        }
        // The factor is 1 minus the absolute position, so position -0.5 gives 0.5 and a scale of
        // 0.8 + 0.5 * 0.2 = 0.9.
        float scaleFactor = MAX_SCALE;
        if (position < 0) {
            scaleFactor += position;
        } else {
            scaleFactor -= position;
        }
        float scale = MIN_SCALE + scaleFactor * (MAX_SCALE - MIN_SCALE);
        if (fill) {
            view.setScaleX(scale);
        }
        view.setScaleY(scale);
    }
}
