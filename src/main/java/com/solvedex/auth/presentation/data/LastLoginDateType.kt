/*
 * Describes how long ago the last login was: today, or a count of days or months, while YearsAgo
 * carries a date string instead of a count.
 */
package com.solvedex.auth.presentation.data

sealed class LastLoginDateType {
    object Today : LastLoginDateType()
    class YearsAgo(val date: String) : LastLoginDateType()
    class MonthsAgo(val amount: Int) : LastLoginDateType()
    class DaysAgo(val amount: Int) : LastLoginDateType()
}
