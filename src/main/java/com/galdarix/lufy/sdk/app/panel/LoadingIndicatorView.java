/*
 * Builds a loading spinner in code, with one of two layouts chosen by whether a title is given.
 * Without a title, a fixed square holds a centered ProgressWheel. With a title, a strip 92dp tall
 * and as wide as its content holds a small wheel followed by white text. Attaching to a window
 * starts an endless rotation of the wheel and detaching clears it, while onMeasure reports the
 * inner root's laid-out size once it has one.
 */
package com.galdarix.lufy.sdk.app.panel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.lufy.sdk.app.widget.ProgressWheel;
import com.galdarix.lufy.sdk.util.ResolutionUtil;

/**
 * 等待框加载状态view
 */
public class LoadingIndicatorView extends FrameLayout {

    private FrameLayout rootView;
    private ProgressWheel vProgress;
    private TextView tvContent;
    /**
     * Set once in the constructor and true only for a non-null, non-empty title.
     */
    private boolean hasContent;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, String title) {
        super(context);

        if (!TextUtils.isEmpty(title)) {
            hasContent = true;
        }
        // Without a title both sides get the same derived value, so the panel is square; with a
        // title only the height is fixed and the width follows the text.
        int panelWidth = hasContent ? FrameLayout.LayoutParams.WRAP_CONTENT : ResolutionUtil.dip2Px(ResolutionUtil.px2dipWithWVGA(160));
        int panelHeight = hasContent ? ResolutionUtil.dip2Px(92) : ResolutionUtil.dip2Px(ResolutionUtil.px2dipWithWVGA(160));

        rootView = new FrameLayout(context);
        FrameLayout.LayoutParams params = new LayoutParams(panelWidth, panelHeight);
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);

        vProgress = new ProgressWheel(context);
        vProgress.setBarColor(Color.parseColor("#F17D17"));
        vProgress.setCircleRadius(ResolutionUtil.dip2Px(24));
        vProgress.setBarWidth(ResolutionUtil.dip2Px(4));

        if (!hasContent) {
            vProgress.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // The wheel's box is half the panel on each side, centered; for example, a 200px panel
            // gives a 100px box.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(panelWidth / 2, panelHeight / 2);
            lp.gravity = Gravity.CENTER;
            rootView.addView(vProgress, lp);
        } else {
            LinearLayout lvContent = new LinearLayout(getContext());
            lvContent.setOrientation(LinearLayout.VERTICAL);
            rootView.addView(lvContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            ((FrameLayout.LayoutParams)lvContent.getLayoutParams()).gravity=Gravity.CENTER;

            // The wheel is 18dp and sits 16dp from the row's left edge, and the text below has
            // 16dp of right padding, so the outer spacing matches on both sides.
            int progressSize = ResolutionUtil.dip2Px(18);
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
            progressParams.leftMargin = ResolutionUtil.dip2Px(16);
            progressParams.gravity = Gravity.CENTER;
            vProgress.setLayoutParams(progressParams);

            tvContent = new TextView(context);
            tvContent.setPadding(ResolutionUtil.dip2Px(10), 0, ResolutionUtil.dip2Px(16), 0);
            tvContent.setTextColor(Color.WHITE);
            // sp2px already returns pixels, so the unit is PX to keep the size from being scaled a
            // second time.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResolutionUtil.sp2px(14));
            tvContent.setText(title);

            lvContent.addView(vProgress);
            lvContent.addView(tvContent);
        }

        this.addView(rootView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the first layout rootView has zero size, so the normal measure runs. After that
        // this view reports exactly rootView's last laid-out size and ignores the measure specs.
        if (rootView != null && rootView.getWidth() > 0 && rootView.getHeight() > 0) {
            setMeasuredDimension(rootView.getWidth(), rootView.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The rotation starts on attach rather than in the constructor, so it runs each time the
        // view enters a window and pairs with the clear on detach.
        setProgressRotate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (vProgress != null && vProgress.getAnimation() != null) {
            vProgress.clearAnimation();
            vProgress.invalidate();
        }
    }

    /**
     * 设置progress旋转
     */
    private void setProgressRotate() {
        // The pivot is half of the wheel's own width and height, so it spins in place about its
        // center instead of circling another point.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1500L);
        rotateAnimation.setStartOffset(-1L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        vProgress.startAnimation(rotateAnimation);
    }
}
