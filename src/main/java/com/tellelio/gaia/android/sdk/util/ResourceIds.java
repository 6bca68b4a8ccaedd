/*
 * Holds Android resource IDs as int fields, filled by setter calls and read back by getters, and
 * provides the per-platform instance through forCurrentPlatform. The drawable setters take no
 * argument and store a fixed ID from the app's R class. The environment, app ID and client tag
 * setters store the ID the caller passes in. A getter returns 0 until its matching setter has run.
 */
package com.tellelio.gaia.android.sdk.util;

import jp.co.velmetia.android.app10116.R;

import com.tellelio.gaia.android.error.SdkException;
import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

/**
 * One subclass per platform supplies the shop app ID resource; the instance is chosen from the loaded
 * platform's class and cached.
 */
public abstract class ResourceIds {
    private static ResourceIds instance = null;
    /**
     * Each int is 0 until its matching setter runs, and nothing resets it.
     */
    private int environmentResId;
    private int appIdResId;
    private int clientTagResId;
    private int logoId;
    private int logoSmallId;
    private int gameId;
    private int menuId;
    private int mypageId;
    private int mypageSmallId;
    private int barId;
    private int closeId;
    private int gameDimId;
    private int menuDimId;
    private int closeDimId;
    private int headerId;
    private int backId;
    private int closeMenuId;
    private int mygameId;
    private int mypageMenuId;
    private int refreshId;

    public final void setRefreshId() {
        this.refreshId = R.drawable.ic_menu_refresh;
    }

    public final void setMypageMenuId() {
        this.mypageMenuId = R.drawable.ic_menu_mypage;
    }

    public final int getMypageMenuId() {
        return this.mypageMenuId;
    }

    public final void setMygameId() {
        this.mygameId = R.drawable.ic_menu_mygame;
    }

    public final int getMygameId() {
        return this.mygameId;
    }

    public final void setCloseMenuId() {
        this.closeMenuId = R.drawable.ic_menu_close;
    }

    public final int getCloseMenuId() {
        return this.closeMenuId;
    }

    public final void setBackId() {
        this.backId = R.drawable.ic_menu_back;
    }

    public final int getBackId() {
        return this.backId;
    }

    public final void setHeaderId() {
        this.headerId = R.drawable.logtomo_header;
    }

    public abstract int getShopAppIdResId();

    /**
     * Returns the cached instance, or else picks a subclass by the platform's exact class name and
     * creates it reflectively. Each subclass needs an accessible no-argument constructor and must
     * extend ResourceIds, or the cast fails.
     */
    public static ResourceIds forCurrentPlatform() {
        if (instance != null) {
            return instance;
        } else {
            // The platform is read only until an instance is cached; after that, a later platform
            // change does not replace the cached instance.
            GaiaPlatform platform = PlatformLoader.getInstance();

            // The inner block maps the three reflection failures to SdkException codes: 90003 for
            // access, 90004 for instantiation and 90005 for class not found. The outer block
            // catches these, passes them to describeException and leaves instance null.
            try {
                try {
                    if (Checks.isLogtomo(platform)) {
                        instance = (ResourceIds)Class.forName("com.tellelio.gaia.android.platform.logtomo.sdk.util.GaiaConfigValue").newInstance();
                    } else if (Checks.isSgn(platform)) {
                        instance = (ResourceIds)Class.forName("com.tellelio.gaia.android.platform.sgn.sdk.util.GaiaSgnResourceIDManager").newInstance();
                    } else if (Checks.isSmp(platform)) {
                        instance = (ResourceIds)Class.forName("com.tellelio.gaia.android.platform.smp.sdk.util.GaiaSmpResourceIDManager").newInstance();
                    }
                } catch (IllegalAccessException exp2) {
                    throw new SdkException("E", 0, 90003, exp2);
                } catch (InstantiationException exp3) {
                    throw new SdkException("E", 0, 90004, exp3);
                } catch (ClassNotFoundException exp4) {
                    throw new SdkException("E", 0, 90005, exp4);
                }
            } catch (SdkException exp) {
                GaiaLog.describeException(exp);
                instance = null;
            }

            // Null is returned both after a failure and when the platform matches none of the
            // three checks. Since nothing is cached in either case, the next call tries again.
            return instance;
        }
    }

    /**
     * The setters that take a parameter store whatever ID the caller passes, with no range check.
     */
    public final void setEnvironmentResId(int id) {
        environmentResId = id;
    }

    public final void setAppIdResId(int id) {
        appIdResId = id;
    }

    public final void setClientTagResId(int id) {
        clientTagResId = id;
    }

    public final void setLogoId() {
        logoId = R.drawable.logtomo_logo;
    }

    public final int getLogoSmallId() {
        return logoSmallId;
    }

    public final void setLogoSmallId() {
        logoSmallId = R.drawable.logtomo_logo_s;
    }

    public final void setGameId() {
        gameId = R.drawable.logtomo_game;
    }

    public final void setGameDimId() {
        gameDimId = R.drawable.logtomo_game_dim;
    }

    public final void setMenuId() {
        menuId = R.drawable.logtomo_menu;
    }

    public final void setMenuDimId() {
        menuDimId = R.drawable.logtomo_menu_dim;
    }

    public final void setMypageId() {
        mypageId = R.drawable.logtomo_mypage;
    }

    public final int getMypageSmallId() {
        return mypageSmallId;
    }

    public final void setMypageSmallId() {
        mypageSmallId = R.drawable.logtomo_mypage_s;
    }

    public final void setBarId() {
        barId = R.drawable.logtomo_bar;
    }

    public final void setCloseId() {
        closeId = R.drawable.logtomo_close;
    }

    public final void setCloseDimId() {
        closeDimId = R.drawable.logtomo_close_dim;
    }

    /**
     * Returns 0 if setAppIdResId has not been called.
     */
    public final int getAppIdResId() {
        return appIdResId;
    }

    public final int getRefreshId() {
        return refreshId;
    }
}
