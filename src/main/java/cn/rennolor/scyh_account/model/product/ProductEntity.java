/*
 * The list form of one price. price and oldprice are kept as strings, and check and tuijian are
 * flags, all set and read by plain accessors. Pay_OrderInfoUtil2_0 takes price, descript and info
 * from it as the order's total_amount, subject and body.
 */
package cn.rennolor.scyh_account.model.product;

/**
 * A price as the pay page lists it.
 */
public class ProductEntity {
    private int id;
    private String info;
    private String descript;
    /**
     * Sent unchanged as the order's total_amount, so it must already hold the amount text the
     * order needs.
     */
    private String price;
    private String oldprice;
    private boolean check;
    private boolean tuijian;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isTuijian() {
        return tuijian;
    }

    public void setTuijian(boolean tuijian) {
        this.tuijian = tuijian;
    }
}
