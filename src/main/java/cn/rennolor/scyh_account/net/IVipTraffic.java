package cn.rennolor.scyh_account.net;

import cn.rennolor.scyh_account.model.product.PriceInitModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;

/**
 * 会员业务
 */
public interface IVipTraffic {
	/**
	 * 获取价格和支付配置
	 */
	void getPayData(NetTrafficImpl.ITrafficCallback<PriceInitModel> callback, String app);

	/**
	 * 支付后开通会员
	 */
	void vipOpen(NetTrafficImpl.ITrafficCallback<VipResponseModel> callback, String accountId, String tradeNo, int productId);

	/**
	 * 会员校验
	 */
	void vipCheck(NetTrafficImpl.ITrafficCallback<VipResponseModel> callback, String accountId, String appCode);

	/**
	 * 上报使用量
	 */
	void vipRefresh(NetTrafficImpl.ITrafficCallback<Boolean> callback, String accountId, String appCode, int detailId, int count);
}
