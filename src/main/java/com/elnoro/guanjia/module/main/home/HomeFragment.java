/*
 * Runs the home tab: a banner, the user's credit cards with swipe actions, the total due on billed
 * cards and a fee computed from it. Card loading goes through CreditCardListTask, which stores the
 * server time and then fetches the list; mTask is non-null while it runs, so doWork drops new
 * requests until it ends. Loading starts on resume when logged in, on pull-to-refresh and on
 * BANK_LIST_UP or RE_CONNECTION broadcasts. After a load, each card whose bill date is behind the
 * server time gets its own EditCardTask, and the list is loaded once more. Popups are fetched only
 * while the application's isFirst flag is false, which this fragment then sets.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.model.TimeModel;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.module.main.home.model.entity.TimeBean;
import com.elnoro.guanjia.module.main.home.ui.HomeUi;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.module.main.me.model.entity.WordPress;
import com.elnoro.guanjia.module.popup.model.PopupModel;
import com.elnoro.guanjia.module.popup.model.entitiy.PopupBean;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.DialogUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.SPUtils;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.dialog.ConfirmDialog;
import com.elnoro.guanjia.widget.dialog.PopDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private HomeUi mHomeUi;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * currentCard is set when an unbind is confirmed and read by UnbindCreditCardTask; doUpBean is
     * set for each card passed to doUpBillStatus.
     */
    CreditCardBean currentCard, doUpBean;
    /**
     * Set by handleRepaymentSumMoney when any card's bill status was pushed; the list task's
     * onSuccess then starts one more load.
     */
    private boolean isNeedRefresh;

    /**
     * Null when no list load is running; every callback of the task sets it back to null.
     */
    private CreditCardListTask mTask;
    /**
     * Holds the first card of the latest non-empty list and is shared by all instances; this class
     * never clears it.
     */
    public static CreditCardBean firstCreditCard;

    public HomeFragment() {
        // Required empty public constructor
    }

    public void doWork() {
        if (mTask == null) {
            mTask = new CreditCardListTask();
            mTask.execute(getContext());
        }
    }


    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards load only for a logged-in user, while the banner restarts either way; onPause
        // stops it again.
        if (LMGJUser.isLogin()) {
            doWork();
        }
        mHomeUi.startBanner();
        mHomeUi.notivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHomeUi.stopBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // HomeUi needs the created view, so it is built here; banner taps open a page only when
        // jump_url is non-empty.
        mHomeUi = new HomeUi(this);
        mHomeUi.setOnBannerClickListener(new HomeUi.OnBannerClickListener() {
            @Override
            public void onBannerClick(GalleryBean galleryBean) {
                if (ValidateUtil.isNotEmpty(galleryBean.jump_url)) {
                    WebActivity.gotoWeb(getContext(), galleryBean.jump_url);
                }
            }
        });
        // After this registration, user-info broadcasts arrive in onUserUpdate.
        registerUserUpdateBroadcastReceiver();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both listener fields are set at construction, so they are non-null here.
        mHomeUi.setAdapter(mOnRefreshListener, mOnSwipeListener);
        // The flag lives on the application, so popups are requested once per process, not once
        // per fragment.
        if (!BaseApplication.getBaseApplication().isFirst) {

            getPopupList();

            BaseApplication.getBaseApplication().isFirst = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account_security:

                // Any exception while reading the user or opening the page is only printed, and
                // the tap does nothing.
                try {
                    String user_safe_url = LMGJUser.getLMGJUser().user_safe_url;
                    if (ValidateUtil.isNotEmpty(user_safe_url)) {
                        WebActivity.gotoWeb(getContext(), user_safe_url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_home_foot:
                // The add-card screen opens only after both the login and real-name checks pass.
                if (checkLoginAndRealNameStatus()) {
                    SPUtils spUtils = SPUtils.getInstance(LMGJUser.getLMGJUser().invited_code);
                    String bankList = spUtils.getString("BANK_LIST");
                    if (ValidateUtil.isEmpty(bankList)) {
                        AddCreditCardActivity.getNewIntent(getContext());
                    } else {
                        AddCreditCardActivity.getNewIntent(getContext());
                    }
                }
                break;
        }
    }

    public class CreditCardListTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The server time is stored before the list is fetched, so handleRepaymentSumMoney
            // compares bill dates with it; when data is null, the earlier TimeBean stays.
            APIResponse time = TimeModel.getTime();
            if (time.data != null) {
                BaseApplication.getBaseApplication().setTimeBean((TimeBean) time.data);
            }
            return BankCardModel.creditCardList();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // Cleared first so that reloads replace the cards instead of appending to them.
            mHomeUi.clearAllCardData();
            if (response.data != null && ((List<CreditCardBean>) response.data).size() > 0) {
                firstCreditCard = ((List<CreditCardBean>) response.data).get(0);
                mHomeUi.addDatas(((List<CreditCardBean>) response.data));
                handleRepaymentSumMoney(((List<CreditCardBean>) response.data));
            } else {
                mHomeUi.clearAllCardData();
                // A null or empty list shows the simple view instead of cards.
                mHomeUi.addSimpleView();
            }
            mHomeUi.setRefreshComplete();
            // Must be cleared before the re-run check, or doWork would see a running task and skip
            // the extra load.
            mTask = null;
            if (isNeedRefresh) {
                doWork();
                // Reset just after starting the next load; that load's handling sets it again if a
                // card still needs an update.
                isNeedRefresh = false;
            }

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mHomeUi.setRefreshComplete();
            mHomeUi.clearAllCardData();
            // A thrown error shows the simple view, while an API error keeps the current cards and
            // only ends the refresh.
            mHomeUi.addSimpleView();
            mTask = null;
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mHomeUi.setRefreshComplete();
            mTask = null;
        }
    }

    /**
     * The field is written first because each EditCardTask copies it when it is constructed.
     */
    private void doUpBillStatus(CreditCardBean doUpBean) {
        this.doUpBean = doUpBean;
        new EditCardTask().execute(getContext());
    }

    class EditCardTask extends BaseAsyncTask {
        // Copied when the task is made: the next card of the loop replaces the field at once.
        private final CreditCardBean doUpBean = HomeFragment.this.doUpBean;

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Sends the card's own days and credit line with a repayment amount of 0; onSuccess
            // does nothing with the reply.
            return BankCardModel.editCreditCard(doUpBean.id + ""
                    , doUpBean.bill_day + "", doUpBean.repayment_day + "", "0"
                    , doUpBean.credit_lines);
        }

        @Override
        protected void onSuccess(APIResponse response) {
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
        }
    }

    private void handleRepaymentSumMoney(List<CreditCardBean> creditCardBeanList) {
        isNeedRefresh = false;
        // Example: two status-2 cards owing 600 and 400 give sumMoney 1000; with a user rate of
        // 0.005, countSum = 1000 × 0.005 + 0.0004 = 5.0004, shown as 5.00元.
        float sumMoney = 0.00f;
        float vipRate = 0.0004f;
        for (CreditCardBean creditCardBean : creditCardBeanList) {
            // Cards with status 0 or 1 are pushed only when a TimeBean is stored and its timestamp
            // is greater than the card's bill_date.
            if (creditCardBean.bill_status == 0 || creditCardBean.bill_status == 1) {
                TimeBean timeBean = BaseApplication.getBaseApplication().getTimeBean();
                if (ValidateUtil.isNotEmpty(timeBean)) {
                    if (timeBean.timestamp > creditCardBean.bill_date) {
                        isNeedRefresh = true;
                        doUpBillStatus(creditCardBean);
                    }
                }
            }
            if (creditCardBean.bill_status == 2) {
                // Only status-2 cards add to the sum, and a card with an empty amount is skipped;
                // Float.parseFloat throws on text that is not a number.
                if (ValidateUtil.isNotEmpty(creditCardBean.repayment_bill_money))
                    sumMoney += Float.parseFloat(creditCardBean.repayment_bill_money);
            }
        }
        float countSum = sumMoney * getUserRate() + vipRate;
        mHomeUi.setRepaymentSum(StringUtil.floatToString(sumMoney));
        // %.2f rounds to two decimals before 元 is appended.
        mHomeUi.setPoundage(String.format("%.2f", countSum) + "元");

        if (isNeedRefresh){

        }


    }

    /**
     * Levels 1 to 4 pick the matching level_N field; any other level gives 0, so the fee becomes
     * 0.0004 and shows as 0.00元.
     */
    private float getUserRate() {
        float rate = 0.00f;
        switch (LMGJUser.getLMGJUser().level) {
            case 1:
                rate = LMGJUser.getLMGJUser().level_1;
                break;
            case 2:
                rate = LMGJUser.getLMGJUser().level_2;
                break;
            case 3:
                rate = LMGJUser.getLMGJUser().level_3;
                break;
            case 4:
                rate = LMGJUser.getLMGJUser().level_4;
                break;
        }
        return rate;
    }


    private SwipeCardAdapter.OnSwipeListener mOnSwipeListener = new SwipeCardAdapter.OnSwipeListener() {
        @Override
        public void onEdit(int position, CreditCardBean creditCardBean) {
            // The id and days are turned into strings by concatenation, so they are never null,
            // which EditCardActivity needs when it sets the cursor.
            EditCardActivity.getNewIntent(getContext(), creditCardBean.id + ""
                    , creditCardBean.bill_day + "", creditCardBean.repayment_day + ""
                    , creditCardBean.repayment_bill_money
                    , creditCardBean.credit_lines);
        }

        @Override
        public void onUnbind(int position, final CreditCardBean creditCardBean) {
            DialogUtil.showConfirmDialog("您确认解除该银行卡绑定吗？", "解绑后，重新绑卡需要再次开通在线支付确认"
                    , "取消", "确定", getChildFragmentManager(), new ConfirmDialog.OnDialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The card is kept only on confirm, and UnbindCreditCardTask reads it
                            // on its background thread.
                            currentCard = creditCardBean;
                            mHomeUi.getLoadingView().show();
                            new UnbindCreditCardTask().execute(getContext());
                        }

                        @Override
                        public void onCancel() {
                            mHomeUi.getLoadingView().hide();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
        }

        @Override
        public void onRepaymentPlan(CreditCardBean creditCardBean) {
            RepaymentPlanDetailsActivity.getNewIntent(getContext(), creditCardBean.plan_id, creditCardBean.plan_status);
        }
    };

    public class UnbindCreditCardTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.unBindCreditCard(currentCard.id + "");
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mHomeUi.getLoadingView().hide();
            // onUserUpdate answers BANK_LIST_UP with doWork, so the list is reloaded without the
            // unbound card.
            EventBean eventBean = new EventBean("BANK_LIST_UP", null);
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(getContext(), eventBean);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mHomeUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mHomeUi.getLoadingView().hide();
        }
    }

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // All three loads start together, but only the card-list task ends the refresh
            // indicator; if a list load is already running, doWork adds nothing and that load ends
            // the refresh.
            if (LMGJUser.isLogin()) {
                new WordPressTask().execute(getContext());
                new BannerInfoTask().execute(getContext());
                doWork();
            } else {
                mHomeUi.setRefreshComplete();
            }
        }
    };

    class WordPressTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return LoginModel.wordPress();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // The cast requires the response data to be a WordPress; the collect-money view is
            // updated after saving.
            LMGJUser.saveWordPressForLocal((WordPress) response.data);
            mHomeUi.setCollectMoneyHiddn();
        }
    }

    class BannerInfoTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return LoginModel.gallery(1);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // The banner list is saved locally before it is shown.
            LMGJUser.saveBannerForLocal((List<GalleryBean>) response.data);
            mHomeUi.setBanner(response);
        }
    }

    /************************ 监听用户信息变化 ************************/
    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        // Every broadcast must carry an eventBean extra; a null type is ignored, and types other
        // than the three below cause no action here.
        EventBean eventBean = intent.getParcelableExtra("eventBean");
        if (eventBean.type == null) {
            return;
        }
        if (eventBean.type.equals("USER_LOGOUT")) {
            mHomeUi.clearAllCardData();
            mHomeUi.addSimpleView();
        } else if (eventBean.type.equals("BANK_LIST_UP")) {
            doWork();
        } else if (eventBean.type.equals("RE_CONNECTION")) {
            doWork();
        }
    }

    /**
     * Login is checked before real-name status; the first failure shows a toast, opens the
     * matching screen and returns false.
     */
    public boolean checkLoginAndRealNameStatus() {
        if (!LMGJUser.isLogin()) {
            ToastUtil.toastShort("请先登录");
            LoginActivity.getNewIntent(getContext());
            return false;
        }
        if (!LMGJUser.isRealName()) {
            ToastUtil.toastShort("请先实名登记");
            RealNameAuthActivity.getNewIntent(getContext());
            return false;
        }
        return true;
    }


    public void getPopupList() {
        new GetPopupListTask().execute(getBaseActivity());
    }

    class GetPopupListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return PopupModel.getPopupList(2);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // A popup needs data and a resumed fragment, and is skipped while MainActivity's
            // isShowUp is true; the host must be a MainActivity and the data an ArrayList for the
            // casts to hold.
            if (response.data != null && ((List<PopupBean>) response.data).size() > 0 && isResumed()) {
                if (((MainActivity) getBaseActivity()).isShowUp) {
                    return;
                }

                PopDialogFragment.show(getChildFragmentManager(), ((ArrayList<PopupBean>) response.data), new PopDialogFragment.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(PopupBean popupBean) {
                        // Only url_type 0 with a non-empty web_jump_url opens a page.
                        if (popupBean.url_type == 0 && ValidateUtil.isNotEmpty(popupBean.web_jump_url)) {
                            WebActivity.gotoWeb(getContext(), popupBean.web_jump_url);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopped here as well as in onPause.
        mHomeUi.stopBanner();
    }
}
