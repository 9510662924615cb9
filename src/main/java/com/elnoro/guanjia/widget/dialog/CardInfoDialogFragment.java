/*
 * Asks for a card's CVN2 and expiry date, stores them in the local database against the card id,
 * and reports them back to a listener. The static show creates the fragment with an
 * OnSaveCardInfoListener and the id in its arguments. onCreate reads the id, and onViewCreated
 * fades the layout in and binds inputs and buttons. Confirm validates both fields and runs
 * SaveCardInfoTask, which inserts or updates the CardInfo row and on success passes the saved
 * values to the listener and fades out. Cancel fades out without saving, and the two help icons
 * open SimpleImgDialogFragment as a child dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.database.AppDatabase;
import com.elnoro.guanjia.module.database.CardInfo;
import com.elnoro.guanjia.module.database.CardInfoDao;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;

@SuppressLint("ValidFragment")
public class CardInfoDialogFragment extends DialogFragment implements View.OnClickListener
{
	private View dialog_background;
	private View dialog_widget_layout;
	/**
	 * Argument key under which the card id travels from show to onCreate.
	 */
	public static final String KEY_ID = "KEY_ID";

	EditText              et_expire_date;
	EditText              et_cvn2;
	ImageView             iv_expire_date;
	ImageView             iv_cvn2;
	OnSaveCardInfoListener onSaveCardInfoListener;

	/**
	 * Card id read from the arguments; Bundle.getLong gives 0 if the key is absent. The save task
	 * uses it both to look up and to key the CardInfo row.
	 */
	private long id;
	TextView tv_cancel;
	TextView tv_confirm;

	public void setOnSaveCardInfoListener(
			OnSaveCardInfoListener onSaveCardInfoListener)
	{
		this.onSaveCardInfoListener = onSaveCardInfoListener;
	}

	public interface OnSaveCardInfoListener
	{
		void onSaveInfo(String cvn2, String expire_date);
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
		// getArguments must be non-null here; the static show always sets a bundle before showing.
		id = getArguments().getLong(KEY_ID);
		// A copy re-created by the framework (rotation, process restore) has lost its listener.
		if (onSaveCardInfoListener == null)
			dismiss();
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.dialog_card_info, container, false);
	}


	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		dialog_background = view.findViewById(R.id.dialog_background);
		dialog_background.setOnClickListener(this);
		dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);

		windowInAnimate();

		initView(view);


	}

	private void initView(View view)
	{
		et_expire_date = view.findViewById(R.id.et_expire_date);
		et_cvn2 = view.findViewById(R.id.et_cvn2);
		iv_expire_date = view.findViewById(R.id.iv_expire_date);
		iv_cvn2 = view.findViewById(R.id.iv_cvn2);
		iv_expire_date.setOnClickListener(this);
		iv_cvn2.setOnClickListener(this);
		tv_cancel = view.findViewById(R.id.tv_cancel);
		tv_confirm = view.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initData();
	}


	private void initData()
	{

	}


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
	 * Fades the background to 0 in 300 ms and the content to 0 in 400 ms. dismiss runs from the
	 * content animation's end listener, so the dialog closes after the longer fade, about 400 ms.
	 */
	private void windowOutAnimate()
	{
		dialog_background.animate()
				.alpha(0)
				.setInterpolator(new FastOutSlowInInterpolator())
				.setDuration(300)
				.start();
		dialog_widget_layout.animate().alpha(0).setListener(new AnimatorListenerAdapter()
		{
			@Override public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				CardInfoDialogFragment.this.dismiss();
			}
		})
				.setInterpolator(new FastOutSlowInInterpolator())
				.setDuration(400)
				.start();
	}


	/**
	 * Closes an earlier instance under the class-name tag, and sets the listener and arguments
	 * before showing so onCreate finds both.
	 */
	public static void show(FragmentManager fragmentManager, long id,
							OnSaveCardInfoListener onSaveCardInfoListener, String tag)
	{
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(CardInfoDialogFragment.class.getSimpleName
				());
		if (prev != null)
		{
			((DialogFragment) prev).dismiss();
		}
		ft.addToBackStack(null);


		CardInfoDialogFragment cardInfoDialogFragment = new CardInfoDialogFragment();
		cardInfoDialogFragment.setOnSaveCardInfoListener(onSaveCardInfoListener);
		Bundle bundle = new Bundle();
		bundle.putLong(KEY_ID, id);

		cardInfoDialogFragment.setArguments(bundle);
		cardInfoDialogFragment.show
				(fragmentManager, CardInfoDialogFragment.class
				.getSimpleName());
	}

	@Override public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_expire_date:
				// Uses the child fragment manager so the image dialog is owned by this dialog;
				// TYPE_FRONT for the expiry hint and TYPE_BACK for the CVN2 hint.
				SimpleImgDialogFragment.show(getChildFragmentManager(), SimpleImgDialogFragment.TYPE_FRONT);

				break;
			case R.id.iv_cvn2:
				SimpleImgDialogFragment.show(getChildFragmentManager(), SimpleImgDialogFragment.TYPE_BACK);
				break;
			case R.id.tv_confirm:
				// Nothing is saved unless both fields pass checkMsg; a failed check leaves the
				// dialog open with a toast.
				if (checkMsg())
					new SaveCardInfoTask().execute(getContext());
				break;
			case R.id.tv_cancel:
				windowOutAnimate();
				break;
		}
	}

	/**
	 * Checks only minimum lengths, CVN2 first: "12" fails with the CVN2 toast and the expiry is
	 * not checked. With "123" and "1225" it returns true. Lengths count the raw text, while the
	 * save task stores trimmed text.
	 */
	private boolean checkMsg()
	{
		if (et_cvn2.getText().toString().length() < 3)
		{
			ToastUtil.toastShort("cvn2码不够3位，请输入3位数的cvn2码");
			return false;
		}
		if (et_expire_date.getText().toString().length() < 4)
		{
			ToastUtil.toastShort("有效期不够4位，请输入4位数的有效期");
			return false;
		}
		return true;
	}


	/**
	 * Writes the entered values into the CardInfo row for id and hands the saved row to onSuccess
	 * inside an APIResponse.
	 */
	class SaveCardInfoTask extends BaseAsyncTask
	{
		@Override
		protected APIResponse doWorkBackground() throws Exception
		{
			CardInfoDao cardInfoDao = AppDatabase.getInstance(getContext()).cardInfoDao();
			// A missing row means a first save, so a new CardInfo is inserted. Otherwise the
			// existing row is updated with the same four fields.
			CardInfo info = cardInfoDao.getInfoById(id);
			if (info == null)
			{
				info = new CardInfo();

				info.CVN2 = et_cvn2.getText().toString().trim();
				info.expire_date = et_expire_date.getText().toString().trim();
				info.id = id;
				info.user_id = LMGJUser.getLMGJUser().user_id;
				cardInfoDao.insertCardInfo(info);
			}
			else
			{
				info.CVN2 = et_cvn2.getText().toString().trim();
				info.expire_date = et_expire_date.getText().toString().trim();
				info.id = id;
				info.user_id = LMGJUser.getLMGJUser().user_id;
				cardInfoDao.updateCardInfo(info);
			}

			// Code 0 with the record as data; onSuccess casts data back to CardInfo, so this must
			// stay a CardInfo.
			APIResponse response = new APIResponse();
			response.code = 0;
			response.data = info;
			return response;

		}

		@Override
		protected void onSuccess(APIResponse response)
		{
			LogUtil.dClass("保存卡信息成功");
			// The listener gets the trimmed values as stored, then the dialog fades out and
			// closes.
			onSaveCardInfoListener.onSaveInfo(((CardInfo) response.data).CVN2, ((CardInfo) response
					.data).expire_date);
			windowOutAnimate();
		}
	}


}
