/*
 * Response model for a version check that adds update type, download URL, version code and name,
 * SDK version and an is_update flag to BaseResult. The fields are public and are also reachable
 * through getters and setters, so callers may use either form.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class NewVersionCheckResultEntity extends BaseResult {

    public int type;
    public String download_url;
    /**
     * version_code is a String, not a number, so any numeric comparison has to parse it first.
     */
    public String version_code;
    public String version_name;
    public String sdk_version;
    public int is_update;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public int getIs_update() {
        return is_update;
    }

    /**
     * The int is_update is quoted like the string fields, so it prints as is_update='1' rather
     * than is_update=1.
     */
    @Override
    public String toString() {
        return "NewVersionCheckResultEntity{" +
                "type=" + type +
                ", download_url='" + download_url + '\'' +
                ", version_code='" + version_code + '\'' +
                ", version_name='" + version_name + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", is_update='" + is_update + '\'' +
                '}';
    }
}
