/*
 * Posts the given form values to an authorization URL on a background thread. Then, on the main
 * thread, it parses the JSON reply and starts the payment SDK's pay activity with the returned
 * auth code.
 */
package com.ixlelix.utils;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.ixlelix.Game2usActivity;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.https.CustomHttpURLConnection;

public class GetAuthCode extends AsyncTask<String, Integer, String> {

	String Url = "https://test.mycard520.com.tw/MyBillingPaySampleCode/Auth.aspx";
	private String AuthCode = "";
	ContentValues contentValues;

	public GetAuthCode(boolean isTest, ContentValues values) {
		contentValues = values;
	}

	@Override
	protected String doInBackground(String... params) {
		String strResult = null;
		// Any network exception is printed and swallowed, so onPostExecute receives null and does
		// nothing.
		try {
			strResult = CustomHttpURLConnection.postByHttpURLConnection(Url,
					contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			JSONObject js;
			try {
				js = new JSONObject(result);
				int returnCode = js.optInt("ReturnCode");
				// Only ReturnCode 1 starts payment; optInt yields 0 when the field is absent, so
				// such replies end here without any callback.
				if (returnCode == 1) {
					AuthCode = js.optString("AuthCode");
					MyCardSDK sdk =new MyCardSDK(Game2usActivity.app);
					sdk.StartPayActivityForResult(true, AuthCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPreExecute() {
	}
}
