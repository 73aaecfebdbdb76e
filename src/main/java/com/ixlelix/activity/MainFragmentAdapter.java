/*
 * Supplies MainFragment's button images, labels, visibility and click actions, each chosen from
 * Game2usConst.isBinding when the method is called. In binding mode only the centre button shows,
 * and it opens AccountRegistration. Otherwise the guest and account-login buttons show and the
 * centre one is hidden. bind must run before either click method, since both push through the
 * bound fragment.
 */
package com.ixlelix.activity;

import android.view.View;

import com.ixlelix.R;
import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.facebook.FacebookPlugin;

public class MainFragmentAdapter {

    private MainFragment fragment;

    public void bind(MainFragment fragment) {

        this.fragment = fragment;
    }

    // 文本信息
    public int leftBtnTextRid() {
        return R.string.quick_login;
    }

    public int leftBtnImageRid() {

        return R.drawable.login_guest;
    }

    /**
     * 中间按钮
     */
    public int centerBtnTextRid() {
        if (Game2usConst.isBinding) {
            return R.string.account_bind;
        } else {
            return R.string.facebook_account;
        }
    }

    public int centerBtnImageRid() {
        if (Game2usConst.isBinding) {
            return R.drawable.login_acc;
        } else {
            return R.drawable.login_facebook;
        }
    }

    /**
     * 右边按钮
     */
    public int rightBtnTextRid() {
        return R.string.account_login;
    }

    public int rightBtnImageRid() {
        return R.drawable.login_acc;
    }

    // 按钮事件
    public void centerBtnClicked() {
        // The flag is read at click time, so its value at that moment decides the action.
        if (Game2usConst.isBinding) {
            fragment.pushFragment(new AccountRegistration());//邮箱绑定界面
        } else {
            FacebookPlugin.login(1, "facebook login");//FB登录
        }
    }

    public void rightBtnClicked() {
        // Pushes a new AccountLogin each time, in either mode.
        fragment.pushFragment(new AccountLogin());//邮箱登录
    }

    // 布局
    public int leftBtnVisiable() {
        return Game2usConst.isBinding ? View.GONE : View.VISIBLE;
    }

    public int centerBtnVisiable() {
        return Game2usConst.isBinding ? View.VISIBLE : View.GONE;//GONE隐藏,VISIBLE显示
    }

    public int rightBtnVisiable() {
        return Game2usConst.isBinding ? View.GONE : View.VISIBLE;
    }

}
