/*
 * Turns server timestamps in the yyyy-MM-dd'T'HH:mm:ss form, read as UTC, into day labels,
 * millisecond counts and countdown strings, and also formats plain numbers. Each parsing method
 * builds its own UTC SimpleDateFormat. Day comparisons happen in the device's default zone after
 * both calendars are cut to midnight. Null or blank input returns "NA" or 0 before any parsing,
 * while a non-blank string that doesn't match the pattern makes parse throw.
 */
package com.nordatix.components.nextboxcollectionplugin.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class UTCConverter {

    companion object {

        var isDartPhase2: Boolean = false
        var isDartCollection: Boolean = true

      /**
       * Returns "today" or "tomorrow" by local calendar day. Otherwise it returns the weekday
       * name, with month and day added when appendDate is set, so a timestamp three days ahead
       * gives a name like "Friday".
       */
      fun getDayFromUTC(date: String?, appendDate: Boolean = false): String {
        return if (date.isNullOrBlank()) {
          "NA"
        } else {
          val f =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
          f.timeZone = TimeZone.getTimeZone("UTC")
          val currentDay = Calendar.getInstance()
          currentDay.time = f.parse(date);
          setMidnight(currentDay)
          val today =  Calendar.getInstance()
          setMidnight(today)
          if (isSameDay(currentDay, today)) {
            "today"
          } else {
            // Moving today forward one day lets the same check detect tomorrow.
            today.add(Calendar.DAY_OF_MONTH, 1);
            if (isSameDay(currentDay, today)) {
              "tomorrow"
            }
          else
            if(appendDate) SimpleDateFormat("EEEE, MMMM dd", Locale.US).format(f.parse(date).time) else SimpleDateFormat("EEEE", Locale.US).format(f.parse(date).time)
          }
        }
      }

        fun getTimeFromUTC(date: String?): String {
            if (date.isNullOrBlank())
                return "NA"

            val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            f.timeZone = TimeZone.getTimeZone("UTC");
            var currentTimeInMillis = Calendar.getInstance().timeInMillis
            val utcTimeInMillis = f.parse(date).time
            // Each unit truncates toward zero: 90 minutes ahead gives "1 hours", 6 minutes gives
            // "6 minutes", and exactly 5 minutes or any past time gives "few minutes".
            val seconds = (utcTimeInMillis - currentTimeInMillis)/1000
            val minutes = seconds/60
            val hours = minutes/60
            if(hours>=1){
                return hours.toString() + " hours"
            }

            if(minutes>5){
                return minutes.toString() + " minutes"
            }

            return "few minutes"



        }



        private fun setMidnight(c: Calendar) {
            c.set(Calendar.HOUR_OF_DAY,0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

        }

        private fun isSameDay(a: Calendar, b: Calendar): Boolean =
            a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

        fun getRemainingTime(date: String?): Long {
            return if (!date.isNullOrBlank()) {
                // Past timestamps clamp to 0 instead of going negative.
                Math.max(0, getTimeInMillis(date) - System.currentTimeMillis())

            } else {
                0
            }
        }

      fun getTimeInMillis(date: String?): Long {
        return if (date.isNullOrBlank()) {
          0
        } else {
          val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
          f.timeZone = TimeZone.getTimeZone("UTC")
          f.parse(date).time
        }
      }

      fun getTimeInHours(timeInMinutes: Long): Long {
        return if (timeInMinutes > 0) {
          (timeInMinutes / 60)
        } else 0
      }

      fun getTimeDifferenceInHours(date: String?): String {
        if (date.isNullOrBlank()) {
          return "NA"
        } else {
          // Remaining milliseconds divided by 3,600,000, printed with two decimals, so 90 minutes
          // left prints 1.50 and a past time prints 0.00.
          return String.format("%.2f", (getRemainingTime(date) / (1000 * 60 * 60).toFloat()))

        }
      }

      fun formatToDigitalClock(miliSeconds: Long): String {

        // Hours wrap at 24, so 25 hours shows as 1:00:00. 3,725,000 ms gives 1:02:05 and 65,000 ms
        // gives 01:05.
        val hour = TimeUnit.MILLISECONDS.toHours(miliSeconds).toInt() % 24
        val minute = TimeUnit.MILLISECONDS.toMinutes(miliSeconds).toInt() % 60
        val second = TimeUnit.MILLISECONDS.toSeconds(miliSeconds).toInt() % 60
        return if (hour > 0)
          String.format("%d:%02d:%02d", hour, minute, second)
        else if (minute > 0)
          String.format("%02d:%02d", minute, second)
        else if (second > 0) String.format("00:%02d", second)
        else "00:00"

      }

      fun formatDecimals(
        input: Double,
        showDecimalAlways: Boolean = false,
        numberOfDecimalDigits: Int = 2
      ): String {
        // BigDecimal(Double) keeps the exact binary value, so 2.675 rounds HALF_UP to 2.67.
        val decimal = BigDecimal(input).setScale(numberOfDecimalDigits, RoundingMode.HALF_UP)
        // A nonzero fraction or showDecimalAlways prints two decimals whatever
        // numberOfDecimalDigits is. Otherwise it prints the integer part, so 12.0 gives "12" and
        // 12.5 gives "12.50".
        return if (decimal.toDouble() * 100 % 100 != 0.0 || showDecimalAlways)
          String.format("%.2f", decimal.toDouble())
        else decimal.toInt().toString()
      }
    }


}
