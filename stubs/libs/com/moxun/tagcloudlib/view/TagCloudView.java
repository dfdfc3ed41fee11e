// Stand-in for TagCloudView (com.moxun.tagcloudlib.view): a small stand-in, not the library.
// Places the adapter's views on a sphere (evenly spread points), projected onto the view: tags at
// the back are smaller and fainter and drawn first. Dragging turns the sphere.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class TagCloudView extends ViewGroup {
    private static final int LIGHT = Color.parseColor("#BBBBBB");
    private static final int DARK = Color.parseColor("#333333");

    private TagsAdapter adapter;
    /** Unit-sphere position of each child (x, y, z). */
    private float[][] points = new float[0][];
    private float[] depth = new float[0];
    private Integer[] drawOrder = new Integer[0];
    private double angleX;
    private double angleY;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private final int touchSlop;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        int n = adapter == null ? 0 : adapter.getCount();
        points = new float[n][];
        depth = new float[n];
        drawOrder = new Integer[n];
        int maxPopularity = 1;
        for (int i = 0; i < n; i++) {
            maxPopularity = Math.max(maxPopularity, adapter.getPopularity(i));
        }
        double golden = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < n; i++) {
            double y = n == 1 ? 0 : 1 - 2.0 * i / (n - 1);
            double r = Math.sqrt(Math.max(0, 1 - y * y));
            double theta = golden * i;
            points[i] = new float[]{(float) (Math.cos(theta) * r), (float) y, (float) (Math.sin(theta) * r)};
            drawOrder[i] = i;
            View child = adapter.getView(getContext(), i, this);
            addView(child);
            float weight = Math.max(0, adapter.getPopularity(i)) / (float) maxPopularity;
            adapter.onThemeColorChanged(child, blend(LIGHT, DARK, weight));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) w = h > 0 ? h : 600;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) h = w;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float cx = width / 2f;
        float cy = height / 2f;
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            maxChild = Math.max(maxChild, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()) / 2);
        }
        float radius = Math.max(0, Math.min(width, height) / 2f - maxChild);
        double sinX = Math.sin(angleX), cosX = Math.cos(angleX);
        double sinY = Math.sin(angleY), cosY = Math.cos(angleY);
        for (int i = 0; i < getChildCount() && i < points.length; i++) {
            float[] p = points[i];
            // Turn about the x axis, then about the y axis.
            double y1 = p[1] * cosX - p[2] * sinX;
            double z1 = p[1] * sinX + p[2] * cosX;
            double x2 = p[0] * cosY + z1 * sinY;
            double z2 = -p[0] * sinY + z1 * cosY;
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int left = Math.round(cx + (float) x2 * radius - cw / 2f);
            int top = Math.round(cy + (float) y1 * radius - ch / 2f);
            child.layout(left, top, left + cw, top + ch);
            float front = (float) (z2 + 1) / 2f; // 0 = back, 1 = front
            child.setScaleX(0.6f + 0.4f * front);
            child.setScaleY(0.6f + 0.4f * front);
            child.setAlpha(0.35f + 0.65f * front);
            depth[i] = front;
        }
        java.util.Arrays.sort(drawOrder, (a, c) -> Float.compare(depth[a], depth[c]));
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingPosition < drawOrder.length ? drawOrder[drawingPosition] : drawingPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float size = Math.max(1, Math.min(getWidth(), getHeight()));
                angleY += (ev.getX() - lastX) / size * Math.PI;
                angleX -= (ev.getY() - lastY) / size * Math.PI;
                lastX = ev.getX();
                lastY = ev.getY();
                requestLayout();
                return true;
            default:
                return true;
        }
    }

    private static int blend(int from, int to, float f) {
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
