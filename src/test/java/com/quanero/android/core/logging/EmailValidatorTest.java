/*
 * Checks EmailValidator.isValid: an address with blanks around it is accepted, while null, empty
 * and blank-only input, an address with nothing after the at sign, one with no at sign and one
 * with a space inside are all refused.
 */
package com.quanero.android.core.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {
    @Test
    public void acceptsAnAddressAroundBlanksAndRefusesEmptyOrMalformedOnes() {
        assertTrue(EmailValidator.isValid("test@example.com"));
        assertTrue(EmailValidator.isValid(" ola.nordmann@example.no "));
        assertFalse(EmailValidator.isValid(null));
        assertFalse(EmailValidator.isValid(""));
        assertFalse(EmailValidator.isValid("   "));
        assertFalse(EmailValidator.isValid("test@"));
        assertFalse(EmailValidator.isValid("test.example.com"));
        assertFalse(EmailValidator.isValid("te st@example.com"));
    }
}
