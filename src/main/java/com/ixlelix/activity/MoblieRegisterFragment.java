/*
 * Collects a phone number and checks it with RegexUtils.isMobileNO. A valid number is saved under
 * "moblie_key", the key both follow-up screens read, and Login/checkRegisterMobile is queried. The
 * reply's error_code decides the route: "0" opens MobileNumLoginFragment with LOGIN_MOBILE_TYPE
 * set to 2, and "8" opens MobliLoginFragment with isNeedVer set. Any other code shows error_msg in
 * a toast. A Handler also pushes MobliLoginFragment when it receives message 105.
 */
package com.ixlelix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.ixlelix.utils.UiTest;
import com.ixlelix.utils.Utils;

public class MoblieRegisterFragment extends BaseFragment{
    private   Spinner spinnerCode = null;
    private  ArrayAdapter<CharSequence > adapterCode = null;

    private  EditText phoneNum = null;
    /**
     * Overwritten on each Next tap, even when validation then fails, and exposed through
     * getPhoneNumStr.
     */
    private String  PhoneNumStr = "";
    public String getPhoneNumStr(){ return PhoneNumStr;}
    /**
     * Only what == 105 is acted on; every other message is just logged.
     */
    private  final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UiTest.showLog("MoblieRegisterFragment mHandler  "+msg.what);
            if (msg.what== 105){
                pushFragment(new MobliLoginFragment());
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                MResource.getIdByName(Game2usApplication.getContext(),"layout","input_mobile_number" ),container,false);
        spinnerCode = (Spinner)rootView.findViewById(R.id.MyCode);
        // The prompt is set and the spinner is then made INVISIBLE, so it keeps its layout space
        // but cannot be seen or tapped.
        spinnerCode.setPrompt("+86");
        spinnerCode.setVisibility(View.INVISIBLE);
        phoneNum = (EditText)rootView.findViewById(R.id.phoneNum);
       final String numStr = SaveDataUtils.getNameData("moblie_key");
        // Pre-fills the field with the number saved earlier, if one exists.
        if (StringUtils.isNoEmpty(numStr))
            phoneNum.setText(numStr);
        rootView.findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum.setText("");
            }
        });
        rootView.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumStr = phoneNum.getText().toString();
                // An empty field gets its own toast before the format check runs, so only one
                // message appears.
                if (PhoneNumStr.length()==0){
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.phoneNull);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                }else {
                    if (RegexUtils.isMobileNO(PhoneNumStr)){
                            // Saved before the server check, so the next screen finds the number
                            // even if the request fails.
                            SaveDataUtils.saveNameData("moblie_key",PhoneNumStr);
                            UiTest.showLog("phoneNum 符合要求 可以获取验证码");
                            String phoneRegister=  URLConstants.game2usURL+"Login/checkRegisterMobile?account="+PhoneNumStr+"&client_id="+
                                    URLConstants.CLIENT_ID+"&device_uid="+URLConstants.DEVICE_UID;

                            LoginServer.msgWhat = 105;
                            // Unlike the code requests elsewhere, this call passes false as the
                            // second argument.
                            LoginServer.asyncTaskUrlGet(phoneRegister, false, new ISGame2usServerResponseHandler() {
                                @Override
                                public void onResponse(String response) {
                                    String itemStatus = Utils.jsonPars(response, "error_code");
                                    final String msg = Utils.jsonPars(response, "error_msg");
                                    // "0" routes to password or code login and sets the mobile
                                    // type to 2, while "8" routes to the register-or-bind screen.
                                    // Any other value shows the server's message.
                                    if (itemStatus.equals("0")){
                                        Game2usConst.LoginMobileType.LOGIN_MOBILE_TYPE =2;
                                        pushFragment(new MobileNumLoginFragment());
                                    }
                                    else if (itemStatus.equals("8")) {
                                        pushFragment(new MobliLoginFragment());
                                        // The static flag is set right after the push call
                                        // returns.
                                        MobliLoginFragment.isNeedVer=true;
                                    }else{
                                        UiTest.showLog("logout falied  " + msg);
                                        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, msg);
                                    }
                                }
                            });
                    }else {
                        String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.phoneError);
                        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                        UiTest.showLog("phoneNum 不符合要求");
                    }
                }
            }
        });
        /**
         * 	 通用标题控制
         */

        ImageView  navTitleImage =(ImageView)rootView.findViewById(R.id.nav_title_icon);
        navTitleImage.setBackground(getResources().getDrawable(R.drawable.logo_white));
        rootView.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops this fragment; the number saved in the Next handler stays stored.
                popFragment();
            }
        });
        return rootView;
    }

    /**
     * Reads the saved number, sets the mobile type to 1 and requests a code with msgWhat 107, then
     * pushes MobliLoginFragment. That fragment also requests a code when its view is created.
     */
    private void sendVerifyCodeAndRegister() {
        String phoneStr = SaveDataUtils.getNameData("moblie_key");
        Game2usConst.LoginMobileType.LOGIN_MOBILE_TYPE =1;
        String verCodeUrl = URLConstants.game2usURL+
                "Register/sendVerificationCode?account="+phoneStr+"&client_id="+URLConstants.CLIENT_ID+
                "&device_uid="+URLConstants.DEVICE_UID;
        LoginServer.msgWhat = 107;
        LoginServer.asyncTaskUrlGet(verCodeUrl, true, new ISGame2usServerResponseHandler() {
            @Override
            public void onResponse(String response) {
            }
        });
        pushFragment(new MobliLoginFragment());
        MobliLoginFragment.isNeedVer=true;
    }
}
