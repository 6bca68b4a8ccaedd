/*
 * Holds a RESTful request's optional path and query values as strings, each null until set, plus
 * an app flag that starts false. Only userId, groupId, appSegment and fields have setters; the
 * other values are read-only here and keep their initial null or false. Every accessor is final,
 * so subclasses can reach these values only through them and cannot redefine how they are stored.
 */
package com.tellelio.gaia.android.sdk.restful;

/**
 * RESTful API リクエストの基底クラス.<br>
 * 未設定の値は null (hasApp は false) で、リクエスト側が既定値を使う。
 */
public abstract class RestfulRequest {

    private String userId = null;
    private String groupId = null;
    private String appSegment = null;
    private String format = null;
    private String fields = null;
    private String count = null;
    private String startIndex = null;
    private String filterBy = null;
    private String filterOp = null;
    private String filterValue = null;
    /**
     * Being a primitive, this flag cannot be null like the string values; false is its unset
     * state.
     */
    private boolean hasApp = false;

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getAppSegment() {
        return appSegment;
    }

    public final void setAppSegment(String appSegment) {
        this.appSegment = appSegment;
    }

    public final String getFormat() {
        return format;
    }

    public final String getFields() {
        return fields;
    }

    public final void setFields(String fields) {
        this.fields = fields;
    }

    public final String getCount() {
        return count;
    }

    public final String getStartIndex() {
        return startIndex;
    }

    public final String getFilterBy() {
        return filterBy;
    }

    public final String getFilterOp() {
        return filterOp;
    }

    public final String getFilterValue() {
        return filterValue;
    }

    public final boolean hasApp() {
        return hasApp;
    }
}
