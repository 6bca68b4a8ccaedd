package com.tellelio.gaia.android.sdk.util;

import com.tellelio.gaia.android.config.GaiaConfig;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

/**
 * Environment is read once when this class loads; the platform must be initialized first, or
 * lookupUrl throws on null.
 */
public final class EndpointResolver {
    private static EndpointResolver instance = new EndpointResolver();
	private String environment = PlatformLoader.getInstance().getEnvironment();

	public static EndpointResolver getInstance() {
		return instance;
	}

	/**
	 * Returns null for an unknown environment, platform or name.
	 */
	public final String lookupUrl(String name) {
		String url = null;

		if (this.environment.equals("production")) {
		    if (Checks.isLogtomo(PlatformLoader.getInstance())) {
			    url = (String)GaiaConfig.production.get(name);
		    } else if (Checks.isSgn(PlatformLoader.getInstance())) {
			    url = (String)GaiaConfig.sgn.get(name);
            } else if (Checks.isSmp(PlatformLoader.getInstance())) {
                url = (String)GaiaConfig.placeholder.get(name);
            }
		} else if (this.environment.equals("sandbox")) {
            if (Checks.isLogtomo(PlatformLoader.getInstance())) {
                url = (String)GaiaConfig.sandbox.get(name);
            } else if (Checks.isSgn(PlatformLoader.getInstance())) {
                url = (String)GaiaConfig.sgnDemo.get(name);
            } else if (Checks.isSmp(PlatformLoader.getInstance())) {
                url = (String)GaiaConfig.blank.get(name);
            }
		}
		return url;
	}
}
