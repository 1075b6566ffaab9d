/*
 * Feeds a service response holding two charges through validateChargesInfo under Robolectric, then
 * checks that each charge lands in the local Charge table and that its percentage can be read back
 * by the charge's name.
 */
package com.lorvavex.process;

import static org.junit.Assert.assertEquals;

import com.activeandroid.query.Select;
import com.lorvavex.persistence.models.Charge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessInfoWSTest {

    @Test
    public void validateChargesInfoStoresEveryCharge() {
        String json = "{\"statusResponse\":{\"status\":true},\"lsData\":[{\"lstCharges\":["
                + "{\"chId\":1,\"name\":\"RateMin\",\"percentag\":10.5,\"description\":\"Tasa minima\"},"
                + "{\"chId\":2,\"name\":\"Seguro\",\"percentag\":2,\"description\":\"Seguro del prestamo\"}]}]}";

        new ProcessInfoWS().validateChargesInfo(json);

        assertEquals(2, new Select().from(Charge.class).execute().size());
        // The second charge's percentage arrives as the JSON integer 2 and is read back as 2.0, so
        // whole-number percentages are stored as well as decimal ones.
        assertEquals(10.5, new Charge().getChargePercentage("RateMin"), 0.001);
        assertEquals(2.0, new Charge().getChargePercentage("Seguro"), 0.001);
    }
}
