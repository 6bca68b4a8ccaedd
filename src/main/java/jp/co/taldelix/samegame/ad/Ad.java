/*
 * Builds an Adprofit ad rotator with server settings on and five ad networks, each given the same
 * initial share, the locale "*" and its own layout, file name or number.
 */
package jp.co.taldelix.samegame.ad;

import jp.co.velmetia.android.app10116.R;
import jp.co.ixvomex.ad.adprofit.Adprofit;

public abstract class Ad {
   public static Adprofit createAdprofit() {
      Adprofit adprofit = new Adprofit("YOUR_ADPROFIT_ID");
      adprofit.setReceiveServerSetting(true);
      // The five shares of 20 add up to 100.
      adprofit.setInitialPercentageAdPapri(20.0F);
      adprofit.setInitialPercentageNend(20.0F);
      adprofit.setInitialPercentageMediba(20.0F);
      adprofit.setInitialPercentageImobile(20.0F);
      adprofit.setInitialPercentageQuateVan(20.0F);
      adprofit.setInitialLocaleAdPapri("*");
      adprofit.setInitialLocaleNend("*");
      adprofit.setInitialLocaleMediba("*");
      adprofit.setInitialLocaleImobile("*");
      adprofit.setInitialLocaleQuateVan("*");
      adprofit.setParamsAdpapri(R.layout.adview_adpapri);
      adprofit.setParamsNend("nend.html");
      adprofit.setParamsMediba(R.layout.adview_mediba);
      adprofit.setParamsImobile(R.layout.adview_imobile);
      adprofit.setParamsQuateVan(0);
      return adprofit;
   }
}
