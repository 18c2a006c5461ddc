/*
 * Holds one app version record as plain data: nine String fields and one int flag. Each is read
 * and written only through a getter and setter pair that stores or returns the value unchanged. No
 * method validates, converts or links fields, so every String stays null and is_upgrade stays 0
 * until its setter is called.
 */
package com.lanrolix.familyeducation.Bean;

public class AppInfo {
    private String id;
    private String app_id;
    private String version_id;
    private String type;
    private String apk_url;
    private String upgrade_point;
    private String status;
    private String create_time;
    private String update_time;
    /**
     * The only non-String field; as a primitive int it reads 0 rather than null when never set, so
     * an unset record looks the same as one explicitly set to 0.
     */
    private int is_upgrade;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public String getVersion_id() {
        return version_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setUpgrade_point(String upgrade_point) {
        this.upgrade_point = upgrade_point;
    }

    public String getUpgrade_point() {
        return upgrade_point;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getIs_upgrade() {
        return is_upgrade;
    }

    public void setIs_upgrade(int is_upgrade) {
        this.is_upgrade = is_upgrade;
    }
}
