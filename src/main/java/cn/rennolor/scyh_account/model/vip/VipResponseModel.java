package cn.rennolor.scyh_account.model.vip;

import java.util.Map;

/**
 * The VIP state: vip 1 while valid, below 0 once expired; limit is the end date; a counted VIP keeps its products by index.
 */
public class VipResponseModel {
    private int vip;
    private String limit;
    private boolean caculate;
    private String name;
    private Map<Integer, VipLimitsModel> products;

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public boolean isCaculate() {
        return caculate;
    }

    public void setCaculate(boolean caculate) {
        this.caculate = caculate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<Integer, VipLimitsModel> getProducts() {
        return products;
    }

    public void setProducts(Map<Integer, VipLimitsModel> products) {
        this.products = products;
    }
}
