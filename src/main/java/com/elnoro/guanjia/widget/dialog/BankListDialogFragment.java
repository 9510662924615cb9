/*
 * Shows the user's cards as a list dialog for picking one, in one of two modes chosen by type: 0
 * lists BankCardBean savings cards and reports the pick to an OnBankListener, and 1 lists
 * CreditCardBean cards and reports to an OnCreditListener. A static show builds the fragment with
 * its list, listener and type. onCreateView and onViewCreated bind the views and fade the layout
 * in. onActivityCreated then builds the adapter for the mode, the item click handling and an
 * add-card footer. Picking an item marks it as the only selected bean and closes the dialog, and
 * the add methods can replace the rows once the matching adapter exists.
 */
package com.elnoro.guanjia.widget.dialog;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.AddCreditCardActivity;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.me.AddSavingsCardActivity;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.LoadingView;
import com.elnoro.guanjia.widget.ViewHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BankListDialogFragment extends DialogFragment implements View.OnClickListener
{

	private View dialog_background;
	private View dialog_widget_layout;
	/**
	 * Mode switch: initData builds the credit adapter only for 1, while item and footer clicks
	 * test for 0 as bank cards; the static show methods pass 0 or 1.
	 */
	int type = 0;
	/**
	 * Both lists start empty so a bare instance still has data; each constructor replaces only the
	 * list for its own mode.
	 */
	List<CreditCardBean> mCreditCardBeans = new ArrayList<>();
	List<BankCardBean> mBankCardBeans = new ArrayList<>();
	LRecyclerView rv;
	LoadingView mLoadingView;
	ImageView iv_close;
	/**
	 * Wraps whichever CommonAdapter initData built, adding the footer row and item click support;
	 * rv shows this wrapper.
	 */
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private CommonAdapter<CreditCardBean> mCreditCardBeanAdapter;
	private CommonAdapter<BankCardBean>   mBankCardBeanAdapter;
	RelativeLayout                        rl_close;

	/**
	 * For the framework, which re-creates a shown dialog (rotation, process restore) without its
	 * listener and list; onCreate then closes it.
	 */
	public BankListDialogFragment()
	{
	}

	@SuppressLint("ValidFragment")
	public BankListDialogFragment(OnBankListener onBankListener, int type,
								  List<BankCardBean> mBankCardBeans)
	{
		mOnBankListener = onBankListener;
		this.type = type;
		this.mBankCardBeans = mBankCardBeans;
	}


	@SuppressLint("ValidFragment") public BankListDialogFragment(OnCreditListener mOnCreditListener,
																 int type,
																 List<CreditCardBean> mCreditCardBeans)
	{
		this.mOnCreditListener = mOnCreditListener;
		this.type = type;
		this.mCreditCardBeans = mCreditCardBeans;
	}

	/**
	 * Only affects the adapter choice if called before onActivityCreated runs initData; after that
	 * it only changes how item and footer clicks branch.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
		if (mOnBankListener == null && mOnCreditListener == null)
		{
			dismiss();
		}
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.bank_list_dialog, container, false);
		// Binds the close row here, so its click listener exists before onViewCreated sets up the
		// background.
		initView(view);
		LogUtil.d("bank dialog onCreateView");
		return view;
	}

	private void initView(View view)
	{
		mLoadingView = view.findViewById(R.id.loading_view);
		iv_close = view.findViewById(R.id.iv_close);
		rl_close = view.findViewById(R.id.rl_close);
		rl_close.setOnClickListener(this);
		rv = view.findViewById(R.id.rv);
	}


	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		dialog_background = view.findViewById(R.id.dialog_background);
		dialog_background.setOnClickListener(this);
		dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
		windowInAnimate();
		LogUtil.d("bank dialog onViewCreated");
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("bank dialog onActivityCreated");
		// Runs after onCreateView and onViewCreated, so rv is already bound; the adapter fields
		// stay null until this point, which the add methods depend on.
		initData();
	}

	private void initData()
	{
		// Both modes render the same row layout: logo, description with the card tail in
		// parentheses, and a check mark for the selected bean.
		if (type == 1)
		{
			mCreditCardBeanAdapter =
					new CommonAdapter<CreditCardBean>(getContext(), R.layout.item_bank_list,
							mCreditCardBeans)
					{
						@Override
						public void setData(ViewHolder holder, CreditCardBean creditCardBean)
						{
							final ImageView view = holder.getView(R.id.iv_bank);
							ImageLoader.load(creditCardBean.card_logo_url, view);

							String cardTailNum = StringUtil.getCardTailNum(creditCardBean.bank_no);
							holder.setText(R.id.tv_bank, creditCardBean.bank_description + "(" +
									cardTailNum + ")");

							if (creditCardBean.isSelect)
							{
								holder.setVisible(R.id.iv_yes, true);
							}
							else
							{
								holder.setVisible(R.id.iv_yes, false);

							}
						}
					};
			mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCreditCardBeanAdapter);
		}
		else
		{
			mBankCardBeanAdapter =
					new CommonAdapter<BankCardBean>(getContext(), R.layout.item_bank_list,
							mBankCardBeans)
					{
						@Override
						public void setData(ViewHolder holder, BankCardBean bankCard)
						{
							setBankData(holder, bankCard);
						}
					};
			mLRecyclerViewAdapter = new LRecyclerViewAdapter(mBankCardBeanAdapter);
		}
		rv.setLayoutManager(new LinearLayoutManager(getContext()));

		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				// The listener receives the tapped bean before the flags change, so it still sees
				// that bean's old isSelect. Then every flag is cleared, the tapped one is set, and
				// the dialog closes. With three cards and a tap at position 2, cards 0 and 1 end
				// unselected and card 2 selected.
				if (type == 0)
				{
					if (mOnBankListener != null)
					{
						mOnBankListener.onBank(mBankCardBeanAdapter.getDatas().get(position));
						for (BankCardBean item : mBankCardBeanAdapter.getDatas())
						{
							item.isSelect = false;
						}
						mBankCardBeanAdapter.getDatas().get(position).isSelect = true;
						mBankCardBeanAdapter.notifyDataSetChanged();

						windowOutAnimate();
					}
				}
				else
				{
					if (mOnCreditListener != null)
					{
						mOnCreditListener.onCredit(mCreditCardBeanAdapter.getDatas().get(position));
						for (CreditCardBean item : mCreditCardBeanAdapter.getDatas())
						{
							item.isSelect = false;
						}
						mCreditCardBeanAdapter.getDatas().get(position).isSelect = true;
						mCreditCardBeanAdapter.notifyDataSetChanged();
						windowOutAnimate();
					}
				}
			}
		});
		rv.setAdapter(mLRecyclerViewAdapter);
		rv.setPullRefreshEnabled(false);
		rv.setLoadMoreEnabled(false);
		// Inflated with rv as parent only for layout params (not attached), then added as a footer
		// so it stays below the cards.
		View foot_add_credit =
				LayoutInflater.from(getContext()).inflate(R.layout.foot_list_dialog, rv, false);

		mLRecyclerViewAdapter.addFooterView(foot_add_credit);


		foot_add_credit.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Hands the context to the add-card screen's getNewIntent for the mode, savings
				// for 0 and credit otherwise, and closes the dialog in either case.
				if (type == 0)
				{
					AddSavingsCardActivity.getNewIntent(getContext());
				}
				else
				{
					AddCreditCardActivity.getNewIntent(getContext());
				}
				windowOutAnimate();
			}
		});

	}

	/**
	 * Row rendering for bank mode, the same steps the credit adapter does inline: the tv_bank text
	 * is bank_description followed by getCardTailNum(bank_no) in parentheses.
	 */
	private void setBankData(ViewHolder holder, BankCardBean bankCard)
	{
		final ImageView view = holder.getView(R.id.iv_bank);
		ImageLoader.load(bankCard.card_logo_url, view);

		String cardTailNum = StringUtil.getCardTailNum(bankCard.bank_no);
		holder.setText(R.id.tv_bank, bankCard.bank_description + "(" + cardTailNum + ")");

		if (bankCard.isSelect)
		{
			holder.setVisible(R.id.iv_yes, true);
		}
		else
		{
			holder.setVisible(R.id.iv_yes, false);

		}

	}


	/**
	 * Fades the dimming background to half opacity and the content to full over 400 ms together.
	 */
	private void windowInAnimate()
	{
		dialog_background.animate()
				.alpha(.5f)
				.setInterpolator(new FastOutSlowInInterpolator())
				.setDuration(400)
				.start();
		dialog_widget_layout.animate().alpha(1)
				.setInterpolator(new FastOutSlowInInterpolator())
				.setDuration(400)
				.start();
	}

	/**
	 * Closes at once, with no fade-out to match windowInAnimate; every close path in this class
	 * goes through here.
	 */
	private void windowOutAnimate()
	{
		dismiss();
	}


	/**
	 * Closes an earlier instance found under the class-name tag, then shows a new one in mode 0
	 * under that tag through the overridden show.
	 */
	public static void show(FragmentManager fragmentManager, List<BankCardBean> bankCards,
							OnBankListener mOnBankListener)
	{
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(BankListDialogFragment.class.getSimpleName
				());
		if (prev != null)
		{
			((DialogFragment) prev).dismissAllowingStateLoss();
		}
		ft.addToBackStack(null);

		BankListDialogFragment bankListDialogFragment = new
				BankListDialogFragment
				(mOnBankListener, 0, bankCards);
		bankListDialogFragment.show(fragmentManager, BankListDialogFragment.class
				.getSimpleName());
	}

	/**
	 * Same as the bank variant, but builds the fragment in mode 1 with the credit list and
	 * listener.
	 */
	public static void show(FragmentManager fragmentManager, List<CreditCardBean> creditCards,
							OnCreditListener
									mOnCreditListener)
	{
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(BankListDialogFragment.class.getSimpleName
				());
		if (prev != null)
		{
			((DialogFragment) prev).dismissAllowingStateLoss();
		}
		ft.addToBackStack(null);

		BankListDialogFragment bankListDialogFragment = new
				BankListDialogFragment
				(mOnCreditListener, 1,
						creditCards);
		bankListDialogFragment.show(fragmentManager, BankListDialogFragment.class
				.getSimpleName());
	}

	/**
	 * Tapping the dimmed background or the close row both close the dialog.
	 */
	@Override public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.dialog_background:
			case R.id.rl_close:
				windowOutAnimate();
				break;
		}
	}


	/**
	 * Replaces all credit rows. mCreditCardBeanAdapter exists only after initData ran with type 1,
	 * so calling this earlier or in bank mode finds it null.
	 */
	public void addListCreditList(List<CreditCardBean> creditCardBeans)
	{
		mCreditCardBeanAdapter.clearData();
		mCreditCardBeanAdapter.addItems(creditCardBeans);

	}


	/**
	 * Replaces all bank rows. The bank adapter exists only after initData ran with any type other
	 * than 1.
	 */
	public void addBankList(List<BankCardBean> bankCardBeans)
	{
		LogUtil.d("bank dialog addBankList");

		mBankCardBeanAdapter.clearData();
		mBankCardBeanAdapter.addItems(bankCardBeans);


	}

	public interface OnBankListener
	{
		void onBank(BankCardBean item);
	}

	private OnBankListener mOnBankListener;

	public interface OnCreditListener
	{
		void onCredit(CreditCardBean item);
	}


	public void setOnBankListener(OnBankListener mOnBankListener)
	{
		this.mOnBankListener = mOnBankListener;
	}

	public void setOnCreditListener(OnCreditListener mOnCreditListener)
	{
		this.mOnCreditListener = mOnCreditListener;
	}

	private OnCreditListener mOnCreditListener;

	/**
	 * Sets the support library's private mDismissed to false and mShownByMe to true by reflection,
	 * the state its own show would set, then adds the fragment itself. If reflection throws, the
	 * stack trace is printed and the add still happens.
	 */
	@Override public void show(FragmentManager manager, String tag)
	{
		try
		{
			Class c = Class.forName("android.support.v4.app.DialogFragment");
			Field dismissed = c.getDeclaredField("mDismissed");
			dismissed.setAccessible(true);
			dismissed.set(this, false);
			Field shownByMe = c.getDeclaredField("mShownByMe");
			shownByMe.setAccessible(true);
			shownByMe.set(this, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// commitAllowingStateLoss so showing after the state is saved does not throw
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();

	}

}
