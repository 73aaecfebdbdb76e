// Stand-in for the MyCard payment SDK's entry point: nothing reaches MyCard; starting a payment
// opens the stand-in MyCardPayActivity for a result.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean isTest, String authCode) {
        Intent intent = new Intent(activity, MyCardPayActivity.class)
                .putExtra(MyCardPayActivity.EXTRA_AUTH_CODE, authCode)
                .putExtra(MyCardPayActivity.EXTRA_IS_TEST, isTest);
        activity.startActivityForResult(intent, MyCardPayActivity.REQUEST_CODE);
    }
}
