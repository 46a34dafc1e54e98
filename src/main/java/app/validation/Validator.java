/*
 * Static form checks and a phone-number normaliser, added on top of crypto.Validator. Each check
 * has several alias names that forward to one body. So a change to isValidAmount, isNotEmpty,
 * formatPhoneNumber or isValidPhoneNumber changes all of its aliases.
 */
package app.validation;

/**
 * Input checks of the forms, with the payload cipher of {@link crypto.Validator} inherited (many
 * screens use one Validator name for both).
 */
public final class Validator extends crypto.Validator {

    private Validator() {
    }

    /** A whole, non-negative number (callers parse it with Integer.parseInt next). */
    public static boolean isValidAmount(String s) {
        // Nine digits at most keep Integer.parseInt in range: 999,999,999 is below 2,147,483,647.
        // Surrounding spaces pass here, but parseInt rejects them, so the text must be trimmed
        // before parsing.
        return s != null && s.trim().matches("[0-9]{1,9}");
    }

    public static boolean isValid(String s) { return isValidAmount(s); }

    public static boolean isValidNumber(String s) { return isValidAmount(s); }

    public static boolean isNumeric(String s) { return isValidAmount(s); }

    /** Text that is not blank. */
    public static boolean isNotEmpty(String s) {
        // Only whitespace counts as empty: "  " fails, " a " passes.
        return s != null && !s.trim().isEmpty();
    }

    public static boolean isValidText(String s) { return isNotEmpty(s); }

    public static boolean isValidName(String s) { return isNotEmpty(s); }

    public static boolean isValidPurpose(String s) { return isNotEmpty(s); }

    public static boolean isValidAccount(String s) { return isNotEmpty(s); }

    /** Digits only. */
    public static boolean isValidAccountNumber(String s) {
        // Between 4 and 20 digits after trimming; letters, spaces inside or separators fail.
        return s != null && s.trim().matches("[0-9]{4,20}");
    }

    /**
     * A phone number in the local form 0XXXXXXXXX: "+254…"/"254…" become "0…", spaces and dashes
     * are dropped. Null stays null.
     */
    public static String formatPhoneNumber(String s) {
        if (s == null) {
            return null;
        }
        // Every non-digit is dropped, so "+254 712-345-678" becomes "254712345678".
        String digits = s.replaceAll("[^0-9]", "");
        if (digits.startsWith("254") && digits.length() == 12) {
            // Twelve digits starting with 254: the country code is replaced by 0, giving
            // "0712345678".
            return "0" + digits.substring(3);
        }
        if (digits.length() == 9 && !digits.startsWith("0")) {
            // Nine digits without the leading zero, e.g. "712345678", get it prepended.
            return "0" + digits;
        }
        // Anything else comes back as bare digits, possibly empty; it is left to
        // isValidPhoneNumber to reject.
        return digits;
    }

    public static String formatPhone(String s) { return formatPhoneNumber(s); }

    public static String normalizePhone(String s) { return formatPhoneNumber(s); }

    public static String normalizePhoneNumber(String s) { return formatPhoneNumber(s); }

    /** A local mobile number 0XXXXXXXXX. */
    public static boolean isValidPhoneNumber(String s) {
        // Exactly ten characters: 0, then 1 or 7, then eight digits. There is no trimming, so
        // "+254712345678" fails unless it is formatted first.
        return s != null && s.matches("0[17][0-9]{8}");
    }

    public static boolean isValidPhone(String s) { return isValidPhoneNumber(s); }
}
