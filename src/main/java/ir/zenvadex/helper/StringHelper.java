package ir.zenvadex.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    /**
     * An Iranian mobile number: 9 and nine more digits, after an optional 0, +98, 98 or 0098.
     */
    private static final Pattern MOBILE = Pattern.compile("^(?:0|\\+98|98|0098)?(9[0-9]{9})$");

    /**
     * Hamrah-e Aval (MCI): 0910-0919 and 0990-0996.
     */
    private static final Pattern MCI = Pattern.compile("^9(1[0-9]|9[0-6])[0-9]{7}$");

    /**
     * Irancell: 0901-0905, 0930, 0933, 0935-0939 and 0941.
     */
    private static final Pattern IRANCELL = Pattern.compile("^9(0[1-5]|3[03-9]|41)[0-9]{7}$");

    /**
     * Returns the number in one form whatever form it was typed in, or null when it is not an
     * Iranian mobile number. Persian and Arabic digits, spaces and dashes are accepted. The form
     * for the user is 09123456789; the other one, sent to the server and stored, is 989123456789.
     */
    public static String getValidMobileNumber(String number, boolean forView) {
        String core = getMobileCore(number);
        if (core == null) {
            return null;
        }
        return forView ? "0" + core : "98" + core;
    }

    /**
     * Same as getValidMobileNumber(number, true), but only for MCI and Irancell numbers.
     */
    public static String getValidOperatorPhoneNumber(String number) {
        String core = getMobileCore(number);
        if (core == null || !(MCI.matcher(core).matches() || IRANCELL.matcher(core).matches())) {
            return null;
        }
        return "0" + core;
    }

    private static String getMobileCore(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (char c : number.trim().toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') {
                builder.append((char) ('0' + (c - '\u06F0')));
            } else if (c >= '\u0660' && c <= '\u0669') {
                builder.append((char) ('0' + (c - '\u0660')));
            } else if (c != ' ' && c != '-' && c != '(' && c != ')') {
                builder.append(c);
            }
        }
        Matcher matcher = MOBILE.matcher(builder.toString());
        return matcher.matches() ? matcher.group(1) : null;
    }
}
