package com.jaltetix.utils;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

    @Test
    public void emailNeedsAValidAddressWithALatinLetterBeforeTheAt() {
        assertTrue(ValidationUtils.isValidEmail("reader@example.com"));
        assertFalse(ValidationUtils.isValidEmail("12345@example.com"));
        assertFalse(ValidationUtils.isValidEmail("reader@"));
        assertFalse(ValidationUtils.isValidEmail(null));
    }

    @Test
    public void passwordsMustBeEqualAndNotEmpty() {
        assertTrue(ValidationUtils.isPasswordEqual("secret1", "secret1"));
        assertFalse(ValidationUtils.isPasswordEqual("secret1", "secret2"));
        assertFalse(ValidationUtils.isPasswordEqual("", ""));
    }
}
