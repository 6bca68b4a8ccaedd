/*
 * Maps an endpoint name to a URL string taken from the GaiaConfig table that matches both the
 * environment and the loaded platform's class.
 */
package com.tellelio.gaia.android.sdk.util;

import com.tellelio.gaia.android.config.GaiaConfig;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

/**
 * Looks endpoints up in the environment that the platform was initialized with; before that, the
 * environment is unknown and every lookup gives null.
 */
public final class EndpointResolver {
    private static EndpointResolver instance = new EndpointResolver();

	public static EndpointResolver getInstance() {
		return instance;
	}

	/**
	 * Two choices pick the table: first the environment, "production" or "sandbox", then the
	 * platform check. For example, sandbox with the SGN platform reads GaiaConfig.sgnDemo. An
	 * unknown environment, or a platform that matches none of the three checks, gives null, and a
	 * non-String entry fails the cast.
	 */
	public final String lookupUrl(String name) {
		String url = null;
		String environment = PlatformLoader.getInstance().getEnvironment();

		if ("production".equals(environment)) {
		    if (Checks.isLogtomo(PlatformLoader.getInstance())) {
			    url = (String)GaiaConfig.production.get(name);
		    } else if (Checks.isSgn(PlatformLoader.getInstance())) {
			    url = (String)GaiaConfig.sgn.get(name);
            } else if (Checks.isSmp(PlatformLoader.getInstance())) {
                url = (String)GaiaConfig.smp.get(name);
            }
		} else if ("sandbox".equals(environment)) {
            if (Checks.isLogtomo(PlatformLoader.getInstance())) {
                url = (String)GaiaConfig.sandbox.get(name);
            } else if (Checks.isSgn(PlatformLoader.getInstance())) {
                url = (String)GaiaConfig.sgnDemo.get(name);
            } else if (Checks.isSmp(PlatformLoader.getInstance())) {
                url = (String)GaiaConfig.smpSandbox.get(name);
            }
		}
		return url;
	}
}
