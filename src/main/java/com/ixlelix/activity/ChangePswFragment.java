/*
 * Second step of password retrieval, where the user enters the verification code sent for the
 * account chosen in the first step. The account is read back from the value FindPswFragment saved
 * under "findAccount_key" and shown in the account label. The code is checked locally, then sent
 * with the account to the server's checkVerifyCode endpoint, and any response moves on to
 * SetNewPswFragment. The resend button restarts the countdown and asks the server for a new code.
 * The static isChange flag is set by FindPswFragment and decides whether the countdown starts as
 * soon as the view is built.
 */
package com.ixlelix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelix.BaseFragment;
import com.ixlelix.Game2usApplication;
import com.ixlelix.LoginServer;
import com.ixlelix.MResource;
import com.ixlelix.R;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.face.ISGame2usServerResponseHandler;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.StringUtils;
import com.ixlelix.utils.TimeDelayUtils;
import com.ixlelix.utils.ToastUtil;

/**
 * 忘记密码的第二步：修改或找回密码
 ****/
public class ChangePswFragment extends BaseFragment {

    private Button nextBtn = null;//下一步
    private Button reVerBtn = null;//重新获取验证码
    private EditText verText = null;//验证码输入框
    private TextView accountText = null;//帐号
    private TextView text = null;//提示文本
    /**
     * Holds the last code the user entered; it is refreshed on every tap of the next button.
     */
    private String verStr = "";//验证码字符串
    /**
     * Account read once when the view is built; the resend request uses this copy and does not
     * read it again.
     */
    private String accountStr = "";//帐号字符串
    /**
     * Static, so it is shared by every instance; FindPswFragment sets it to true right after
     * pushing this fragment, and only onCreateView reads it.
     */
    public static boolean isChange = false;//是否修改密码的第二步

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by its resource name at runtime through MResource rather than
        // through R.layout.
        View view = inflater.inflate(MResource.getIdByName(Game2usApplication.getContext(), "layout", "change_password"), container, false);
        nextBtn = (Button) view.findViewById(R.id.nextBtn);
        reVerBtn = (Button) view.findViewById(R.id.getVerificationCode);
        verText = (EditText) view.findViewById(R.id.verificationCodeInput);
        text = (TextView) view.findViewById(R.id.textView24);
        accountText = (TextView) view.findViewById(R.id.accountText);

        // The hint view is hidden, but its text is still appended after the account name in the
        // account label below.
        text.setVisibility(View.INVISIBLE);//文本隐藏

        // If nothing was saved under this key, the label keeps whatever text the layout gives it.
        accountStr = SaveDataUtils.getNameData("findAccount_key");
        if (StringUtils.isNoEmpty(accountStr)) {
            accountText.setText(accountStr + text.getText().toString());
        }
        // The previous step has already asked for a code, so the resend button starts its
        // countdown at once.
        if (isChange) {
            //验证码倒计时
            TimeDelayUtils tdu = new TimeDelayUtils(reVerBtn, "获取验证码");
            tdu.RunTimer();
        }

        nextBtn.setOnClickListener(new View.OnClickListener() {//下一步
            @Override
            public void onClick(View v) {
                verStr = verText.getText().toString();
                //字符串检查
                if (StringUtils.isEmpty(verStr)) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.verNull);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                }
                //正则表达式填写检查
                boolean checkVerNO = RegexUtils.isVerNO(verStr);//判断验证码是否正确
                if (checkVerNO) {

                    // The account is read again into a final local that shadows the field, and it
                    // is URL-encoded before being placed in the query.
                    final String accountStr = SaveDataUtils.getNameData("findAccount_key");
                    if (StringUtils.isNoEmpty(accountStr)) {
                        accountText.setText(accountStr + text.getText().toString());
                    }
                    //校验找回密码验证码
                    String retrievePwd = URLConstants.game2usURL + "RetrievePwd/checkVerifyCode?account=" + Uri.encode(accountStr) + "&verify_code=" + verStr + URLConstants.CLIENT_UID;
                    // The static request code on LoginServer is shared by every caller, so it is
                    // set immediately before each request.
                    LoginServer.msgWhat = 109;
                    LoginServer.asyncTaskUrlGet(retrievePwd, true, new ISGame2usServerResponseHandler() {
                        @Override
                        public void onResponse(String rspContent) {
                            // The response text is handed on, but changePswCallback does not read
                            // it, so any reply leads to the next screen.
                            changePswCallback(rspContent);
                        }
                    });

                } else {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.verError);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                }
            }
        });
        //重新获取验证码
        reVerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each tap starts a new countdown on the same button with the same label that the
                // automatic countdown uses.
                TimeDelayUtils tdu = new TimeDelayUtils(reVerBtn, "获取验证码");
                tdu.RunTimer();

                String verCodeUrl = URLConstants.game2usURL + "Register/sendVerificationCode?account=" + Uri.encode(accountStr) + URLConstants.CLIENT_UID;
                LoginServer.msgWhat = 107;
                // The reply to the resend request is not used.
                LoginServer.asyncTaskUrlGet(verCodeUrl, true, new ISGame2usServerResponseHandler() {
                    @Override
                    public void onResponse(String response) {

                    }
                });
            }
        });

        //导航标题
        TextView navTitle = (TextView) view.findViewById(R.id.nav_title_text);
        navTitle.setText(R.string.change_password);

        //绑定返回键
        view.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragment();
            }
        });
        return view;
    }

    /**
     * 跳转新的Fragment
     *
     * @param rspContent
     */
    private void changePswCallback(String rspContent) {
        // Moves forward to the screen for entering the new password.
        pushFragment(new SetNewPswFragment());

    }
}
