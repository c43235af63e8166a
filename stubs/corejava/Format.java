package corejava;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for corejava.Format, the printf-style number formatter of the "Core Java" book
 * library, which no package registry serves. Only what this project calls is here:
 * Format(String), form(double) and form(int), for one conversion %[flags][width][.precision]f
 * or d with optional text around it, in the meaning of C printf: %f rounds the exact binary value
 * half to even (precision 6 by default), the precision of %d is the minimum number of digits,
 * padded with zeros. Flags: '-' (left-justify), '0' (zero-pad), '+' and ' ' (sign).
 */
public class Format {

    private final String pre;
    private final String post;
    private final char conversion;
    private final int width;
    private final int precision;
    private boolean leftAlign, zeroPad, plusSign, spaceSign;

    /** Parses a format such as "%20.6f" or "%2.2d". */
    public Format(String s) {
        int i = s.indexOf('%');
        while (i >= 0 && i + 1 < s.length() && s.charAt(i + 1) == '%')
            i = s.indexOf('%', i + 2);
        if (i < 0 || i + 1 >= s.length())
            throw new IllegalArgumentException("no conversion in format " + s);
        pre = s.substring(0, i).replace("%%", "%");
        int j = i + 1;
        for (; j < s.length() && "-0+ ".indexOf(s.charAt(j)) >= 0; j++) {
            char c = s.charAt(j);
            if (c == '-') leftAlign = true;
            else if (c == '0') zeroPad = true;
            else if (c == '+') plusSign = true;
            else spaceSign = true;
        }
        int w = 0;
        for (; j < s.length() && Character.isDigit(s.charAt(j)); j++)
            w = 10 * w + (s.charAt(j) - '0');
        int p = -1;
        if (j < s.length() && s.charAt(j) == '.') {
            p = 0;
            for (j++; j < s.length() && Character.isDigit(s.charAt(j)); j++)
                p = 10 * p + (s.charAt(j) - '0');
        }
        if (j >= s.length() || (s.charAt(j) != 'f' && s.charAt(j) != 'd' && s.charAt(j) != 'i'))
            throw new IllegalArgumentException("unsupported format " + s);
        conversion = s.charAt(j) == 'f' ? 'f' : 'd';
        width = w;
        precision = p;
        post = s.substring(j + 1).replace("%%", "%");
    }

    /** Formats a double with a %f format. */
    public String form(double x) {
        if (conversion != 'f')
            throw new IllegalArgumentException("a double needs a %f format");
        boolean negative = x < 0 || (x == 0 && 1 / x < 0);
        String digits;
        if (Double.isNaN(x))
            digits = "nan";
        else if (Double.isInfinite(x))
            digits = "inf";
        else
            digits = new BigDecimal(Math.abs(x)).setScale(precision < 0 ? 6 : precision,
                    RoundingMode.HALF_EVEN).toPlainString();
        return pad(sign(negative && !Double.isNaN(x)), digits, !Double.isNaN(x) && !Double.isInfinite(x));
    }

    /** Formats an integer with a %d format. */
    public String form(int x) {
        if (conversion != 'd')
            throw new IllegalArgumentException("an integer needs a %d format");
        String digits = x == 0 && precision == 0 ? "" : (x < 0 ? Integer.toString(x).substring(1) : Integer.toString(x));
        StringBuilder b = new StringBuilder();
        for (int k = digits.length(); k < precision; k++)
            b.append('0');
        // C ignores the '0' flag of %d when a precision is given.
        return pad(sign(x < 0), b.append(digits).toString(), precision < 0);
    }

    private String sign(boolean negative) {
        return negative ? "-" : plusSign ? "+" : spaceSign ? " " : "";
    }

    private String pad(String sign, String digits, boolean zeroPadAllowed) {
        StringBuilder b = new StringBuilder(sign);
        int fill = width - sign.length() - digits.length();
        if (leftAlign) {
            b.append(digits);
            for (; fill > 0; fill--) b.append(' ');
        } else if (zeroPad && zeroPadAllowed) {
            for (; fill > 0; fill--) b.append('0');
            b.append(digits);
        } else {
            for (; fill > 0; fill--) b.insert(0, ' ');
            b.append(digits);
        }
        return pre + b + post;
    }
}
