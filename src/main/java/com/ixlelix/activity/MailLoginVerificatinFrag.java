/*
 * Shows the verification-code step that follows a mail registration or a mail binding, using the
 * address and password saved under registerMail_key and registerMailPsw_key. The resend button
 * restarts a countdown on itself and asks the server for a new code. The finish button checks the
 * typed code and sends it to the bind endpoint or the code-check endpoint, chosen by
 * Game2usConst.isBinding, with a signature built from the same fields. Every answer goes to
 * LoginSucNotifier, and in binding mode the handler also deletes the stored guest entry for the
 * returned token.
 */
package com.ixlelix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ixlelix.utils.StringUtils;
import com.ixlelix.utils.TimeDelayUtils;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.Utils;

/*查看，邮箱登陆 绑定，验证码页面*/
public class MailLoginVerificatinFrag extends BaseFragment {

    /**
     * Assigned to the fragment whose view was created most recently, in onCreateView.
     */
    private static MailLoginVerificatinFrag mailLoginVerificatinFrag = null;
    private static MailLoginVerificatinFrag instance = null;

    private PercentFrameLayout navbar;
    /**
     * Both endpoints are bare paths; each finish tap appends its own query parameters.
     */
    private String mailVerUrl = URLConstants.game2usURL + "IVerificaCode/checkPicCode";//验证
    private String bindUrl = URLConstants.game2usURL + "BindAccount/bind";//绑定
    private Button verBtn = null;
    private Button loginBtn = null;
    private TextView mailText = null;
    private EditText verText = null;
    /**
     * Must be set before the view is created: onCreateView reads it once, and when it is true the
     * resend button starts its countdown at once.
     */
    public boolean isVer = false;
    /**
     * Holds the code read from the input on the last finish tap.
     */
    private String verStr = "";
    private TextView title = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                MResource.getIdByName(Game2usApplication.getContext(), "layout", "mail_login_verification"), container, false);
        mailLoginVerificatinFrag = this;
        verBtn = (Button) rootView.findViewById(R.id.verifyCodeBtn);
        loginBtn = (Button) rootView.findViewById(R.id.finishBtn);
        mailText = (TextView) rootView.findViewById(R.id.mailText);
        title = (TextView) rootView.findViewById(R.id.nav_title_text);
        verText = (EditText) rootView.findViewById(R.id.verifyText);
        //actionbar
        navbar = (PercentFrameLayout) rootView.findViewById(R.id.navbar);
        navbar.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
        //显示注册的邮箱
        final String emailStr = SaveDataUtils.getNameData("registerMail_key");
        if (StringUtils.isNoEmpty(emailStr)) {
            mailText.setText(emailStr);
        }
        if (isVer) {

            TimeDelayUtils timeDelayUtils = new TimeDelayUtils(verBtn, "获取验证码");
            timeDelayUtils.RunTimer();
        }
        title.setTextColor(getResources().getColor(R.color.Dark));
        if (Game2usConst.isBinding) {
            title.setText(R.string.bindingMail);
        } else {
            title.setText(R.string.quick_login);
        }
        //重新获取验证码按钮
        verBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown on the button restarts before the request is sent, whatever the
                // request's outcome.
                new TimeDelayUtils(verBtn, "获取验证码").RunTimer();
                // CLIENT_UID is joined straight after the encoded address, so any parameter
                // separator has to come from that constant.
                String verCodeUrl = URLConstants.game2usURL + "Register/sendVerificationCode" + "?account=" + Uri.encode(emailStr) + URLConstants.CLIENT_UID;
                // Static code stored on LoginServer before each request: this handler uses 111,
                // and finish uses 101 for bind and 112 for verify.
                LoginServer.msgWhat = 111;
                LoginServer.asyncTaskUrlGet(verCodeUrl, false, new ISGame2usServerResponseHandler() {
                    // The answer is ignored; nothing on this screen changes after a resend.
                    @Override
                    public void onResponse(String response) {

                    }

                });
            }
        });
        //完成按钮
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verStr = verText.getText().toString();
                // Empty input shows verNull, input that fails RegexUtils.isVerNO shows verError,
                // and only input passing both checks is sent.
                if (StringUtils.isEmpty(verStr)) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.verNull);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                } else {
                    if (RegexUtils.isVerNO(verStr)) {
                        // Address and password are read from storage again on each tap.
                        String emailStr = SaveDataUtils.getNameData("registerMail_key");
                        String pswStr = SaveDataUtils.getNameData("registerMailPsw_key");
                        //绑定
                        String loginUrl;
                        String baseStr;
                        // The bind signature includes the password and the verify signature leaves
                        // it out, though both URLs carry the password parameter.
                        if (Game2usConst.isBinding) {
                            loginUrl = bindUrl;
                            LoginServer.msgWhat = 101;
                            baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + emailStr + "." + pswStr + "." + Game2usConst.Language_Type + "." + verStr;
                        } else {
                            //普通邮箱注册的 验证接口
                            loginUrl = mailVerUrl;
                            LoginServer.msgWhat = 112;
                            baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + emailStr + "." + Game2usConst.Language_Type + "." + verStr;
                        }
                        // verify_code is added without encoding, so it relies on isVerNO having
                        // accepted the text.
                        loginUrl += "?account=" + Uri.encode(emailStr) + "&verify_code=" + verStr + "&password=" + pswStr
                                + URLConstants.CLIENT_UID + "&L=" + Game2usConst.Language_Type;
                        loginUrl += "&encryp_text=" + MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
                        LoginServer.asyncTaskUrlGet(loginUrl, true, new ISGame2usServerResponseHandler() {
                            @Override
                            public void onResponse(String response) {
                                // Each answer goes to the login listeners first, in either mode.
                                LoginSucNotifier.getInstance().notifyDataChange(response);
                                if (Game2usConst.isBinding) {
                                    // The token sits in a JSON object inside the error_msg field,
                                    // so it takes two parse steps; the stored entry with that
                                    // token and type guest is then deleted.
                                    String token = Utils.jsonPars(response, "error_msg");
                                    token = Utils.jsonPars(token, "token");
                                    LoginInfo info = new LoginInfo();
                                    info.setGame2usToken(token);
                                    info.setGame2usType("guest");
                                    SaveLoginData.deleteItemUserByToken(info);
                                }
                            }
                        });
                    } else {
                        String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.verError);
                        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    }

                }
            }
        });
        ImageView navBackIcon = (ImageView) rootView.findViewById(R.id.nav_back_icon);
        navBackIcon.setBackground(getResources().getDrawable(R.drawable.login_back));
        rootView.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back just pops this fragment and leaves binding mode unchanged.
                popFragment();
            }
        });
        return rootView;
    }

}
