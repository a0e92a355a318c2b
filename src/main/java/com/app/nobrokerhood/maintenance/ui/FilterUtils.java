package com.app.nobrokerhood.maintenance.ui;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filters of the payment forms.
 */
final class FilterUtils {

    private FilterUtils() {
    }

    /**
     * An amount of at most integerDigits digits before the point and decimalDigits after it: an
     * edit that would leave any other text is refused.
     */
    static class MaxDigitsFilter implements InputFilter {
        private final Pattern pattern;

        MaxDigitsFilter(int integerDigits, int decimalDigits) {
            pattern = Pattern.compile("[0-9]{0," + integerDigits + "}(\\.[0-9]{0," + decimalDigits + "})?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            return pattern.matcher(result).matches() ? null : "";
        }
    }
}
