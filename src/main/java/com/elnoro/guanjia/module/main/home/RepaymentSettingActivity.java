/*
 * Screen where the user builds a repayment plan for one bill id. The user sets an area from a
 * three-level picker filled from the bundled city.json asset, an amount, and repayment dates
 * chosen in a dialog, then asks the server to generate a plan and finally confirms it. On create a
 * background task loads the date settings into mRepaymentSetBean, and the date dialog cannot open
 * until that data is there. Generating a plan (MakeBillTask) keeps the returned bill both as an
 * object and as JSON in mJson, and confirming (ConfirmRepaymentPlanTask) sends that mJson, so a
 * plan must be generated before submitting. Two server codes on confirm either open a web page for
 * opening a card or close the screen.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.model.RepaymentModel;
import com.elnoro.guanjia.module.main.home.model.entity.Area;
import com.elnoro.guanjia.module.main.home.model.entity.OpenCardBean;
import com.elnoro.guanjia.module.main.home.model.entity.Province;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentBillBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanReturn;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentSetBean;
import com.elnoro.guanjia.module.main.home.ui.RepaymentSettingUi;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.KeyboardUtils;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.dialog.DateDialogFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RepaymentSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for an optional bill amount. When it is present, onCreate prefills the amount
     * field and requests recommended days right away.
     */
    public static final String KEY_BILL_MONEY = "KEY_BILL_MONEY";
    /**
     * Request code used when the card-opening web page is started from ConfirmRepaymentPlanTask.
     */
    public static final int REQUEST_RETURN = 0x20;
    private RepaymentSettingUi mRepaymentSettingUi;
    /**
     * Bill id taken from the "id" extra and sent with both the generate and the confirm requests.
     */
    String id;
    private RepaymentBillBean mRepaymentBillBean;
    private RepaymentSetBean mRepaymentSetBean;
    /**
     * Gson JSON of the last generated bill, written by MakeBillTask and sent by
     * confirmRepaymentPlan. It stays null until a plan has been generated.
     */
    private String mJson;
    private String repaymentMoney;
    /**
     * options1Items, options2Items and options3Items are parallel picker levels. Index i is a
     * province, options2Items.get(i) holds its city names, and options3Items.get(i).get(c) holds
     * the district names of city c. An empty options1Items means the asset has not been loaded
     * yet.
     */
    private List<Province> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    /**
     * Dates last confirmed in the date dialog. mDate holds the same dates in joined form.
     */
    List<RepaymentSetBean.RepaymentPlanBean.DaysBean> dateList;
    /**
     * Bracketed, quoted, comma-separated dates sent to makeRepaymentBill, for example ["1","5"].
     * It stays null until dates are chosen.
     */
    private String mDate;
    /**
     * Static, so every instance of this activity shares it. It is handed to
     * DateDialogFragment.show when the days row is tapped.
     */
    public static String recommenDays;

    /**
     * Starts the screen for a bill id with no preset amount.
     */
    public static void getNewIntent(Context context, String id) {
        Intent intent = new Intent(context, RepaymentSettingActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a bill id and also passes an amount that onCreate prefills.
     */
    public static void getNewIntent(Context context, String id, String money) {
        Intent intent = new Intent(context, RepaymentSettingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra(KEY_BILL_MONEY, money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_setting);
        id = getIntent().getStringExtra("id");
        repaymentMoney = getIntent().getStringExtra(KEY_BILL_MONEY);
        mRepaymentSettingUi = new RepaymentSettingUi(this);
        mRepaymentSettingUi.setBackAction(true);
        // Each time the amount field loses focus while holding text, recommended days are
        // requested again.
        mRepaymentSettingUi.setMoneyOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    String money = mRepaymentSettingUi.getMoney();
                    LogUtil.d("onFocusChange " + money);
                    if (ValidateUtil.isNotEmpty(money)) {
                        new RecommendDaysTask().execute(RepaymentSettingActivity.this);
                    }
                }
            }
        });
        mRepaymentSettingUi.setBillMoney(repaymentMoney);
        // A prefilled amount triggers the same request at once instead of waiting for a focus
        // change.
        if (ValidateUtil.isNotEmpty(repaymentMoney)) {
            new RecommendDaysTask().execute(RepaymentSettingActivity.this);
        }
        // Loads the date settings in the background. Until this succeeds, taps on the days row are
        // ignored.
        new RepaymentSetTask().execute(RepaymentSettingActivity.this);


    }

    /**
     * Fetches the repayment settings with argument 0. The loading view is hidden on success, API
     * error and exception alike; only success stores the data that the date dialog needs.
     */
    class RepaymentSetTask extends BaseAsyncTask {


        @Override
        protected APIResponse<RepaymentSetBean> doWorkBackground() throws Exception {
            return RepaymentModel.repaymentSet(0);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mRepaymentSettingUi.getLoadingView().hide();
            mRepaymentSetBean = (RepaymentSetBean) response.data;


        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mRepaymentSettingUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mRepaymentSettingUi.getLoadingView().hide();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        mRepaymentSettingUi.hideKeyBoard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_reset and tv_make share one path, so regenerating runs the same request as the
            // first generation.
            case R.id.btn_reset:
            case R.id.tv_make:
                mRepaymentSettingUi.hideKeyBoard();
                // A plan is requested only when area, amount and days are all filled in. Otherwise
                // the tap does nothing beyond hiding the keyboard.
                if (checkMsg()) {
                    mRepaymentSettingUi.getLoadingView().show();
                    mRepaymentSettingUi.setRefrelsh();
                    new MakeBillTask().execute(RepaymentSettingActivity.this);
                }
                break;
            case R.id.btn_submit:
                // The loading view is shown before the confirmation dialog appears. The dialog's
                // listener shows it again before confirming.
                mRepaymentSettingUi.getLoadingView().show();
                doWork();
                break;
            case R.id.rl_repayment_days:
                mRepaymentSettingUi.clearFocus();
                // With no settings loaded yet, the tap only clears focus.
                if (mRepaymentSetBean != null)

                    DateDialogFragment.show(getSupportFragmentManager(), mRepaymentSetBean, new DateDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(List<RepaymentSetBean.RepaymentPlanBean.DaysBean> list) {

                            // A null list keeps the previous selection. Otherwise the day count
                            // and mDate are updated together, so they stay in step.
                            if (list != null) {
                                dateList = list;
                                mRepaymentSettingUi.setDays(list.size());
                                mDate = JoiningTogetherDate(list);
                            }
                        }
                    }, recommenDays);


                break;
            case R.id.rl_sel_area:
                mRepaymentSettingUi.clearFocus();
                KeyboardUtils.hideKeyboard(v);
                // city.json is parsed only on the first tap. Later taps reuse the filled lists and
                // open the picker directly.
                if (options1Items.isEmpty())
                    new CityTask().execute(RepaymentSettingActivity.this);
                 else
                     showPickerView();


                break;
        }
    }

    /**
     * Asks the user to accept the lowest card money of the generated bill, and starts the confirm
     * task only from the dialog's click listener. It reads mRepaymentBillBean, which only
     * MakeBillTask sets.
     */
    private void doWork() {

        mRepaymentSettingUi.showLowerCardMoneyDialog( mRepaymentBillBean.getLowest_card_money() + "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRepaymentSettingUi.getLoadingView().show();
                new ConfirmRepaymentPlanTask().execute(RepaymentSettingActivity.this);
            }
        });

    }

    /**
     * Returns true only when the area, amount and days texts are all non-empty. mDate itself is
     * not checked here, only the days text shown in the UI.
     */
    private boolean checkMsg() {
        if (ValidateUtil.isEmpty(mRepaymentSettingUi.getArea())) {
            return false;
        } else if (ValidateUtil.isEmpty(mRepaymentSettingUi.getMoney())) {
            return false;
        } else if (ValidateUtil.isEmpty(mRepaymentSettingUi.getDays())) {
            return false;
        }

        return true;
    }

    /**
     * Return URL saved from a code 10510 confirm response and posted by JumpTask.
     */
    String success_jump_url = "";

    /**
     * Sends mJson for this bill id with three empty string arguments. On success the loading view
     * is hidden and the screen closes.
     */
    class ConfirmRepaymentPlanTask extends BaseAsyncTask {


        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RepaymentModel.confirmRepaymentPlan(id, mJson, "", "", "");
        }

        @Override
        protected void onSuccess(APIResponse response) {
            RepaymentPlanReturn repaymentPlanReturn = (RepaymentPlanReturn) response.data;
            mRepaymentSettingUi.getLoadingView().hide();
            finish();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            String code = response.message;
            mRepaymentSettingUi.getLoadingView().hide();


            // For code 10510 the raw response JSON is parsed again as OpenCardBean. Its
            // open_card_url is opened in WebActivity with success_jump_url as the return URL,
            // awaiting REQUEST_RETURN, and the base error handling is skipped.
            if (response.code == 10510) {
                Gson gson = new Gson();
                APIResponse<OpenCardBean> apiResponse = gson.fromJson(response.json,
                        new TypeToken<APIResponse<OpenCardBean>>() {
                        }.getType());
                Intent intent=new Intent(RepaymentSettingActivity.this,WebActivity.class);
                intent.putExtra("KEY_URL",apiResponse.data.open_card_url);
                intent.putExtra("KEY_RETURN_URL",apiResponse.data.success_jump_url);
                success_jump_url=apiResponse.data.success_jump_url;
                startActivityForResult(intent,REQUEST_RETURN);
                return;
            }

            // Code 10511 closes the screen the same way success does, without the base error
            // handling.
            if (response.code == 10511) {
                Gson gson = new Gson();
                APIResponse<RepaymentPlanReturn> apiResponse = gson.fromJson(response.json,
                        new TypeToken<APIResponse<RepaymentPlanReturn>>() {
                        }.getType());
                RepaymentPlanReturn repaymentPlanReturn = apiResponse.data;
                finish();
                return;
            }
            // Every other code falls back to the base class handling. The loading view was already
            // hidden above for all codes.
            super.onAPIError(response);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mRepaymentSettingUi.getLoadingView().hide();
        }
    }
    /**
     * Posts the saved success_jump_url through repaymentSucess.
     */
    class JumpTask extends BaseAsyncTask {


        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RepaymentModel.repaymentSucess(success_jump_url);
        }

        @Override
        protected void onSuccess(APIResponse response) {

        }

    }

    /**
     * Requests recommended days with argument 0. Both the focus listener and onCreate start it
     * once an amount is present.
     */
    class RecommendDaysTask extends BaseAsyncTask {


        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RepaymentModel.recommendDays(0);
        }

        @Override
        protected void onSuccess(APIResponse response) {


        }

    }

    /**
     * Reads city.json in the background and wraps the text in an APIResponse with code 0. On the
     * main thread it parses the text into a Province list, fills the picker lists, then shows the
     * picker.
     */
    class CityTask extends BaseAsyncTask {
        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // getJson returns an empty string when the asset cannot be opened.
            String JsonData = getJson("city.json", getContext());//获取assets目录下的json文件数据
            APIResponse response = new APIResponse();
            response.code = 0;
            response.json = JsonData;
            return response;
        }

        @Override
        protected void onSuccess(APIResponse response) {
            String JsonData = response.json;
            Gson gson = new Gson();
            List<Province> provinceBeen = gson.fromJson(JsonData, new TypeToken<List<Province>>() {
            }.getType());
            initCityData(provinceBeen);
           showPickerView();
        }

    }

    /**
     * Sets the province level and appends one city list and one district list per province to
     * options2Items and options3Items. This keeps index i aligned across all three levels. A city
     * with null or no districts gets a single "" entry, so every city has a third level. For
     * example, city A with districts x and y plus city B with none gives [A,B] and [[x,y],[""]].
     */
    private void initCityData(List<Province> provinceBeen) {
        options1Items = provinceBeen; //添加省份数据

        for (int i = 0; i < provinceBeen.size(); i++) {//遍历省份

            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<List<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）


            for (int c = 0; c < provinceBeen.get(i).children.size(); c++) {//遍历该省份的所有城市
                String cityName = provinceBeen.get(i).children.get(c).name;
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表


                if (provinceBeen.get(i).children.get(c).children == null
                        || provinceBeen.get(i).children.get(c).children.size() == 0) {
                    city_AreaList.add("");
                } else {
                    for (Area area : provinceBeen.get(i).children.get(c).children) {//添加该城市所有地区数据
                        city_AreaList.add(area.name);
                    }

                }
                province_AreaList.add(city_AreaList);
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }


    }

    /**
     * Builds the three-level picker. The selected indices read back from the parallel lists and
     * are joined with spaces, so "P C D" becomes the area text that checkMsg and makeRepaymentBill
     * read. A city without districts yields "P C " with a trailing space.
     */
    private void showPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(RepaymentSettingActivity.this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + " "
                        + options2Items.get(options1).get(options2)
                        + " "
                        + options3Items.get(options1).get(options2).get(options3);
                LogUtil.d(tx);
                mRepaymentSettingUi.setArea(tx);

            }
        }).setTitleText("城市选择")//标题
                .setSubmitText("确定")
                .setCancelText("取消")
                .setContentTextSize(20)//设置滚轮文字大小
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Generates a plan from the bill id, the area text, the amount and mDate. Every outcome ends
     * the refresh and hides the loading view.
     */
    class MakeBillTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RepaymentModel.makeRepaymentBill(id, mRepaymentSettingUi.getArea(), mRepaymentSettingUi.getMoney(), mDate);

        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mRepaymentSettingUi.reRefrelshEnd();
            mRepaymentSettingUi.getLoadingView().hide();

        }

        @Override
        protected void onSuccess(APIResponse response) {

            mRepaymentSettingUi.getLoadingView().hide();
            mRepaymentSettingUi.reRefrelshEnd();
            // The bill is kept both as an object, for the lowest card money in doWork, and as
            // JSON, for the confirm request.
            mRepaymentBillBean = (RepaymentBillBean) response.data;
            mJson = new Gson().toJson(mRepaymentBillBean);
            LogUtil.d(mJson);
            mRepaymentSettingUi.setData((RepaymentBillBean) response.data);

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mRepaymentSettingUi.reRefrelshEnd();
            mRepaymentSettingUi.getLoadingView().hide();
        }
    }

    /**
     * Wraps each days_date in quotes, separates them with commas and brackets the whole. Dates 1
     * and 5 give ["1","5"]. An empty list returns "" rather than "[]", because the brackets are
     * added only inside the loop.
     */
    public String JoiningTogetherDate(List<RepaymentSetBean.RepaymentPlanBean.DaysBean> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0)
                sb.append("[");

            sb.append("\"" + list.get(i).days_date + "\"");
            if (i == list.size() - 1)
                sb.append("]");
            else
                sb.append(",");
        }
        return sb.toString();

    }

    /**
     * Reads an asset line by line and joins the lines with no separators. The reader is closed by
     * try-with-resources. On IOException the stack trace is printed and the text read so far is
     * returned, which is "" if opening failed.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
