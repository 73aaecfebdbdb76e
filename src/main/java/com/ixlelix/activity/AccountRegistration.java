/*
 * Registration screen that either creates a new account or, when Game2usConst.isBinding is set,
 * binds an account. The flag picks the title, button text, endpoint and signature field order. On
 * submit it validates the three fields, saves the account and password locally, sends a signed GET
 * through LoginServer and forwards a successful reply to LoginSucNotifier. In binding mode it also
 * reads a token from the reply and removes the matching guest login through SaveLoginData.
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
import com.ixlelix.utils.AndroidUtil;
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.SaveLoginData;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.Utils;

public class AccountRegistration extends BaseFragment {
    private EditText accountEdit = null;
    private EditText pswEdit = null;
    private EditText pswAgainEdit = null;
    private Button pswVisBtn = null;
    private Button pswAgainVisBtn = null;


    private String accountStr = "";
    private String pswStr = "";
    private String pswAgainStr = "";

    private TextView titleText = null;
    private Button regLoginBtn = null;

    /**
     * Each eye button has its own flag, so the two password fields are shown or hidden
     * independently.
     */
    private boolean pswVisBtnBool = false;
    private boolean pswAgainVisBtnBool = false;
    /**
     * Both endpoint strings are fixed when the fragment is created; the click handler picks one on
     * each submit.
     */
    private String accountRegistr = URLConstants.game2usURL + "Register/registerForAccount";
    private String accountBindRegistr = URLConstants.game2usURL  +"BindAccount/bindAccount";
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int id = MResource.getIdByName(Game2usApplication.getContext(), "layout", "account_registration");
        View rootView = inflater.inflate(id, container, false);
        // Shared flag; AccountLogin sets it back to false.
        Game2usConst.isAccountReg = true;

        regLoginBtn = (Button) rootView.findViewById(R.id.ok_btn);
        accountEdit = (EditText) rootView.findViewById(R.id.account_text);
        pswEdit = (EditText) rootView.findViewById(R.id.pwd_text);
        pswAgainEdit = (EditText) rootView.findViewById(R.id.pwd_confirm_text);
        titleText = (TextView) rootView.findViewById(R.id.nav_title_text);
        pswVisBtn = (Button) rootView.findViewById(R.id.pwd_vis_btn);
        pswAgainVisBtn = (Button) rootView.findViewById(R.id.pwd_confirm_vis_btn);
        // Clears any text the views kept, so each visit starts with empty fields.
        accountEdit.setText("");
        pswEdit.setText("");
        pswAgainEdit.setText("");

        AndroidUtil.btnArea(pswVisBtn);
        AndroidUtil.btnArea(pswAgainVisBtn);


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
        pswAgainVisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pswAgainVisBtnBool){
                    pswAgainVisBtnBool = false;
                    pswAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pswAgainVisBtn.setBackgroundResource(R.drawable.pswinvis);
                }else{
                    pswAgainVisBtnBool = true;
                    pswAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pswAgainVisBtn.setBackgroundResource(R.drawable.pswvis);
                }
                pswAgainEdit.setSelection(pswAgainEdit.getText().length());
            }
        });

        // Read once when the view is built; the click handler reads isBinding again on every
        // submit.
        if (Game2usConst.isBinding) {
            regLoginBtn.setText(R.string.btn_binding_and_log_in);
            titleText.setText(R.string.codeBindingBtn);
        } else {
            regLoginBtn.setText(R.string.btn_register_and_log_in);
            titleText.setText(R.string.account_registration);
        }

        //注册并登陆按钮
        regLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taken untrimmed, so spaces count toward validation, the query and the signature.
                accountStr = accountEdit.getText().toString();
                pswStr = pswEdit.getText().toString();
                pswAgainStr = pswAgainEdit.getText().toString();
                String registertLoginUrl = accountRegistr;

                //检测账户或密码是否为空
                if (accountStr.isEmpty() || pswStr.isEmpty() || pswAgainStr.isEmpty()) {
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
                registertLoginUrl = registertLoginUrl + "&account=" + accountStr;

                //检查密码输入的格式和书写是否有错
                if (!pswStr.equals(pswAgainStr)) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.psw_again_error);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                } else {
                    if (!RegexUtils.isPassword(pswStr) || !RegexUtils.isPassword(pswAgainStr)) {
                        String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.pswError);
                        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                        return;
                    } else {
                        //新邮箱和密码保存到手机
                        SaveDataUtils.saveNameData("registerMail_key",accountStr);
                        SaveDataUtils.saveNameData("registerMailPsw_key",pswStr);

                        String baseStr;
                        // Both modes sign the same fields in a different order. With account m,
                        // password p and language L, binding signs CLIENT_ID.DEVICE_UID.m.L.p.p
                        // and registration signs CLIENT_ID.DEVICE_UID.p.p.m.L. Then "." + DESKey
                        // is added and MD5 applied.
                        if (Game2usConst.isBinding) {
                            // 绑定账号的签名串
                            registertLoginUrl = accountBindRegistr;
                            baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + accountStr + "." + Game2usConst.Language_Type
                                    + "." + pswStr + "." + pswAgainStr;
                        } else {
                            // 注册账号的签名串
                            registertLoginUrl = accountRegistr;
                            baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + pswStr + "." + pswAgainStr + "."
                                    + accountStr + "." + Game2usConst.Language_Type;
                        }
                        // Starts the query over on the chosen endpoint, so only the parameters
                        // appended from here on are sent.
                        registertLoginUrl = registertLoginUrl + "?client_id=" + URLConstants.CLIENT_ID
                                + "&device_uid=" + URLConstants.DEVICE_UID + "&L=" + Game2usConst.Language_Type;
                        registertLoginUrl = registertLoginUrl + "&account=" + accountStr + "&password=" + pswStr + "&againPwd=" + pswAgainStr;
                        registertLoginUrl = registertLoginUrl+"&encryp_text="+MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
                        // filterError is true, so only replies with error_code "0" reach the
                        // notifier and the binding cleanup.
                        LoginServer.asyncTaskUrlGet(registertLoginUrl,true, new ISGame2usServerResponseHandler() {
                            @Override
                            public void onResponse(String response) {
                                // The notifier gets the reply before the guest entry is removed.
                                LoginSucNotifier.getInstance().notifyDataChange(response);
                                if (Game2usConst.isBinding){
                                    // In a bind reply that passed the filter, error_msg holds
                                    // nested JSON, so the token is parsed from that field's value.
                                    String tokenStr = Utils.jsonPars(response,"error_msg");
                                    String token = Utils.jsonPars(tokenStr, "token");
                                    // A LoginInfo with only the token and type "guest" set is
                                    // passed to SaveLoginData.deleteItemUserByToken as the entry
                                    // to remove.
                                    LoginInfo obj = new LoginInfo();
                                    obj.setGame2usToken(token);
                                    obj.setGame2usType("guest");
                                    SaveLoginData.deleteItemUserByToken(obj);
                                }
                            }
                        });
                    }
                }
            }
        });

        Button backBtn = (Button) rootView.findViewById(R.id.nav_back_btn);
        AndroidUtil.btnArea(backBtn);
        // Back pops this fragment and returns to the screen that pushed it, such as AccountLogin.
        rootView.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });

        return rootView;
    }
}
