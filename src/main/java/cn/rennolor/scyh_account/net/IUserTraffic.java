/*
 * Declares the user-account operations that the network layer offers. Each one is a void method
 * that reports its outcome through a NetTrafficImpl.ITrafficCallback typed by its result: Boolean
 * for success flags, Integer for unRegister and userCheck, and model objects for login, clause and
 * app configuration data. Callers can only read results inside the callback, never from a return
 * value. Only app declares a checked Exception, so its callers must catch it or rethrow it.
 */
package cn.rennolor.scyh_account.net;

import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.app.ClausePlicyModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;

/**
 * 用户业务
 */
public interface IUserTraffic {
	/**
	 * 用户注册
	 */
	void register (NetTrafficImpl.ITrafficCallback<Boolean> callback, final String account, String password);

	/**
	 * 用户登录
	 */
	void login (NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse> callback, final String account, String password, String app);

	/**
	 * 验证码登录
	 */
	void loginVerifyCode (NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse> callback, final String account, String app);

	/**
	 * 获取条款协议
	 */
	void clausePlicy (NetTrafficImpl.ITrafficCallback<ClausePlicyModel> callback, String app);

	/**
	 * app项目配置信息
	 */
	void app (NetTrafficImpl.ITrafficCallback<Pojo_AppModel> callback, String appKey) throws Exception;

	/**
	 * 修改密码
	 */
	void resetPassword (NetTrafficImpl.ITrafficCallback<Boolean> callback, final String telephone, String newPassword);

	/**
	 * 注销账户
	 */
	void unRegister (NetTrafficImpl.ITrafficCallback<Integer> callback, final String userId, String app);

	/**
	 * 用户在线检测
	 */
	void userCheck(NetTrafficImpl.ITrafficCallback<Integer> callback, String account);

	/**
	 * 反馈投诉
	 */
	void feedback(NetTrafficImpl.ITrafficCallback<Boolean> callback, final String userId, String app, String content, String phone);

	/**
	 * The profile edits below each identify the user by userId and report a Boolean through their
	 * callback.
	 */
	void modifyNikenameSign(NetTrafficImpl.ITrafficCallback<Boolean> callback, final String userId, String nickName, String sign);
	void modifyEmail(NetTrafficImpl.ITrafficCallback<Boolean> callback, final String userId, String email);
	void modifyPhone(NetTrafficImpl.ITrafficCallback<Boolean> callback, final String userId, String newPhone);
	void modifyGender(NetTrafficImpl.ITrafficCallback<Boolean> callback, final String userId, int sex);
	/**
	 * Takes the image as a String named base64img, not as bytes or a file.
	 */
	void modifyAvator(NetTrafficImpl.ITrafficCallback<Boolean> callback, final String userId, String base64img);

	/**
	 * Reports an ad event: the ad network, its type (LibUtils.AdverType) and the operation (1 shown,
	 * 2 clicked).
	 */
	void advReport(NetTrafficImpl.ITrafficCallback<Boolean> callback, final String app, final String from, int type, int operate);

	/**
	 * Takes only a callback, so no app key or version is passed through this signature.
	 */
	void checkUpdate(NetTrafficImpl.ITrafficCallback<Boolean> callback);
}
