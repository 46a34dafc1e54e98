/*
 * String helpers for amounts and account numbers: a digits-and-decimal check, a KES currency
 * formatter and a mask hiding all but the last four characters, plus a per-thread date formatter.
 */
package app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public final class FormatUtils {

    /**
     * ThreadLocal gives each thread its own SimpleDateFormat, since a single instance keeps
     * mutable formatting state.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat =
            new ThreadLocal<SimpleDateFormat>() {

                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("YYYY-MM-dd");
                }
            };
    public static final int DEFAULT_VALUE = 0;

    /** Digits with an optional decimal part, e.g. "1500" or "1500.50". */
    public static boolean isNumber(String value) {
        // Rejects signs, commas and a leading dot, so "-5", "1,000" and ".5" all fail.
        return value.matches("[0-9]+(\\.[0-9]+)?");
    }

    public static String formatKes(String value) {
        StringBuilder builder = new StringBuilder();
        builder.append("KES ");
        double amount = DEFAULT_VALUE;
        // Text that does not parse, such as "abc", is returned as "KES abc" without formatting.
        try {
            amount = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return builder.append(value).toString();
        }
        // Groups thousands and keeps at most two decimals: "1234.567" gives "KES 1,234.57" and
        // "1500.00" gives "KES 1,500".
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        value = decimalFormat.format(amount);
        return builder.append(value).toString();
    }

    public static String maskAllButLast4(String account) {
        String asteriks ="";
        if (TextUtils.isEmpty(account)){
            return "";
        } else if (account.length()>4){
           // For "12345678", temp is "1234" and the result is "****5678"; four or fewer characters
           // come back unchanged.
           String temp = TextUtils.substring(account,0,(account.length()-4));
            int n = temp.length();
            for (int i=0;i<n;i++){
                asteriks = asteriks.concat( "*");
            }
            return account.replace(temp,asteriks);
        } else {
            return account;
        }
    }
}
