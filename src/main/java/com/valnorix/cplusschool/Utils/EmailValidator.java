/*
 * Delegates to StringUtil.isValidEmail, so both give the same answer for any text.
 */
package com.valnorix.cplusschool.Utils;

/**
 * Whether a text is an e-mail address (name@domain.tld).
 */
public class EmailValidator {

    public static boolean isValidEmail(String email) {
        return StringUtil.isValidEmail(email);
    }
}
