/*
 * First step of password retrieval. The user types an account, which is checked as a phone number
 * or an email address depending on the static Game2usConst.FindPswType.PINDPSW_TYPE. A URL is then
 * built to ask the server whether that account is registered. The account is saved under
 * "findAccount_key" so that sendAccountCallback and ChangePswFragment can read it back. When the
 * server answers, the callback asks the server to send a verification code, pushes
 * ChangePswFragment and sets its static isChange flag so that its resend countdown starts.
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
import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.face.ISGame2usServerResponseHandler;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.StringUtils;
import com.ixlelix.utils.ToastUtil;

/**
 * 忘记密码的第一步：去要求找回密码
 ******/

public class FindPswFragment extends BaseFragment {

    private EditText accountText = null;//帐号输入文本框
    private Button nextBtn = null;//下一步按钮
    private String inputStr = "";//帐号输入的内容字符串
    /**
     * Starts as the bare base URL and keeps the last built URL across taps; if PINDPSW_TYPE is
     * neither 1 nor 2, the switch leaves it unchanged.
     */
    private String findPswUrl = URLConstants.game2usURL;//找回密码的URL网址
    private String test = "user@mail.example";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(Game2usApplication.getContext(), "layout", "retrieve_password"), container, false);

        accountText = (EditText) view.findViewById(R.id.accountText);
        nextBtn = (Button) view.findViewById(R.id.btnNextStep);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read fresh on every tap, so edits made after an earlier failure are
                // picked up.
                inputStr = accountText.getText().toString();//获取帐号输入内容

                //字符串检查
                if (StringUtils.isEmpty(inputStr)) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.accountNull);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                }
                //正则表达式填写检查
                switch (Game2usConst.FindPswType.PINDPSW_TYPE) {
                    case 1:
                        boolean checkPhone = RegexUtils.isMobileNO(inputStr);//判断手机号是否正确
                        if (checkPhone) {
                            // The phone number is appended exactly as entered, without Uri.encode.
                            findPswUrl = URLConstants.game2usURL + "Login/checkRegisterMobile?account=" + inputStr + URLConstants.CLIENT_UID;
                        } else {
                            String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.phoneError);
                            ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                            return;
                        }
                        break;

                    case 2:
                        boolean ckeckMail = RegexUtils.isMail(inputStr);//判断邮箱是否正确
                        if (ckeckMail) {
                            findPswUrl = URLConstants.game2usURL + "Login/checkRegisterEmail?account=" + Uri.encode(inputStr) + URLConstants.CLIENT_UID;
                        } else {
                            String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.emailError);
                            ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                            return;
                        }
                        break;
                }

                //先保存帐号字符串
                SaveDataUtils.saveNameData("findAccount_key", inputStr);

                //验证该帐号是否存在
                LoginServer.msgWhat = 108;
                // The account was saved just before this request, so the callback reads the same
                // value even though it runs later on the response.
                LoginServer.asyncTaskUrlGet(findPswUrl, true, new ISGame2usServerResponseHandler() {
                    @Override
                    public void onResponse(String rspContent) {
                        // The response text is passed in, but the callback decides only from the
                        // saved account.
                        sendAccountCallback(rspContent);
                    }
                });
            }
        });

        //导航标题
        TextView navTitle = (TextView) view.findViewById(R.id.nav_title_text);
        navTitle.setText(R.string.retrieve_password);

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
     * 处理服务器返回的消息
     *
     * @param rspContent
     */
    private void sendAccountCallback(String rspContent) {

        // The saved value is read rather than the field; it shadows the field and is empty only if
        // saving failed or stored nothing.
        String inputStr = SaveDataUtils.getNameData("findAccount_key");
        //字符串检查
        if (StringUtils.isNoEmpty(inputStr)) {

            //发送验证码并跳转下一步
            String verCodeUrl = URLConstants.game2usURL + "Register/sendVerificationCode?account=" + Uri.encode(inputStr) + URLConstants.CLIENT_UID;
            // The same request code and endpoint are used as the resend button in
            // ChangePswFragment.
            LoginServer.msgWhat = 107;
            // The send-code reply is not used.
            LoginServer.asyncTaskUrlGet(verCodeUrl, true, new ISGame2usServerResponseHandler() {
                @Override
                public void onResponse(String response) {

                }
            });
            // The next screen is pushed without waiting for the code to be sent, and isChange is
            // set right after the push so that the new fragment starts its countdown.
            pushFragment(new ChangePswFragment());
            ChangePswFragment.isChange = true;

        } else {
            // An empty saved account is reported with the same "account empty" message that the
            // input check uses.
            String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.accountNull);
            ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
            return;
        }
    }
}
