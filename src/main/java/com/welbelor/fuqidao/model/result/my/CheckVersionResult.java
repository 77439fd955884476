/*
 * Holds a version check result: an app id, a version code, update text, a download string and a
 * creation time, each set and read as given.
 */
package com.welbelor.fuqidao.model.result.my;

public class CheckVersionResult {
    /**
     * AppId : 1
     * VersionCode : 1
     * UpdateDetail : sdfsd
     * Download : sdfs
     * CreateTime : /Date(1424853689230)/
     */

    private int AppId;
    /**
     * VersionCode is a String, so comparing it numerically against another version code needs a
     * parse first. A non-numeric value fails at that parse.
     */
    private String VersionCode;
    private String UpdateDetail;
    private String Download;
    /**
     * CreateTime is returned raw with any wrapper included, unlike the getCreateTime methods of
     * the order models, which strip it.
     */
    private String CreateTime;

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int AppId) {
        this.AppId = AppId;
    }

    public String getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(String VersionCode) {
        this.VersionCode = VersionCode;
    }

    public String getUpdateDetail() {
        return UpdateDetail;
    }

    public void setUpdateDetail(String UpdateDetail) {
        this.UpdateDetail = UpdateDetail;
    }

    public String getDownload() {
        return Download;
    }

    public void setDownload(String Download) {
        this.Download = Download;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
