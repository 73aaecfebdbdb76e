/*
 * Sends HTTP GET requests on an AsyncTask and hands the text body back on the main thread. init
 * loads the server IP list through the same request path. When a request throws, retry calls
 * URLConstants.setIPInvalide and resetHost, then reissues the request against the new host; if no
 * host is left, it reloads the IP list instead. A 302 reply is followed by starting a fresh
 * request for the target. Callers get the body through ISGame2usServerResponseHandler; with
 * filterError set, they get it only when the JSON error_code is "0".
 */
package com.ixlelix;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ixlelix.canstans.URLConstants;
import com.ixlelix.face.ISGame2usServerResponseHandler;
import com.ixlelix.utils.LooperUtil;
import com.ixlelix.utils.NetWorkUtils;
import com.ixlelix.utils.SaveDataUtils;
import com.ixlelix.utils.ToastUtil;
import com.ixlelix.utils.UiTest;
import com.ixlelix.utils.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

public class LoginServer {
    /**
     * Callers set this shared tag right before starting a request: 115 for the IP list here, 101
     * for account login and 111 for the verification code.
     */
    public static int msgWhat = 0;
    /**
     * Upper bound on retryCount. A request started at 0 can be reissued at counts 1, 2 and 3,
     * which allows up to four attempts. A request started at 3 is never reissued.
     */
    private static int MAX_RETRY_COUNT = 3;

    /**
     * Starts the IP list download with retryCount already at MAX_RETRY_COUNT, so a failure there
     * is not retried host by host.
     */
    public static void init() {
        loadIPlist(MAX_RETRY_COUNT);
    }
    
    /**
     * 读取IP列表信息
     */
    private static void loadIPlist(final int retryCount) {
        msgWhat = 115;
        // Posted through LooperUtil because retry calls loadIPlist from the AsyncTask's background
        // thread, and the request it starts creates a new AsyncTask, which Android expects to be
        // created on the main thread.
        LooperUtil.runInMainLooper(new Runnable() {
            @Override
            public void run() {
                // filterError is true and showError is false. A reply whose error_code is not "0"
                // only shows its error_msg, and a null body shows no toast.
                asyncTaskUrlGetWithRetryDefault(
                        URLConstants.IPGROUP_URL,
                        true, false, retryCount, new ISGame2usServerResponseHandler() {
                            @Override
                            public void onResponse(String response) {
                                // When the "ipGroup" array is present, it replaces the in-memory
                                // list and is saved as a set under "iplist_key", which drops
                                // duplicates. resetHost runs either way, so the host is picked
                                // again even when parsing gave null.
                                ArrayList<String> ipList = Utils.jsonParseArray(response, "ipGroup");
                                if (ipList != null) {
                                    URLConstants.setIPList(ipList);
                                    SaveDataUtils.saveSetData("iplist_key", new HashSet<>(ipList));
                                }
                                URLConstants.resetHost();
                            }
                        }
                );
            }
        });
    }

    /**
     * Public entry: starts at retryCount 0 and lets a null body show the dataNull toast.
     */
    public static void asyncTaskUrlGet(String urlString, boolean filterError, ISGame2usServerResponseHandler handler) {
        asyncTaskUrlGetWithRetryDefault(urlString, filterError, true, 0, handler);
    }
    
    /**
     * 发送http get请求
     */
    private static void asyncTaskUrlGetWithRetryDefault(final String urlString,
                                                  final boolean filterError, final boolean showError,
                                                  final int retryCount, final ISGame2usServerResponseHandler handler) {
        // Only warns when offline; the request is still sent, and its failure goes to retry.
        if (!NetWorkUtils.isNetworkConnected(Game2usApplication.context)) {
            String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.offline);
            ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
        }
        // 只记录不含参数的地址，避免密码写入日志
        int queryStart = urlString == null ? -1 : urlString.indexOf('?');
        // A null urlString leaves queryStart at -1, so it is logged unchanged.
        UiTest.showLog("asyncTaskUrlGet url " + (queryStart < 0 ? urlString : urlString.substring(0, queryStart)));

