/*
 * A TextView that paints itself as a filled inner circle, centered text and a progress arc
 * starting at the top, and that can run a 100-step countdown. start resets progress to 0 (COUNT)
 * or 100 (COUNT_BACK) and posts tickRunnable. Each run moves progress by one, reports it to
 * tickListener, sets the text to a seconds figure and reposts itself every timeMillis/100 ms. Once
 * progress leaves 0..100 it shows "0", calls the finish listener and clamps progress. onMeasure
 * forces a square size, and attributes supply the colors, line width and duration in seconds.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.quavotia.taxipassenger.R

class CountDownCircleProgressbar(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
  AppCompatTextView(context, attrs, defStyleAttr) {

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  enum class ProgressType {
    COUNT,
    COUNT_BACK
  }

  interface OnTickListener {
    fun onTick(tickCount: Int, progress: Int)
  }

  interface CountdownFinishListener {
    fun onFinish()
  }

  private var currentColor: Int = 0

  /**
   * Percent from 0 to 100; the arc sweeps 360 * progress / 100 degrees.
   */
  private var progress = 100

  private var textColor: Int = 0
  private var progressLineWidth: Int = 0
  /**
   * Whole countdown length in ms, split into 100 ticks of timeMillis / 100 each.
   */
  private var timeMillis: Int = 5000
  private val circlePaint = Paint()
  private var progressColor = Color.parseColor("#507FFF")
  private val arcRect = RectF()
  private var inCircleColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)
  private var progressType = ProgressType.COUNT_BACK
  private val bounds = Rect()
  private var tickCount: Int = 0
  private var tickListener: OnTickListener? = null
  private var finishListener: CountdownFinishListener? = null

  init {
    // initAttributes replaces this with the attribute value or the same 7dp default.
    progressLineWidth = dpToPx(this, 7)
    initAttributes(context, attrs)
  }

  fun getBounds(): Rect {
    return bounds
  }

  fun getProgress(): Int {
    return progress
  }

  fun getProgressType(): ProgressType {
    return progressType
  }

  fun getTimeMillis(): Int {
    return timeMillis
  }

  fun setTimeMillis(timeMillis: Int) {
    this.timeMillis = timeMillis
    invalidate()
  }

  fun setProgressType(progressType: ProgressType) {
    this.progressType = progressType
    resetProgress()
    invalidate()
  }

  fun start() {
    resetProgress()
    startCountdown()
  }

  fun resetProgress() {
    progress = when (progressType) {
      ProgressType.COUNT -> 0
      ProgressType.COUNT_BACK -> 100
    }
  }

  private val tickRunnable = object : Runnable {
    override fun run() {
      // Dropping pending copies keeps a single tick chain running.
      removeCallbacks(this)
      when (progressType) {
        ProgressType.COUNT -> {
          progress++
        }

        ProgressType.COUNT_BACK -> {
          progress--
        }
      }
      // Only the in-range branch reposts, so the chain ends on the first value outside 0..100.
      val seconds = if (progress !in 0..100) {
        "0"
      } else {
        tickListener?.onTick(tickCount, progress)
        invalidate()
        // Integer math, e.g. timeMillis 5000: progress 99 gives 495000/100000 = 4, plus 1 = 5;
        // progress 0 gives 1.
        postDelayed(this, (timeMillis / 100).toLong())
        (timeMillis * progress / 100000 + 1).toString()
      }
      text = seconds

      // With COUNT_BACK, the 101st run reaches -1, about 100 * (timeMillis / 100) ms after start,
      // e.g. 5000 ms; this fires and the value is clamped back to 0.
      if (progress < 0 || progress > 100) {
        finishListener?.onFinish()
      }
      progress = clampProgress(progress)
    }
  }

  fun clampProgress(p: Int): Int {
    return when {
      p > 100 -> 100
      p < 0 -> 0

      else -> p
    }
  }

  fun startCountdown() {
    // Stopping first means a restart never runs two chains at once.
    stopCountdown()
    post(tickRunnable)
  }

  fun stopCountdown() {
    removeCallbacks(tickRunnable)
  }

  fun dpToPx(view: View, dp: Int): Int {
    val scale = view.resources.displayMetrics.density
    // Adding 0.5 rounds to nearest, e.g. density 2.75 and 7dp give 19.25 + 0.5, truncated to 19.
    return (dp * scale + 0.5f).toInt()
  }

  override fun drawableStateChanged() {
    super.drawableStateChanged()
    updateInCircleColor()
  }

  /**
   * Redraws only when the color for the current state differs from the last one seen.
   */
  fun updateInCircleColor() {
    val color = inCircleColorStateList.getColorForState(drawableState, 0)
    if (currentColor != color) {
      currentColor = color
      invalidate()
    }
  }

  override fun onDraw(canvas: Canvas) {
    // calculate center radius
    this.getDrawingRect(bounds)
    // Radius is half the smaller side, so the circle fits the drawing rect.
    val radius = (if (bounds.height() > bounds.width()) bounds.width() else bounds.height()) / 2

    // draw in circle
    val inColor = inCircleColorStateList.getColorForState(drawableState, 0)
    circlePaint.setStyle(Paint.Style.FILL)
    circlePaint.setColor(inColor)
    canvas.drawCircle(
      bounds.centerX().toFloat(),
      bounds.centerY().toFloat(), radius.toFloat(), circlePaint
    )

    // Uses the TextView's own paint, so the configured text size and typeface apply; super.onDraw
    // is not called, so the text is drawn only here.
    val paint = paint
    paint.color = textColor
    paint.isAntiAlias = true
    paint.textAlign = Paint.Align.CENTER
    // ascent is negative, so this centers the glyphs vertically, e.g. ascent -30 and descent 8
    // give centerY + 11.
    val baseLineY = bounds.centerY() - (paint.descent() + paint.ascent()) / 2
    canvas.drawText(this.text.toString(), bounds.centerX().toFloat(), baseLineY, paint)

    // draw progress line
    circlePaint.color = progressColor
    circlePaint.setStyle(Paint.Style.STROKE)
    circlePaint.strokeWidth = progressLineWidth.toFloat()
    circlePaint.isAntiAlias = true
    val halfStroke = progressLineWidth / 2
    // Inset by half the stroke so the whole stroke stays inside the bounds.
    arcRect[(bounds.left + halfStroke).toFloat(), (bounds.top + halfStroke).toFloat(), (bounds.right - halfStroke).toFloat()] =
      (bounds.bottom - halfStroke).toFloat()
    // -90 degrees starts at the top; integer math, e.g. progress 37 gives 13320 / 100 = 133
    // degrees.
    canvas.drawArc(arcRect, -90F, (360*progress/100).toFloat(), false, circlePaint)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // Result is a square of the larger measured side plus four line widths, e.g. 120x80 with width
    // 20 gives 200x200.
    val more = progressLineWidth * 4
    val width = measuredWidth
    val height = measuredHeight
    var result = if (width > height) width else height
    result += more
    setMeasuredDimension(result, result)
  }

  /**
   * 加载自定义属性
   * @param context
   * @param attrs 自定义属性
   */
  fun initAttributes(context: Context, attrs: AttributeSet?) {
    circlePaint.isAntiAlias = true
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownCircleProgressbar)
    inCircleColorStateList = if (typedArray.hasValue(R.styleable.CountDownCircleProgressbar_inCircleColor)) {
      typedArray.getColorStateList(R.styleable.CountDownCircleProgressbar_inCircleColor)!!
    } else {
      ColorStateList.valueOf(Color.TRANSPARENT)
    }
    currentColor = inCircleColorStateList.getColorForState(drawableState, 0)
    progressColor = typedArray.getColor(R.styleable.CountDownCircleProgressbar_progressColor, Color.parseColor("#507FFF"))
    // Text uses the same color as the progress arc.
    textColor = progressColor
    progressLineWidth = typedArray.getDimensionPixelSize(
      R.styleable.CountDownCircleProgressbar_progressLineWidth, dpToPx(
        this, 7
      )
    )
    // Attribute is in seconds; the default 5 becomes 5000 ms.
    timeMillis = 1000 * typedArray.getInteger(R.styleable.CountDownCircleProgressbar_countdownSeconds, 5)
    typedArray.recycle()
  }

  fun setProgress(progress: Int) {
    // A running countdown keeps going and continues from the clamped value on its next tick.
    this.progress = clampProgress(progress)
    invalidate()
  }

  fun setInCircleColor(@ColorInt color: Int) {
    this.inCircleColorStateList = ColorStateList.valueOf(color)
    this.invalidate()
  }

  fun setProgressColor(@ColorInt color: Int) {
    this.progressColor = color
    this.invalidate()
  }

  fun setProgressLineWidth(pixel: Int) {
    this.progressLineWidth = pixel
    this.invalidate()
  }

  /**
   * Passing null removes the listener.
   */
  fun setCountdownFinishListener(listener: CountdownFinishListener?) {
    this.finishListener = listener
  }
}
