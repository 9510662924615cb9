/*
 * Lets the user pick a credit card, a savings card and a passage, then submits a withdrawal of the
 * entered amount and opens the returned payment page. It also offers an upgrade payment through
 * Alipay or WeChat. onCreate starts several background fetches at once: credit cards, savings
 * cards, passages and two supported-bank lists. Passage support is checked against the selected
 * credit card's bank_code, and that check picks currBean and passageId. Confirm runs CheckTask,
 * then WithDrawTask, then either a direct web page or a form post through JumpFromDateTask.
 * Mutable fields, several of them static, carry state between these callbacks, and non-null task
 * fields block duplicate submissions.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.collermoney.model.CollerMoneyModel;
import com.elnoro.guanjia.module.collermoney.model.entity.CollerMoneyWithDrawBean;
import com.elnoro.guanjia.module.database.AppDatabase;
import com.elnoro.guanjia.module.database.CardInfo;
import com.elnoro.guanjia.module.main.home.model.PassageModel;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.home.model.entity.BankSupportBean;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.model.entity.PassageListBean;
import com.elnoro.guanjia.module.main.home.model.entity.PassageSupportBean;
import com.elnoro.guanjia.module.main.home.ui.GoCasherUi;
import com.elnoro.guanjia.module.main.me.AddSavingsCardActivity;
import com.elnoro.guanjia.module.main.me.CashierDetailActivity;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.model.MemberModel;
import com.elnoro.guanjia.module.main.me.model.entity.AliPayInfoBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.module.main.me.model.entity.WXPayInfoBean;
import com.elnoro.guanjia.module.web.GoCashierWebActivity;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.dialog.BankListDialogFragment;
import com.elnoro.guanjia.widget.dialog.CardInfoDialogFragment;
import com.elnoro.guanjia.widget.dialog.SelectPassageDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * onClick dispatches on the clicked view's id; each branch either opens a dialog or screen, or
 * starts a background task whose callbacks update the shared fields below.
 */
public class GoCashierActivity extends BaseActivity implements View.OnClickListener {
    private GoCasherUi mUi;
    private List<BankCardBean> bankCardBeans;
    private List<CreditCardBean> creditCardBeans;
    /**
     * Filled by PassageListTask. The isSelect and isSupport flags on its entries are rewritten by
     * PassageSupportTask, setSupport and the passage dialog.
     */
    public List<PassageListBean> passageListBeans;
    private ArrayList<PassageSupportBean> passageSupportBeans;


    /**
     * Set by a click so that the list dialog opens once fresh data arrives. The credit flag is
     * cleared after every outcome of CreditCardListTask; the bank flag is cleared on error and on
     * a non-empty result.
     */
    boolean needShowCreditDialog = false;
    boolean needShowBankDialog = false;
    BankCardBean mBankCardBean;
    CreditCardBean mCreditCardBean;
    private String mMoney;
    public PassageListBean currBean;
    private CardInfo cardInfo;
    /**
     * Static, so it is shared by every instance, and it starts at 1. It is overwritten by
     * setSupport, PassageSupportTask and the passage dialog. It is sent with the withdrawal, and a
     * value of 2 selects smallList for the supported-bank screen.
     */
    public static int passageId = 1;
    /**
     * Non-null only while a withdrawal request is in flight; doCashierTask starts a new one only
     * when this is null.
     */
    private WithDrawTask withDrawTask;
    /**
     * Static lists filled by the two supported-bank tasks. The more and bank-list clicks do
     * nothing while either list is still null.
     */
    public static ArrayList<BankSupportBean> smallList;
    public static ArrayList<BankSupportBean> bigList;
    /**
     * Non-null while the card-info check runs, so repeated confirm taps do not start a second
     * check.
     */
    private CheckTask checkTask;
    /**
     * Come from the local card database or from the card-info dialog, and are passed to the
     * withdrawal request.
     */
    private String expire_date;
    private String cvn2;
    private boolean isFirst = true;
    /**
     * Return URL from the withdrawal response, handed to whichever web screen shows the payment
     * page.
     */
    private String mPay_success_return_url;
    WXPayInfoBean mWXPayInfoBean;

    /**
     * Created in onCreate with a null app id, used by WXPayTask to hand a payment request to
     * WeChat, and dropped in onDestroy.
     */
    IWXAPI iwxapi;
    AliPayInfoBean mAliPayInfoBean;

