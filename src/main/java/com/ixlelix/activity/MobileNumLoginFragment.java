/*
 * Shows a login screen for the phone number saved under "moblie_key", with two modes: a
 * verification code or a password. Two tab buttons switch between them by showing one panel and
 * hiding the other. The login button then checks which panel is visible to choose the field to
 * validate. A valid entry becomes a signed GET URL, which is stored in the static mobileLoginUrl
 * and sent through LoginServer. Any response is passed unchanged to LoginSucNotifier. The other
 * buttons re-send the code, open FindPswFragment, or pop this fragment.
 */
package com.ixlelix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.TimeDelayUtils;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.UiTest;

public class MobileNumLoginFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance. It is overwritten with the full signed URL on
     * each valid login attempt, just before the request is sent.
     */
    public  static  String  mobileLoginUrl = "";
    /**
     * Both strings are resolved when the fragment is constructed, through the application context,
     * so that context must already exist at that point.
     */
    public final String visStr = Game2usApplication.getContext().getResources().getString(R.string.display);
    public final String inVisStr = Game2usApplication.getContext().getResources().getString(R.string.inVisStr);
    private Button forgetPswBtn = null;
    private Button reVerBtn = null;
    private Button numLoginBtn = null;
    private TextView numText = null;
    private EditText pswText = null;
    private EditText verText = null;
    private PercentFrameLayout pwdLoginLayout = null;
    private PercentFrameLayout verifyLoginLayout=null;
    private View pwdLoginLine = null;
    private View verifyLoginLine = null;
    private  ImageButton displayBtn = null;
    /**
     * Base login URL carrying the client and device ids. The account, the credential and the
     * signature are appended per click, in handler-local copies, so this field itself never
     * changes.
     */
    private String  verOrPswLoginUrl = URLConstants.game2usURL+
            "LoginForMobile/loginForMobile?client_id="+URLConstants.CLIENT_ID+"&device_uid="+URLConstants.DEVICE_UID;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                MResource.getIdByName(Game2usApplication.getContext(),"layout","phone_number_login"),container,false);
        forgetPswBtn = (Button)rootView.findViewById(R.id.resetPwdBtn);
        reVerBtn=(Button)rootView.findViewById(R.id.verifyCodeBtn);
        numLoginBtn = (Button)rootView.findViewById(R.id.loginBtn);
        numText=(TextView)rootView.findViewById(R.id.loginMobileTip);
        // Read once, when the view is created, and captured by the listeners below. A number saved
        // later is not seen until the view is inflated again.
        final String  numStr = SaveDataUtils.getNameData("moblie_key");
        numText.setText(numStr);
        pswText =(EditText)rootView.findViewById(R.id.pwdText);
        verText = (EditText)rootView.findViewById(R.id.verifyText);
        pwdLoginLayout =(PercentFrameLayout)rootView.findViewById(R.id.pwdLoginLayout);
        verifyLoginLayout =(PercentFrameLayout)rootView.findViewById(R.id.verifyLoginLayout);
        pwdLoginLine = rootView.findViewById(R.id.pwdLoginLine);
        verifyLoginLine = rootView.findViewById(R.id.verifyLoginLine);
        displayBtn = (ImageButton)rootView. findViewById(R.id.displayBtn);
        rootView.findViewById(R.id.displayBtnContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state is the only record of the mode: selected means the
                // password is shown as plain text, unselected means it is masked.
                displayBtn.setSelected(!displayBtn.isSelected());
                if (displayBtn.isSelected()){
                    pswText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    pswText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                pswText.setSelection(pswText.getText().length());
            }
        });

        // Starts with the verification-code underline highlighted, in the same colours the
        // verify-tab click sets.
        pwdLoginLine.setBackgroundColor(getResources().getColor(R.color.color848484));
        verifyLoginLine.setBackgroundColor(getResources().getColor(R.color.color00B269));
        rootView.findViewById(R.id.verifyLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login handler decides the mode from this panel's visibility, so the two
                // panels must always be toggled together like this.
                verifyLoginLayout.setVisibility(View.VISIBLE);
                pwdLoginLayout.setVisibility(View.GONE);
                pwdLoginLine.setBackgroundColor(getResources().getColor(R.color.color848484));
                verifyLoginLine.setBackgroundColor(getResources().getColor(R.color.color00B269));
            }
        });
        rootView.findViewById(R.id.pwdLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyLoginLayout.setVisibility(View.GONE);
                pwdLoginLayout.setVisibility(View.VISIBLE);
                pwdLoginLine.setBackgroundColor(getResources().getColor(R.color.color00B269));
                verifyLoginLine.setBackgroundColor(getResources().getColor(R.color.color848484));
            }
        });
        reVerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is attached to the resend button with its reset label before the
                // request goes out, and the response is ignored.
                TimeDelayUtils tdu=new TimeDelayUtils(reVerBtn,"获取验证码");
                tdu.RunTimer();
                String  verCodeUrl = URLConstants.game2usURL+
                        "Register/sendVerificationCode?account="+numStr+"&client_id="+URLConstants.CLIENT_ID+
                        "&device_uid="+URLConstants.DEVICE_UID;
                LoginServer.asyncTaskUrlGet(verCodeUrl, true, new ISGame2usServerResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                    }
                });
            }
        });
        numLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiTest.showLog("numLoginBtn");
                // The mode is read from verifyLoginLayout only: VISIBLE means code login and GONE
                // means password login. INVISIBLE matches neither branch, so nothing would be
                // sent.
                int visValue =verifyLoginLayout.getVisibility();
               String loginUrl =verOrPswLoginUrl+"&account="+numStr;
                // This static field is set before either request is built, so the value seen by
                // LoginServer is whatever the most recent caller wrote.
                LoginServer.msgWhat = 101;
                if (visValue == View.VISIBLE){
                    String  verStr= verText.getText().toString();
                    if (RegexUtils.isVerNO(verStr)){
                        loginUrl=loginUrl+"&verify_code="+verStr;
                        // The signature input is dot-joined in a fixed order. For example, client
                        // "c", device "d", code "1234" and number "555" give "c.d.1234.555", and
                        // ".DESKey" is then appended before hashing.
                        String baseStr = URLConstants.CLIENT_ID+"."+URLConstants.DEVICE_UID+"."+verStr+"."+numStr;
                        loginUrl=loginUrl+"&encryp_text="+MD5Util.encrypt(baseStr+"."+ Game2usConst.DESKey);
                        // Recorded before the request, so it holds the URL even if the request
                        // later fails.
                        mobileLoginUrl = loginUrl;
                        LoginServer.asyncTaskUrlGet(loginUrl, true, new ISGame2usServerResponseHandler() {

                            @Override
                            public void onResponse(String response) {
                                // The raw response is forwarded whatever its content; deciding
                                // success is left to the notifier's listeners.
                                LoginSucNotifier.getInstance().notifyDataChange(response);
                            }
                        });
                    }else {
                        // A code that fails RegexUtils.isVerNO only shows a toast, and no request
                        // is made.
                        String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.verError);
                        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    }
                }else if (visValue == View.GONE){
                    String  pswStr = pswText.getText().toString();
                   if (RegexUtils.isPassword(pswStr)){
                       loginUrl=loginUrl+"&password="+pswStr;
                       // Same layout as the code branch, with the password in the third slot:
                       // client.device.password.number, then the key.
                       String baseStr = URLConstants.CLIENT_ID+"."+URLConstants.DEVICE_UID+"."+pswStr+"."+numStr;
                       loginUrl=loginUrl+"&encryp_text="+ MD5Util.encrypt(baseStr+"."+ Game2usConst.DESKey);
                       mobileLoginUrl = loginUrl;
                       LoginServer.asyncTaskUrlGet(loginUrl, true, new ISGame2usServerResponseHandler() {
                           @Override
                           public void onResponse(String response) {
                               LoginSucNotifier.getInstance().notifyDataChange(response);
                           }
                       });
                   }else {
                       String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.pswError);
                       ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                   }
                }

            }
        });
        forgetPswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // This static type is set to 1 before FindPswFragment is pushed.
               Game2usConst.FindPswType.PINDPSW_TYPE=1;
                pushFragment(new FindPswFragment());
            }
        });
        ImageView navTitleIcon = (ImageView)rootView.findViewById(R.id.nav_title_icon);
        navTitleIcon.setImageDrawable(getResources().getDrawable(R.drawable.logo_white));
        rootView.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply pops this fragment; nothing typed is saved.
                popFragment();
            }
        });
        return rootView;
    }
}
