package com.alvilin;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest { @Test public void t() { assertEquals("EasyVideo", RuntimeEnvironment.getApplication().getString(com.alvilin.easyvideo.R.string.app_name)); } }
