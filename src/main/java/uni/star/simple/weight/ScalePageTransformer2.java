/*
 * Applies the same clamp-and-interpolate page scaling as ScalePageTransformer, but between
 * DEFAULT_SCALE and MAX_SCALE; height always scales and width only when fill is true.
 */
package uni.star.simple.weight;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer2 implements ViewPager.PageTransformer {
    public static final float MAX_SCALE = 1;
    public static final float DEFAULT_SCALE = 1;
    // 为 true 时同时缩放宽度
    private final boolean fill;


    public ScalePageTransformer2(boolean fill) {
        this.fill = fill;
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            position = -1;
        } else if (position > 1) { // (1,+Infinity]
            position = 1;
        }
        float scaleFactor = MAX_SCALE;
        if (position < 0) {
            scaleFactor += position;
        } else {
            scaleFactor -= position;
        }
        // DEFAULT_SCALE equals MAX_SCALE, so the span is 0 and every position, e.g. 0.5, yields
        // scale 1, leaving pages at their size.
        float scale = DEFAULT_SCALE + scaleFactor * (MAX_SCALE - DEFAULT_SCALE);
        if (fill) {
            view.setScaleX(scale);
        }
        view.setScaleY(scale);
    }
}
