/*
 * Runs the register-or-bind step for the saved phone number, and requests a verification code as
 * soon as its view is built. The login button checks the code, then the password, and builds a
 * signed URL. That URL goes to BindAccount/bind when Game2usConst.isBinding is true, otherwise to
 * Register/registerForUser, and each target uses a different field order in the signature. The
 * response is always passed to LoginSucNotifier. In binding mode the saved guest entry matching
 * the returned token is also deleted.
 */
package com.ixlelix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.SaveLoginData;
import com.ixlelix.utils.TimeDelayUtils;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.UiTest;
import com.ixlelix.utils.Utils;

public class MobliLoginFragment extends BaseFragment{
    /**
     * Static flag that MoblieRegisterFragment sets to true when it routes here; it is not read in
     * this class.
     */
    public  static  boolean isNeedVer=false;
    /**
     * A separate static from MobileNumLoginFragment.mobileLoginUrl. It holds the last signed
     * register or bind URL sent from this screen.
     */
    public  static  String  mobileLoginUrl = "";
    private EditText verCodeEditText = null;
    private EditText pswEditText = null;
    private Button loginBtn = null;
    private Button verifyCodeBtn = null;
    private     ImageButton  displayBtn = null;
    private String  moblieStr="";
    private String  verStr="";
    private String  pswStr="";
    private TimeDelayUtils timeDelayUtils = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                MResource.getIdByName(Game2usApplication.getContext(), "layout", "phone_login_and_registration"), container, false);
        TextView textView = (TextView)rootView.findViewById(R.id.mobileNumberWill);
         // Read once per view creation, and used for the display, the URL, the signature and the
         // code request.
         moblieStr= SaveDataUtils.getNameData("moblie_key");
        textView.setText(moblieStr);
        verCodeEditText =(EditText)rootView.findViewById(R.id.verifyText);
        pswEditText = (EditText)rootView.findViewById(R.id.pwdText);
        verifyCodeBtn=(Button)rootView.findViewById(R.id.verifyCodeBtn);
        loginBtn = (Button)rootView.findViewById(R.id.loginBtn);
        displayBtn=(ImageButton) rootView.findViewById(R.id.displayBtn);
        // The label reflects isBinding when the view is created. The click handler reads isBinding
        // again at click time, so a later change affects the request but not the label.
        if (Game2usConst.isBinding)
            loginBtn.setText(R.string.btn_binding_and_log_in);
        else
            loginBtn.setText(R.string.btn_register_and_log_in);
        verifyCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiTest.showLog("获取验证码的按钮事件");
                getVerifyCode();
            }
        });
        rootView.findViewById(R.id.displayBtnContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayBtn.setSelected(!displayBtn.isSelected());
                if (displayBtn.isSelected()){
                    pswEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    pswEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                pswEditText.setSelection(pswEditText.getText().length());
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time into instance fields, so a failed attempt
                // leaves the last values there.
                verStr=verCodeEditText.getText().toString();
                pswStr = pswEditText.getText().toString();
                String  registertLoginUrl = URLConstants.game2usURL+
                        "Register/registerForUser";
                // Only client and device are common to both signatures; the rest is appended in an
                // order that differs by target.
                String  baseStr = URLConstants.CLIENT_ID+"."+URLConstants.DEVICE_UID;
                if (Game2usConst.isBinding){
                    registertLoginUrl = URLConstants.game2usURL+
                            "BindAccount/bind";
                    // Bind order: client.device.mobile.password.language.code. For example
                    // "c.d.555.pw1.en.1234".
                    baseStr=baseStr+"."+moblieStr+"."+pswStr+"."+Game2usConst.Language_Type+"."+verStr;
                }else {
                     // Register order: client.device.password.code.mobile.language. With the same
                     // values this gives "c.d.pw1.1234.555.en".
                     baseStr=baseStr+"."+pswStr+"."+verStr+"."+moblieStr+"."+Game2usConst.Language_Type;
                }
                // The query starts here for both targets, so the verify code and password are
                // appended after these common parameters.
                registertLoginUrl = registertLoginUrl+"?account="+moblieStr+
                        "&client_id="+URLConstants.CLIENT_ID+"&device_uid="+URLConstants.DEVICE_UID+
                        "&L="+Game2usConst.Language_Type;
                // The code is checked before the password, so when both are invalid only the code
                // error toast appears.
                if (RegexUtils.isVerNO(verStr)){
                    registertLoginUrl=registertLoginUrl+"&verify_code="+verStr;
                    if (RegexUtils.isPassword(pswStr)){
                        registertLoginUrl=registertLoginUrl+"&password="+pswStr;
                        registertLoginUrl=registertLoginUrl+"&encryp_text="+MD5Util.encrypt(baseStr+"."+Game2usConst.DESKey);
                        mobileLoginUrl = registertLoginUrl;
                        LoginServer.asyncTaskUrlGet(registertLoginUrl, true, new ISGame2usServerResponseHandler() {
                            @Override
                            public void onResponse(String response) {
                                // The notifier gets the response first; the guest cleanup below
                                // runs afterwards, only in binding mode.
                                LoginSucNotifier.getInstance().notifyDataChange(response);
                                if (Game2usConst.isBinding){
                                    // The token is nested as JSON inside the error_msg field, so
                                    // it is parsed in two steps.
                                    String errorMsg= Utils.jsonPars(response,"error_msg");
                                   String  token= Utils.jsonPars(errorMsg,"token");
                                    LoginInfo loginInfo = new LoginInfo();
                                    loginInfo.setGame2usToken(token);
                                    loginInfo.setGame2usType("guest");
                                    // Removes the saved login entry matched by this token with the
                                    // type "guest".
                                    SaveLoginData.deleteItemUserByToken(loginInfo);
                                }
                            }
                        });
                    }else {
                        String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.pswError);
                        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    }
                }else {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.verError);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                }

            }
        });
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        // Called on every view creation, so each time the view is rebuilt a new code request and
        // countdown start without any tap.
        getVerifyCode();
        return rootView;
    }

    /**
     * Starts the resend countdown, sets LoginServer.msgWhat to 107, and sends the code request for
     * moblieStr; the response body is ignored.
     */
    private void getVerifyCode() {
        TimeDelayUtils tdu=new TimeDelayUtils(verifyCodeBtn,"重新获取");
        tdu.RunTimer();
        LoginServer.msgWhat = 107;
        String  verCodeUrl = URLConstants.game2usURL+
                "Register/sendVerificationCode?account="+moblieStr+
                "&client_id="+URLConstants.CLIENT_ID+
                "&device_uid="+URLConstants.DEVICE_UID;
        LoginServer.asyncTaskUrlGet(verCodeUrl, true, new ISGame2usServerResponseHandler() {
            @Override
            public void onResponse(String response) {

            }
        });
    }
}
