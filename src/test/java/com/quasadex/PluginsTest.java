/*
 * Plain JUnit without Robolectric: Plugins.installed must know "bugly" and, matching case exactly,
 * reject "Bugly".
 */
package com.quasadex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PluginsTest {

    @Test
    public void knowsOnlyTheBuiltInPlugins() {
        assertTrue(Plugins.installed("bugly"));
        assertFalse(Plugins.installed("Bugly"));
    }
}
