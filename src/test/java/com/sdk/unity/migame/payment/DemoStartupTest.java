/*
 * Checks that application startup has already initialised the channel SDK with the manifest's app
 * id and registered a push token. It also checks that the demo opens before registration, with
 * register and fzg_img_out visible and the login button hidden.
 */
package com.sdk.unity.migame.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import com.fz.gamesdk.SdkTestCase;
import com.rendania.fzg.R;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoStartupTest extends SdkTestCase {

    @Test
    public void applicationInitsTheChannelAndPushAndTheDemoShowsItsInitButtons() {
        // FZSKApplication ran before the test: the channel SDK got the manifest's app id.
        assertEquals("2882303761517000000", MiCommplatform.INIT_APP_INFOS.get(0).getAppId());
        // Push registration must have produced at least one token before any activity starts.
        assertFalse(XGPushManager.REGISTERED_TOKENS.isEmpty());

        FZGDemoActivity0 demo = Robolectric.setupActivity(FZGDemoActivity0.class);
        Button register = demo.findViewById(R.id.fzg_img_login_pw_del);
        assertEquals(View.VISIBLE, register.getVisibility());
        assertEquals(View.VISIBLE, demo.findViewById(R.id.fzg_img_out).getVisibility());
        assertEquals(View.GONE, demo.findViewById(R.id.fzg_edit_register_pw).getVisibility());
    }
}
