/*
 * A count left, a product name and a unit, set and read by plain accessors.
 * VipResponseModel.getProducts holds these under integer keys. left is 0 until set.
 */
package cn.rennolor.scyh_account.model.vip;

/**
 * What is left of one product of a counted VIP.
 */
public class VipLimitsModel {
    private int left;
    private String product;
    private String unit;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
