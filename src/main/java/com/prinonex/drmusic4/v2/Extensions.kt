/*
 * Stateless top-level extension helpers for views, numbers, colours, drawables and dates. They
 * cover visibility shortcuts, number formatting and rounding, dp conversion, and layout inflation.
 * A group of TextView helpers builds spanned text that colours and sizes parts of a string.
 * Several of these split the text at its first newline, so they expect one to be present. Week
 * helpers work on threeten dates, and a setter fills in per-corner radii on a GradientDrawable.
 */
package com.prinonex.drmusic4.v2

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.WeekFields
import java.util.Locale
import kotlin.math.round

fun View.makeVisible() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE keeps the view's layout space; GONE below removes it from layout.
 */
fun View.makeInVisible() {
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

/**
 * Uses the default locale, e.g. 3.14159.format(2) gives "3.14", with a comma as separator in some
 * locales.
 */
fun Double.format(digits: Int) = "%.${digits}f".format(this)

/**
 * Zero-pads to at least the given width: 7.format(2) gives "07", and longer numbers are not cut.
 */
fun Int.format(digits: Int) = "%0${digits}d".format(this)

fun Int.dpToPx(context: Context): Int {
    val metrics = context.resources.displayMetrics
    // Converts by screen density, e.g. 10 dp at density 2.0 gives 20 px; toInt drops any fraction.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), metrics).toInt()
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    Log.e("DBG", "context : ${this.context}")
    Log.e("DBG", "layoutRes : ${layoutRes}")
    // Passing this as the parent lets the layout's XML layout params apply, while attachToRoot
    // false leaves attaching to the caller, as RecyclerView requires.
    val lif = LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
    if (lif == null) {
        Log.e("DBG", "lif : null")
    } else {
        Log.e("DBG", "lif : not null")
    }
    return lif
}

/**
 * Builds 10^decimals by repeated multiplication, then rounds: 3.14159.round(2) gives 314.159, then
 * 314.0, then 3.14. With zero or negative decimals the multiplier stays 1. kotlin.math.round sends
 * ties to the even neighbour.
 */
fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return round(this * multiplier) / multiplier
}

/**
 * A null Boolean counts as false.
 */
fun Boolean?.orFalse() = this ?: false

fun Context.getDrawableCompat(@DrawableRes drawable: Int) = ContextCompat.getDrawable(this, drawable)

@ColorInt
fun Context.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(this, color)

/**
 * Resolves the resource id to a colour value first, because setTextColor expects the colour
 * itself.
 */
fun TextView.setTextColorRes(@ColorRes color: Int) = setTextColor(context.getColorCompat(color))

// ---------- configure textview
fun TextView.setTextColorUseTimeTotalTime(pre_string: String, str: String, colorPre: Int, colorStr:Int) {
    // Colours the prefix with colorPre and the rest with colorStr; a prefix "Total " covers 0..6
    // and str covers 6 to the end. Both colours are resource ids.
    val spannableStringBuilder = SpannableStringBuilder("${pre_string}${str}")
    spannableStringBuilder.setSpan(
            ForegroundColorSpan(this.context.getColorCompat(colorPre)),
            0,
            pre_string.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannableStringBuilder.setSpan(
            ForegroundColorSpan(this.context.getColorCompat(colorStr)),
            pre_string.length,
            spannableStringBuilder.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.text = spannableStringBuilder
}

/**
 * Everything before the first newline gets colorPre at 22 dp, and the newline onward gets colorStr
 * at 14 dp. str must contain a newline, because a missing one makes the span end -1.
 */
fun TextView.setTextColorWorkoutDateText(str: String, colorPre: Int, colorStr:Int) {
    val spannableStringBuilder = SpannableStringBuilder(str)
    val crIndex = str.indexOf('\n')
    Log.e("DBG", "date crIndex : $crIndex")
    spannableStringBuilder.setSpan(
            ForegroundColorSpan(this.context.getColorCompat(colorPre)),
            0,
            crIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(22, true),
            0,
            crIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannableStringBuilder.setSpan(
            ForegroundColorSpan(this.context.getColorCompat(colorStr)),
            crIndex,
            spannableStringBuilder.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(14, true),
            crIndex,
            spannableStringBuilder.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.text = spannableStringBuilder
}
/**
 * Same split as the workout variant, but the part after the newline is 10 dp.
 */
fun TextView.setTextColorWeightDateText(str: String, colorPre: Int, colorStr:Int) {
    val spannableStringBuilder = SpannableStringBuilder(str)
    val crIndex = str.indexOf('\n')
    Log.e("DBG", "date crIndex : $crIndex")
    spannableStringBuilder.setSpan(
            ForegroundColorSpan(this.context.getColorCompat(colorPre)),
            0,
            crIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(22, true),
            0,
            crIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    spannableStringBuilder.setSpan(
            ForegroundColorSpan(this.context.getColorCompat(colorStr)),
            crIndex,
            spannableStringBuilder.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(10, true),
            crIndex,
            spannableStringBuilder.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.text = spannableStringBuilder
}


/**
 * Colours the whole text. Only the first character is sized circleSize, and from index 2 on the
 * text is sized titleSize, so the character at index 1 keeps the view's size. str needs at least
 * two characters for the span ranges to be valid.
 */
fun TextView.setTextColorSizeWeightTitleText(str: String, color: Int, circleSize: Int, titleSize:Int) {
    val spannableStringBuilder = SpannableStringBuilder(str)

    spannableStringBuilder.setSpan(
            ForegroundColorSpan(this.context.getColorCompat(color)),
            0,
            str.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(circleSize, true),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(titleSize, true),
            2,
            str.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    this.text = spannableStringBuilder
}

/**
 * Week numbering follows the default locale's week rules, so the same date can give different
 * numbers across locales.
 */
fun LocalDate.getWeeklyNumber(): Int = this[WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()]

/**
 * Rotates the days so the English locale's first day comes first. If it were SUNDAY (ordinal 6),
 * rhs is [SUNDAY] and lhs is MONDAY..SATURDAY.
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val firstDayOfWeek = WeekFields.of(Locale.ENGLISH).firstDayOfWeek
    var daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
    // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.lastIndex)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        daysOfWeek = rhs + lhs
    }
    return daysOfWeek
}

/**
 * cornerRadii takes an x and y radius per corner in the order top-left, top-right, bottom-right,
 * bottom-left, and both get the same value, so corners are circular. A call with a single
 * positional float resolves to GradientDrawable's own setCornerRadius, so use named arguments
 * here.
 */
fun GradientDrawable.setCornerRadius(topLeft: Float = 0f, topRight: Float = 0f, bottomRight: Float = 0f, bottomLeft: Float = 0f) {

    this.cornerRadii = floatArrayOf(
        topLeft,
        topLeft,
        topRight,
        topRight,
        bottomRight,
        bottomRight,
        bottomLeft,
        bottomLeft
    )
}
