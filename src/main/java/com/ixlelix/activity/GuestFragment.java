/*
 * Dialog that offers either a guest login or binding to a full account. onStart sizes the dialog
 * from the screen size according to Game2usConst.ORIENTATION. The guest button sends a login
 * request signed with an MD5 hash, then dismisses the dialog and passes the response to
 * LoginSucNotifier. The bind button sets Game2usConst.isBinding and replaces the container with a
 * MainFragment that is allowed to go back. The static dialog field lets the click callbacks reach
 * the dialog that is currently shown.
 */
package com.ixlelix.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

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

public class GuestFragment extends DialogFragment {
    /**
     * Static, so it refers to whichever instance most recently built its view.
     */
    public static Dialog dialog = null;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The transparent window background leaves only the layout's own drawing visible around
        // the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        // This local shadows the static field and reads the dialog freshly for sizing.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            int w = display.getWidth();
            int h = display.getHeight();

            // For ORIENTATION 1 on a 720 px high screen the height is 504 and the width 604; for
            // ORIENTATION 0 on a 1080 px wide screen the width is 864 and the height 691; any
            // other value keeps the default size.
            if (Game2usConst.ORIENTATION == 1) {
                wlp.height = (int) (h * 0.7f);
                wlp.width = (int) (wlp.height * 1.2f);
            } else if (Game2usConst.ORIENTATION == 0) {
                wlp.width = (int) (w * 0.8f);
                wlp.height = (int) (wlp.width * 0.8);
            }
            // Half-strength dimming is applied to whatever is behind the dialog.
            wlp.dimAmount = 0.5f;
            window.setAttributes(wlp);
            window.setGravity(Gravity.CENTER);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(Game2usApplication.getContext(), "layout", "guest_layout"), container, false);

        // Stored so that the login callback and the bind button can dismiss it later.
        dialog = getDialog();
        // requestFeature must run before the window gets its content, which is why it is called
        // here while the view is still being built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        view.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 游客快速登录
                String baseStr;

                LoginServer.msgWhat = 101;
                // The signed text joins client id, device uid and language with dots, the same
                // three values sent as query parameters, and the key is appended before hashing.
                baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + Game2usConst.Language_Type;
                String quickUrl = URLConstants.game2usURL + "Login/loginForGuest?client_id=" + URLConstants.CLIENT_ID + "&device_uid=" + URLConstants.DEVICE_UID + "&L=" + Game2usConst.Language_Type;
                quickUrl += "&encryp_text=" + MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);

                LoginServer.asyncTaskUrlGet(quickUrl, true, new ISGame2usServerResponseHandler() {
                    @Override
                    public void onResponse(String rspContent) {
                        // The dialog is closed before listeners are told about the login result.
                        dialog.dismiss();
                        LoginSucNotifier.getInstance().notifyDataChange(rspContent);
                    }
                });
            }
        });
        view.findViewById(R.id.bindBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置绑定标志为真
                Game2usConst.isBinding = true;
                //切换到登录界面
                MainFragment mainFragment = new MainFragment();

                // The "canBack" flag is passed to MainFragment through its arguments bundle.
                Bundle arg = new Bundle();
                arg.putBoolean("canBack", true);
                mainFragment.setArguments(arg);

                // The dialog is dismissed first, and then the login screen replaces the container
                // and is added to the back stack.
                dialog.dismiss();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mainFragment).addToBackStack(null).commit();
            }
        });
        ImageButton backBtn = (ImageButton) view.findViewById(R.id.backBtn);
        AndroidUtil.btnArea(backBtn);
        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            // Pops the activity's fragment back stack, but the button is made invisible below, so
            // it cannot be tapped.
            @Override
            public void onClick(View v) {
                //返回上一个Fragment
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // The binding flag is cleared every time the view is built, and only the bind button sets
        // it again.
        Game2usConst.isBinding = false;
        backBtn.setVisibility(View.INVISIBLE);

        return view;
    }
}
