/*
 * Shows one saved account and logs it in, either on its own after a delay or when the user taps
 * the login button. setLoginInfo should run before the view is built, because its flags decide
 * whether the screen opens in the "logging in" state or the manual state. A dropdown lists
 * SaveLoginData.personList through MyAdapter. Picking an entry makes it the current loginInfo, and
 * deleting entries can fall back to the first remaining account or to MainFragment. A tap on the
 * login button sends a signed GET through LoginServer and passes the reply to LoginSucNotifier.
 * The timer reports success to Game2usMgr and closes the activity after the delay, and onStop
 * cancels it.
 */
package com.ixlelix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelix.BaseFragment;
import com.ixlelix.Game2usApplication;
import com.ixlelix.Game2usMgr;
import com.ixlelix.LoginServer;
import com.ixlelix.MResource;
import com.ixlelix.R;
import com.ixlelix.canstans.Game2usConst;
import com.ixlelix.canstans.URLConstants;
import com.ixlelix.face.ISGame2usServerResponseHandler;
import com.ixlelix.face.MyAdapter;
import com.ixlelix.param.LoginInfo;
import com.ixlelix.utils.LoginSucNotifier;
import com.ixlelix.utils.MD5Util;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.SaveLoginData;
import com.ixlelix.utils.UiTest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class LoggingInFragment extends BaseFragment {

    private TextView loginingText = null;
    private Button loginBtn = null;
    private Button switchBtn = null;
    /**
     * Read once when the fragment is constructed. switchBtn's current text is compared with it to
     * tell the two modes apart.
     */
    private final String switchStr= Game2usApplication.getContext().getResources().getString(R.string.another_account_login);
    /**
     * The account currently shown and sent on login. It stays null until setLoginInfo gets a
     * non-null value, and in that case setupLoginInfo and the login button do nothing.
     */
    private LoginInfo loginInfo;
    private ImageView userImg = null;
    private  TextView username = null;
    private ListView nameListView = null;
    private Timer timer = null;
    /**
     * True when an automatic login is pending. Together with loginSuccessed it gates startTimer.
     */
    private boolean canStarTimer = false;
    private boolean loginSuccessed = false;
    private Button downBtn;
    private MyAdapter adapter;
    /**
     * Delay in milliseconds before the scheduled success callback runs, so 3000 gives the user
     * three seconds to press the switch button.
     */
    private static int time = 3000;
    /**
     * Base row height for the dropdown; setupLoginInfo multiplies it by 2 or 4.
     */
    private static int listViewH = 50;
    /**
     * A null argument is ignored and all flags stay as they were. Otherwise canStarTimer is set
     * true, but the timer only fires if loginSuccessed is also true, so entries picked from the
     * list (passed false) never auto-login.
     */
    public void setLoginInfo(LoginInfo loginInfo, boolean loginSuccessed) {
        if (loginInfo != null) {
            this.loginInfo = loginInfo;
            this.canStarTimer  = true;
            this.loginSuccessed = loginSuccessed;
            // Message code 10 is handled by mHandler, which only logs when the saved-account list
            // is empty.
            Message m = new Message();
            m.what = 10;
            mHandler.sendMessage(m);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(MResource.getIdByName(Game2usApplication.getContext(), "layout", "logging_in"), container, false);
        loginingText  = (TextView) rootView.findViewById(R.id.loggingText);
        loginBtn = (Button) rootView.findViewById(R.id.loginBtn);
        switchBtn = (Button) rootView.findViewById(R.id.switchBtn);
        username = (TextView) rootView.findViewById(R.id.account_text);
        userImg = (ImageView) rootView.findViewById(R.id.account_image);
        nameListView = (ListView)rootView.findViewById(R.id.nameListView);
        downBtn = (Button) rootView.findViewById(R.id.downBtn);

        rootView.findViewById(R.id.nav_back_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.nav_back_icon).setVisibility(View.GONE);
        ImageView nav_title_icon = (ImageView) rootView.findViewById(R.id.nav_title_icon);
        nav_title_icon.setImageResource(R.drawable.logo_white);
        // The adapter wraps the shared static SaveLoginData.personList directly, so deletions made
        // through SaveLoginData show up after notifyDataSetChanged.
        adapter = new MyAdapter(Game2usApplication.getContext(), SaveLoginData.personList);
        nameListView.setAdapter(adapter);
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiTest.showLog("container click " + "sss");
                // Toggles the dropdown; while it is open, the login button and the status text are
                // hidden so they do not overlap the list.
                if(nameListView.getVisibility() == View.INVISIBLE){
                    nameListView.setVisibility(View.VISIBLE);

                    loginBtn.setVisibility(View.INVISIBLE);
                    loginingText.setVisibility(View.INVISIBLE);
                }else {
                    nameListView.setVisibility(View.INVISIBLE);

                    loginBtn.setVisibility(View.VISIBLE);

                }

            }
        });
        nameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Passing false for loginSuccessed keeps startTimer from scheduling, so picking an
                // account only fills the form and waits for a login tap.
                setLoginInfo((LoginInfo) adapter.getItem(position),false);
                setupLoginInfo();

                loginBtn.setVisibility(View.VISIBLE);
                loginingText.setVisibility(View.INVISIBLE);
                nameListView.setVisibility(View.INVISIBLE);
            }
        });
        adapter.setOnDeleteListener(new MyAdapter.OnDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                // The entry is removed from the shared list before the size check, so the check
                // sees the list after the deletion.
                SaveLoginData.delItemFoemList(position);
                if(SaveLoginData.personList.size() == 0){
                    // With no saved accounts left, stored data is cleared and MainFragment is
                    // shown with canBack false, because there is nothing to return to.
                    SaveDataUtils.clearData();

                    MainFragment mainFragment = new MainFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("canBack",false);
                    mainFragment.setArguments(bundle);

                    pushFragment(mainFragment);
                }else {
                    // Otherwise the first remaining account becomes current, even if a different
                    // one was deleted.
                    setLoginInfo(SaveLoginData.personList.get(0),false);
                    setupLoginInfo();
                }
                adapter.notifyDataSetChanged();
            }
        });
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any pending automatic login is cancelled first, so pressing this during the
                // delay stops the scheduled finish.
                stopTimer();
                // In the first mode the button only turns the screen into manual mode. In the
                // second mode (another_type_login text) it opens MainFragment with canBack true,
                // and clears isBinding so that screen starts a plain login.
                if(switchBtn.getText().toString().equals(switchStr)) {
                    switchBtn.setText(R.string.another_type_login);
                    loginBtn.setVisibility(View.VISIBLE);
                    loginingText.setVisibility(View.INVISIBLE);
                    downBtn.setClickable(true);
                }else {
                    canStarTimer = false;
                    Game2usConst.isBinding = false;
                    MainFragment mainFragment = new MainFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("canBack",true);
                    mainFragment.setArguments(bundle);

                    pushFragment(mainFragment);
                }
            }
        });


        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown is locked while a request is in flight; the switch button unlocks
                // it again.
                downBtn.setClickable(false);
                switchBtn.setText(R.string.another_account_login);
                loginBtn.setVisibility(View.INVISIBLE);
                loginingText.setVisibility(View.VISIBLE);

                if(loginInfo != null) {
                    String name = loginInfo.getGame2usName();
                    String token = loginInfo.getGame2usToken();
                    String type = loginInfo.getGame2usType();

                    // Name and token are Uri-encoded, but type is inserted as it is, and
                    // CLIENT_UID is appended as a ready-made query suffix.
                    String game2usLoginURL = URLConstants.game2usURL + "FastEntry/loginForAccount?account=" + Uri.encode(name) + "&token=" + Uri.encode(token) + "&type=" + type + URLConstants.CLIENT_UID;
                    // Signature input is CLIENT_ID.type.token.name, and DESKey is appended as the
                    // last dot-separated field before hashing with MD5Util.
                    String baseStr = URLConstants.CLIENT_ID + "." + type + "." + token + "." + name;
                    game2usLoginURL += "&encryp_text=" + MD5Util.encrypt(baseStr + "." + Game2usConst.DESKey);

                    LoginServer.asyncTaskUrlGet(game2usLoginURL, true, new ISGame2usServerResponseHandler() {
                        @Override
                        public void onResponse(String response) {
                            LoginSucNotifier.getInstance().notifyDataChange(response);
                            // startTimer runs before canStarTimer is set, so here it schedules
                            // only if canStarTimer and loginSuccessed were already true from
                            // setLoginInfo.
                            startTimer();
                            canStarTimer = true;
                        }
                    });
                }

            }
        });
        setupLoginInfo();
        nameListView.setVisibility(View.INVISIBLE);

        // canStarTimer here reflects whether setLoginInfo ran before the view was created, and it
        // picks the initial layout.
        if(canStarTimer){
            loginBtn.setVisibility(View.INVISIBLE);
            loginingText.setVisibility(View.VISIBLE);
            switchBtn.setText(R.string.another_account_login);
        }else {
            loginBtn.setVisibility(View.VISIBLE);
            loginingText.setVisibility(View.INVISIBLE);
            switchBtn.setText(R.string.another_type_login);
        }

        return rootView;
    }

    /**
     * Refreshes the name, the dropdown height and the type icon from loginInfo. It reads
     * nameListView's adapter, so it must run after onCreateView has set it.
     */
    private void setupLoginInfo(){
        if(loginInfo != null){
            username.setText(loginInfo.getGame2usName());
            ListAdapter adapter = nameListView.getAdapter();
            int  n = adapter.getCount();
            ViewGroup.LayoutParams params =  nameListView.getLayoutParams();
            // Height is applied through LayoutParams in pixels. For example, with listViewH 50,
            // zero or one saved accounts give 100 and two or more give 200.
            if(n <= 1){
                params.height = listViewH*2;
            }else {
                params.height = listViewH*4;
            }
            UiTest.showLog("personInfos delBtn " + adapter.getCount());
            UiTest.showLog("personInfos params.height delBtn " + params.height );
            nameListView.setLayoutParams(params);
            // Only the five listed types change the icon; any other type string leaves the
            // previous image in place.
            switch (loginInfo.getGame2usType()){
                case "guest":
                    userImg.setImageResource(R.drawable.login_guest);

                    break;
                case "mobile":
                    userImg.setImageResource(R.drawable.login_mobile_pressed);
                    break;

                case "mail":
                    userImg.setImageResource(R.drawable.login_mail);
                    break;

                case "account":
                    userImg.setImageResource(R.drawable.login_acc);

                    break;
                case "facebook":
                    userImg.setImageResource(R.drawable.login_facebook);

                    break;
            }
        }
    }

    private  final  Handler mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 10){
                if(SaveLoginData.personList.size() == 0){
                    UiTest.showLog("LoggingInFragment mHandler  " + msg.what );
                }
            }

        }
    };
    @Override
    public void onStart() {
        super.onStart();
        startTimer();
    }
    /**
     * Schedules at most one pending task. The timer==null check stops a second tap or onStart from
     * stacking another finish.
     */
    private  void startTimer(){
        if (timer == null && canStarTimer && loginSuccessed) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the success call and finish are
                    // posted to the UI thread through Game2usMgr.activity.
                    Game2usMgr.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Game2usMgr.getInstance().loginSuc(loginInfo);
                            getActivity().finish();
                        }
                    });
                }
            };

            // One-shot schedule; after it fires, the timer field stays non-null until stopTimer
            // clears it.
            timer.schedule(task,time);
        }
    }
    private  void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop keeps the delayed task from finishing the activity while it is not
        // visible. onStart schedules it again if the flags still allow it.
        stopTimer();
    }
}
