package com.dallavan.hoavt.photo.facechanger;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals("Face Changer", app.getString(com.tool.photoblender.facechanger.R.string.app_name));
    }
}
