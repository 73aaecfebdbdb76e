/*
 * Registers a new account by email and then moves on to code verification. The button stays
 * inactive unless the agreement checkbox is ticked, the email passes RegexUtils.isMail and the
 * password passes isPassword. Each failure shows its own toast instead of sending anything. On
 * success the email and password are stored through SaveDataUtils, and a signed
 * Register/registerForUser URL is built, kept in mailLoginUrl and sent through LoginServer. The
 * reply triggers mailRegisterCallback, which requests a verification code and pushes
 * MailLoginVerificatinFrag. Title and button text switch to binding wording when
 * Game2usConst.isBinding is set.
 */
package com.ixlelix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.UiTest;

/**
 * 邮箱注册并登录
 */

public class MailFragment extends BaseFragment {

    private CheckBox checkBox = null;
    /**
     * Starts true, so the agreement counts as accepted until the checkbox reports a change.
     */
    private boolean isCheck = true;
    private EditText emailEdit = null;
    private EditText pswEdit = null;
    private TextView title = null;
    private Button regLoginBtn = null;
    private String emailStr = "";
    private String pswStr = "";
    /**
     * Static, so the last built registration URL stays readable from other classes after this
     * fragment is gone.
     */
    public static String mailLoginUrl = "";
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(MResource.getIdByName(Game2usApplication.getContext(),
                "layout", "email_registration"), container, false);
        checkBox = (CheckBox)rootView.findViewById(R.id.checkIsAgree);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });
        emailEdit = (EditText)rootView.findViewById(R.id.inputMailAddress);
        pswEdit = (EditText)rootView.findViewById(R.id.inputMailPassword);
        title = (TextView) rootView.findViewById(R.id.nav_title_text);

        regLoginBtn = (Button)rootView.findViewById(R.id.mailRegisteredLogin);
        // The same registration request is sent in both modes; only the visible labels differ.
        if(Game2usConst.isBinding){
            regLoginBtn.setText(R.string.btn_binding_and_log_in);
            title.setText(R.string.bindingMail);
        }
        else {
            regLoginBtn.setText(R.string.btn_register_and_log_in);
            title.setText(R.string.quick_login);
        }
        regLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (agreement, email, password), and only the first
                // failure is reported.
                if(isCheck) {
                    emailStr = emailEdit.getText().toString();
                    pswStr = pswEdit.getText().toString();
                    // The base URL carries client id, device uid and language. Account and
                    // password are appended only after each one validates.
                    String registertLoginUrl = URLConstants.game2usURL + "Register/registerForUser?client_id=" +
                            URLConstants.CLIENT_ID + "&device_uid=" + URLConstants.DEVICE_UID + "&L="+Game2usConst.Language_Type;
                    if(RegexUtils.isMail(emailStr)){
                        registertLoginUrl += "&account=" + Uri.encode(emailStr);
                        if(RegexUtils.isPassword(pswStr)){

                            // Saved before sending so that mailRegisterCallback can read the email
                            // back under "registerMail_key" after this method returns.
                            SaveDataUtils.saveNameData("registerMail_key",emailStr);
                            SaveDataUtils.saveNameData("registerMailPsw_key",pswStr);
                            // The password is appended without Uri.encode, unlike the email.
                            registertLoginUrl += "&password=" + pswStr;
                            // Signature input order is
                            // CLIENT_ID.DEVICE_UID.password.email.Language_Type, followed by
                            // DESKey, all hashed with MD5Util.
                            String baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + pswStr + "." + emailStr + "."+Game2usConst.Language_Type;
                            registertLoginUrl += "&encryp_text=" + MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
                            mailLoginUrl = registertLoginUrl;
                            LoginServer.asyncTaskUrlGet(registertLoginUrl, true, new ISGame2usServerResponseHandler() {
                                @Override
                                public void onResponse(String response) {
                                    mailRegisterCallback(response);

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
                }else {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.agreeServer);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                }
            }
        });
        rootView.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             popFragment();
            }
        });
        return rootView;

    }

    /**
     * Ignores the registration response body. It takes the email from SaveDataUtils instead of the
     * field, sets LoginServer.msgWhat to 111 before asking for a verification code, and then
     * pushes the verification screen without waiting for that reply.
     */
    public void mailRegisterCallback(String response){
        UiTest.showLog("邮箱注册成功");
        String emailStr = SaveDataUtils.getNameData("registerMail_key");
        String verCodeUrl = URLConstants.game2usURL + "Register/sendVerificationCode?account="+Uri.encode(emailStr)+URLConstants.CLIENT_UID;
        LoginServer.msgWhat = 111;
        LoginServer.asyncTaskUrlGet(verCodeUrl, true, new ISGame2usServerResponseHandler() {
            @Override
            public void onResponse(String response) {
            }
        });

        MailLoginVerificatinFrag verificatinFrag = new MailLoginVerificatinFrag();
        // isVer is set before the push so the verification fragment starts in the mode that
        // expects a code for this registration.
        verificatinFrag.isVer = true;
        pushFragment(verificatinFrag);
    }
}
