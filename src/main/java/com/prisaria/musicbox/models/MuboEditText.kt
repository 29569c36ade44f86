package com.prisaria.musicbox.models

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.prisaria.musicbox.R

/**
 * Кастомное текстовое поле ввода для музыкального модуля Mubo.
 *
 * `MuboEditText` расширяет базовый `EditText` Android, добавляя
 * интерфейс с кнопкой очистки (X) и обработкой различных событий ввода.
 * Кнопка удаления появляется автоматически, когда в поле есть текст,
 * и позволяет быстро очистить поле одним касанием.
 *
 * Кроме того, он обеспечивает удобное
 * поведение при нажатии клавиши «Enter» — закрывает клавиатуру и
 * убирает фокус с поля.
 *
 * Основные возможности:
 * - Автоматическое отображение кнопки сброса (иконка «X») при наличии текста.
 * - Очистка текста по нажатию на элемент «X».
 * - Закрытие клавиатуры и удаление фокуса при нажатии клавиши «Enter».
 */
class MuboEditText : EditText {
    /**
     * Shared by all three constructors and shown as the right compound drawable; the touch handler
     * reads its width back through compoundDrawables[2].
     */
    val xDrawable: Drawable

    /**
     * Конструктор для создания `MuboEditText` из кода.
     */
    constructor(context: Context) : super(context) {
        xDrawable = ContextCompat.getDrawable(context, R.drawable.ic_cancel_black_24dp)!!
        xDrawable.setColorFilter(
            ContextCompat.getColor(context, R.color.gray),
            PorterDuff.Mode.SRC_IN
        )
        // setCompoundDrawables uses the drawable's current bounds, so without these the icon would
        // have zero size and the tap area would be empty.
        xDrawable.setBounds(0, 0, xDrawable.intrinsicWidth, xDrawable.intrinsicHeight)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // p0 is the whole new text, so the icon is shown while the field holds any text and
            // is removed once it is empty.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!p0.isNullOrEmpty())
                    this@MuboEditText.setCompoundDrawables(null, null, xDrawable, null)
                else
                    this@MuboEditText.setCompoundDrawables(null, null, null, null)
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
        // Only ACTION_UP is tested; returning true for a tap in the icon area consumes the event,
        // while every other event falls through to normal EditText handling.
        setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val drawableRight =
                    compoundDrawables[2] ?: return@setOnTouchListener false
                if (event.x >= width - paddingRight - drawableRight.bounds.width()) {
                    text?.clear()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
        // The second lambda argument is the key code, so this runs for both the down and the up
        // event of Enter and consumes both.
        setOnKeyListener { _, keyEvent, _ ->
            var res = false
            if (keyEvent == KeyEvent.KEYCODE_ENTER) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
                removeFocus()
                res = true
            }
            res
        }
    }

    /**
     * Конструктор для создания `MuboEditText` из XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Same setup as the single-argument constructor; the three constructors must be kept in
        // step.
        xDrawable = ContextCompat.getDrawable(context, R.drawable.ic_cancel_black_24dp)!!
        xDrawable.setColorFilter(
            ContextCompat.getColor(context, R.color.gray),
            PorterDuff.Mode.SRC_IN
        )
        xDrawable.setBounds(0, 0, xDrawable.intrinsicWidth, xDrawable.intrinsicHeight)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!p0.isNullOrEmpty())
                    this@MuboEditText.setCompoundDrawables(null, null, xDrawable, null)
                else
                    this@MuboEditText.setCompoundDrawables(null, null, null, null)
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
        setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val drawableRight =
                    compoundDrawables[2] ?: return@setOnTouchListener false
                if (event.x >= width - paddingRight - drawableRight.bounds.width()) {
                    text?.clear()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
        setOnKeyListener { _, keyEvent, _ ->
            var res = false
            if (keyEvent == KeyEvent.KEYCODE_ENTER) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
                removeFocus()
                res = true
            }
            res
        }
    }

    /**
     * Конструктор для создания `MuboEditText` из XML с указанием стиля.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Same setup as the single-argument constructor, used when a default style attribute is
        // given.
        xDrawable = ContextCompat.getDrawable(context, R.drawable.ic_cancel_black_24dp)!!
        xDrawable.setColorFilter(
            ContextCompat.getColor(context, R.color.gray),
            PorterDuff.Mode.SRC_IN
        )
        xDrawable.setBounds(0, 0, xDrawable.intrinsicWidth, xDrawable.intrinsicHeight)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (!p0.isNullOrEmpty())
                    this@MuboEditText.setCompoundDrawables(null, null, xDrawable, null)
                else
                    this@MuboEditText.setCompoundDrawables(null, null, null, null)
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
        setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val drawableRight =
                    compoundDrawables[2] ?: return@setOnTouchListener false
                if (event.x >= width - paddingRight - drawableRight.bounds.width()) {
                    text?.clear()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
        setOnKeyListener { _, keyEvent, _ ->
            var res = false
            if (keyEvent == KeyEvent.KEYCODE_ENTER) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
                removeFocus()
                res = true
            }
            res
        }
    }

    /**
     * Перехват нажатий клавиш до обработки их клавиатурой.
     *
     * - Отпускание клавиши «Назад» или «Enter» убирает фокус с поля.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of Back or Enter drops focus; the event is still handed to super and is
        // not consumed here.
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ENTER)
            if (event.action == KeyEvent.ACTION_UP) {
                removeFocus()
            }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Снятие фокуса с поля ввода.
     *
     * Переключает состояние фокусируемости EditText, чтобы
     * вызвать потерю фокуса.
     */
    fun removeFocus() {
        // A focused view loses focus when it becomes non-focusable; switching it back right away
        // leaves the field focusable again.
        isFocusable = false
        isFocusable = true
        // Turning focusable off also clears focusable-in-touch-mode, so it is restored here;
        // without it a tap could not focus the field again.
        isFocusableInTouchMode = true
    }
}