        new AsyncTask<String, Void, String>() {
            // True while this task's own result should reach the handler. It is set false once a
            // redirect or retry request has been handed off, because that new request delivers
            // instead. It stays true on a final failure, so the caller sees null.
            boolean bPost = true;

            @Override
            protected String doInBackground(String... params) {
                try {
                    // params[0] is the urlString passed to execute at the bottom.
                    URL url = new URL(params[0]);
                    HttpURLConnection hurl = (HttpURLConnection) url.openConnection();
                    // Only the connect step has the 5-second limit. A timeout surfaces as an
                    // IOException and goes to retry.
                    hurl.setConnectTimeout(5000);
                    hurl.setRequestMethod("GET");
                    int responseCode = hurl.getResponseCode();
                    UiTest.showLog(responseCode + "");	//把返回的状态码也用日志输出
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // The server answers in UTF-8: read characters, not single bytes.
                        InputStreamReader is = new InputStreamReader(hurl.getInputStream(), "UTF-8");
                        StringBuffer b = new StringBuffer();

                        // Reads one character at a time until end of stream, then trims, so
                        // surrounding blank lines or spaces in the body are dropped.
                        while (true) {
                            int ch = is.read();
                            if (ch == -1) {
                                break;
                            }
                            b.append((char) ch);
                        }
                        is.close();
                        return b.toString().trim();
                    } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        //取得返回的header，还有服务器返回302的话会在他所返回的header的location中存放重新跳转的网络地址
                        String location = hurl.getHeaderField("Location");
                        // A relative Location is resolved against the request URL. A malformed one
                        // throws MalformedURLException and goes to retry.
                        final URL target = location == null ? null : new URL(url, location);
                        // https请求只跳转到https地址
                        if (target != null && ("https".equalsIgnoreCase(target.getProtocol())
                                || !"https".equalsIgnoreCase(url.getProtocol()))) {
                            // Hands delivery to the redirected request, which starts again at
                            // retryCount 0 with the same flags and handler.
                            bPost = false;
                            // A new request starts on the main thread, as retry's does.
                            LooperUtil.runInMainLooper(new Runnable() {
                                @Override
                                public void run() {
                                    asyncTaskUrlGetWithRetryDefault(target.toString(), filterError, showError,0, handler);
                                }
                            });
                        } else {
                            // A missing Location or an https-to-http jump is not followed. bPost
                            // stays true, so onPostExecute receives null.
                            UiTest.showLog("请求失败");
                        }
                    } else {
                        // Any other status code also ends with a null result.
                        UiTest.showLog("请求失败");
                    }
                    hurl.disconnect();
                } catch (MalformedURLException e) {
                    retry(e);
                } catch (ProtocolException e) {
                    retry(e);
                } catch (IOException e) {
                    retry(e);
                }

                return null;
            }

            // Runs on the background thread. Traced from asyncTaskUrlGet: a failed attempt at
            // count 0 is reissued at 1, 2 and 3. A failure at count 3 changes nothing, so null is
            // posted to the caller.
            private void retry(Exception e) {
                e.printStackTrace();
                if (retryCount < MAX_RETRY_COUNT) {
                    URLConstants.setIPInvalide();
                    // resetHost's result picks the branch: true reissues the request on the new
                    // host, false reloads the IP list.
                    boolean ipExist = URLConstants.resetHost();
                    if (ipExist) {
                        bPost = false;
                        try {
                            URL urlObj = new URL(urlString);
                            // Only the host changes. Path /Login/loginForAccount with query
                            // account=x becomes game2usHOST + "/Login/loginForAccount?account=x".
                            String newUrl = URLConstants.game2usHOST + urlObj.getPath();
                            String query = urlObj.getQuery();
                            if (query != null && !query.isEmpty()) {
                                newUrl = newUrl + "?" + urlObj.getQuery();
                            }
                            final String retryUrl = newUrl;
                            LooperUtil.runInMainLooper(new Runnable() {
                                @Override
                                public void run() {
                                    asyncTaskUrlGetWithRetryDefault(retryUrl, filterError, showError, retryCount + 1, handler);
                                }
                            });
                        } catch (Exception urlE) {
                            // A failure while rebuilding the URL is handled as another failed
                            // attempt at the same count.
                            retry(urlE);
                        }
                    } else {
                        // With no host left, this request gives up. bPost true lets the caller see
                        // null, while the IP list reload runs separately and is itself never
                        // retried host by host.
                        bPost = true;
                        loadIPlist(MAX_RETRY_COUNT);
                    }
                }
            }

            @Override
            protected void onPostExecute(final String response) {
                UiTest.showLog("请求获取的数据 " + response);
                // Skipped when a redirect or retry request has taken over delivery.
                if (bPost) {
                    LooperUtil.runInMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            if (response == null) {
                                if (showError) {
                                    String erorrStr = Game2usApplication.getContext().getResources().getString(R.string.dataNull);
                                    ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, erorrStr);
                                }
                            } else {
                                // With filterError set, only error_code "0" reaches the handler;
                                // any other code shows the server's error_msg instead.
                                if (filterError == true) {
                                    String status = Utils.jsonPars(response, "error_code");

                                    if (!status.equals("0")) {
                                        String msg = Utils.jsonPars(response,
                                                "error_msg");
                                        ToastUtil.showToast(Game2usApplication.getContext(), Toast.LENGTH_SHORT, msg);
                                    } else {
                                        handler.onResponse(response);
                                    }
                                } else {
                                    handler.onResponse(response);
                                }
                            }
                        }
                    });
                }

                super.onPostExecute(response);
            }
        }.execute(urlString);
    }
}
