/*
 * Sends a launch either to the activity named SsoActivity or back to the app's own launch
 * activity, depending on an "sso_flag" cookie, and then finishes itself. The cookie is read only
 * after the platform has an environment, because the cookie URL comes from EndpointResolver, which
 * needs one.
 */
package com.tellelio.gaia.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;

public class GaiaLoginViewer extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String environment = PlatformLoader.getInstance().getEnvironment(); // check if initialized
		String ssoFlag = null;

		// A null environment means the platform is not initialized, so ssoFlag stays null and the
		// else branch below runs.
		if (environment != null) {
			// if initialized
			CookieManager cookieManager = CookieManager.getInstance();
			CookieSyncManager.createInstance(this);

			String cookie = cookieManager.getCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"));

			if (cookie != null) {
				// Example: "a=1; sso_flag=0" splits into "a=1" and " sso_flag=0". After trimming,
				// the second gives the parts "sso_flag" and "0", so ssoFlag becomes "0". A value
				// that itself contains "=" gives more than two parts and is skipped.
				String[] ctuples = cookie.split(";");

				for (String ct : ctuples) {
					String[] parts = ct.split("=");

					if (parts.length == 2 && "sso_flag".equals(parts[0].trim())) {
						ssoFlag = parts[1].trim();
						break;
					}
				}
			}
		}

		// Only the exact value "0" opens the named activity, and it reuses the incoming intent
		// with its extras. Any other value, or no cookie at all, relaunches the app's launch
		// activity with CLEAR_TOP.
		if ("0".equals(ssoFlag)) {
			// open login page
			Intent intent = this.getIntent();
			intent.setClassName(this.getApplicationContext(), "com.tellelio.gaia.android.platform.logtomo.login.SsoActivity");

			this.startActivity(intent);
		} else {
			Intent intent = this.getBaseContext().getPackageManager().getLaunchIntentForPackage(this.getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			this.startActivity(intent);
		}

		this.finish();
	}
}
