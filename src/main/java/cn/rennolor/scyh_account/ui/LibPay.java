/*
 * Runs the VIP purchase screen: on creation it fetches price data for the app id, turns each price
 * into a ProductEntity row, and shows the tags for the selected product in a flow layout. Tapping
 * a row or turning on its switch clears every product's check flag, marks that row, stores it in
 * current_buy and rebuilds the adapter and the tags. Once the agreement box is ticked, the pay
 * button builds and signs an Alipay order and runs it on a background thread. The result returns
 * through mHandler on the main thread, and a success status leads to openVipV2, which saves the
 * VIP state and finishes with RESULT_OK. keyApp, detailTags and current_buy are filled by the
 * fetch and the list, so the order can only be built after the data has loaded.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.demo.Pay_Result;
import cn.rennolor.scyh_account.demo.util.Pay_OrderInfoUtil2_0;
import cn.rennolor.scyh_account.model.product.Pojo_EntityPrice;
import cn.rennolor.scyh_account.model.product.Pojo_EntityProductDetail;
import cn.rennolor.scyh_account.model.product.PriceInitModel;
import cn.rennolor.scyh_account.model.product.ProductEntity;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.model.zfb.EntityAlipayKey;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;
import cn.rennolor.scyh_account.utils.SwitchButton;
import cn.rennolor.scyh_account.utils.Utility;
import cn.rennolor.scyh_account.utils.XCFlowLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付页面
 */
