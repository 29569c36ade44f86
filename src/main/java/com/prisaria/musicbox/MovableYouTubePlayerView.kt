/*
 * Wraps a YouTube player view in a LinearLayout that the user can drag around the screen, kept
 * inside the display bounds. Each touch reaches the player child first through
 * super.dispatchTouchEvent; then ACTION_DOWN records where the finger grabbed the view, and each
 * ACTION_MOVE moves the view to follow the finger. Once the finger travels past the touch slop,
 * onInterceptTouchEvent takes the gesture from the child. The three public player methods forward
 * directly to the inner player view.
 */
package com.prisaria.musicbox

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MovableYouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): LinearLayout(context, attrs, defStyle) {
    /**
     * Offset from the finger's raw screen position to the view's x/y, set on ACTION_DOWN; for
     * example x=100 with rawX=150 gives dX=-50, so a move to rawX=250 puts x at 200.
     */
    var dX = 0f
    var dY = 0f
    private val youTubePlayerView = YouTubePlayerView(context, attrs)
    /**
     * Filled in init from the display metrics and used as the right and bottom limits of the drag
     * clamp.
     */
    var screenWidth = 0f
    var screenHeight = 0f
    /**
     * Distance in pixels a finger may move before the gesture counts as a drag rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Raw position at ACTION_DOWN, compared by onInterceptTouchEvent against later moves to detect
     * the slop crossing.
     */
    private var downRawX = 0f
    private var downRawY = 0f

    init {
        addView(youTubePlayerView)

        screenWidth = Musicbox.appContext.resources.displayMetrics.widthPixels.toFloat()
        screenHeight = Musicbox.appContext.resources.displayMetrics.heightPixels.toFloat()
    }

    fun getPlayerUiController(youTubePlayer: YouTubePlayer): DefaultPlayerUiController {
        return DefaultPlayerUiController(youTubePlayerView, youTubePlayer)
    }

    fun setCustomPlayerUi(view: View) {
        youTubePlayerView.setCustomPlayerUi(view)
    }

    fun getYouTubePlayerWhenReady(youTubePlayerCallback: YouTubePlayerCallback) {
        youTubePlayerView.getYouTubePlayerWhenReady(youTubePlayerCallback)
    }

    // ------------------------------------------------------------
    // Functions
    // ------------------------------------------------------------
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val handledByChild = super.dispatchTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // x and y are the view's position in its parent, while rawX/rawY are screen
                // coordinates, so the difference is the grab offset.
                dX = x - event.rawX
                dY = y - event.rawY
                downRawX = event.rawX
                downRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Clamped to [0, screen - size]: with screenWidth 1080 and width 400, a target of
                // 900 becomes 680; a duration of 0 applies the move at once.
                animate()
                    .x(min(max(event.rawX + dX, 0f), screenWidth - width))
                    .y(min(max(event.rawY + dY, 0f), screenHeight - height))
                    .setDuration(0)
                    .start()
            }
            else -> return handledByChild
        }
        // super is called first, so child views also receive these events until a drag starts.
        return true
    }

    /**
     * A finger that moved past the touch slop drags the view: intercepting sends the children
     * ACTION_CANCEL, so a drag does not end as a tap on the player's controls.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        event.action == MotionEvent.ACTION_MOVE &&
            (abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop)
}
