/*
 * Wraps either an activity or a fragment host, giving both one way to find views, wire clicks to
 * the host, drive the title bar and run a text-view countdown. Which host is set depends on the
 * constructor used, and view lookups go to the activity when present, otherwise to the fragment.
 * The title bar and loading view are looked up once during construction, so the host's layout must
 * already be in place by then.
 */
package com.elnoro.guanjia.base.baseclass;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.util.TextViewTimerUtils;
import com.elnoro.guanjia.widget.LoadingView;
import com.elnoro.guanjia.widget.TitleBar;

public class BaseUi {
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private View.OnClickListener mOnClickListener;
    private TitleBar mTitleBar;

    private LoadingView loading_view;

    private LoadingView.OnReloadListener mReloadListener;

    protected TextViewTimerUtils mTextViewTimerUtils;

    public BaseUi(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        // The host becomes the shared click listener only if it implements OnClickListener;
        // otherwise this is null, and findViewByIdAndSetClick passes that null on.
        mOnClickListener = baseActivity instanceof View.OnClickListener ? (View.OnClickListener) mBaseActivity : null;
        baseInitView();
    }

    public BaseUi(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
        mOnClickListener = baseFragment instanceof View.OnClickListener ? (View.OnClickListener) mBaseFragment : null;
        baseInitView();
    }

    private void baseInitView(){
        this.initMyTitlebar();
        this.initLoadingView();
    }

    public void startLoading() {
    }

    public void endLoading() {
    }

    public void hideKeyBoard() {
    }

    public View.OnClickListener getBaseOnclick() {
        return mOnClickListener;
    }


    private void initMyTitlebar() {
        mTitleBar = findViewById(R.id.title_bar);
    }

    private void initLoadingView(){
        loading_view = findViewById(R.id.loading_view);
        // A layout need not contain a loading view, so the reload listener is attached only when
        // one was found.
        if(loading_view != null){
            loading_view.setReloadListener(mReloadListener);
        }
    }

    public <T extends View> T findViewById(@IdRes int id) {
        if (mBaseActivity != null) {
            return mBaseActivity.findViewById(id);
        } else {
            return mBaseFragment.findViewById(id);
        }

    }

    /**
     * If there is no shared listener, null is installed, so the view gets no click handling from
     * here; the cast to T is unchecked and only surfaces at the caller's assignment.
     */
    public <T extends View> T findViewByIdAndSetClick(@IdRes int id) {
        View view;
        if (mBaseActivity != null) {
            view = mBaseActivity.findViewById(id);
        } else {
            view = mBaseFragment.findViewById(id);
        }
        if (view != null) {
            view.setOnClickListener(mOnClickListener);
        }
        return (T) view;
    }

    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    public BaseFragment getBaseFragment() {
        return mBaseFragment;
    }

    public void setTitle(String title){
        mTitleBar.setTitle(title);
    }

    public void setClose(boolean isShow){
        mTitleBar.setClose(isShow);
    }

    public void setBackAction(boolean close) {
        if(mTitleBar != null){
            // The back click finishes only an activity host; with a fragment host it does nothing.
            mTitleBar.setBack(close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBaseActivity != null) {
                        mBaseActivity.finish();
                    }
                }
            });
        }
    }

    public void setCountDownTimer(TextViewTimerUtils mTextViewTimerUtils) {
        this.mTextViewTimerUtils = mTextViewTimerUtils;
    }

    public void startCountDownTimer(View txt_timer) {
        // A timer set earlier is reused and the passed view is ignored; otherwise a 60-second
        // countdown ticking every 1000 ms is built on that view.
        if (mTextViewTimerUtils == null) {
            mTextViewTimerUtils = new TextViewTimerUtils((TextView)txt_timer, 60 * 1000, 1000);
        }
        mTextViewTimerUtils.start();
    }

    public void stopCountDownTimer() {
        if (mTextViewTimerUtils != null) {
            mTextViewTimerUtils.cancle();
            // Cleared so the next start builds a fresh timer, possibly on a different view.
            mTextViewTimerUtils = null;
        }
    }

    public TitleBar getTitlebar() {
        return mTitleBar;
    }

    public LoadingView getLoadingView() {
        return loading_view;
    }
}
