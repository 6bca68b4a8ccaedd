package com.tellelio.gaia.android.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.tellelio.gaia.android.sdk.util.EndpointResolver;

import jp.co.velmetia.android.app10116.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GaiaPlatformTest {

    @Test
    public void initializeAsTheStartMenuDoesThenResolveEndpoints() {
        Context context = RuntimeEnvironment.getApplication();
        GaiaPlatform platform = PlatformLoader.getInstance();
        platform.initialize(context, R.string.environment, R.string.application_id, R.string.application_fullname);

        assertEquals("production", platform.getEnvironment());
        assertFalse(platform.isEnabled());
        assertEquals("http://os-app-smp.gameapi.example/", EndpointResolver.getInstance().lookupUrl("restful_api_url"));
        assertEquals("http://game.portal.example", EndpointResolver.getInstance().lookupUrl("gaia_top_url"));
    }
}
