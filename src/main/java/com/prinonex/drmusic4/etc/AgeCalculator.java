/*
 * Counts full years from a birth date to now, using the default time zone and calendar. It
 * subtracts one while this year's birthday is still ahead.
 */
package com.prinonex.drmusic4.etc;

import java.util.Calendar;
import java.util.Date;

/**
 * 만 나이 (full years since the birth date)
 */
public class AgeCalculator {

    public static Age calculateAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Example: born month 3, day 15, and today is month 3, day 14, with a year difference of
        // 30. 14 < 15, so the age is 29. A 29 February birthday counts on 1 March in non-leap
        // years.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DATE) < birth.get(Calendar.DATE)))
            years--;
        return new Age(years);
    }

    public static class Age {
        private final int years;

        public Age(int years) {
            this.years = years;
        }

        public int getYears() {
            return years;
        }
    }
}
