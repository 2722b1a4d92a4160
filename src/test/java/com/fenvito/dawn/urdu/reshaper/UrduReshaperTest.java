package com.fenvito.dawn.urdu.reshaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UrduReshaperTest {

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void platformThatShapesItselfGetsTheTextAsItIs() {
        assertEquals("پاکستان", UrduReshaper.reshapeIfRequired("پاکستان"));
        assertNull(UrduReshaper.reshapeIfRequired(null));
    }

    @Test
    public void olderPlatformGetsJoinedPresentationForms() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);

        // kaf initial, teh medial, beh final; the yeh barree stands alone after the right-joining reh.
        assertEquals("\uFEDB\uFE98\uFE90 \uFEAD\uFBAE", UrduReshaper.reshapeIfRequired("\u0643\u062A\u0628 \u0631\u06D2"));
        // Urdu's own letters: gaf initial, heh goal medial, noon ghunna final.
        assertEquals("\uFB94\uFBA9\uFB9F", UrduReshaper.reshapeIfRequired("گہں"));
        // lam and alef become one ligature; the dal after the alef starts anew, its haraka kept.
        assertEquals("\uFEE3\uFEFC\uFEA9\u064E", UrduReshaper.reshapeIfRequired("ملاد\u064E"));
        assertEquals("abc ۔", UrduReshaper.reshapeIfRequired("abc ۔"));
    }
}
