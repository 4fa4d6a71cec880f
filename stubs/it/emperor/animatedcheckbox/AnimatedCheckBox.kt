// Stand-in for it.emperor's AnimatedCheckBox, which no reachable registry serves: a round check
// box that a tap toggles, telling its change listener; setChecked sets it quietly.
package it.emperor.animatedcheckbox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class AnimatedCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var checked = false
    private var listener: ((Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f }

    init {
        isClickable = true
    }

    fun setOnChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        invalidate()
    }

    fun isChecked() = checked

    override fun performClick(): Boolean {
        setChecked(!checked)
        listener?.invoke(checked)
        return super.performClick()
    }

    /**
     * Draws a plain filled or outlined circle with no animation, unlike the library's check box,
     * which animates.
     */
    override fun onDraw(canvas: Canvas) {
        paint.style = if (checked) Paint.Style.FILL else Paint.Style.STROKE
        paint.color = if (checked) Color.rgb(33, 150, 243) else Color.GRAY
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f - 4f, paint)
    }
}
