/*
 * A NestedScrollView that inflates the bottom panel layout into itself and is dragged vertically
 * by changing its own translationY between 0 and the limit from maxScrollToY. dragState tracks
 * where it rests: 0 at translation 0, 1 at the limit, 2 while between them. onInterceptTouchEvent
 * claims downward moves past touch slop while the content is scrolled to its top. onTouchEvent
 * then moves the translation with the finger and, on release, picks a side from fling speed or
 * from distance travelled, calling animateToBottom or animateToTop. onSizeChanged must run first,
 * because it records layoutHeight and heightIsExceedParent, which every limit getter reads.
 */
package com.quavotia.taxipassenger.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.core.widget.NestedScrollView
import com.quavotia.taxipassenger.R
import app.extensions.dpToPx
import kotlin.math.abs
import app.ui.Logger

class BottomDragScrollLayout(context: Context, attributeSet: AttributeSet) :
    NestedScrollView(context, attributeSet) {

  /**
   * View-relative Y the drag is measured from; MOVE re-bases it only when the panel hits either
   * limit.
   */
  private var lastTouchY = 0f
  /**
   * Screen Y at touch down; on a fast release, ending above it (smaller rawY) sends the panel to
   * maxScrollToY.
   */
  private var lastRawY = 0f
  private var activePointerId = 0
  /**
   * Inner scroll Y kept by onScrollChanged; 0 means the content is at its top.
   */
  private var scrollOffset: Int = 0
  /**
   * Fed every event that reaches onTouchEvent, including ones that return early, and read on UP or
   * CANCEL.
   */
  private var velocityTracker: VelocityTracker = VelocityTracker.obtain()
  /**
   * Chooses the parent's height instead of this view's own height in the limit getters.
   */
  var heightIsExceedParent = false
  private var layoutHeight = 0
  /**
   * 0 = translation at 0, 1 = at the maxScrollToY limit, 2 = being dragged or between the two.
   */
  private var dragState = 0
  private val maxFlingVelocity: Int
  private val touchSlop: Int

  init {
    val viewConfiguration = ViewConfiguration.get(context)
    maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity()

    // Passing this as the root attaches the inflated layout as the scroll view's child.
    LayoutInflater.from(context).inflate(R.layout.layout_bottom_main, this)

    val configuration = ViewConfiguration.get(context)
    touchSlop = configuration.scaledTouchSlop
  }

  fun isFullyScrolled(): Boolean {
    return dragState == 1
  }

  /**
   * 调整translation
   */
  fun adjustTranslation(y: Int) {
    // Only acts in state 1 on a panel at least as tall as its parent; translationY - (translationY
    // + y) leaves translationY at -y, e.g. y = 50 gives -50.
    if (isFullyScrolled() && heightIsExceedParent) {
      val dy = translationY + y
      translationY = translationY - dy
    }
  }

  fun animateToBottom() {
    // Resets the inner scroll first so the content is at its top when the panel settles.
    scrollTo(0, 0)
    val finalPositionValue = maxScrollToY.toFloat()
    ViewCompat.animate(this).setDuration(200).translationY(finalPositionValue)
      .setListener(object : ViewPropertyAnimatorListener {
        override fun onAnimationStart(view: View?) {
        }

        // Re-setting the exact target and moving to state 1 happens only on end, not on cancel.
        override fun onAnimationEnd(view: View?) {
          Logger.logValue("====position", finalPositionValue)
          translationY = finalPositionValue
          setDragState(this@BottomDragScrollLayout, 1)
        }

        override fun onAnimationCancel(view: View?) {
        }
      }).start()
  }

  /**
   * Height left visible at the dragged limit: taxi layout height plus 80dp when that layout counts
   * as visible, otherwise layoutHeight.
   */
  val showOutViewHeight: Int
    get() {
      if (isTaxiLayoutVisible()) {
        // 露出的高度为出租车布局的高度加 80dp
        val bottomTaxiLayout = findViewById<MainBottomTaxiLayout>(R.id.bottomTaxiLayout)
        val taxiLayoutHeight = bottomTaxiLayout.getHeight()
        val extraHeight = context.dpToPx(80)
        return (taxiLayoutHeight + extraHeight)
      }
      return layoutHeight
    }

  override fun onInterceptTouchEvent(motionEvent: MotionEvent?): Boolean {
    motionEvent ?: return super.onInterceptTouchEvent(motionEvent)
    val y = motionEvent.y
    when (motionEvent.action) {
      MotionEvent.ACTION_DOWN -> {
        lastTouchY = y
        lastRawY = motionEvent.rawY
      }

      // A release that travelled past slop is consumed so children do not receive it as a click.
      MotionEvent.ACTION_UP -> if (Math.abs(y - lastTouchY) > touchSlop.toFloat()) {
        return true
      }

      MotionEvent.ACTION_MOVE -> if (Math.abs(lastTouchY - y) > touchSlop.toFloat()) {
        // Only a downward move (y growing) with the content already at its top starts a panel
        // drag.
        if (y > lastTouchY && scrollOffset <= 0) {
          dragState = 2
          return true
        }
      }
    }
    return super.onInterceptTouchEvent(motionEvent)
  }

  override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
    super.onScrollChanged(x, y, oldx, oldy)
    scrollOffset = y
    Logger.logValue("onScrollChanged", y)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    this.layoutHeight = h
    // A view at least as tall as its parent's measured height counts as exceeding it.
    this.heightIsExceedParent = h >= (getParent() as ViewGroup).measuredHeight
  }

  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    velocityTracker.addMovement(ev)
    ev ?: return super.onTouchEvent(ev)
    val touchY = ev.y

    // 如果在拖动到最底部的时候，可以滑动的时候，返回全部的手势事件
    if (isFullyScrolled() && heightIsExceedParent && scrollOffset != 0) {
      // Keeps the reference points current so that, once this branch stops applying, MOVE deltas
      // start from the latest touch.
      activePointerId = ev.getPointerId(0)
      lastTouchY = touchY
      lastRawY = ev.rawY
      return super.onTouchEvent(ev)
    }

    when (ev.action) {
      MotionEvent.ACTION_DOWN -> {
        activePointerId = ev.getPointerId(0)
        lastTouchY = touchY
        lastRawY = ev.rawY
        return super.onTouchEvent(ev)
      }

      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        // Units of 1000 give pixels per second, capped at the system maximum fling velocity.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
        // Above 800 px/s the direction decides; slower releases go to the limit once at least half
        // of canScrollDistance is covered, e.g. distance 600 and translationY -320 gives 320 ≥
        // 300.
        val scrollingTo = if (abs(velocityTracker.getYVelocity(activePointerId))
          > 800
        ) ev.rawY < lastRawY
        else abs(scrollDistance) >= canScrollDistance / 2
        // The dragState checks skip animating to the side already reached; if neither applies, the
        // event falls through to super.
        if (scrollingTo && dragState != 1) {
          // 说明可以滑动
          animateToBottom()
          return true
        }
        if (!scrollingTo && dragState != 0) {
          // 不可滑动
          animateToTop()
          return true
        }
      }

      MotionEvent.ACTION_MOVE -> {
        // While content is scrolled and the finger moves down, the content scrolls back first
        // instead of the panel moving.
        if (scrollOffset > 0 && touchY > lastTouchY) {
          return super.onTouchEvent(ev)
        }
        // 要滑动到的位置
        val dragY = scrollDistance - (lastTouchY - touchY)
        var isFullOrBottom = false
        val res: Float
        // Limit = showOutViewHeight minus own or parent height, e.g. parent 1600 and shown 400
        // give -1200.
        if (!heightIsExceedParent) {
          isFullOrBottom = false
          res = (-layoutHeight) + showOutViewHeight.toFloat()
        } else {
          isFullOrBottom = true
          res = (-parentHeight).toFloat() + showOutViewHeight
        }
        Logger.logInfoWithTag("===toY", (lastTouchY - touchY).toString())
        // Clamps dragY to the range from res to 0; re-basing lastTouchY at either end makes a
        // reversed drag respond at once.
        return if (dragY <= res) {
          // 滑到了最底部
          lastTouchY = touchY
          translationY = res
          dragState = 1
          // A panel taller than its parent also passes the event to super, so its content scrolls
          // once the panel is fully pulled.
          if (isFullOrBottom) super.onTouchEvent(ev) else true
        } else if (dragY >= 0) {
          // 滑到了最顶部
          lastTouchY = touchY
          translationY = 0.0f
          dragState = 0
          true
        } else {
          // 说明没有滑到最顶部或者最底部
          translationY = dragY
          dragState = 2
          true
        }
      }
    }
    return super.onTouchEvent(ev)
  }

  /**
   * Same magnitude as maxScrollToY: the usable height minus what stays shown.
   */
  private val canScrollDistance: Float
    get() {
      val maxHeight: Float
      val outHeight: Int

      if (!heightIsExceedParent) {
        maxHeight = layoutHeight.toFloat()
        outHeight = showOutViewHeight
      } else {
        maxHeight = parentHeight.toFloat()
        outHeight = showOutViewHeight
      }

      return (maxHeight - outHeight)
    }

  fun animateToTop() {
    scrollTo(0, 0)
    // Already at 0 only the scroll reset happens, and dragState is left as it is.
    if (translationY == 0.0f) {
      return
    }
    ViewCompat.animate(this).setDuration(200).translationY(0.0f).setListener(object :
      ViewPropertyAnimatorListener {
      override fun onAnimationStart(view: View?) {}

      override fun onAnimationEnd(view: View?) {
        translationY = 0.0f
        setDragState(this@BottomDragScrollLayout, 0)
      }

      override fun onAnimationCancel(view: View?) {}
    }).start()
  }

  /**
   * Read on every call; the cast assumes the parent is a ViewGroup.
   */
  private val parentHeight: Int
    get() = (getParent() as ViewGroup).measuredHeight

  private val scrollDistance: Float
    get() = translationY

  fun isTaxiLayoutVisible(): Boolean {
    return false
  }

  private val maxScrollToY: Int
    get() {
      val height: Int
      val outHeight: Int

      if (!heightIsExceedParent) {
        height = -layoutHeight
        outHeight = showOutViewHeight
      } else {
        height = -parentHeight
        outHeight = showOutViewHeight
      }

      return (height + outHeight)
    }

  companion object {
    /**
     * Lets the animator listeners write dragState on the given layout.
     */
    private fun setDragState(bottomDragScrollLayout: BottomDragScrollLayout, value: Int) {
      bottomDragScrollLayout.dragState = value
    }
  }
}
