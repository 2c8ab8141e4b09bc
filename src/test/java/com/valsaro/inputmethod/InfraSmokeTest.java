package com.valsaro.inputmethod;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class InfraSmokeTest {
    @Test
    public void resourcesResolve() {
        assertEquals("MineBex Input", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
