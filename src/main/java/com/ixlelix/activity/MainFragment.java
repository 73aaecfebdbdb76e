/*
 * Builds the main login screen with three buttons whose images, labels and visibility come from
 * MainFragmentAdapter, so they follow Game2usConst.isBinding as it stands when the view is
 * created. The left button asks the server whether a popup is needed, then either shows
 * GuestFragment or logs in as guest directly and passes the answer to LoginSucNotifier. Centre and
 * right clicks go to the adapter, which pushes the next fragment or starts Facebook login. The
 * back button is shown only when the canBack argument is true; it clears binding mode and pops
 * this fragment. The latest fragment and its back button are kept in static fields.
 */
package com.ixlelix.activity;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ixlelix.utils.UiTest;
import com.ixlelix.utils.Utils;

/*登录页面。 正常显示这个页面*/
public class MainFragment extends BaseFragment {

    /**
     * Replaced on each view creation, so it refers to the back button of the most recent screen.
     */
    public static Button backBtn = null;
    public static MainFragment mainFragment = null;
    public static MainFragment instance = null;

    private PercentFrameLayout navbar;
    private ImageButton leftBtn = null;
    private ImageButton centerBtn = null;
    private ImageButton rightBtn = null;
    private TextView leftBtnText = null;
    private TextView centerBtnText = null;
    private TextView rightBtnText = null;
    private Button tipText = null;
    private MainFragmentAdapter adapter = null;
    ProgressDialog progress = null;
    private boolean canBack = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // getArguments must not be null, so this fragment has to be created with a Bundle; a
        // missing canBack key reads as false.
        canBack = getArguments().getBoolean("canBack");
        View rootView = inflater.inflate(
                MResource.getIdByName(Game2usApplication.getContext(), "layout", "main_layout"),
                container,
                false);
        mainFragment = this;
        // A new adapter for each view, bound to this fragment so its click methods can push
        // fragments through it.
        adapter = new MainFragmentAdapter();
        adapter.bind(this);
        leftBtn = (ImageButton) rootView.findViewById(R.id.leftBtn);
        centerBtn = (ImageButton) rootView.findViewById(R.id.centerBtn);
        rightBtn = (ImageButton) rootView.findViewById(R.id.rightBtn);
        leftBtnText = (TextView) rootView.findViewById(R.id.leftBtnText);
        centerBtnText = (TextView) rootView.findViewById(R.id.centerBtnText);
        rightBtnText = (TextView) rootView.findViewById(R.id.rightBtnText);
        // Adapter values are read once here, so changing isBinding later does not update a screen
        // that is already open.
        leftBtn.setImageResource(adapter.leftBtnImageRid());
        leftBtnText.setText(adapter.leftBtnTextRid());
        centerBtn.setImageResource(adapter.centerBtnImageRid());
        centerBtnText.setText(adapter.centerBtnTextRid());
        rightBtn.setImageResource(adapter.rightBtnImageRid());
        rightBtnText.setText(adapter.rightBtnTextRid());
        tipText = (Button) rootView.findViewById(R.id.button6);
        backBtn = (Button) rootView.findViewById(R.id.nav_back_btn);

        // Widens the back button's tap area by 150 pixels on each side: a hit rect of
        // (10,10)-(60,60) becomes (-140,-140)-(210,210).
        Rect bounds = new Rect();
        backBtn.getHitRect(bounds);

        bounds.right += 150;
        bounds.left -= 150;

        bounds.top -= 150;
        bounds.bottom += 150;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, backBtn);
        // Only a View parent can hold a TouchDelegate, and the delegate only gets touches that
        // land inside that parent; otherwise the tap area stays as it is.
        if (View.class.isInstance(backBtn.getParent())) {
            ((View) backBtn.getParent()).setTouchDelegate(touchDelegate);
        }

        // The containers are hidden rather than the buttons, so each icon and its label go
        // together.
        rootView.findViewById(R.id.leftBtnContainer).setVisibility(adapter.leftBtnVisiable());
        rootView.findViewById(R.id.centerBtnContainer).setVisibility(adapter.centerBtnVisiable());
        rootView.findViewById(R.id.rightBtnContainer).setVisibility(adapter.rightBtnVisiable());
        /**
         * 游客点击事件
         */

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiTest.showLog("leftBtn");
                // checkPopup carries only the client and device ids, signed over
                // CLIENT_ID.DEVICE_UID plus DESKey.
                String questUrl = URLConstants.game2usURL + "Login/checkPopup" + "?device_uid=" + URLConstants.DEVICE_UID + "&client_id=" + URLConstants.CLIENT_ID;
                String baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID;
                questUrl += "&encryp_text=" + MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);

                LoginServer.asyncTaskUrlGet(questUrl, false, new ISGame2usServerResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        // An error_code of 0 opens the guest dialog; any other code goes straight
                        // to guest login.
                        String status = Utils.jsonPars(response, "error_code");
                        if (status.equalsIgnoreCase("0")) {

                            if (getActivity() == null) {
                                return; // the screen was closed before the answer came
                            }
                            GuestFragment guestFragment = new GuestFragment();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            guestFragment.show(fragmentManager, "guestFragment");
                        } else {
                            // This signature adds the language after the two ids, matching the L
                            // parameter: ids C and D with language en sign C.D.en.KEY.
                            String baseStr = URLConstants.CLIENT_ID + "." + URLConstants.DEVICE_UID + "." + Game2usConst.Language_Type;
                            String quickUrl = URLConstants.game2usURL + "Login/loginForGuest" + "?client_id=" + URLConstants.CLIENT_ID + "&device_uid=" + URLConstants.DEVICE_UID + "&L=" + Game2usConst.Language_Type;
                            quickUrl += "&encryp_text=" + MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);
                            LoginServer.asyncTaskUrlGet(quickUrl, true, new ISGame2usServerResponseHandler() {
                                @Override
                                public void onResponse(String response) {
                                    // The guest login result goes to the shared login listeners.
                                    LoginSucNotifier.getInstance().notifyDataChange(response);
                                }
                            });
                        }
                    }
                });
            }
        });
        /**
         * facebook / 绑定点击事件
         */
        centerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UiTest.showLog("centerBtn");
                // The adapter chooses between the bind screen and Facebook login.
                adapter.centerBtnClicked();
            }
        });
        /**
         * 邮箱点击事件
         */
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.rightBtnClicked();
            }
        });
        //actionbar
        navbar = (PercentFrameLayout) rootView.findViewById(R.id.navbar);
        navbar.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
        ImageView navBackIcon = (ImageView) rootView.findViewById(R.id.nav_back_icon);
        navBackIcon.setBackground(getResources().getDrawable(R.drawable.login_back));
        ImageView navTitleIcon = (ImageView) rootView.findViewById(R.id.nav_title_icon);
        navTitleIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_logo));
        // INVISIBLE, unlike GONE, keeps the space the back button takes in the navbar.
        if (canBack) {

            backBtn.setVisibility(View.VISIBLE);
            navBackIcon.setVisibility(View.VISIBLE);

        } else {//无返回按钮

            backBtn.setVisibility(View.INVISIBLE);
            navBackIcon.setVisibility(View.INVISIBLE);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Binding mode ends on leaving, so screens built afterwards, including this
                // adapter's choices, use normal login mode.
                if (Game2usConst.isBinding) {
                    Game2usConst.isBinding = false;
                }
                popFragment();
            }
        });
        return rootView;
    }
}
