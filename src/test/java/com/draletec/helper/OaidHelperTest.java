/*
 * Tests OaidHelper with MdidSdkHelper, which here reads the device's OAID from the Settings.Secure
 * value "oaid". Each case stores a value and runs initLibrary, then getOaid. A real id must come
 * back unchanged, and the all-zero id or no id must give null.
 */
package com.draletec.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String oaidOfDeviceHolding(String oaid) throws InterruptedException {
        Settings.Secure.putString(context.getContentResolver(), "oaid", oaid);
        OaidHelper.initLibrary(context);
        return OaidHelper.getOaid(context);
    }

    @Test
    public void givesTheDeviceOaid() throws Exception {
        assertEquals("3f1b2c4d-5e6f", oaidOfDeviceHolding("3f1b2c4d-5e6f"));
    }

    @Test
    public void givesNullForTheAllZeroIdAndAnUnsupportedDevice() throws Exception {
        assertNull(oaidOfDeviceHolding("00000000-0000-0000-0000-000000000000"));
        assertNull(oaidOfDeviceHolding(null));
    }
}
