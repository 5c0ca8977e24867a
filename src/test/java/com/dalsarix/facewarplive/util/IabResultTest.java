/*
 * Checks how IabResult builds its message from a response code and an optional text.
 */
package com.dalsarix.facewarplive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IabResultTest {

    @Test
    public void successOnlyForZeroWithTheCodesDescription() {
        // Code 0 counts as success, and a blank text is replaced by the code and its description.
        IabResult ok = new IabResult(0, " ");
        assertTrue(ok.isSuccess());
        assertEquals("0:OK", ok.getMessage());

        // A failure with text appends the code and its description in parentheses.
        IabResult owned = new IabResult(7, "Purchase failed");
        assertTrue(owned.isFailure());
        assertEquals("Purchase failed (response: 7:Item already owned)", owned.getMessage());
    }

    @Test
    public void helperCodesAndUnknownCodes() {
        assertEquals("-1005:User cancelled", new IabResult(-1005, null).getMessage());
        assertEquals("-1000:Unknown", new IabResult(-1000, null).getMessage());
        // Codes with no known description, positive or negative, read "Unknown".
        assertEquals("9:Unknown", new IabResult(9, null).getMessage());
    }
}
