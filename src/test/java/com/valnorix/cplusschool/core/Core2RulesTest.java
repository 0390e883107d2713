/*
 * Checks three pure helpers: the ID-card validator's length, check-digit and date rules, the
 * password encoder's repeatable, URL-safe round trip, and DateFormatter's reading of server
 * timestamps with offsets, fractional seconds, epoch seconds and text that is no date.
 */
package com.valnorix.cplusschool.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.DateFormatter;

import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.common.IdCardValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Core2RulesTest {

    @Test
    public void idCardCheckDigitAndBirthDate() {
        assertTrue(IdCardValidator.isValid("11010519491231002X"));
        // A lowercase x passes as well, so the final check character is compared without regard to
        // case.
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
        // The first seventeen characters match the valid number above, so only the final check
        // character differs.
        assertFalse(IdCardValidator.isValid("110105194912310021")); // wrong check digit
        assertFalse(IdCardValidator.isValid("110105194913310027")); // month 13
        // Sixteen characters instead of eighteen, so the number is rejected.
        assertFalse(IdCardValidator.isValid("1101051949123100"));
    }

    @Test
    public void storedPasswordComesBackAndStaysUrlSafe() {
        String pwd = "a>b?c~密码+/";
        String stored = EncryptUtils.encrypt(pwd);
        // Encoding the same password twice gives the same text, so a stored value can be compared
        // directly.
        assertEquals(stored, EncryptUtils.encrypt(pwd));
        // The stored form has no plus, slash, equals padding or whitespace, so it fits in a query
        // string without escaping.
        assertFalse(stored.matches(".*[+/=\\s].*"));
        assertEquals(pwd, EncryptUtils.decrypt(stored));
        // A standard URL-safe Base64 decoder turns the stored text straight back into the
        // password's UTF-8 bytes, with no key involved.
        assertEquals(pwd, new String(java.util.Base64.getUrlDecoder().decode(stored), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void serverTimeTextAndSecondsFormatTheSame() {
        assertEquals("2019-03-05 08:30", DateFormatter.formatDate("2019-03-05 08:30:00+08", "yyyy-MM-dd HH:mm"));
        assertEquals("2019-03-05 08:30", DateFormatter.formatDate("2019-03-05 08:30:00.123456+08", "yyyy-MM-dd HH:mm"));
        // GregorianCalendar months count from zero, so 2 is March; the moment is taken in the
        // default zone and divided down to whole epoch seconds.
        long seconds = new java.util.GregorianCalendar(2019, 2, 5, 8, 30).getTimeInMillis() / 1000;
        assertEquals("2019-03-05 08:30", DateFormatter.format(String.valueOf(seconds), "yyyy-MM-dd HH:mm"));
        // Text that is no timestamp comes back unchanged rather than as null or empty.
        assertEquals("bad", DateFormatter.formatDate("bad", "yyyy-MM-dd"));
    }
}
