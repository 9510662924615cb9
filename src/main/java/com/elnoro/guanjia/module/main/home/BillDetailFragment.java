/*
 * Loads the bills of one credit card, whose id comes from the fragment arguments, and lets the
 * user mark a bill paid off or unpaid. CreditCardDetail fetches the list when the view is created
 * and on each pull-to-refresh, sets bills with a non-positive repayment amount to status 3, fills
 * the list and broadcasts the first bill as MARK_CARD_DETAIL. A mark from the adapter flips the
 * bean at once, broadcasts MARK_FIRST for the first row and sends the change through
 * CreditBillStatus, which puts the old status back if the call fails. The host can also set the
 * first row's status through setStatus.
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
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.model.entity.BillDetailBean;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.ui.BillDetailUi;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

import java.util.List;

public class BillDetailFragment extends BaseFragment implements OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String KEY_ID = "KEY_ID";

    private BillDetailUi mBillDetailUi;
    /**
     * Card id read from the KEY_ID argument; it stays null when the fragment has no arguments.
     */
    String id;
    /**
     * The onMarkPayOff callback sets billId and billStatus. CreditBillStatus copies them when it
     * is created, so a later mark does not change what an earlier task sends.
     */
    private int billId;

    private int billStatus;

    public BillDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment for the bills of the card with the given id.
     */
    public static BillDetailFragment newInstance(String  param1) {
        BillDetailFragment fragment = new BillDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ID, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(KEY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mBillDetailUi must exist before any task starts, since every task callback uses it.
        mBillDetailUi = new BillDetailUi(this);
        mBillDetailUi.setAdapter(this);
        mBillDetailUi.setOnItemClickListener(new BillDetailAdapter.OnSwipeListener() {
            @Override
            public void onMarkPayOff(int position,BillDetailBean obje) {
                // The event holds the same bean that sits in the list, so restoreStatus, which
                // writes through markEvent.obje, changes the row shown.
                EventBean  eventBean = new EventBean();
                eventBean.obje = obje;
                eventBean.type = "MARK_FIRST";
                // The status is flipped on the shared bean before the request, so the list shows
                // the new state at once; CreditBillStatus puts the earlier one back if it fails.
                billId = obje.bill_id;
                // oldStatus keeps whatever the bean had, including 4 for an overdue bill, so a
                // failed call restores that value rather than 2.
                int oldStatus = obje.bill_status;
                // toggle between paid off (3) and waiting for repayment (2)
                if (obje.bill_status == 3){
                    obje.bill_status = 2;
                }else {
                    obje.bill_status = 3;
                }
                // billStatus has to be set before the task is built, because the task's fields
                // copy billId and billStatus when it is created.
                billStatus = obje.bill_status;
                new CreditBillStatus(position, eventBean, oldStatus).execute(getBaseActivity());
                // Only the first row's change is broadcast, so the host's header follows the first
                // bill alone.
                if (position == 0){
                    LMGJUser.sendUserInfoUpdateBroadcastReceiver(getBaseActivity(),eventBean);
                }
                mBillDetailUi.getBillDetailAdapter().notifyDataSetChanged();
            }

            @Override
            public void onBillUpdate() {
            }
        });
        // The refresh indicator shows until CreditCardDetail ends, whatever the outcome.
        mBillDetailUi.setRefresh(true);
        registerUserUpdateBroadcastReceiver();
        new CreditCardDetail().execute(getBaseActivity());
    }

    @Override
    public void onRefresh() {
        new CreditCardDetail().execute(getBaseActivity());

    }
    private void handleData(List<BillDetailBean> data) {
        for (BillDetailBean bean : data){
            // Amounts are parsed as decimals: '0.00' or '-5' give status 3 whatever the server
            // sent, while '12.5' keeps the server's status.
            if (Double.parseDouble(bean.repayment_bill_money)<=0){
                bean.bill_status = 3;
            }
        }
    }

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        // Reads the EventBean sent under the 'eventBean' extra; no event type changes this
        // fragment's state here.
        EventBean  eventBean= intent.getParcelableExtra("eventBean");
        if (eventBean.type.equals("MARK_SUCESS")){
        }
    }

    public void setStatus(boolean status) {
        // Returns without change while the list is empty; otherwise only row 0 changes, true to 3
        // and false to 2, with no server call.
        if (ValidateUtil.isEmpty(mBillDetailUi.getBillDetailAdapter().getDataList())) return;
        BillDetailBean billDetailBean = mBillDetailUi.getBillDetailAdapter().getDataList().get(0);
        if (status){
            billDetailBean.bill_status = 3;
        }else {
            billDetailBean.bill_status = 2;
        }
        mBillDetailUi.getBillDetailAdapter().notifyDataSetChanged();

    }

    class CreditBillStatus extends BaseAsyncTask {
        private final int billId = BillDetailFragment.this.billId;
        private final int billStatus = BillDetailFragment.this.billStatus;
        private final int position;
        private final EventBean markEvent;
        private final int oldStatus;

        CreditBillStatus(int position, EventBean markEvent, int oldStatus) {
            this.position = position;
            this.markEvent = markEvent;
            this.oldStatus = oldStatus;
        }

        /** The server kept the bill's status: the list, and for the first row the host, show it again. */
        private void restoreStatus() {
            ((BillDetailBean) markEvent.obje).bill_status = oldStatus;
            if (position == 0) {
                LMGJUser.sendUserInfoUpdateBroadcastReceiver(getBaseActivity(), markEvent);
            }
            mBillDetailUi.getBillDetailAdapter().notifyDataSetChanged();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            restoreStatus();
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.creditCardBillStatus(billId,billStatus);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            String message = response.message;
            if (ValidateUtil.isNotEmpty(message))
                ToastUtil.toastShort(message);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            restoreStatus();
        }
    }

    class CreditCardDetail extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.creditCardBillDetail(id);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // A null or empty list leaves the current rows and sends no broadcast; the refresh
            // indicator still stops below.
            if (response.data != null && ((List) response.data).size() > 0) {
                // handleData runs before setData and before the first bean is taken, so both the
                // rows and the MARK_CARD_DETAIL event carry the adjusted statuses.
                handleData((List<BillDetailBean>) response.data);
                mBillDetailUi.setData((List<BillDetailBean>) response.data);
                BillDetailBean bill = ((List<BillDetailBean>) response.data).get(0);
                EventBean eventBean = new EventBean();
                eventBean.type = "MARK_CARD_DETAIL";
                eventBean.obje = bill;
                LMGJUser.sendUserInfoUpdateBroadcastReceiver(getContext(),eventBean);
            }
            mBillDetailUi.setRefresh(false);
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mBillDetailUi.setRefresh(false);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mBillDetailUi.setRefresh(false);
        }
    }
}
