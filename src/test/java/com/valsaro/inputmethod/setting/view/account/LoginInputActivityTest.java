package com.valsaro.inputmethod.setting.view.account;

import org.junit.Before;
import com.valsaro.inputmethod.BoundServices;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.valsaro.inputmethod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E3: the login screen accepts only mainland mobile numbers before asking for a code. */
@RunWith(RobolectricTestRunner.class)
public class LoginInputActivityTest {

    @Before
    public void bindServices() {
        BoundServices.register(RuntimeEnvironment.getApplication());
    }
    @Test
    public void phoneNumberCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginInputActivity.class).putExtra("key_source", 2);
        LoginInputActivity activity = Robolectric.buildActivity(LoginInputActivity.class, intent).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.et_login_phone);
        phone.setText("12812345678");
        assertFalse(activity.isPhoneValid());
        phone.setText("13812345678");
        assertTrue(activity.isPhoneValid());
    }
}
