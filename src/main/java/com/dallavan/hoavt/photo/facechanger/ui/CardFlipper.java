/*
 * Plays a card-flip swap between two views using four animator resources. Each call inflates fresh
 * animators into the static fields and pairs them into two sets, then starts one of them. With
 * animateBackward, view plays left-in while currentView plays right-out. Otherwise, currentView
 * plays right-in while view plays left-out.
 */
package com.dallavan.hoavt.photo.facechanger.ui;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.tool.photoblender.facechanger.R;

public class CardFlipper {

    private static final String TAG = "a";
    private static AnimatorSet      leftInAnimator;
    private static AnimatorSet      rightOutAnimator;
    private static AnimatorSet      leftOutAnimator;
    private static AnimatorSet      rightInAnimator;

    public static void flip(Context context, final View view, final View currentView,
                            boolean animateBackward) {
        // Inflated anew on each call, so every flip gets its own animator objects and targets.
        leftInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_in);
        rightOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_right_out);
        leftOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_out);
        rightInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_right_in);
        final AnimatorSet leftIn = new AnimatorSet();
        leftInAnimator.setTarget(view);
        rightOutAnimator.setTarget(currentView);
        // Both halves of a pair run at once, so one card turns away while the other turns in.
        leftIn.playTogether(leftInAnimator, rightOutAnimator);
        leftOutAnimator.setTarget(view);
        rightInAnimator.setTarget(currentView);
        final AnimatorSet rightIn = new AnimatorSet();
        rightIn.playTogether(rightInAnimator, leftOutAnimator);
        if (animateBackward) {
            leftIn.start();
        } else {
            rightIn.start();
        }
    }
}
