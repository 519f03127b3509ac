/*
 * Gathers what the pay page reads from one answer: the price list, plain tags, detail tags per
 * price, the order agreement text and the Alipay key. Each field is set and returned as it is, so
 * any list or map stays null until it is set.
 */
package cn.rennolor.scyh_account.model.product;

import cn.rennolor.scyh_account.model.zfb.EntityAlipayKey;
import java.util.List;
import java.util.Map;

/**
 * The pay page's data: prices, tags, tags per price id, the order agreement and the Alipay key.
 */
public class PriceInitModel {
    private List<Pojo_EntityPrice> prices;
    private List<String> tags;
    /**
     * The keys are strings, so a price's int id must be turned into a string to look up its
     * details.
     */
    private Map<String, List<Pojo_EntityProductDetail>> detailTags;
    private String order_agreement;
    private EntityAlipayKey keys;

    public List<Pojo_EntityPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<Pojo_EntityPrice> prices) {
        this.prices = prices;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, List<Pojo_EntityProductDetail>> getDetailTags() {
        return detailTags;
    }

    public void setDetailTags(Map<String, List<Pojo_EntityProductDetail>> detailTags) {
        this.detailTags = detailTags;
    }

    public String getOrder_agreement() {
        return order_agreement;
    }

    public void setOrder_agreement(String order_agreement) {
        this.order_agreement = order_agreement;
    }

    public EntityAlipayKey getKeys() {
        return keys;
    }

    public void setKeys(EntityAlipayKey keys) {
        this.keys = keys;
    }
}
