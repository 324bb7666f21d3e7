/*
 * Stand-in for the maker's datatype library, which no package registry serves. Only the members
 * that the node command library calls are here.
 */
package com.castify.common.datatype;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length of time in milliseconds, read from text such as "30s", "1h 30m", "1.5h" or "250ms".
 */
public class DurationSpec {

    private static final Pattern TERM = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(ms|d|h|m|s)");

    private static final String[] UNITS = {"d", "h", "m", "s", "ms"};
    private static final long[] UNIT_MILLIS = {86400000L, 3600000L, 60000L, 1000L, 1L};

    private final long mMillis;

    public DurationSpec(long pMillis) {
        mMillis = pMillis;
    }

    public DurationSpec(String pText) throws ParseException {
        mMillis = SpecParser.parse(pText, TERM, (unit) -> UNIT_MILLIS[indexOf(unit)]);
    }

    private static int indexOf(String pUnit) {
        for (int i = 0; i < UNITS.length; i++) {
            if (UNITS[i].equals(pUnit)) {
                return i;
            }
        }
        throw new IllegalArgumentException(pUnit);
    }

    public long getMillis() {
        return mMillis;
    }

    /**
     * Writes the duration as unit terms, largest first, e.g. 90061001 gives "1d 1h 1m 1s 1ms".
     */
    public static String formatAlternate(long pMillis) {
        if (pMillis == 0) {
            return "0ms";
        }
        StringBuilder result = new StringBuilder();
        long rest = pMillis;
        for (int i = 0; i < UNITS.length; i++) {
            long count = rest / UNIT_MILLIS[i];
            if (count != 0) {
                if (result.length() > 0) {
                    result.append(' ');
                }
                result.append(count).append(UNITS[i]);
                rest -= count * UNIT_MILLIS[i];
            }
        }
        return result.toString();
    }

    @Override
    public boolean equals(Object pObj) {
        return pObj instanceof DurationSpec && ((DurationSpec) pObj).mMillis == mMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mMillis);
    }

    @Override
    public String toString() {
        return formatAlternate(mMillis);
    }

    /** Sums the unit terms of a text; shared by the three specs of this package. */
    static final class SpecParser {

        interface UnitScale {
            long of(String pUnit);
        }

        private SpecParser() {
        }

        static long parse(String pText, Pattern pTerm, UnitScale pScale) throws ParseException {
            if (pText == null) {
                throw new ParseException("Null value", 0);
            }
            String text = pText.trim().toLowerCase(Locale.US);
            Matcher m = pTerm.matcher(text);
            BigDecimal total = BigDecimal.ZERO;
            int pos = 0;
            boolean any = false;
            while (m.find()) {
                if (!text.substring(pos, m.start()).trim().isEmpty()) {
                    throw new ParseException("Unreadable value [" + pText + "]", pos);
                }
                String unit = m.group(2) == null ? "" : m.group(2);
                total = total.add(new BigDecimal(m.group(1)).multiply(BigDecimal.valueOf(pScale.of(unit))));
                pos = m.end();
                any = true;
            }
            if (!any || !text.substring(pos).trim().isEmpty()) {
                throw new ParseException("Unreadable value [" + pText + "]", pos);
            }
            return total.setScale(0, RoundingMode.HALF_UP).longValueExact();
        }
    }
}
