package com.evnovik.com.rout.util;

import android.widget.EditText;

/**
 * Field checks used by the forms. Each one sets the field's error to the given message when the
 * check fails and clears it when it passes.
 */
public class Validation {

    private static final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    private static final String TEXT_REGEX = "^[A-Za-z ]+$";
    private static final String MOBILE_REGEX = "^[0-9]{10}$";
    private static final String VEHICLE_REGEX = "^(?=.*[A-Z])(?=.*[0-9])[A-Z0-9]+$";
    private static final int MAX_WORDS = 150;

    /** True when the trimmed text is empty. */
    public static boolean IsEmpty(EditText editText, String errMsg) {
        return !check(editText, editText.getText().toString().trim().length() > 0, errMsg);
    }

    /** True when the text is a valid e-mail address. */
    public static boolean IsValidEmail(EditText editText, String errMsg) {
        return check(editText, editText.getText().toString().trim().matches(EMAIL_REGEX), errMsg);
    }

    /** True when the password has 6 to 15 characters. */
    public static boolean IsValidPass(EditText editText, String errMsg) {
        int length = editText.getText().toString().length();
        return check(editText, length >= 6 && length <= 15, errMsg);
    }

    /** True when the text holds only letters and spaces. */
    public static boolean IsOnlyText(EditText editText, String errMsg) {
        return check(editText, editText.getText().toString().trim().matches(TEXT_REGEX), errMsg);
    }

    /** True when the text is a 10-digit mobile number. */
    public static boolean IsValidMobile(EditText editText, String errMsg) {
        return check(editText, editText.getText().toString().trim().matches(MOBILE_REGEX), errMsg);
    }

    /** True when the number has letters and digits only, at least one of each, and at most maxLength characters. */
    public static boolean IsVehicleNo(EditText editText, String errMsg, int maxLength) {
        String text = editText.getText().toString().trim().toUpperCase();
        return check(editText, text.length() <= maxLength && text.matches(VEHICLE_REGEX), errMsg);
    }

    /** True when both vehicle numbers are the same; the error goes on the second field. */
    public static boolean isVehicleNoMatch(EditText first, EditText second, String errMsg) {
        boolean same = first.getText().toString().trim().equalsIgnoreCase(second.getText().toString().trim());
        return !check(second, !same, errMsg);
    }

    /** True when the text has more than 150 words. */
    public static boolean IsEmptyMaxLimilt(EditText editText, String errMsg) {
        String text = editText.getText().toString().trim();
        int words = text.isEmpty() ? 0 : text.split("\\s+").length;
        return !check(editText, words <= MAX_WORDS, errMsg);
    }

    private static boolean check(EditText editText, boolean ok, String errMsg) {
        editText.setError(ok ? null : errMsg);
        return ok;
    }
}
