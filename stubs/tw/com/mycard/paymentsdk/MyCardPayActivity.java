// Stand-in for the MyCard payment screen: nothing reaches MyCard and nothing is ever paid; it
// answers RESULT_CANCELED at once.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.os.Bundle;

public class MyCardPayActivity extends Activity {
    public static final int REQUEST_CODE = 0x4D43;
    public static final String EXTRA_AUTH_CODE = "auth_code";
    public static final String EXTRA_IS_TEST = "is_test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
