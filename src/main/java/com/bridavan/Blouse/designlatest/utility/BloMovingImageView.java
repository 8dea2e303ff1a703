package com.bridavan.Blouse.designlatest.utility;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * An ImageView that scales its image to cover the whole view and, once its animator is started,
 * slowly pans across the part that does not fit, back and forth.
 */
public class BloMovingImageView extends ImageView {

    private MovingAnimator movingAnimator;
    /**
     * One matrix reused on every frame, so animating allocates nothing.
     */
    private final Matrix imageMatrix = new Matrix();

    public BloMovingImageView(Context context) {
        super(context);
        init();
    }

    public BloMovingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BloMovingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setImageMatrix only takes effect with ScaleType.MATRIX.
        setScaleType(ScaleType.MATRIX);
        movingAnimator = new MovingAnimator();
    }

    public MovingAnimator getMovingAnimator() {
        return movingAnimator;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the ImageView constructor, before the animator exists.
        if (movingAnimator != null) {
            movingAnimator.restart();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view has no size until laid out, so the pan is worked out again once it does.
        movingAnimator.restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer drives this view after detach.
        movingAnimator.animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Scale that makes the image cover the view, or 0 while the view or the image has no size.
     */
    private float coverScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        // The larger ratio fills both sides: a 100x200 view and a 50x50 image give max(2, 4) = 4,
        // so 200x200 with 100 px of width to spare.
        return Math.max((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
    }

    /**
     * Shows the image scaled to cover the view and moved by fraction (0 to 1) of its overflow.
     */
    private void move(float fraction) {
        float scale = coverScale();
        if (scale == 0) {
            return;
        }
        Drawable drawable = getDrawable();
        imageMatrix.setScale(scale, scale);
        // Fraction 0 puts the image's top-left corner at the view's; 1 lines up its bottom-right
        // corner.
        imageMatrix.postTranslate(-(drawable.getIntrinsicWidth() * scale - getWidth()) * fraction,
                -(drawable.getIntrinsicHeight() * scale - getHeight()) * fraction);
        setImageMatrix(imageMatrix);
    }

    /**
     * Runs the pan: from one end of the overflow to the other and back, for ever, at speed
     * pixels per second.
     */
    public class MovingAnimator {

        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        private int speed = 50;
        private boolean hasMovement;
        private boolean started;

        MovingAnimator() {
            // Infinite repeats in reverse mode give the back-and-forth motion.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value runs 0 to 1, the same range move takes.
                    move((Float) animation.getAnimatedValue());
                }
            });
        }

        public void setInterpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        /**
         * Starts a new set of movements in place of the ones added before.
         */
        public MovingAnimator addCustomMovement() {
            // Clears the pan; only addMovement turns it on again.
            hasMovement = false;
            return this;
        }

        /**
         * Adds the pan across the overflow.
         */
        public MovingAnimator addMovement() {
            hasMovement = true;
            return this;
        }

        public void start() {
            started = true;
            restart();
        }

        /**
         * Starts the pan again from the beginning for the current view and image sizes.
         */
        private void restart() {
            animator.cancel();
            // Draws the resting position even when no pan follows, so the image always covers the
            // view.
            move(0f);
            float scale = coverScale();
            // No pan before start(), without addMovement(), while either size is zero, or at a
            // speed of zero or less.
            if (!started || !hasMovement || scale == 0 || speed <= 0) {
                return;
            }
            Drawable drawable = getDrawable();
            // Cover scaling makes one axis fit exactly, so its overflow is 0 and max picks the
            // other.
            float overflow = Math.max(drawable.getIntrinsicWidth() * scale - getWidth(),
                    drawable.getIntrinsicHeight() * scale - getHeight());
            // Less than a pixel of overflow leaves nothing visible to pan.
            if (overflow >= 1) {
                // One sweep at speed px/s: 100 px of overflow at 50 gives 2000 ms each way.
                animator.setDuration((long) (overflow * 1000 / speed));
                animator.start();
            }
        }
    }
}
