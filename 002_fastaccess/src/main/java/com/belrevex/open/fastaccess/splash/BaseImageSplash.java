/*
 * Shows an image splash screen: play asks the subclass to load the image, then fades the layout in
 * and out and tells the SplashListener it is done. The load result comes back through
 * LoadSplashCallback; success runs the animation and failure skips straight to onFinish. The
 * layout and image view given at construction are used by both steps.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public abstract class BaseImageSplash implements Splash {
    private ImageView imageView;
    private View layout;

    public BaseImageSplash(View layout, ImageView imageView) {
        this.layout = layout;
        this.imageView = imageView;
    }

    /**
     * Implementations report back through exactly one callback method; play needs that call to
     * continue, otherwise listener.onFinish is never reached.
     */
    abstract void loadImage(Activity context, ImageView imageView, LoadSplashCallback callback);

    public interface LoadSplashCallback {
        public void onLoadSuccess();

        public void onLoadFailed();
    }

    public void play(final Activity context, final SplashListener listener) {
        loadImage(context, imageView, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                Log.d("fastaccess_XM", "BaseImageSplash: onLoadSuccess");
                playSplash(context, listener);
            }

            @Override
            public void onLoadFailed() {
                Log.d("fastaccess_XM", "BaseImageSplash: onLoadFailed");
                listener.onFinish();
            }
        });

    }

    /**
     * Can also be called directly to animate an image that is already set, skipping the load step.
     */
    public void playSplash(final Activity context, final SplashListener listener) {
        Animation animation = getAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation paramAnimation) {
                Log.d("fastaccess_XM", "animation start");
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
                Log.d("fastaccess_XM", "animation repeat");
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                Log.d("fastaccess_XM", "animation end");
                // An alpha animation without fillAfter leaves the view fully opaque when it ends,
                // so the layout is hidden here to keep it from reappearing.
                layout.setVisibility(View.INVISIBLE);
                listener.onFinish();
            }
        });
        Log.d("fastaccess_XM", "start animat ion");
        // Starting the animation before making the layout visible means it first appears at the
        // fade-in's starting alpha of 0.
        layout.startAnimation(animation);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a 2000 ms timeline: fade in from alpha 0 to 1 over 0 to 500 ms, fully shown from 500
     * to 1500 ms, then fade out from 1 to 0 between 1500 and 2000 ms. Passing false to
     * AnimationSet lets each part keep its own interpolator.
     */
    private Animation getAnimation() {
        Animation inAnimation = new AlphaAnimation(0, 1);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setDuration(500);
        Animation outAnimation = new AlphaAnimation(1, 0);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartOffset(1500);
        outAnimation.setDuration(500);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(outAnimation);
        return animationSet;
    }
}
