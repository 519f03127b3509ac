/*
 * Three strings read and written by plain accessors with no checks, reached through
 * PriceInitModel.getKeys. Each is null until set, and the names are kept as they stand.
 */
package cn.rennolor.scyh_account.model.zfb;

/**
 * The Alipay app id, notify address and order signing key.
 */
public class EntityAlipayKey {
    private String app_id_;
    private String notify_url_;
    private String prik1024_;

    public String getApp_id_() {
        return app_id_;
    }

    public void setApp_id_(String app_id_) {
        this.app_id_ = app_id_;
    }

    public String getNotify_url_() {
        return notify_url_;
    }

    public void setNotify_url_(String notify_url_) {
        this.notify_url_ = notify_url_;
    }

    public String getPrik1024_() {
        return prik1024_;
    }

    public void setPrik1024_(String prik1024_) {
        this.prik1024_ = prik1024_;
    }
}