    /**
     * Starts the activity directly instead of returning the intent.
     */
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, GoCashierActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_go_cashier);
        mUi = new GoCasherUi(this);
        mUi.setBackAction(true);
        // Registers this activity so onUserUpdate receives the app's user-update broadcasts.
        registerUserUpdateBroadcastReceiver();
        // Every task callback hides this view again. Because the fetches below run concurrently,
        // the first one to finish hides it.
        mUi.getLoadingView().show();

        mUi.getTitlebar().setRightTextOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashierDetailActivity.getNewIntent(GoCashierActivity.this);
            }
        });

        // These fetches run without waiting on each other, so their completion order is not fixed.
        // The flags are still false here, so neither list dialog opens. Passage support is only
        // requested once a credit card is selected.
        getCreditList();
        getBankList();
        getPassageList();
        new SmallBankSupportListTask().execute(this);
        new BigBankSupportListTask().execute(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_credit:
                // Set before the fetch: a cached list opens the dialog at once, otherwise
                // CreditCardListTask opens it when the data arrives.
                needShowCreditDialog = true;
                getCreditList();
                break;
            case R.id.cl_bank:
                needShowBankDialog = true;
                getBankList();
                break;
            case R.id.cl_up:
                // The dialog reports "alipay" or "wxpay". Each starts a two-step task chain, and
                // any other value is ignored.
                PayDialogFragment.show(getSupportFragmentManager(), new PayDialogFragment.OnPayTypeSelectListener() {

                    @Override
                    public void onPayType(String payType) {
                        if (payType.equals("alipay")) {
                            new AlipayTask().execute(GoCashierActivity.this);
                        } else if (payType.equals("wxpay")) {
                            new WXTask().execute(GoCashierActivity.this);
                        }
                    }
                });
                break;
            case R.id.tv_more:
                // Both supported-bank lists and a credit card are needed, because the dialog
                // receives the card's bank_code.
                if (bigList == null || smallList == null) {
                    return;
                }
                if (mCreditCardBean == null) {
                    return;
                }
                SelectPassageDialogFragment.show(getSupportFragmentManager(), (ArrayList<PassageListBean>) passageListBeans, smallList, bigList, mCreditCardBean.bank_code, new SelectPassageDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(PassageListBean bean) {
                        // The chosen id becomes the passage used for the withdrawal. The loop
                        // leaves only the entry matching indexOf(bean) selected, then the fee and
                        // saving text are recomputed for it.
                        passageId = bean.id;
                        int index = passageListBeans.indexOf(bean);
                        for (int i = 0; i < passageListBeans.size(); i++) {
                            if (i == index) {
                                passageListBeans.get(i).isSelect = true;
                            } else {
                                passageListBeans.get(i).isSelect = false;
                            }
                        }
                        currBean = bean;
                        mUi.changeFee(bean);
                        mUi.setSaveMoney();
                    }
                });
                break;
            case R.id.tv_bank_list:
                if (smallList == null || bigList == null) {
                    return;
                }
                if (currBean == null) {
                    return;
                }
                // A passageId of 2 shows smallList and any other value shows bigList. The current
                // passage's trading hours are passed as start and end joined by a hyphen.
                SupportBankListActivity.getNewIntent(this, passageId == 2 ? smallList : bigList, currBean.trade_start_time + "-" + currBean.trade_end_time);
                break;
            case R.id.tv_confirm:
                // The check task starts only after local validation passes and no check is
                // running. The button stays disabled until onResume or a failed withdrawal enables
                // it again.
                if (checkMsg()) {
                    if (checkTask == null) {
                        mUi.setConfirmEnable(false);
                        checkTask = new CheckTask();
                        checkTask.execute(GoCashierActivity.this);
                    }
                }
                break;
        }
    }

    /**
     * Confirm is enabled first and disabled again only when a new WithDrawTask starts. If a
     * withdrawal is already running, the call just leaves the button enabled and the loading view
     * shown.
     */
    private void doCashierTask() {
        mUi.getLoadingView().show();
        mUi.setConfirmEnable(true);
        if (withDrawTask == null) {
            mUi.setConfirmEnable(false);
            withDrawTask = new WithDrawTask();
            withDrawTask.execute(GoCashierActivity.this);
        }

    }

    /**
     * 校验输入信息
     */
    private boolean checkMsg() {
        // Needs a selected savings card and a non-empty amount. The amount is stored in mMoney
        // here, and WithDrawTask later reads it from there.
        if (ValidateUtil.isEmpty(mBankCardBean)) {
            ToastUtil.toastShort("请添加储蓄卡");
            return false;
        }


        mMoney = mUi.getMoney();
        if (ValidateUtil.isEmpty(mMoney)) {
            return false;
        }
        // A null list means no support result has arrived, so validation passes without the bank
        // check.
        if (passageSupportBeans == null) {
            return true;
        }
        // Passes if any passage supports the bank. For example, is_support values {0, 1} pass,
        // while {0, 0} show the unsupported-bank toast and fail.
        boolean isSupport = false;
        for (PassageSupportBean bean : passageSupportBeans) {
            if (bean.is_support == 1) {
                isSupport = true;
                break;
            }

        }
        if (isSupport) {
            return true;
        } else {
            ToastUtil.toastShort("不支持该银行");
            return false;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables confirm on every return to this screen, for example after the web payment
        // page or the add-card screens close.
        mUi.setConfirmEnable(true);
    }

    /**
     * 获取银行卡列表
     */
    public class BankCardListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.bankCardList();
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {
            mUi.getLoadingView().hide();
            // Each successful load selects the first savings card and shows it. An empty list
            // opens the add-savings-card screen, but only when a credit card is already selected.
            bankCardBeans = (List<BankCardBean>) resultBean.data;
            if (bankCardBeans != null && bankCardBeans.size() > 0) {
                mBankCardBean = bankCardBeans.get(0);
                mBankCardBean.isSelect = true;
                mUi.setBankInfo(mBankCardBean);
                if (needShowBankDialog) {
                    showBankListDialog();
                }
                needShowBankDialog = false;
            } else {
                if (mCreditCardBean != null) {
                    AddSavingsCardActivity.getNewIntent(GoCashierActivity.this);
                    ToastUtil.toastShort("没有储蓄卡，请先添加");
                }
            }

        }

        @Override
        protected void onAPIError(APIResponse resultBean) {
            super.onAPIError(resultBean);
            mUi.getLoadingView().hide();
            needShowBankDialog = false;
        }


        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
            needShowBankDialog = false;
        }
    }

    /**
     * 显示银行卡列表
     */
    private void showBankListDialog() {
        // Picking a savings card re-runs the passage support check, which itself queries only by
        // the credit card's bank_code.
        BankListDialogFragment.show(getSupportFragmentManager(), bankCardBeans, new BankListDialogFragment.OnBankListener() {
            @Override
            public void onBank(BankCardBean bankCardBean) {
                mBankCardBean = bankCardBean;
                mUi.setBankInfo(mBankCardBean);
                getPassageSupport();
            }
        });
    }

    /**
     * 显示信用卡列表
     */
    private void showCreditListDialog() {
        BankListDialogFragment.show(getSupportFragmentManager(), creditCardBeans, new BankListDialogFragment.OnCreditListener() {
            @Override
            public void onCredit(CreditCardBean bankCardBean) {
                // Picking the already selected card (same id) returns early, so no redundant
                // support request is made.
                if (mCreditCardBean != null) {
                    if (mCreditCardBean.id == bankCardBean.id) {
                        return;
                    }
                }
                mUi.setCreditInfo(bankCardBean);
                mCreditCardBean = bankCardBean;
                getPassageSupport();
            }
        });
    }

    /**
     * 获取默认信用卡列表
     */
    public class CreditCardListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.creditCardList();
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {
            mUi.getLoadingView().hide();
            isFirst = false;
            creditCardBeans = (List<CreditCardBean>) resultBean.data;
            if (resultBean.data != null && ((List<CreditCardBean>) resultBean.data).size() > 0) {
                // The first card is adopted only when none is selected yet, so a reload after
                // login keeps the user's current choice.
                if (mCreditCardBean == null) {
                    mUi.setCreditInfo(((List<CreditCardBean>) resultBean.data).get(0));
                    mCreditCardBean = ((List<CreditCardBean>) resultBean.data).get(0);
                    mCreditCardBean.isSelect = true;

                }
                if (needShowCreditDialog) {
                    showCreditListDialog();
                }
            } else {
                ToastUtil.toastShort("请添加信用卡");
                // An empty list always shows the toast, but the add-credit-card screen opens only
                // when no card has been selected.
                if (mCreditCardBean == null) {
                    AddCreditCardActivity.getNewIntent(GoCashierActivity.this);
                }
            }
            needShowCreditDialog = false;

        }


        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
            needShowCreditDialog = false;
        }

        @Override
        protected void onAPIError(APIResponse resultBean) {
            super.onAPIError(resultBean);
            mUi.getLoadingView().hide();
            needShowCreditDialog = false;
        }
    }

    /**
     * 通道列表
     */
    class PassageListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return PassageModel.passageList(2);
        }


        @Override
        protected void onSuccess(APIResponse resultBean) {
            // A null payload leaves passageListBeans unchanged. On success the support check
            // starts, and it returns early if no credit card is selected yet.
            if (resultBean.data != null) {
                passageListBeans = (List<PassageListBean>) resultBean.data;
                getPassageSupport();

            }
        }


        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
        }

        @Override
        protected void onAPIError(APIResponse resultBean) {
            super.onAPIError(resultBean);
        }
    }

    private void getBankList() {
        if (bankCardBeans != null && bankCardBeans.size() > 0) {
            showBankListDialog();
        } else {
            mUi.getLoadingView().show();
            new BankCardListTask().execute(this);
        }
    }

    private void getCreditList() {

        if (creditCardBeans != null && creditCardBeans.size() > 0) {
            showCreditListDialog();
        } else {
            mUi.getLoadingView().show();
            new CreditCardListTask().execute(this);
        }
    }

    private void getPassageList() {

        mUi.getLoadingView().show();

        new PassageListTask().execute(this);

    }

    /**
     * 小通道支持银行列表
     */
    class SmallBankSupportListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return PassageModel.getSupportBankList(2);
        }


        @Override
        protected void onSuccess(APIResponse resultBean) {
            // index mirrors each entry's list position; for example, the third entry gets index 2.
            if (resultBean.data != null) {
                smallList = (ArrayList<BankSupportBean>) resultBean.data;
                for (int i = 0; i < smallList.size(); i++) {
                    smallList.get(i).index = i;
                }
            }
            mUi.getLoadingView().hide();

        }


        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse resultBean) {
            super.onAPIError(resultBean);
            mUi.getLoadingView().hide();
        }
    }

    /**
     * 大通道支持银行列表
     */
    class BigBankSupportListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return PassageModel.getSupportBankList(4);
        }


        @Override
        protected void onSuccess(APIResponse resultBean) {
            if (resultBean.data != null) {
                // Same indexing as smallList, applied to the list fetched with argument 4.
                bigList = (ArrayList<BankSupportBean>) resultBean.data;
                for (int i = 0; i < bigList.size(); i++) {
                    bigList.get(i).index = i;
                }
            }
        }


    }

    /**
     * 银行卡是否支持当前通道列表
     */
    class PassageSupportTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Runs on the background thread. It clears the selection of the first two passages
            // before asking which ones the credit card's bank supports, so at least two passages
            // are expected here.
            passageListBeans.get(0).isSelect = false;
            passageListBeans.get(1).isSelect = false;

            return PassageModel.passageSupport(2, mCreditCardBean.bank_code);
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {
            // Results are matched to passages by passage_id equal to id. The first passage is
            // preferred if supported, then the second. For example, with ids [1, 3] both
            // supported, setSupport leaves passageId at 3, and this block then sets it to 1 and
            // makes the first passage currBean.
            passageSupportBeans = (ArrayList<PassageSupportBean>) resultBean.data;
            for (int i = 0; i < passageListBeans.size(); i++) {
                PassageListBean bean = passageListBeans.get(i);
                for (PassageSupportBean passageSupportBean : passageSupportBeans) {
                    if (passageSupportBean.passage_id == bean.id) {
                        setSupport(bean, passageSupportBean);
                    }
                }
            }
            if (passageListBeans.get(0).isSupport) {
                passageId = passageListBeans.get(0).id;
                currBean = passageListBeans.get(0);
                passageListBeans.get(0).isSelect = true;
            } else if (passageListBeans.get(1).isSupport) {
                passageId = passageListBeans.get(1).id;
                currBean = passageListBeans.get(1);
                passageListBeans.get(1).isSelect = true;
            }
            // The fee display and the amount text listener are refreshed after every support
            // result, not just the first.
            mUi.setSmallFee(passageListBeans);

            mUi.setTextChangeListener();

            mUi.getLoadingView().hide();

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse resultBean) {
            super.onAPIError(resultBean);
            mUi.getLoadingView().hide();
        }
    }

    /**
     * 银行卡是否是否当前通道支持
     */
    private void setSupport(PassageListBean bean, PassageSupportBean
            supportBean) {
        // A value of 0 marks the passage unsupported and any other value marks it supported. Each
        // supported passage overwrites passageId in iteration order, but currBean is set only if
        // it was still null.
        if (supportBean.is_support == 0) {
            bean.isSupport = false;
        } else {
            passageId = bean.id;
            if (currBean == null)
                currBean = bean;
            bean.isSupport = true;
        }
    }

    private void getPassageSupport() {
        // The support query needs the credit card's bank_code, so nothing is requested before a
        // card is selected.
        if (mCreditCardBean == null) {
            return;
        }
        mUi.getLoadingView().show();
        new PassageSupportTask().execute(this);
    }

    /**
     * 信息校验任务
     */
    class CheckTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Reads stored card info for the credit card's id on the background thread. The
            // response always carries code 0, so onSuccess runs whether or not a record exists.
            cardInfo = AppDatabase.getInstance(GoCashierActivity.this).cardInfoDao().getInfoById(mCreditCardBean.id);
            APIResponse response = new APIResponse();
            response.code = 0;
            if (cardInfo != null) {
                expire_date = cardInfo.expire_date;
                cvn2 = cardInfo.CVN2;
            }
            return response;
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {

            // Without a stored record, the dialog collects CVN and expiry date and then continues;
            // with one, the withdrawal starts at once.
            if (cardInfo == null) {
                CardInfoDialogFragment.show(getSupportFragmentManager(), mCreditCardBean.id, new CardInfoDialogFragment.OnSaveCardInfoListener() {
                    @Override
                    public void onSaveInfo(String cvn, String dateTime) {
                        cvn2 = cvn;
                        expire_date = dateTime;
                        doCashierTask();
                    }
                }, mCreditCardBean.bank_no);

            } else {
                doCashierTask();
            }
            // Cleared once the result is handled, so a later confirm can start a new check.
            checkTask = null;

        }


    }

    /**
     * 处理用户信息更新广播
     */
    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);

        // Event types handled: "BANK_LIST_UP" reloads savings cards, "login" reloads credit cards,
        // "WX_PAY_RESULT" with result 1 counts as a successful upgrade, and "USER_UP" recomputes
        // the fee and amount for currBean.
        EventBean bean = intent.getParcelableExtra("eventBean");
        if (bean.type.equals("BANK_LIST_UP")) {
            mUi.getLoadingView().show();
            new BankCardListTask().execute(this);
        } else if (bean.type.equals("login")) {
            //登陆是时候获取列表
            mUi.getLoadingView().show();
            new CreditCardListTask().execute(this);
        } else if (bean.type.equals("WX_PAY_RESULT")) {
            if (bean.result == 1) {
                upSucess();
            }
        } else if (bean.type.equals("USER_UP")) {
            mUi.changeFee(currBean);
            mUi.upDataMoney();
        }
    }

    /**
     * 提现任务
     */
    class WithDrawTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Sends the savings card id, credit card id, the amount saved by checkMsg, the current
            // passageId and the card's CVN2 and expiry date.
            return CollerMoneyModel.withDraw(mBankCardBean.id, mCreditCardBean.id, mMoney, passageId, cvn2, expire_date);
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {
            mUi.getLoadingView().hide();
            if (resultBean.data != null) {
                if (((CollerMoneyWithDrawBean) resultBean.data).request_format.equals("yes_form_data")) {
                    String pay_url = ((CollerMoneyWithDrawBean) resultBean.data).pay_url;
                    mPay_success_return_url = ((CollerMoneyWithDrawBean) resultBean.data).pay_success_return_url;
                    int queryStart = pay_url.indexOf("?");
                    String query = pay_url.substring(queryStart + 1, pay_url.length());
                    LogUtil.d("start url " + query);
                    urlParm = query;
                    String[] split = pay_url.split("\\?");
                    mUrl = split[0] + "?";
                    new JumpFromDateTask().execute(GoCashierActivity.this);
                } else {
                    mUrl = ((CollerMoneyWithDrawBean) resultBean.data).pay_url;
                    mPay_success_return_url = ((CollerMoneyWithDrawBean) resultBean.data).pay_success_return_url;
                    WebActivity.gotoWeb(GoCashierActivity.this, mUrl, mPay_success_return_url);

                }

            }
            // Clearing the task allows another withdrawal, but confirm stays disabled until
            // onResume.
            withDrawTask = null;
        }

        @Override
        protected void onAPIError(APIResponse resultBean) {
            super.onAPIError(resultBean);
            mUi.getLoadingView().hide();
            mUi.setConfirmEnable(true);
            withDrawTask = null;
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
            mUi.setConfirmEnable(true);
            withDrawTask = null;
        }
    }

    /**
     * Shared between WithDrawTask and JumpFromDateTask; both are set before JumpFromDateTask
     * starts.
     */
    private String mUrl;
    private String urlParm;

    class JumpFromDateTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            APIResponse response = new APIResponse();
            response.code = 0;
            response.json = "";
            // The form post's returned text is carried in json with code 0, so onSuccess can pass
            // it on as page content.
            response.json = CollerMoneyModel.postSubmitFromUrl(mUrl, urlParm);
            return response;
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {
            mUi.getLoadingView().hide();
            String json = resultBean.json;
            try {
                URL url = new URL(mUrl);
                String host = url.getHost();
                String httpe = mUrl.contains("https") ? "https://" : "http://";
                GoCashierWebActivity.getNewIntent(GoCashierActivity.this, json, mPay_success_return_url, httpe + host);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Marks the user as level 2 and broadcasts "USER_UP", which reaches onUserUpdate here and
     * refreshes the fee and amount.
     */
    private void upSucess() {
        ToastUtil.toastShort("恭喜你成为代言人了！");
        LMGJUser.getLMGJUser().setLevel(2);
        LMGJUser.sendUserInfoUpdateBroadcastReceiver(this, new EventBean("USER_UP",null));

    }


    class AlipayTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Fetches the Alipay order info. On success, AliPayTask hands that info to the SDK on
            // a background thread.
            return MemberModel.AliUpgrad("alipay", 2);
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {
            if (resultBean.data != null) {
                mAliPayInfoBean = (AliPayInfoBean) resultBean.data;
                new AliPayTask().execute(GoCashierActivity.this);
            }
        }
    }

    class AliPayTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            PayTask alipay = new PayTask(GoCashierActivity.this);
            // payV2 blocks until the Alipay flow ends, which is why it runs in doWorkBackground.
            // Its result map is passed back as the response data.
            Map<String, String> result = alipay.payV2(mAliPayInfoBean.pay_info, true);
            APIResponse response = new APIResponse();
            response.data = result;
            response.code = 0;
            return response;
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {
            // Only status "9000" counts as an upgrade; every other status shows the payment-failed
            // toast.
            String resultStatus = ((Map<String, String>) resultBean.data).get("resultStatus");
            switch (resultStatus) {
                case "9000":
                    upSucess();
                    break;
                default:
                    ToastUtil.toastShort("支付失败");
            }
        }
    }


    class WXTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Fetches the WeChat payment parameters. On success, WXPayTask builds and sends the
            // request.
            return MemberModel.WXUpgrad("wxpay", 2);
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {
            if (resultBean.data != null) {
                mWXPayInfoBean = (WXPayInfoBean) resultBean.data;
                new WXPayTask().execute(GoCashierActivity.this);
            }
        }
    }

    class WXPayTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {

            // Copies the server's fields one to one into the WeChat PayReq. The outcome is not
            // read here; onUserUpdate reacts to a "WX_PAY_RESULT" event instead.
            PayReq request = new PayReq();
            WXPayInfoBean.PayInfoBean pay_info = mWXPayInfoBean.pay_info;
            request.appId = pay_info.appid;
            request.prepayId = pay_info.prepayid;
            request.partnerId = pay_info.partnerid;
            request.nonceStr = pay_info.noncestr;
            request.packageValue = pay_info.packageX;
            request.timeStamp = pay_info.timestamp;
            request.sign = pay_info.sign;
            iwxapi.sendReq(request);


            APIResponse response = new APIResponse();
            response.code = 0;
            return response;
        }

        @Override
        protected void onSuccess(APIResponse resultBean) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the WeChat API reference created in onCreate.
        iwxapi = null;
    }
}
