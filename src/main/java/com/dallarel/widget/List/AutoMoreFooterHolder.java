/*
 * Footer row holder that shows one of three states. Empty hides both the progress view and the
 * hint, loading shows only the progress view, and failed shows only the hint text. The public show
 * methods change state only when it differs from the current one. The is methods report the
 * current state so callers can decide whether to start a load.
 */
package com.dallarel.widget.List;

import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;

/**
 * 数据加载处理对象 loading/nodata/fail 默认不显示
 */
public class AutoMoreFooterHolder extends ViewHolder {

    private static final int STATE_EMPTY = 0;
    private static final int STATE_LOAD  = 1;
    private static final int STATE_FAIL = 2;
    /** 错误提示 */
    private  static final int HINT_RES_FAILURE = R.string.hint_auto_more_failure;

    private View loadingView;
    private TextView hintView;

    /**
     * The constructor sets STATE_EMPTY, so a new footer shows nothing.
     */
    private int state;

    /** 代码生成器 */
    public static final IGenerator<AutoMoreFooterHolder> GENERATOR =
            new LayoutGenerator<AutoMoreFooterHolder>(AutoMoreFooterHolder.class, R.layout.footer_auto_more);

    protected AutoMoreFooterHolder(View view) {
        super(view);
        loadingView = findViewById(R.id.more_loading);
        hintView = (TextView) findViewById(R.id.more_hint);
        setState(STATE_EMPTY);
    }

    /**
     * The hint view is visible only in the failed state, so this listener can only be reached
     * then; AutoMoreListViewHolder uses it to retry.
     */
    public void setOnTxtLoadMoreClickListener(View.OnClickListener listener){
        hintView.setOnClickListener(listener);
    }

    /** 设置状态 */
    private void setState(int state){
        // Values outside 0 to 2 are ignored, and both state and visibility stay as they were.
        if(state > STATE_FAIL || state< 0){
            return ;
        }
        this.state = state;
        switch (this.state){
            case STATE_EMPTY:
                loadingView.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                break;
            case STATE_LOAD:
                loadingView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
                break;
            case STATE_FAIL:
                loadingView.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /** 设置状态为空 */
    public void showEmpty(){
        if(!isStateEmpty()){
            setState(STATE_EMPTY);
        }
    }

    /** 设置状态为正在加载 */
    public void showLoading(){
        if(!isStateLoading()){
            setState(STATE_LOAD);
        }
    }

    /** 设置状态为失败 */
    public void showFailed(){
        if(!isStateFailed()){
            setState(STATE_FAIL);
        }
    }

    /** 当前是否为空状态 */
    public boolean isStateEmpty(){
        return state == STATE_EMPTY;
    }

    /** 当前是否为加载中状态 */
    public boolean isStateLoading(){
        return state == STATE_LOAD;
    }

    /** 当前是否为失败状态 */
    public boolean isStateFailed(){
        return state == STATE_FAIL;
    }
}
