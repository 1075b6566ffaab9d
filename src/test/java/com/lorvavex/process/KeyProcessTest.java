package com.lorvavex.process;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lorvavex.persistence.models.AuthorizationKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyProcessTest {

    @Before
    public void setUp() {
        // Stored key 482913 for a sale (type 3); the supervisor hands out 532914 for 150.00
        // (each digit shifted by 1,5,0,0,0,1, the amount's digits repeated).
        new AuthorizationKey().saveAutorizationKeys(7, "482913", 3, 0, 1);
    }

    @Test
    public void keyGivenForTheAmountFindsTheStoredKey() {
        // Decrypting with the same amount the key was given for yields the stored key of type 3.
        assertNotNull(new AuthorizationKey().existKey(KeyProcess.decryptKey("532914", "150.00"), 3));
    }

    @Test
    public void keyGivenForAnotherAmountFindsNothing() {
        // An amount one unit off gives a different key, so the lookup finds nothing.
        assertNull(new AuthorizationKey().existKey(KeyProcess.decryptKey("532914", "151.00"), 3));
    }
}
