/*
 * Account sign-in screen. It checks the typed account and password, signs them, sends a GET to the
 * login endpoint through LoginServer, and forwards a successful reply to LoginSucNotifier. The eye
 * button switches the password field between hidden and visible text. The register button pushes
 * AccountRegistration, and back pops this fragment. loginAccountCallback handles a registration
 * reply: it requests a verification code for the mail saved under "registerMail_key" and moves to
 * MailLoginVerificatinFrag.
 */
package com.ixlelix.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixlelix.utils.AndroidUtil;
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.UiTest;
import com.ixlelix.utils.Utils;

public class AccountLogin extends BaseFragment {
    private EditText accountEdit = null;
    private EditText pswEdit = null;
    private Button accountRegBtn = null;
    private Button loginBtn = null;
    private Button pswVisBtn = null;

    private String accountStr = "";
    private String pswStr = "";
    /**
     * Tracks the eye button; false matches the hidden input type set in onCreateView.
     */
    private boolean pswVisBtnBool = false;
    /**
     * Built once when the fragment is created, from game2usURL as it is at that moment.
     */
    private String accountLoginUrl = URLConstants.game2usURL + "Login/loginForAccount";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int id = MResource.getIdByName(Game2usApplication.getContext(), "layout", "account_login");
        View rootView = inflater.inflate(id, container,false);
        // Shared flag: this screen sets it false, and AccountRegistration sets it true.
        Game2usConst.isAccountReg = false;

        accountEdit = (EditText) rootView.findViewById(R.id.account_text);
        pswEdit = (EditText) rootView.findViewById(R.id.pwd_text);
        loginBtn = (Button) rootView.findViewById(R.id.ok_btn);
        accountRegBtn = (Button) rootView.findViewById(R.id.reight_btn);
        pswVisBtn = (Button) rootView.findViewById(R.id.pwd_vis_btn);
        pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        AndroidUtil.btnArea(pswVisBtn);
        pswVisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pswVisBtnBool){
                    pswVisBtnBool = false;
                    pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pswVisBtn.setBackgroundResource(R.drawable.pswinvis);
                }else{
                    pswVisBtnBool = true;
                    pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pswVisBtn.setBackgroundResource(R.drawable.pswvis);
                }
                // Puts the cursor back at the end of the text after the input type switch.
                pswEdit.setSelection(pswEdit.getText().length());
            }
        });
        //注册按钮
        accountRegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(new AccountRegistration());
            }
        });

        //登录按钮
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both values are trimmed here, while the registration screen uses its fields
                // untrimmed.
                accountStr = accountEdit.getText().toString().trim();
                pswStr = pswEdit.getText().toString().trim();

                //检测账户和密码是否为空
                if (accountStr.isEmpty() || pswStr.isEmpty()) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.account_psw_error);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                }

                //检查邮箱书写是否有错
                if (!RegexUtils.isAccountNO(accountStr)) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.account_error);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                }

                //检查密码输入的格式
                if (!RegexUtils.isPassword(pswStr)) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.pswError);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                }

                // Tag for LoginServer, set before the request; 101 marks account login.
                LoginServer.msgWhat = 101;

                // CLIENT_UID is appended straight after the password value, with no separator
                // added here.
                String requestURL = accountLoginUrl + "?account=" + accountStr + "&password=" + pswStr + URLConstants.CLIENT_UID;

                // The signature source joins fields with dots, then adds "." and DESKey before
                // MD5. With account a1 and password p1, the digest covers
                // CLIENT_ID.DEVICE_UID.a1.p1.DESKey in that order. Changing the order or any field
                // changes the digest.
                String baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." +accountStr + "." + pswStr;

                requestURL = requestURL + "&encryp_text="+ MD5Util.encrypt(baseStr+"."+ Game2usConst.DESKey);
                // filterError is true, so the notifier only gets replies with error_code "0".
                // Other codes show error_msg, and a null body shows the dataNull toast.
                LoginServer.asyncTaskUrlGet(requestURL,true, new ISGame2usServerResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        LoginSucNotifier.getInstance().notifyDataChange(response);
                    }
                });
            }
        });

        //退出按钮
        Button backBtn = (Button) rootView.findViewById(R.id.nav_back_btn);
        AndroidUtil.btnArea(backBtn);
        ImageView nav_image_icon = (ImageView)rootView.findViewById(R.id.nav_title_icon);
        Resources resources = getResources();
        Drawable whiteLogo =  resources.getDrawable(R.drawable.logo_white);
        nav_image_icon.setImageDrawable(whiteLogo);

        rootView.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });

        return rootView;
    }

    /**
     * 处理注册结果，成功时发送验证码并进入验证页面
     */
    private void loginAccountCallback(String callStr) {
        // error_code "0" means success; any other value shows error_msg as a toast.
        String status = Utils.jsonPars(callStr, "error_code");
        String msg = Utils.jsonPars(callStr, "error_msg");
        if (status.equals("0")) {
            UiTest.showLog("邮箱注册成功");

            // Reads the mail that AccountRegistration saved before sending its request; Uri.encode
            // escapes it for the query.
            final String emailStr = SaveDataUtils.getNameData("registerMail_key");
            String verCodeUrl = URLConstants.game2usURL + "Register/sendVerificationCode?account="+Uri.encode(emailStr)+URLConstants.CLIENT_UID;
            LoginServer.msgWhat = 111;

            // The reply is ignored, and the verification screen is pushed at once without waiting
            // for it.
            LoginServer.asyncTaskUrlGet(verCodeUrl,true, new ISGame2usServerResponseHandler() {
                @Override
                public void onResponse(String response) {

                }
            });

            pushFragment(new MailLoginVerificatinFrag());
        } else {
            ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, msg);
        }
    }

    /**
     * Leaves this screen by popping it, as the back button does.
     */
    public void switchFragment() {
        popFragment();
    }
}
