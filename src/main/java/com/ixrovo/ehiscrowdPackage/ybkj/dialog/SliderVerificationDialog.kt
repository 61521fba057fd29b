/*
 * A dialog makes the user drag a thumb image across a track, shifting its left margin and widening
 * a progress view behind it. onTouch records the start x on down, clamps each move with
 * calculationMove, redraws through sliderMove and calls finish once calculationProgress reports
 * 100. Lifting or cancelling before that snaps everything back through cancelSlide. finish sets
 * isFinish so later touches are ignored, shows the finished look, and after 1500 ms runs the
 * listener, resets the slider and dismisses.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.transition.TransitionManager

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil

/**
 * 拖动验证
 */
class SliderVerificationDialog(context: Context) : Dialog(context), View.OnTouchListener {
    /**
     * Raw screen x at ACTION_DOWN; the drag distance is measured from it, so it does not depend on
     * where the thumb currently sits.
     */
    private var startTouch = 0f
    /**
     * True from finish until the delayed cancelSlide resets it; while true, onTouch returns false
     * and the slider ignores input.
     */
    private var isFinish = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.slider_verification_dialog)
        findViewById<ImageView>(R.id.slider_img).setOnTouchListener(this)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (isFinish) {
            return false
        }
        // A null event matches no branch and falls through to return true.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                startTouch = event.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: start 100, rawX 180 gives 80, which calculationMove keeps within 0 to
                // track width minus thumb width.
                val move = calculationMove((event.rawX - startTouch).toInt())
                sliderMove(move)
                // Completion is checked only on move, so lifting the finger short of the end
                // resets through ACTION_UP instead.
                if (calculationProgress(move) == 100) {
                    finish()
                }
            }
            MotionEvent.ACTION_UP -> {
                cancelSlide()
                startTouch = 0f
            }
            MotionEvent.ACTION_CANCEL -> {
                cancelSlide()
                startTouch = 0f
            }

        }
        // Returning true claims the gesture so the following MOVE and UP events keep arriving
        // here.
        return true
    }

    private fun sliderMove(move: Int) {
        val progressLayoutParams =
            findViewById<View>(R.id.progress_view).layoutParams ?: RelativeLayout.LayoutParams(
                0,
                -1
            )
        // Fill width is the margin plus half the thumb, so it ends under the thumb's centre; with
        // move 0 and a 100 px thumb it is 50.
        progressLayoutParams.width = move + findViewById<ImageView>(R.id.slider_img).width / 2
        val translationX = findViewById<ImageView>(R.id.slider_img).translationX
        val size = DeviceUtil.dip2px(50f)
        val layoutParams =
            findViewById<ImageView>(R.id.slider_img).layoutParams as RelativeLayout.LayoutParams
                ?: RelativeLayout.LayoutParams(size, size)
        layoutParams.leftMargin = move
        findViewById<ImageView>(R.id.slider_img).layoutParams = layoutParams
        findViewById<View>(R.id.progress_view).layoutParams = progressLayoutParams
    }

    /**
     * Example with a 600 px track and 100 px thumb: a 700 px drag gives 500, and a -30 px drag
     * gives 0.
     */
    private fun calculationMove(move: Int): Int {
        return if (move > 0) {
            minOf(
                findViewById<RelativeLayout>(R.id.slide_layout).width - findViewById<ImageView>(R.id.slider_img).width,
                move
            )
        } else {
            0
        }
    }

    // 整数除法：仅在滑到最右端时返回 100
    private fun calculationProgress(move: Int): Int {
        return (move / (findViewById<RelativeLayout>(R.id.slide_layout).width - findViewById<ImageView>(R.id.slider_img).width)) * 100
    }


    internal fun cancelSlide() {
        isFinish = false
        startTouch = 0f
        // The layout changes made after this call are animated, so the thumb slides back instead
        // of jumping.
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.slide_layout))
        findViewById<ImageView>(R.id.slider_img).setImageResource(R.mipmap.slider_bg)
        findViewById<View>(R.id.progress_view).setBackgroundResource(R.drawable.slider_verification_sliding_bg)
        findViewById<TextView>(R.id.text_view).setTextColor(Color.parseColor("#666666"))
        // Move 0 puts the thumb at the left edge and the fill at half the thumb width.
        sliderMove(0)
    }

    private fun finish() {
        startTouch = 0f
        isFinish = true
        // Posting defers the finished look until the current touch event has been handled.
        findViewById<RelativeLayout>(R.id.slide_layout).post {
            TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.slide_layout))
            findViewById<ImageView>(R.id.slider_img).setImageResource(R.mipmap.slider_finish_bg)
            findViewById<View>(R.id.progress_view).setBackgroundResource(R.drawable.slider_verification_slide_finish_bg)
            findViewById<TextView>(R.id.text_view).setTextColor(Color.parseColor("#ffffff"))
            // Listener runs first, then the reset, then dismiss, so a reopened dialog starts with
            // the thumb at the left.
            findViewById<RelativeLayout>(R.id.slide_layout).postDelayed({
                onVerificationListener()
                cancelSlide()
                dismiss()
            }, 1500)
        }
    }


    /**
     * Defaults to a no-op so finish can call it whether or not a listener was set.
     */
    private var onVerificationListener: () -> Unit = {}

    interface OnVerificationListener {
        fun verification();
    }

    fun setOnVerificationListener(listener: () -> Unit) {
        this.onVerificationListener = listener
    }


}
