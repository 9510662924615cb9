/*
 * Shows a fixed list of CommentItem rows in an LRecyclerView, using a CommentExpandAdapter wrapped
 * in an LRecyclerViewAdapter. The view is inflated and rv is found in onCreateView.
 * onActivityCreated, which runs later, builds the adapter, a zero-sized header and ten rows and
 * hands them to the list.
 */
package com.elnoro.guanjia.module.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.module.main.home.model.entity.CommentItem;
import com.elnoro.guanjia.module.main.home.ui.CommentExpandAdapter;
import com.elnoro.guanjia.widget.SettingItemView;

import java.util.ArrayList;

public class PaymentHistoryFragment extends BaseFragment{
    LRecyclerView rv;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stores both strings in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2; arguments are
     * kept when the framework re-creates the fragment.
     */
    public static PaymentHistoryFragment newInstance(String param1, String param2) {
        PaymentHistoryFragment fragment = new PaymentHistoryFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);
         // initData reads rv later, in onActivityCreated, so it must be assigned here first.
         rv = view.findViewById(R.id.rv);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
       CommentExpandAdapter adapter = new CommentExpandAdapter(getContext(), rv);
       //设置列表模式
        adapter.setMode(1);
        // addHeaderView is called on this wrapper below, while the wrapped adapter still receives
        // the items.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        rv.setAdapter(lRecyclerViewAdapter);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<CommentItem> data = new ArrayList<>();
        SettingItemView view = new SettingItemView(getContext());


        // Zero width and height give the header no visible space in the list.
        view.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        lRecyclerViewAdapter.addHeaderView(view);
        // Ten rows in all: a one-argument item followed by four two-argument items, done twice.
        data.add(new CommentItem("11"));
        data.add(new CommentItem("1","22"));
        data.add(new CommentItem("1","22"));
        data.add(new CommentItem("1","22"));
        data.add(new CommentItem("1","22"));
        data.add(new CommentItem("33"));
        data.add(new CommentItem("1","22"));
        data.add(new CommentItem("1","22"));
        data.add(new CommentItem("1","22"));
        data.add(new CommentItem("1","22"));
        adapter.setItems(data);
        // The 10 passed here matches the number of rows added above.
        rv.refreshComplete(10);
        lRecyclerViewAdapter.notifyDataSetChanged();
        Toast.makeText(getContext(), "33", Toast.LENGTH_SHORT).show();
    }
}
