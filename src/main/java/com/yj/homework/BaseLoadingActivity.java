/*
 * Screen base that switches one area between the subclass's data view and a status panel showing a
 * loading, empty or network-error state. onCreateContentView inflates the frame, starts with the
 * data area shown, and places the result of onCreateDataView inside ll_content. setLoadingType
 * then toggles the two layouts and drives the frame animation taken from the status image's
 * background. Because getContainerID returns ll_content, setContentView(View) replaces content
 * inside that area rather than the whole frame.
 */
package com.yj.homework;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yj.homework.uti.ViewFinder;

/**
 * 通用典型UI：loading、无数据、网络异常、加载正常
 */

public class BaseLoadingActivity extends BackableActivity {
    //控件：联网动画布局、内容布局
    private RelativeLayout rl_loading;
    private LinearLayout ll_content;

    //控件：带更新
    private ImageView iv_content;
    private TextView tv_content;

    //动画
    private AnimationDrawable anim;

    /**
     * 内容
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.base_loading_activity, null);
        //初始化控件
        rl_loading = (RelativeLayout) ViewFinder.findViewById(vRes,
                R.id.rl_loading);
        ll_content = (LinearLayout) ViewFinder.findViewById(vRes,
                R.id.ll_content);
        // The cast that fills anim requires iv_content's background to be an AnimationDrawable; a
        // null background leaves anim null, which setUI checks before using it.
        iv_content = (ImageView) ViewFinder.findViewById(vRes,
                R.id.iv_content);
        tv_content = (TextView) ViewFinder.findViewById(vRes,
                R.id.tv_content);
        //默认只显示内容
        rl_loading.setVisibility(View.GONE);
        ll_content.setVisibility(View.VISIBLE);

        //获取动画图片
        anim = (AnimationDrawable) iv_content.getBackground();
        //数据页面
        View contentView = onCreateDataView(savedInstanceState);
        if (contentView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Any children already in ll_content are removed, so the data view becomes its only
            // child and fills it.
            ll_content.removeAllViews();
            ll_content.addView(contentView, params);
        }
        return vRes;
    }

    /**
     * 数据内容
     *
     * @param savedInstanceState
     * @return
     */
    protected View onCreateDataView(Bundle savedInstanceState) {
        // Hook for the data view; returning null leaves ll_content as inflated.
        return null;
    }

    ;

    /**
     * 全部状态
     */
    public enum TYPE {
        TYPE_NORMAL_DATA, TYPE_LOADING, TYPE_EMPTY_DATA, TYPE_NET_ERROR
    }
    ;

    /**
     * 设置界面
     *
     * @param type
     */
    public void setLoadingType(TYPE type) {
        // Each value is passed to setUI unchanged; a null type throws at the switch.
        switch (type) {
            case TYPE_NORMAL_DATA:
                setUI(TYPE.TYPE_NORMAL_DATA);
                break;
            case TYPE_LOADING:
                setUI(TYPE.TYPE_LOADING);
                break;
            case TYPE_EMPTY_DATA:
                setUI(TYPE.TYPE_EMPTY_DATA);
                break;
            case TYPE_NET_ERROR:
                setUI(TYPE.TYPE_NET_ERROR);
                break;
        }
    }

    /**
     * 设置UI：显隐、动画、图片、文字
     *
     * @param type
     */
    private void setUI(TYPE type) {
        switch (type) {
            //正常
            case TYPE_NORMAL_DATA:
                // The hide animation plays on the panel after it is set to GONE, and the loading
                // animation is stopped.
                ll_content.setVisibility(View.VISIBLE);
                rl_loading.setVisibility(View.GONE);
                rl_loading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.base_loading_hide));
                //动画停止
                if (anim != null) {
                    anim.stop();
                }
                break;
            //加载
            case TYPE_LOADING:
                ll_content.setVisibility(View.GONE);
                rl_loading.setVisibility(View.VISIBLE);
                // Clearing the foreground image lets the animated background show while loading.
                iv_content.setImageDrawable(null);
                tv_content.setText("同学，请稍等...");
                if (anim != null) {
                    anim.start();
                }
                break;
            //无数据
            case TYPE_EMPTY_DATA:
                ll_content.setVisibility(View.GONE);
                rl_loading.setVisibility(View.VISIBLE);
                //暂时写死
                iv_content.setImageResource(R.mipmap.ic_launcher);
                tv_content.setText("暂无数据");
                break;
            //网络异常的情况
            case TYPE_NET_ERROR:
                ll_content.setVisibility(View.GONE);
                rl_loading.setVisibility(View.VISIBLE);
                //暂时写死
                iv_content.setImageResource(R.mipmap.ic_launcher);
                tv_content.setText("网络或服务器异常");
                break;
        }
    }

    /**
     * 父容器ID
     *
     * @return
     */
    @Override
    protected int getContainerID() {
        return R.id.ll_content;
    }
}
