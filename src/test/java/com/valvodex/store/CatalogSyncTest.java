/*
 * Checks that catalog sync sets each volume's purchased flag from the store's owned product ids.
 * With nothing owned, a new volume stays unpurchased; once its id is owned it becomes purchased,
 * while another new volume does not. A built-in volume stays purchased throughout. The after-hook
 * empties the owned set so no later test inherits ownership.
 */
package com.valvodex.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvodex.generic.GenInAppPurchaseManager;
import com.valvodex.generic.GenVolumesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogSyncTest {
    @After
    public void ownNothing() {
        AppStore.ownedProductIds.clear();
    }

    @Test
    public void syncMarksOnlyOwnedVolumesPurchased() {
        GenVolumesManager manager = GenVolumesManager.getSharedManager();
        GenVolumesManager.Volume fourth = manager.newVolume("com.valvodex.nurikabe.vol.4");
        GenVolumesManager.Volume fifth = manager.newVolume("com.valvodex.nurikabe.vol.5");

        GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
        assertFalse(fourth.getIsPurchased());

        AppStore.ownedProductIds.add(fourth.getVolumeId());
        GenInAppPurchaseManager.getSharedManager().synchronizeCatalog();
        assertTrue(fourth.getIsPurchased());
        assertFalse(fifth.getIsPurchased());
        // The built-in volume stays purchased although the store owns none of the built-in ids.
        assertTrue(manager.getFamily().getVolumeWithId("com.valvodex.nurikabe.vol.1").getIsPurchased());
    }
}
