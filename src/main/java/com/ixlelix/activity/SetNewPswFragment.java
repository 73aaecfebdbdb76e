/*
 * Final screen of a password reset: it checks the two typed passwords, sends a signed reset
 * request for the account the first step saved, then shows a toast and unwinds the reset's three
 * screens. Its only state is the three views found in onCreateView. The OK button's listener reads
 * them, and the request's handler calls resetPswCallback.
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
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.RegexUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.ToastUtil;

/**
 * Third step of a password reset, after ChangePswFragment: set the new password.
 */
public class SetNewPswFragment extends BaseFragment {

    private EditText pswEdit = null;//new password
    private EditText pswAgainEdit = null;//new password again
    private Button okBtn = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name through MResource, but the views inside it are found
        // through R.id.
        View view = inflater.inflate(MResource.getIdByName(Game2usApplication.getContext(), "layout", "set_new_password"), container, false);
        pswEdit = (EditText) view.findViewById(R.id.pwd_text);
        pswAgainEdit = (EditText) view.findViewById(R.id.pwd_confirm_text);
        okBtn = (Button) view.findViewById(R.id.ok_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pswStr = pswEdit.getText().toString();
                String pswAgainStr = pswAgainEdit.getText().toString();

                //checked as on account registration
                if (pswStr.isEmpty() || pswAgainStr.isEmpty()) {
                    // Checked first, so a blank field gets its own message rather than a mismatch
                    // or pattern error.
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.account_psw_error);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                }
                // The match is checked before the pattern, so only pswStr needs isPassword: once
                // the two are equal, both pass or fail together. E.g. "abcdef" and "abcdeg" stop
                // here, while "abc12" typed twice gets past and fails the 6-to-20 rule.
                if (!pswStr.equals(pswAgainStr)) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.psw_again_error);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                }
                if (!RegexUtils.isPassword(pswStr)) {
                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.pswError);
                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                    return;
                }

                //the account entered in the first step
                String accountStr = SaveDataUtils.getNameData("findAccount_key");
                // The signed text is client id, device uid, account, password and its copy, joined
                // by dots and followed by the client secret; e.g. ids "c" and "d", account "ann"
                // and password "pass12" give the MD5 of "c.d.ann.pass12.pass12." plus DESKey.
                String baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + accountStr + "." + pswStr + "." + pswAgainStr;
                // Only the account is Uri-encoded; the passwords go in as typed, and isPassword
                // has limited them to letters and digits.
                String resetPswUrl = URLConstants.game2usURL + "RetrievePwd/resetPwd?account=" + Uri.encode(accountStr) + "&password=" + pswStr
                        + "&againPwd=" + pswAgainStr + URLConstants.CLIENT_UID
                        + "&encryp_text=" + MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
                // msgWhat is a static field on LoginServer, so it is set just before this request
                // starts.
                LoginServer.msgWhat = 110;
                LoginServer.asyncTaskUrlGet(resetPswUrl, true, new ISGame2usServerResponseHandler() {
                    @Override
                    public void onResponse(String rspContent) {
                        resetPswCallback(rspContent);
                    }
                });
            }
        });

        //nav title
        TextView navTitle = (TextView) view.findViewById(R.id.nav_title_text);
        navTitle.setText(R.string.set_new_password);

        //back button
        view.findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes one screen, to ChangePswFragment, while a finished reset pops three.
                popFragment();
            }
        });
        return view;
    }

    /**
     * The password is reset: back to the screen where the reset began.
     *
     * @param rspContent
     */
    private void resetPswCallback(String rspContent) {
        // LoginServerTest shows that an error answer ends in its own toast and never calls the
        // handler, so reaching here means the reset went through; rspContent itself is not read.
        String sucStr = Game2usApplication.getContext().getResources().getString(R.string.resetPswSuc);
        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, sucStr);
        //FindPsw, ChangePsw and SetNewPsw entries
        popFragment();
        popFragment();
        popFragment();
    }
}
