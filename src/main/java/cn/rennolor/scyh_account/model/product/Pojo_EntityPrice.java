/*
 * One offered price, read and written through plain accessors with no checks;
 * PriceInitModel.getPrices returns a list of these.
 */
package cn.rennolor.scyh_account.model.product;

/**
 * A price the server offers; tuijian_ 1 marks the recommended one.
 */
public class Pojo_EntityPrice {
    private int id_;
    private String subject_;
    private String body_;
    /**
     * Prices are doubles here, while ProductEntity keeps price and oldprice as strings, so moving
     * a price between the two types needs a conversion.
     */
    private double price_;
    private double old_price_;
    private int tuijian_;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getSubject_() {
        return subject_;
    }

    public void setSubject_(String subject_) {
        this.subject_ = subject_;
    }

    public String getBody_() {
        return body_;
    }

    public void setBody_(String body_) {
        this.body_ = body_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public double getOld_price_() {
        return old_price_;
    }

    public void setOld_price_(double old_price_) {
        this.old_price_ = old_price_;
    }

    public int getTuijian_() {
        return tuijian_;
    }

    public void setTuijian_(int tuijian_) {
        this.tuijian_ = tuijian_;
    }
}
