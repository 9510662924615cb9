/*
 * Builds a repayment plan for the credit card passed in the intent. The amount comes from the
 * card's bill or from user input. Closing the keyboard or pressing a plan button runs
 * RepaymentSetTask, which fetches recommended days, the passage list and the repayment settings,
 * then fills MarkPlanUi. Date taps are debounced into RecommendDaysTask, and a passage picked in
 * the dialog goes through SelectPassageTask. The area picker is built from cached or downloaded
 * province data. Confirm needs two or more days, a recommendation and an area before it opens
 * PreviewProgramActivity. The tasks write shared fields (repaymentDayBean, passageListBeans,
 * select_passage_id), and the click handlers read them.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.home.model.PassageModel;
import com.elnoro.guanjia.module.main.home.model.RepaymentModel;
import com.elnoro.guanjia.module.main.home.model.entity.Area;
import com.elnoro.guanjia.module.main.home.model.entity.CityBean;
import com.elnoro.guanjia.module.main.home.model.entity.PassageListBean;
import com.elnoro.guanjia.module.main.home.model.entity.PassageSupportBean;
import com.elnoro.guanjia.module.main.home.model.entity.Province;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentDayBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentSetBean;
import com.elnoro.guanjia.module.main.home.model.entity.SelectPassageBean;
import com.elnoro.guanjia.module.main.home.ui.MarkPlanUi;
import com.elnoro.guanjia.module.main.home.ui.PreviewProgramActivity;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.module.repayment.PlanRuleActivity;
import com.elnoro.guanjia.util.CountDownTimerUtils;
import com.elnoro.guanjia.util.KeyboardStateObserver;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.SPUtils;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.dialog.PassageListDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MarkPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the card. The extra must be present, because onCreate reads
     * repayment_bill_money from it right away.
     */
    public static final String KEY_CREDIT = "KEY_CREDIT";
    private MarkPlanUi mUi;
    private CreditCardBean creditCardBean;
    private RepaymentSetBean mRepaymentSetBean;
    /**
     * Amount as text. It starts as the card's bill amount, and checkMsg overwrites it with the UI
     * text before each request, so the tasks send the latest value.
     */
    private String reapymentMoney;
    public static void getNewIntent(Context context,CreditCardBean bean){
        Intent intent = new Intent(context, MarkPlanActivity.class);
        intent.putExtra(KEY_CREDIT, bean);
        context.startActivity(intent);
    }

    private ArrayList<PassageSupportBean> supportBeanImageSelectBeanList;
    /**
     * Latest recommend-days request, kept so that a newer request can cancel it.
     */
    private RecommendDaysTask recommendDaysTask;
    /**
     * Last recommendation from the server. While it is null, confirm and the passage list stop
     * with an "unsupported bank" toast.
     */
    private RepaymentDayBean repaymentDayBean;
    /**
     * Full response of the recommend call made inside RepaymentSetTask. Its code decides in the
     * callbacks whether showHideLayout runs a second time.
     */
    private APIResponse<RepaymentDayBean> repaymentDayBeanAPIResponse;
    /**
     * Passages loaded by RepaymentSetTask. While this is null, getDefaultPassage returns null and
     * getPassageList does nothing.
     */
    private List<PassageListBean> passageListBeans;
    private PassageListBean currentBean;
    /**
     * Passage id sent to the preview, taken from the latest recommendation or passage-selection
     * reply.
     */
    private int select_passage_id;
    /**
     * Passage picked in the dialog, held so SelectPassageTask can read its id.
     */
    private PassageListBean selectPassage;
    private CountDownTimerUtils timerUtils;
    /**
     * -1 means no date tap has been recorded yet.
     */
    private long lastClickTime = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_plan);
        creditCardBean = getIntent().getParcelableExtra(KEY_CREDIT);
        mUi = new MarkPlanUi(this);
        mUi.initAdapter();
        mUi.setBackAction(true);
        mUi.getTitlebar().setRight("还款规则");
        mUi.getTitlebar().setRightTextOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanRuleActivity.getNewIntent(MarkPlanActivity.this);
            }
        });
        // Seeds the amount from the card's bill. If that parses above zero, the plan is requested
        // at once below.
        reapymentMoney = creditCardBean.repayment_bill_money;
        mUi.setCardData(creditCardBean);
        mUi.setOnDateClickListener(new MarkPlanUi.OnDateClickListener() {
            @Override
            public void onDateClicked() {
                LogUtil.dClass("onDateClicked");
                // restart the debounce timer; recommended days are fetched when it finishes
                if (timerUtils == null) {
                    timerUtils = CountDownTimerUtils.getCountDownTimer().setMillisInFuture(300)
                            .setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
                                @Override
                                public void onFinish() {
                                    LogUtil.dClass("onFinish");
                                    getRecommendDays();
                                }
                            });
                    timerUtils.start();
                }else {
                    // Each tap cancels and restarts the same 300 ms wait. Taps at 0, 200 and 400
                    // ms therefore lead to one getRecommendDays call, at about 700 ms.
                    timerUtils.cancel();
                    timerUtils.start();
                }
                if (lastClickTime == -1){
                    lastClickTime = SystemClock.currentThreadTimeMillis();
                }else {
                    long thisTime = SystemClock.currentThreadTimeMillis();
                    long timeDifference = thisTime - lastClickTime;
                }
            }
        });
        // Only a non-empty bill above zero triggers the first request. Otherwise the request waits
        // for the keyboard or a button.
        if (!ValidateUtil.isEmpty(reapymentMoney) && Float.parseFloat(reapymentMoney) > 0){
            getRepaymentSet();
            mUi.hideKeyBoard();
        }
        // Hiding the keyboard is the trigger for re-planning after typing. Showing the keyboard
        // does nothing.
        KeyboardStateObserver.getKeyboardStateObserver(MarkPlanActivity.this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                    }

                    @Override
                    public void onKeyboardHide() {
                        // Closing the keyboard counts as finishing the amount entry, read from the
                        // UI as typed. Empty text does nothing, and a zero amount gets
                        // getRepaymentMoney's toast.
                        String reapymentMoney = mUi.getRepaymentMoney();
                        if (ValidateUtil.isNotEmpty(reapymentMoney)) {
                            if (Float.parseFloat(reapymentMoney) > 0) {
                                getRepaymentSet();
                                mUi.hideKeyBoard();
                                mUi.showHideLayout();
                            } else {
                                ToastUtil.toastShort("请输入金额");
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every click hides the keyboard first, so the root and content cases need nothing more.
        mUi.hideKeyBoard();
        switch (v.getId()) {
            case R.id.btn_mark_plan_large:
                getRepaymentSet();
                break;
            case R.id.btn_mark_plan:
                // Sets the UI's isDefault flag to 1 before requesting; both recommend calls send
                // this flag.
                mUi.isDefault = 1;
               getRepaymentSet();
                break;
            case R.id.cl_root:
                mUi.hideKeyBoard();
                break;
            case R.id.ll_root:
                mUi.hideKeyBoard();
                break;
            case R.id.cl_content:
                mUi.hideKeyBoard();
                break;
            case R.id.btn_all:
                mUi.selectAll();
                break;
            case R.id.tv_plan:
                getPassageList();
                break;
            case R.id.btn_confirm:
                   // Checks in order: at least two selected days, a recommendation, then a chosen
                   // area. Each missing piece stops with its own toast before the preview opens.
                   if (mUi.getDaysBean().size() >= 2){
                       // The days are joined into a list such as ["5","12"] and replace
                       // repayment_dates on the recommendation, so the preview gets the user's
                       // days.
                       String s = JoiningTogetherDate(mUi.getDaysBean());
                       if (repaymentDayBean == null){
                           ToastUtil.toastShort("暂不支持该银行");
                           return;
                       }
                       repaymentDayBean.repayment_dates = s;

                       if (cityBean == null){
                           showToast("请选择消费地区");
                           return;
                       }
                       // With two or more days the joined text always starts with "[", so this
                       // check passes here.
                       if(ValidateUtil.isNotEmpty(s)){
                           PreviewProgramActivity.getNewIntent(MarkPlanActivity.this,repaymentDayBean,creditCardBean,select_passage_id,cityBean);
                       }
                   }else {
                       ToastUtil.toastShort("请制定2天或2天以上计划");
                   }
                break;
            case R.id.cl_city:
                // The area picker opens only once an amount above zero has been entered.
                String reapymentMoney = mUi.getRepaymentMoney();
                if (ValidateUtil.isEmpty(reapymentMoney)){
                    Toast.makeText(MarkPlanActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                }else{
                    if (Float.parseFloat(reapymentMoney) > 0){
                        // The row is disabled while data loads and enabled again after the picker
                        // shows or the load fails, so repeated taps do not start a second load.
                        mUi.setCityClickable(false);
                        // Picker data is built once and reused on later taps. The first build uses
                        // the JSON cached under the user's invited_code if present, otherwise
                        // GetPcaDataTask fetches it from the server.
                        if (options1Items.isEmpty()){
                            String city_json = SPUtils.getInstance(LMGJUser.getLMGJUser().invited_code).
                                    getString("city_json", "");
                            if (ValidateUtil.isNotEmpty(city_json)){
                                Gson gson = new Gson();
                                APIResponse<List<Province>> response = gson.fromJson(city_json, new TypeToken<APIResponse<List<Province>>>() {
                                }.getType());
                                initCityData(response.data);
                                showPickerView();
                                mUi.setCityClickable(true);
                            }else{
                                mUi.getLoadingView().show();
                                new GetPcaDataTask().execute(this);
                            }
                        }else {
                            showPickerView();
                            mUi.setCityClickable(true);
                        }
                    }else {
                        ToastUtil.toastShort("请输入金额");
                    }
                }
                break;
        }
    }
    /**
     * Shows the loading view and starts RepaymentSetTask only when checkMsg finds amount text.
     * Empty text does nothing and shows no toast.
     */
    public void getRepaymentSet(){
        if (checkMsg()){
            mUi.getLoadingView().show();
            selectDays = mUi.getSelectDays();
            new RepaymentSetTask().execute(this);
        }
    }
    /**
     * Copies the amount text and the selected day count from the UI into the fields the tasks
     * read. It returns false only for empty text, so "0" still passes.
     */
    private boolean checkMsg(){
        reapymentMoney = mUi.getRepaymentMoney();

        if (ValidateUtil.isEmpty(reapymentMoney)){
            return false;
        }
        selectDays = mUi.getSelectDays();

        return true;
    }
    /**
     * Cancels any previous recommend request before starting a new one. Unlike getRepaymentSet, it
     * hides the loading view instead of showing it.
     */
    public void  getRecommendDays(){
        if (checkMsg()){
            if (recommendDaysTask!= null){
                recommendDaysTask.cancel(true);
                recommendDaysTask = null;
            }
            mUi.getLoadingView().hide();
            recommendDaysTask = new RecommendDaysTask();
            recommendDaysTask.execute(MarkPlanActivity.this);
        }
    }
    /**
     * Needs passageListBeans, which RepaymentSetTask loads. Returns null when no passage has the
     * recommended id or the passages are not loaded.
     */
    private PassageListBean getDefaultPassage(RepaymentDayBean bean){
        int passage_id = bean.passage_id;
        if (passageListBeans == null) return null;
        for (PassageListBean passageListBean : passageListBeans) {
            if (passageListBean.id == passage_id){
                return passageListBean;
            }

        }
        return null;
    }
    /**
     * Selected day count, refreshed by checkMsg and sent with both recommend calls.
     */
    private int selectDays = 0;

/**
 * Fetches recommended days only. It relies on the passages RepaymentSetTask already loaded to show
 * the default passage.
 */
class RecommendDaysTask extends BaseAsyncTask{

    @Override
    protected APIResponse doWorkBackground() throws Exception {
        // Sends the amount and day count captured by checkMsg; the repayment day and isDefault are
        // read from the UI when the task runs.
        return RepaymentModel.recommendDays(creditCardBean.id,reapymentMoney,mUi.getRepaymentDay(),creditCardBean.bank_code,selectDays,mUi.isDefault);
    }

    @Override
    protected void onSuccess(APIResponse response) {
        // A reply without data leaves the previous recommendation and passage in place.
        if (response.data != null){
            repaymentDayBean = (RepaymentDayBean) response.data;
            mUi.setRecommendDays(repaymentDayBean);
            select_passage_id = repaymentDayBean.passage_id;
            PassageListBean passageList = getDefaultPassage(repaymentDayBean);
            mUi.setPassage(passageList);
            if (!mUi.checkIsAll()){
                mUi.resetSelectAll();
            }
        }
    }

    @Override
    protected void onAPIError(APIResponse response) {
        super.onAPIError(response);
        // Code 10520 only resets the select-all state. Other API errors get just the base
        // handling.
        if (response.code == 10520){
            if (!mUi.checkIsAll()){
                mUi.resetSelectAll();
            }
        }
    }
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs three calls in one background pass: recommended days, passage list, then repayment
     * settings. The first two write shared fields directly, and only the last response is returned
     * to the callbacks.
     */
    class RepaymentSetTask extends BaseAsyncTask {

        @Override
        protected APIResponse<RepaymentSetBean> doWorkBackground() throws Exception {
            repaymentDayBeanAPIResponse = RepaymentModel.recommendDays(creditCardBean.id,reapymentMoney,mUi.getRepaymentDay(),creditCardBean.bank_code,selectDays,mUi.isDefault);
            APIResponse passageResponse = PassageModel.passageList(1);
            passageListBeans = (List<PassageListBean>) passageResponse.data;
            // Assigned even when data is null, so a failed recommendation replaces the earlier one
            // with null.
            repaymentDayBean = repaymentDayBeanAPIResponse.data;
            // Unless the passage call's code is 10520, the recommend message (if any) is shown as
            // a toast. It goes through runOnUiThread because this code runs in the background.
            if (passageResponse.code != 10520){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = repaymentDayBeanAPIResponse.message;
                        if(ValidateUtil.isNotEmpty(msg)){
                            ToastUtil.toastShort(msg);
                        }
                    }
                });
            }
            return RepaymentModel.repaymentSet(creditCardBean.id);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // The repayment settings reach the UI even without a recommendation. The recommended
            // days, passage and layout change apply only when repaymentDayBean is set.
            mRepaymentSetBean = (RepaymentSetBean) response.data;
            if(repaymentDayBean != null){
                mUi.setRecommendDays(repaymentDayBean);
            }
            mUi.setDaysSet(mRepaymentSetBean);
            mUi.getLoadingView().hide();
            if(repaymentDayBean != null){
                mUi.setDataSelect(repaymentDayBean.recommend_days);
                PassageListBean passageBean = getDefaultPassage(repaymentDayBean);
                mUi.setPassage(passageBean);
                select_passage_id = repaymentDayBean.passage_id;
                mUi.showHideLayout();
            }
            // For any recommend code other than 10901, showHideLayout runs again after the branch
            // above.
            if (repaymentDayBeanAPIResponse.code != 10901)
                mUi.showHideLayout();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // Hides the loading view and toasts the error's msg, then applies the same 10901 check
            // as onSuccess.
            mUi.getLoadingView().hide();
            mUi.showHideLayout();
            ToastUtil.toastShort(response.msg);
            if (repaymentDayBeanAPIResponse.code != 10901)
                mUi.showHideLayout();

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
            mUi.showHideLayout();
            // null when the recommended-days request itself failed on a first load
            if (repaymentDayBeanAPIResponse != null && repaymentDayBeanAPIResponse.code !=10901){
                mUi.showHideLayout();
            }
        }
    }

    /**
     * Builds a JSON-style array of quoted dates. For example, days_date values 5 and 12 give
     * ["5","12"]. An empty list gives "".
     */
    public String JoiningTogetherDate(List<RepaymentSetBean.RepaymentPlanBean.DaysBean> daysBeans){
        StringBuilder builder = new StringBuilder();;
        for (int i = 0; i < daysBeans.size(); i++) {
            if(i==0){
                builder.append("[");
            }
            builder.append("\""+daysBeans.get(i).days_date+"\"");
            // A single day gets both brackets in one pass, giving ["5"].
            if(i==daysBeans.size()-1){
                builder.append("]");
            }else{
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Opens the passage dialog with the current selection and the recommended passage id. Without
     * a recommendation it shows the unsupported-bank toast; without loaded passages it does
     * nothing.
     */
    public void getPassageList(){
        if (repaymentDayBean == null){
            ToastUtil.toastShort("暂不支持该银行");
        }else{
            if (passageListBeans == null){
                return;
            }
            PassageListDialogFragment.show(getSupportFragmentManager(),(ArrayList<PassageListBean>)passageListBeans,select_passage_id,repaymentDayBean.passage_id);
        }
    }
    /**
     * Stores the picked passage and asks the server for days that fit it. The UI shows the passage
     * only after a reply with data.
     */
    public void setSelectPassage(PassageListBean bean){
        selectPassage = bean;
        new SelectPassageTask().execute(this);
    }
    class SelectPassageTask extends BaseAsyncTask{

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Reads the amount and day count directly from the UI rather than through checkMsg.
            return RepaymentModel.selectPassage(creditCardBean.id,mUi.getRepaymentMoney(),creditCardBean.bank_code,mUi.getSelectDays(),selectPassage.id);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // The reply's passage id and recommended days replace the current ones;
            // repaymentDayBean is left as it was.
            if (response.data != null){
                mUi.setSelectPassage((SelectPassageBean) response.data);
                select_passage_id = ((SelectPassageBean)response.data).passage_id;
                mUi.setPassage(selectPassage);
                mUi.setDataSelect(((SelectPassageBean)response.data).recommend_days);
            }
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
        }
    }
    /**
     * Loads the province tree from the server when no cached JSON exists, fills the picker lists
     * and opens the picker.
     */
    class GetPcaDataTask extends BaseAsyncTask{

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return LoginModel.getPcaData();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            initCityData((List<Province>) response.data);
            mUi.getLoadingView().hide();
            showPickerView();
            mUi.setCityClickable(true);
            // The raw response JSON is cached, so the area click can parse it back as
            // APIResponse<List<Province>>.
            SPUtils.getInstance(LMGJUser.getLMGJUser().invited_code).
                    put("city_json", response.json);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
            // On failure the row is enabled again so the user can retry; nothing is cached.
            mUi.setCityClickable(true);
        }
    }


    /**
     * Parallel picker lists: entry i of options2Items and options3Items belongs to province i, and
     * options3Items[i][j] holds the areas of city j in that province.
     */
    private List<Province> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    /**
     * Builds a new three-level picker from the current lists on every call. A confirmed pick fills
     * cityBean and shows the names joined by spaces, for example province 0, its city 1 and that
     * city's area 2.
     */
    private void showPickerView() {//弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(MarkPlanActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText() + " "
                        + options2Items.get(options1).get(options2) + " "
                        + options3Items.get(options1).get(options2).get(options3);
                // cityBean is created on the first pick and updated in place afterwards, so
                // confirm always sees the latest choice.
                if (cityBean == null){
                    cityBean = new CityBean(options1Items.get(options1).getPickerViewText(),options2Items.get(options1).get(options2),options3Items.get(options1).get(options2).get(options3));
                }else{
                    cityBean.province = options1Items.get(options1).getPickerViewText();
                    cityBean.city = options2Items.get(options1).get(options2);
                    cityBean.area = options3Items.get(options1).get(options2).get(options3);
                }
                LogUtil.d(tx);
                mUi.setCityText(tx);

            }
        })
                .setTitleText("城市选择")
                .setSubmitText("确定")
                .setCancelText("取消")
                .setContentTextSize(20)
                .build();
        //三级选择器
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Chosen province, city and area. It stays null until a pick, and confirm refuses to continue
     * while it is null.
     */
    private CityBean cityBean;
    /**
     * Turns the province tree into the picker's parallel lists. options2Items and options3Items
     * are appended to, not reset, so this is only called while options1Items is empty. For
     * example, a province with cities A (areas x, y) and B (no areas) adds [A, B] and [[x, y],
     * [""]].
     */
    private void initCityData(List<Province> data) {
        options1Items = data;
        for (int i = 0; i < data.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<List<String>> province_AreaList = new ArrayList();//该省的所有地区列表（第三级）
            for (int j = 0; j < data.get(i).children.size(); j++) {//遍历该省份的所有城市
                String cityName = data.get(i).children.get(j).name;
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (data.get(i).children.get(j).children == null ||
                        data.get(i).children.get(j).children.size() == 0) {
                    city_AreaList.add("");
                } else {
                    for (Area area : data.get(i).children.get(j).children) {
                        city_AreaList.add(area.name);
                    }
                }
                province_AreaList.add(city_AreaList);
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
    }
}
