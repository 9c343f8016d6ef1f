/*
 * The fragment is the view and the presenter decides what it shows. Once the view exists, the
 * presenter is told it is ready and can call showRightTopImg. Taps anywhere on the root go to
 * onClick: the first is forwarded so the presenter can switch to the second images, and the second
 * removes the fragment.
 */
package com.dallarel.app.module.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;

/**
 * 新版本引导：一层盖在页面上的引导。先显示右上角的提示图，第一次点击后换成第二组图，
 * 再点击一次引导关闭。
 */
public class NewVersionGuideFragment extends TornerexMvpFragment<NewVersionGuidePresenter> implements View.OnClickListener {

    /**
     * The presenter listens for the first click to show the second set of images.
     */
    public interface OnGuideClickedListener {
        void firstClicked();
    }

    private View mRightTopImg;
    private View mSecondImgs;
    /**
     * Separates the first tap, which goes to the presenter, from the second, which closes the
     * guide.
     */
    private boolean isFirstClicked = false;

    @Override
    protected NewVersionGuidePresenter createPresenter() {
        return new NewVersionGuidePresenter();
    }

    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_version_guide, container, false);
        mRightTopImg = rootView.findViewById(R.id.guide_right_top_img);
        mSecondImgs = rootView.findViewById(R.id.guide_second_imgs);
        // The listener sits on the whole overlay, so a tap anywhere counts.
        rootView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called only after both image views are found, so the presenter's calls to the show
        // methods can use them.
        presenter.onViewReady();
    }

    public void showRightTopImg() {
        mRightTopImg.setVisibility(View.VISIBLE);
        mSecondImgs.setVisibility(View.GONE);
    }

    public void showSecondImgs() {
        mRightTopImg.setVisibility(View.GONE);
        mSecondImgs.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (!isFirstClicked) {
            // Set before calling the presenter, so a quick second tap closes the guide instead of
            // sending firstClicked again.
            isFirstClicked = true;
            presenter.firstClicked();
        } else if (getFragmentManager() != null) {
            // The second click closes the guide.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
