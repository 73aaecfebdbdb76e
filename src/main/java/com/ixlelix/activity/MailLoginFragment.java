/*
 * Email login screen that validates input, sends a signed Login/loginForUser GET through
 * LoginServer and hands the reply to LoginSucNotifier. From the same screen the user can toggle
 * password visibility, open MailFragment to register, or open FindPswFragment with PINDPSW_TYPE
 * set to 2 to reset the password.
 */
package com.ixlelix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlelix.BaseFragment;
import com.ixlelix.Game2usApplication;
import com.ixlelix.LoginServer;
import com.ixlelix.MResource;
import com.ixlelix.R;
import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.face.ISGame2usServerResponseHandler;
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.UiTest;

/**
 * 邮箱登录
 */

public class MailLoginFragment extends BaseFragment {
    public final String visStr =  Game2usApplication.getContext().getResources().getString(R.string.display);
    public final String inVisStr = Game2usApplication.getContext().getResources().getString(R.string.inVisStr);
    private Button forgetPswbtn = null;
    private Button mailRegisterBtn = null;
    private Button mailLoginbtn = null;
    private EditText mailText = null;
    private EditText pswText = null;
    private String mailStr = "";
    private String pswStr = "";
    private EditText pswTextVisible = null;
    private ImageButton visibleBtn = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(MResource.getIdByName(Game2usApplication.getContext(),
                "layout", "mail_login"), container, false);
        forgetPswbtn = (Button) rootView.findViewById(R.id.resetPwdBtn);
        mailRegisterBtn = (Button) rootView.findViewById(R.id.registBtn);
        mailLoginbtn = (Button) rootView.findViewById(R.id.loginBtn);
        mailText = (EditText) rootView.findViewById(R.id.mailText);
        pswText = (EditText) rootView.findViewById(R.id.pwdText);
        visibleBtn = (ImageButton) rootView.findViewById(R.id.displayBtn);
        rootView.findViewById(R.id.displayBtnContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped first, and the new state then picks the input
                // type: selected shows the password, unselected masks it.
                visibleBtn.setSelected(!visibleBtn.isSelected());
                if(visibleBtn.isSelected()){
                    pswText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    pswText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the current text.
                pswText.setSelection(pswText.getText().length());
            }
        });
        mailRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiTest.showLog("mailBtn");
                MailFragment mailFragment = new MailFragment();
                pushFragment(mailFragment);
            }
        });
        mailLoginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailStr = mailText.getText().toString();
                pswStr = pswText.getText().toString();
                UiTest.showLog("verCodeEditText verStr  "+ mailStr);
                if(RegexUtils.isMail(mailStr)){
                    // The account part of the URL is built before the password check, but the
                    // request is sent only when the password also passes.
                    String registertLoginUrl = URLConstants.game2usURL + "Login/loginForUser?account="+Uri.encode(mailStr)+URLConstants.CLIENT_UID;
                    if(RegexUtils.isPassword(pswStr)) {
                        registertLoginUrl += "&password="+ pswStr;
                        // The signature input here is CLIENT_ID.DEVICE_UID.email.password, which
                        // orders the fields differently from MailFragment's registration
                        // signature, followed by DESKey before MD5Util.
                        String baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + mailStr + "." + pswStr;
                        registertLoginUrl += "&encryp_text=" + MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
                        LoginServer.asyncTaskUrlGet(registertLoginUrl, true, new ISGame2usServerResponseHandler() {
                            @Override
                            public void onResponse(String response) {
                                // Any server reply, including a failed login, is passed on to
                                // LoginSucNotifier; this screen does not read it itself.
                                LoginSucNotifier.getInstance().notifyDataChange(response);

                            }
                        });
                    }else {
                        String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.pswError);
                        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    }
                }else {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.emailError);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                }

            }
        });
        forgetPswbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static type is set before the push, so FindPswFragment can see which login
                // path started the reset.
                Game2usConst.FindPswType.PINDPSW_TYPE = 2;
                FindPswFragment findPswFragment = new FindPswFragment();
                pushFragment(findPswFragment);
            }
        });

        ImageView imageView = (ImageView) rootView.findViewById(R.id.nav_title_icon);
        imageView.setBackground(getResources().getDrawable(R.drawable.logo_white));
        rootView.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        return rootView;
    }
}
