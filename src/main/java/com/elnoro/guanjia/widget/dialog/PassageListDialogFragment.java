/*
 * Shows a list of passage entries in a dialog and reports the one the user taps to the hosting
 * MarkPlanActivity. The static show method packs the list, a preselected id and a support id into
 * the arguments bundle, and onCreate reads them back. The views are found in onViewCreated, and
 * the list is built in onActivityCreated after that. Each row shows the entry's name and a
 * description with its rate and second rate for the current user's level. Tapping a row or the
 * background fades the list out and dismisses the dialog only once the fade ends.
 */
package com.elnoro.guanjia.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.MarkPlanActivity;
import com.elnoro.guanjia.module.main.home.model.entity.PassageListBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * description://通道选择的dialog
 */
@SuppressLint("ValidFragment")
public class PassageListDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Argument keys shared by show and onCreate; KEY_BEAN holds the preselected id, not a bean.
     */
    public static final String KEY_LIST = "KEY_LIST";
    public static final String KEY_BEAN = "KEY_BEAN";
    public static final String KEY_SUPPORT_ID = "KEY_SUPPORT";
    private View dialog_background;
    private LRecyclerView dialog_widget_layout;
    /**
     * Passed in by the caller and compared against tapped ids in the row click handler.
     */
    private int support_id;
    List<PassageListBean> listBeans;
    private CommonAdapter<PassageListBean> commonAdapter;
    /**
     * Id of the row to mark selected on opening; only 1 and 3 have any effect in initData.
     */
    private int id;

    @SuppressLint("ValidFragment")
    public PassageListDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        // Needs the arguments bundle that show sets; the defaults of 0 apply only when a key is
        // absent from it.
        listBeans = getArguments().getParcelableArrayList(KEY_LIST);
        id = getArguments().getInt(KEY_BEAN, 0);
        support_id = getArguments().getInt(KEY_SUPPORT_ID, 0);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passage_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        dialog_background.setOnClickListener(this);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        windowInAnimate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Clears every flag first, so that at most the rows matching the preselected id below end
        // up selected.
        for (int i = 0; i < listBeans.size(); i++) {
            listBeans.get(i).isSelect = false;

        }
        // With id 2, or 0 when none was passed, neither branch runs and every row opens
        // unselected.
        if (id == 1) {
            for (PassageListBean listBean : listBeans) {
                if (listBean.id == id) {
                    listBean.isSelect = true;
                }
            }
        } else if (id == 3) {
            for (PassageListBean listBean : listBeans) {
                if (listBean.id == id) {
                    listBean.isSelect = true;
                }
            }
        }

        // Level is read as a 1-based index into each bean's to_level list: level 1 reads
        // to_level.get(0). It must lie between 1 and that list's size, or get throws.
        int level = LMGJUser.getLMGJUser().level;
        commonAdapter = new CommonAdapter<PassageListBean>(getContext(), R.layout.item_passage, listBeans) {
            @Override
            public void setData(ViewHolder holder, PassageListBean passageListBean) {
                holder.setImageResource(R.id.iv_sel, passageListBean.isSelect ? R.drawable.icon_passage_sel : R.drawable.ic_passage_nor);
                holder.setText(R.id.tv_name, passageListBean.display_name);
                // The rate is parsed from text and scaled to a percent; "0.006" becomes about 0.6
                // before floatToString formats it. Text that isn't a number throws
                // NumberFormatException.
                String rate = StringUtil.floatToString(Float.parseFloat(passageListBean.to_level.get(level - 1).rate) * 100);
                // Hides the divider on the last row only; indexOf finds the first equal element.
                holder.setVisible(R.id.v_div, listBeans.indexOf(passageListBean) != listBeans.size() - 1);
                // The int cast truncates before storing back as a float: "2.9" becomes 2 and then
                // 2.0f, so the text handed to subZeroAndDot is "2.0".
                float secondRate = (int) Float.parseFloat(passageListBean.to_level.get(level - 1).second_rate);
                // Builds the text as description(rate%+secondRate); for example, "desc", 0.6 and
                // 2.0 give desc(0.6%+2.0) before the helpers format the numbers.
                holder.setText(R.id.tv_desc, passageListBean.description + "(" + rate + "%" + "+" + StringUtil.subZeroAndDot("" + secondRate) + ")");
                holder.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three branches run the same steps, so every tapped row becomes the
                        // only selection whatever its id. The host context is cast to
                        // MarkPlanActivity, so the dialog must be shown from that activity.
                        if(passageListBean.id == 3){
                            passageListBean.isSelect = true;
                            for (PassageListBean passageListBean2 :
                                    listBeans) {
                                if (passageListBean2 != passageListBean) {
                                    passageListBean2.isSelect = false;
                                }
                            }
                            ((MarkPlanActivity)getContext()).setSelectPassage(passageListBean);
                            // Redraws the rows so the new selection icon shows while the list
                            // fades out.
                            notifyDataSetChanged();
                            windowOutAnimate();
                        }else if(passageListBean.id == support_id){
                            passageListBean.isSelect = true;
                            for (PassageListBean passageListBean2 :
                                    listBeans) {
                                if (passageListBean2 != passageListBean) {
                                    passageListBean2.isSelect = false;
                                }
                            }
                            ((MarkPlanActivity)getContext()).setSelectPassage(passageListBean);
                            notifyDataSetChanged();
                            windowOutAnimate();
                        }else{
                            passageListBean.isSelect = true;
                            for (PassageListBean passageListBean2 :
                                    listBeans) {
                                if (passageListBean2 != passageListBean) {
                                    passageListBean2.isSelect = false;
                                }
                            }
                            ((MarkPlanActivity)getContext()).setSelectPassage(passageListBean);
                            notifyDataSetChanged();
                            windowOutAnimate();
                        }
                    }
                });
            }
        };
        // Pull-to-refresh and load-more are turned off below because the list is fixed for the
        // life of the dialog.
        dialog_widget_layout.setLayoutManager(new LinearLayoutManager(getContext()));
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        dialog_widget_layout.setAdapter(lRecyclerViewAdapter);
        dialog_widget_layout.setPullRefreshEnabled(false);
        dialog_widget_layout.setLoadMoreEnabled(false);

    }

    /**
     * Fades the list to full opacity over 400 ms with an ease-out curve.
     */
    private void windowInAnimate() {
        dialog_widget_layout.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    /**
     * The dialog is dismissed in onAnimationEnd, so it closes only after the 400 ms fade to
     * transparent finishes.
     */
    private void windowOutAnimate() {
        dialog_widget_layout.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    /**
     * Dismisses any instance already shown under the same tag, which is the class's simple name,
     * before showing a new one with fresh arguments.
     */
    public static void show(FragmentManager manager, ArrayList<PassageListBean> listBeans, int id, int support_id) {
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(PassageListDialogFragment.class.getSimpleName());
        if (prev != null) {
            ((DialogFragment) prev).dismiss();
        }
        ft.addToBackStack(null);
        PassageListDialogFragment itemFragment = new PassageListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_LIST, listBeans);
        bundle.putInt(KEY_BEAN, id);
        bundle.putInt(KEY_SUPPORT_ID, support_id);
        itemFragment.setArguments(bundle);
        itemFragment.show(manager, PassageListDialogFragment.class.getSimpleName());
    }


    /**
     * Only the background has this fragment as its click listener, so a tap outside the list
     * closes the dialog the same way a row tap does.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_background) {
            windowOutAnimate();
        }

    }


}