public class LibPay extends LibBridgeActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = LibPay.class.getSimpleName();
    private static final int PAY_TYPE_ZHIFUBAO = 1;
    private static final int PAY_TYPE_WEIXIN = 2;//微信支付
    private static final int PAY_TYPE_BOTH = 3;//支付宝和微信均支持
    private XCFlowLayout mFlowLayout;
    private List<ProductEntity> pros;
    private ListView lv;
    private MyProductAdapter adapter;
    private CheckBox pay_cb_zfb;
    private CheckBox pay_cb_wx;
    private Button btnPay;
    /**
     * Set by onCheckedChanged to PAY_TYPE_WEIXIN or PAY_TYPE_ZHIFUBAO. It starts as
     * PAY_TYPE_ZHIFUBAO because onCreate checks the Alipay box after its listener is attached.
     */
    private int pay_type;//支付方式标识
    /**
     * Keyed by the product id as a string; refreshTagLayout looks entries up with
     * String.valueOf(id).
     */
    private Map<String, List<Pojo_EntityProductDetail>> detailTags;
    private String order_agreement;
    /**
     * Set by getView whenever it binds a checked row, and by the row click listener. Its fields
     * build the order, and its id is sent when opening the VIP.
     */
    private ProductEntity current_buy;
    /**
     * Comes from the price response and supplies the app id, notify URL and signing key used in
     * getZfbKeyinfoV2.
     */
    private EntityAlipayKey keyApp;
    private List<String> tags;/*产品标签列表*/
    private TextView tv_agree_read_and_check;
    private MaterialCheckBox mCheck;
    private TextView tv_user_privison;
    protected RelativeLayout rpay_zfb;
    protected RelativeLayout rpay_wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_pay);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        //开启home按钮
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        pros = new ArrayList<ProductEntity>();
        lv = findViewById(R.id.lv_products);
        pay_cb_zfb = findViewById(R.id.pay_cb_zfb);
        pay_cb_wx = findViewById(R.id.pay_cb_wx);
        btnPay = findViewById(R.id.btn_pay_submit);
        rpay_zfb = findViewById(R.id.ly_scpay_zfb);
        rpay_wx = findViewById(R.id.ly_scpay_wx);
        rpay_zfb.setOnClickListener(this);
        rpay_wx.setOnClickListener(this);

        pay_cb_wx.setOnCheckedChangeListener(this);
        pay_cb_zfb.setOnCheckedChangeListener(this);
        btnPay.setOnClickListener(this);

        mFlowLayout = findViewById(R.id.flowlayout);
        mCheck = findViewById(R.id.scb_setting_remind_alarm);
        tv_agree_read_and_check = findViewById(R.id.tv_agree_read_and_check);

        // The request is asynchronous, so the list and tags appear later, in the callback.
        getInitData();
        // The listener is already attached, so this call also runs onCheckedChanged and sets
        // pay_type.
        pay_cb_zfb.setChecked(true);
        tv_user_privison = findViewById(R.id.use_provision);
        tv_user_privison.setOnClickListener(this);
        // Only the prefix of the agreement sentence changes with the box state.
        mCheck.setOnCheckedChangedListener(new MaterialCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                if (isChecked) {
                    tv_agree_read_and_check.setText("我已阅读并同意[");
                } else {
                    tv_agree_read_and_check.setText("请先阅读[");
                }
            }
        });
    }

    private void addTag2FlowLayout(String tag) {
        // The margins are raw pixel values, 5 on each side of every tag chip.
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        p.leftMargin = 5;
        p.rightMargin = 5;
        p.topMargin = 5;
        p.bottomMargin = 5;
        TextView tView = new TextView(this);
        tView.setText(tag);
        tView.setTextColor(getResources().getColor(R.color.incircle));
        tView.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_layout_tvbackground_pay));
        mFlowLayout.addView(tView, p);
    }

    private void removeAllTag() {
        // Clears the old chips so that refreshTagLayout can rebuild the set for another product.
        mFlowLayout.removeAllViewsInLayout();
    }

    private void getInitData() {
        new NetTrafficImpl(getInstance()).getPayData(new NetTrafficImpl.ITrafficCallback<PriceInitModel>() {
            @Override
            public void onSuccess(PriceInitModel responseBean) {
                // A null response, an empty price list and a failed request all close the screen
                // through LibAppManager.
                if (responseBean == null) {
                    LibAppManager.getAppManager().finishActivity(getInstance());
                    return;
                }
                detailTags = responseBean.getDetailTags();
                order_agreement = responseBean.getOrder_agreement();
                keyApp = responseBean.getKeys();
                tags = responseBean.getTags();

                if (responseBean.getPrices() != null && responseBean.getPrices().size() > 0) {
                    //获取推荐id
                    int id_tj = 0;
                    for (Pojo_EntityPrice item : responseBean.getPrices()) {
                        ProductEntity product = new ProductEntity();
                        if (item.getTuijian_() == 1) {
                            id_tj = item.getId_();
                            product.setCheck(true);
                            product.setTuijian(true);
                        } else {
                            product.setCheck(false);
                        }
                        product.setInfo(item.getBody_());
                        // Prices become strings by concatenation, for example 30 becomes "30", and
                        // the adapter later appends "元".
                        product.setPrice(item.getPrice_() + "");
                        product.setDescript(item.getSubject_());
                        product.setOldprice(item.getOld_price_() + "");
                        product.setId(item.getId_());
                        pros.add(product);
                    }
                    adapter = new MyProductAdapter(pros);
                    lv.setAdapter(adapter);
                    Utility.setListViewHeightBasedOnChildren(lv, LibPay.this);
                    // Shows the tags for the recommended product, or for id 0 when none is
                    // flagged.
                    refreshTagLayout(id_tj);
                } else {
                    ts("当前没有可用于开通Vip的产品");
                    LibAppManager.getAppManager().finishActivity(getInstance());
                }
            }

            @Override
            public void onFailure(String msg) {
                LibUtils.toast(LibPay.this, msg);
                LibAppManager.getAppManager().finishActivity(getInstance());
            }
        }, ScyhAccountLib.getInstance().getAppId());
    }

    private void getZfbKeyinfoV2() {
        // The order parameters, their signature and the final string all come from
        // Pay_OrderInfoUtil2_0. The signature is appended after "&", and the joined string is sent
        // to the SDK.
        Map<String, String> params = Pay_OrderInfoUtil2_0.buildOrderParamMap(keyApp.getApp_id_(), false, keyApp.getNotify_url_(),current_buy);
        String orderParam = Pay_OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = keyApp.getPrik1024_();
        String sign = Pay_OrderInfoUtil2_0.getSign(params, privateKey, false);
        final String orderInfo = orderParam + "&" + sign;
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread instead of the main
        // thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(LibPay.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // what = 1 is the only case mHandler handles. The result map is posted back so
                // that toasts and network calls run on the main thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Without a Looper argument, the Handler binds to the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    Pay_Result payResult = new Pay_Result((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(LibPay.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the result string is JSON, and trade_no is read from its
                        // nested alipay_trade_app_pay_response object.
                        JSONObject json = JSON.parseObject(resultInfo);
                        JSONObject map = json.getJSONObject("alipay_trade_app_pay_response");
                        String trade_no = map.getString("trade_no");
                        openVipV2(trade_no);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(LibPay.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Sends the logged-in account id, the Alipay trade number and the id of current_buy. On
     * success it saves the returned VIP model and returns RESULT_OK with the launching intent. On
     * failure it shows a one-button dialog and leaves the screen open.
     */
    public void openVipV2(String trade_no) {

        new NetTrafficImpl(getInstance()).vipOpen(new NetTrafficImpl.ITrafficCallback<VipResponseModel>() {
            @Override
            public void onSuccess(VipResponseModel responseBean) {
                ScyhAccountLib.getInstance().saveVip(responseBean);
                LibUtils.toast(getInstance(),"开通vip成功,后续问题可咨询客服...");
                Intent data = getIntent();
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                DialogUtil.singleButtomDialog(LibPay.this, "提示", "开通vip失败"+msg+"，如果你的订单已经支付，请联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        }, ScyhAccountLib.getInstance().getLoginAccountId(), trade_no, current_buy.getId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the shared tags first, then one chip per detail of product id. Each detail chip joins
     * name, count and unit with no separator, so name "时长", count 12 and unit "月" give "时长12月".
     */
    private void refreshTagLayout(int id) {
        removeAllTag();

        List<String> tags2show = new ArrayList<>();

        if (tags != null && tags.size() > 0) {
            tags2show.addAll(tags);
        }
        // Relies on detailTags having been filled by getInitData.
        List<Pojo_EntityProductDetail> list = detailTags.get(String.valueOf(id));
        if (list != null && list.size() > 0) {
            for (Pojo_EntityProductDetail item : list) {
                StringBuffer sbStr = new StringBuffer();
                sbStr.append(item.getName_()).append(item.getCount_()).append(item.getUnit_());
                tags2show.add(sbStr.toString());
            }
        }

        for (String tag : tags2show) {
            addTag2FlowLayout(tag);
        }
    }

    // listView 适配器类
    public class MyProductAdapter extends BaseAdapter {
        private List<ProductEntity> products;
        private HashMap<Integer, Boolean> isSelected;
        private boolean flag = true;

        // 构造函数
        public MyProductAdapter(List<ProductEntity> products) {
            this.products = products;
            isSelected = new HashMap<Integer, Boolean>();
            // 初始化数据
            if (products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    // Once a recommended item is found, flag turns false and every later index is
                    // stored as false. For flags [no, yes, yes] the map becomes {0: false, 1:
                    // true, 2: false}.
                    if (flag) {
                        if (products.get(i).isTuijian()) {
                            isSelected.put(i, true);
                            flag = false;
                        } else {
                            isSelected.put(i, false);
                        }
                    } else {
                        isSelected.put(i, false);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            if (products != null)
                return products.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 创建Item项的控件
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayHodler holder = null;
            if (convertView == null) {
                convertView = View.inflate(LibPay.this, R.layout.lib_item_pay, null);
                holder = new PayHodler(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PayHodler) convertView.getTag();
            }

            ProductEntity product = products.get(position);
            holder.tv_info.setText(product.getInfo());
            holder.tv_price.setText(product.getPrice() + "元");
            holder.tv_oldprice.setText(product.getOldprice() + "元");
            holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            // The constructor puts an entry for every index from 0 to size-1, so the lookup always
            // finds a value.
            if (isSelected.get(position)) {
                holder.iv_tj.setVisibility(View.VISIBLE);
            } else {
                holder.iv_tj.setVisibility(View.GONE);
            }
            if (product.isCheck()) {
                holder.cb_check.setChecked(true);
                // Rendering a checked row also updates current_buy, which keeps it in step with
                // the visible selection.
                current_buy = product;
            } else {
                holder.cb_check.setChecked(false);
            }

            // A new listener is attached on each bind so that recycled views point at their
            // current product and position.
            convertView.setOnClickListener(new MyOnclickListener(product, position));

            return convertView;
        }

    }

    /**
     * Caches the row's views and links the switch to the row click.
     */
    class PayHodler {
        TextView tv_info;
        TextView tv_price;
        TextView tv_oldprice;
        SwitchButton cb_check;
        ImageView iv_tj;

        public PayHodler(View v) {
            tv_info = v.findViewById(R.id.pay_info);
            tv_price = v.findViewById(R.id.pay_price);
            tv_oldprice = v.findViewById(R.id.pay_oldprice);
            cb_check = v.findViewById(R.id.pay_check);
            iv_tj = v.findViewById(R.id.pay_ivtj);
            cb_check.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                    // Turning the switch on behaves like tapping the row. Turning it off does
                    // nothing, so a row cannot be deselected this way.
                    if (isChecked) {
                        v.performClick();
                    }
                }
            });
        }
    }

    // 监听器类
    class MyOnclickListener implements View.OnClickListener {
        ProductEntity product;
        int position;

        public MyOnclickListener(ProductEntity product, int position) {
            this.product = product;
            this.position = position;
        }

        /**
         * Clears the check flag on every product, marks the tapped one and stores it in
         * current_buy. It then rebuilds the adapter, whose constructor recomputes the badge from
         * the recommended flag, and shows the tags for the tapped product id.
         */
        @Override
        public void onClick(View v) {
            for (ProductEntity pro : pros) {
                pro.setCheck(false);
            }
            pros.get(position).setCheck(true);
            current_buy = product;
            adapter = new MyProductAdapter(pros);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            refreshTagLayout(product.getId());
        }
    }

    private void pay_zfb() {
        getZfbKeyinfoV2();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Makes the two boxes act like radio buttons: checking one unchecks the other. The
        // unchecked event that follows is ignored by this guard.
        if (isChecked) {

            if (buttonView.getId() == pay_cb_wx.getId()) {
                pay_cb_wx.setChecked(true);
                pay_cb_zfb.setChecked(false);
                pay_type = PAY_TYPE_WEIXIN;
            } else if (buttonView.getId() == pay_cb_zfb.getId()) {
                pay_cb_zfb.setChecked(true);
                pay_cb_wx.setChecked(false);
                pay_type = PAY_TYPE_ZHIFUBAO;
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnPay.getId()) {
            // Payment starts only when the agreement box is ticked.
            if (mCheck.isChecked()) {
                pay_zfb();
            } else {
                ts("请先阅读并同意协议");
            }
        } else if (v.getId() == rpay_wx.getId()) {
            // Tapping either payment row goes through the same path as checking its box directly.
            onCheckedChanged(pay_cb_wx, true);
        } else if (v.getId() == rpay_zfb.getId()) {
            onCheckedChanged(pay_cb_zfb, true);
        } else if (v.getId() == tv_user_privison.getId()) {
            // Opens the agreement text that getInitData loaded, so it is empty before the response
            // arrives.
            LibAgreements.start("产品购买须知", order_agreement, getInstance());
        }
    }

    private void toast(String msg) {
        // Null and empty messages are dropped silently.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
