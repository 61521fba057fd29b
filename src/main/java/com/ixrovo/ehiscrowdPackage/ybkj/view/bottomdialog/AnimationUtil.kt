/*
 * Slides a view by its own height over 300 ms: slideToUp brings it in from below, and slideToDown
 * moves it out downward and then reports the end.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.bottomdialog

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * Slide-in and slide-out of a bottom sheet's view.
 */
object AnimationUtil {
    private const val DURATION = 300L

    fun slideToUp(view: View) {
        // RELATIVE_TO_SELF 1f means one full own height, so the view starts just below its resting
        // position.
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        anim.duration = DURATION
        view.startAnimation(anim)
    }

    fun slideToDown(view: View, listener: AnimationEndListener?) {
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        anim.duration = DURATION
        // fillAfter keeps the view at its moved-out position after the animation, so it does not
        // flash back before the listener reacts.
        anim.fillAfter = true
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // listener may be null, in which case the animation simply ends.
                listener?.onFinish()
            }
        })
        view.startAnimation(anim)
    }

    interface AnimationEndListener {
        fun onFinish()
    }
}
