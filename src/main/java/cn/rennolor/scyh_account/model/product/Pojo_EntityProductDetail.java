/*
 * A name with a count and a unit, set and read through plain accessors.
 * PriceInitModel.getDetailTags groups lists of these under price-id keys. count_ is 0 until set.
 */
package cn.rennolor.scyh_account.model.product;

/**
 * What a price includes, shown as a tag.
 */
public class Pojo_EntityProductDetail {
    private String name_;
    private int count_;
    private String unit_;

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public String getUnit_() {
        return unit_;
    }

    public void setUnit_(String unit_) {
        this.unit_ = unit_;
    }
}
