/*
 * Holds one person, filled by Gson from the people response by matching field names; every field
 * starts null or false, and only id is exposed, where it keys the score HMAC.
 */
package com.tellelio.gaia.android.sdk.restful.core.people;

import java.util.Date;

public final class Person {
    private String id = null;
    private String nickname = null;
    private String displayName = null;
    private String aboutMe = null;
    private Date birthday = null;
    private String interests = null;
    private String profileUrl = null;
    private String thumbnailUrl = null;
    private String gender = null;
    private String jobType = null;
    private String bloodType = null;
    private boolean hasApp = false;

    public final String getId() {
        return id;
    }

}
