/*
 * Wraps the Facebook SDK for one Activity. The constructor initialises the SDK and creates one
 * CallbackManager. It registers login, share, invite and game-request callbacks on that manager.
 * The static entry points post work to the UI thread through the instance kept in sInstance, so
 * the constructor must run before any of them. Login results go to
 * Game2usMgr.otherSdkLoginCallback under the tag "FB". Photo posting uses mPendingAction, so a
 * post made before publish permission is granted runs after the next successful login.
 */
package com.ixlelix.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.ixlelix.Game2usMgr;
import com.ixlelix.utils.UiTest;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookPlugin {
	private static final String TAG = "FacebookPlugin";
	/**
	 * Requested by performPublish and checked before sharing a photo through ShareApi without a
	 * dialog.
	 */
	private static final String PERMISSION = "publish_actions";
	private CallbackManager mCallbackManager;
	private ShareDialog mShareDialog;
	private AppInviteDialog mAppInviteDialog;
	private GameRequestDialog mRequestDialog;
	/**
	 * Action to run after the next login success; handlePendingAction consumes it and resets it to
	 * NONE.
	 */
	private PendingAction mPendingAction = PendingAction.NONE;

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private Activity mActivity;
	/**
	 * Set by the constructor; a newer instance replaces the one every static method uses.
	 */
	private static FacebookPlugin sInstance;
	private static int sCallIndex;
	private static int loginIndex = 0;
	public FacebookPlugin(Activity context) {
		mActivity = context;
		sInstance = this;
		// Initialize the SDK before executing any other operations

		UiTest.showLog("LOGIN_FACEBOOK  1");
		UiTest.showLog("LOGIN_FACEBOOK  2");
		// Initialisation comes before the CallbackManager and dialog setup below, which rely on an
		// initialised SDK.
		FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
		UiTest.showLog("LOGIN_FACEBOOK  3");

		// One manager is shared by the login callback and all three dialogs; onActivityResult
		// forwards results to it.
		mCallbackManager = CallbackManager.Factory.create();
		UiTest.showLog("LOGIN_FACEBOOK  4");
		
		// Callback registration
		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						String id = "";
						String name = "";
						String token = "";
						// The id and token come from the granted AccessToken, while the name comes
						// only from the cached Profile.
						AccessToken accessToken = loginResult.getAccessToken();
						 id = accessToken.getUserId();
						token = accessToken.getToken();

						// Null until Facebook has loaded the profile, as on a first login: the name stays empty.
						Profile profile = Profile.getCurrentProfile();
						if (profile != null) {
							System.out.println("getName------------------"+profile.getName());
							name = profile.getName();
						}
						UiTest.showLog("facebook LoginManager "+id);
						// Cancel and error make the same call with empty id, name and token, so
						// the receiver gets empty strings on failure.
						Game2usMgr.otherSdkLoginCallback("FB", id, name, token);
						  if(loginIndex==1){
						  }
						// Runs a photo post that was waiting for this login; when mPendingAction
						// is NONE this does nothing.
						handlePendingAction();
					}
					@Override
					public void onCancel() {
						UiTest.showLog("LOGIN_FACEBOOK  onCancel");
						Game2usMgr.otherSdkLoginCallback("FB", "", "", "");
						if(loginIndex==1){
						  }
					}
					@Override
					public void onError(FacebookException error) {
						Game2usMgr.otherSdkLoginCallback("FB", "", "", "");
						if(loginIndex==1){
						  }
					}
				});

		// The share dialog's callbacks only log the outcome; nothing is reported to the caller.
		mShareDialog = new ShareDialog(context);
		mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>(){
			@Override
			public void onSuccess(Sharer.Result result) {
				
				UiTest.showLog("mShareDialog  onSuccess");
			}

			@Override
			public void onCancel() {
				
				UiTest.showLog("mShareDialog  onCancel");
			}

			@Override
			public void onError(FacebookException error) {
				
				UiTest.showLog("mShareDialog  Error    " + error.toString());
			}
			
		});
		
		mAppInviteDialog =new AppInviteDialog(context);
		mAppInviteDialog.registerCallback(mCallbackManager,
		    new FacebookCallback<AppInviteDialog.Result>() {
		        @Override
		        public void onSuccess(AppInviteDialog.Result result) {
		        }

		        @Override
		        public void onCancel() {
		        	
		        	UiTest.showLog("mAppInviteDialogonCancel");
		        }

		        @Override
		        public void onError(FacebookException e) {
		        	UiTest.showLog("mAppInviteDialog error    "+e.toString());
		            
		        }
		       
		    });
		
		mRequestDialog = new GameRequestDialog(context);
		mRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {

			@Override
			public void onCancel() {
				UiTest.showLog("Game Request Result:cancel");
			}

			@Override
			public void onError(FacebookException error) {
			}

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				UiTest.showLog("Game Request Result:" + result.toString());
			}
		});
		
	}

	/**
	 * The host Activity must forward its results here; the SDK delivers the login and dialog
	 * results registered above through this call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * index is kept in loginIndex and onLoginCBIndex is only logged. The call may come from any
	 * thread, since the work is posted to the UI thread where FBLogin starts.
	 */
	public static void login(int index ,String onLoginCBIndex) {
		
		UiTest.showLog("登录传入的参数     "+index+"     "+onLoginCBIndex);
		loginIndex =index;
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sInstance.FBLogin();
			}
		});
	}

	/**
	 * Asks only for read permissions; performPublish asks for publish permission separately when a
	 * photo needs it.
	 */
	public void FBLogin() {
		UiTest.showLog("FBLogin");
		LoginManager.getInstance()
				.logInWithReadPermissions(
						mActivity,
						Arrays.asList("public_profile", "user_friends"));
	}
	
	/**
	 * True whenever a current token exists, whatever permissions it holds.
	 */
	public static boolean isLogin(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken!=null;
	}

	public static void logout(int callbackIndex) {
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sInstance.FBLogout();
			}
		});
	}

	public void FBLogout() {

		UiTest.showLog("FBLogout");
		LoginManager.getInstance().logOut();
	}

	/**
	 * Posts the picture at strPicturePath as a photo share.
	 */
	public static void postStatus(int callbackIndex, final String aName, final String aCaption,
			final String aDescription, final String aLink, final String strPicturePath) {
		
		sCallIndex = callbackIndex;
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// When the dialog can show photos, performPublish skips the token check. Otherwise
				// a token with publish permission is needed, or a login asking for it starts
				// first.
				boolean canPresentShareDialogWithPhotos = ShareDialog
						.canShow(SharePhotoContent.class);
				
				// Kept on the instance because the post may run later, from the login success
				// callback.
				sInstance.mStrPicPath = strPicturePath;
				
				sInstance.performPublish(PendingAction.POST_PHOTO,
						canPresentShareDialogWithPhotos);
			}
		});
	}
	
	public static void shareLinkToFB(final String linkUrl, final String title,
			final String description,final String imageUrl) {
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sInstance.shareLinkToFBAndroid(linkUrl, title, description,imageUrl);
			}
		});
	}
	
	
	
	/**
	 * Builds a link share with title, description and preview image, and shows it in the
	 * registered share dialog.
	 */
	public void shareLinkToFBAndroid(String linkUrl,String title,String description,String imageUrl){
		
		
		ShareLinkContent content = new ShareLinkContent.Builder()
		.setContentUrl(Uri.parse(linkUrl))
		.setContentTitle(title)
		.setContentDescription(description)
		.setImageUrl(Uri.parse(imageUrl))
		.build();
		UiTest.showLog("getImageUrl "+content.getImageUrl());
		UiTest.showLog("getContentTitle "+content.getContentTitle());
		UiTest.showLog("getContentDescription "+content.getContentDescription());
		UiTest.showLog("getContentUrl "+content.getContentUrl());
		
		mShareDialog.show(content);
	}

	/**
	 * False with no current token; otherwise looks for the exact permission name in the granted
	 * set.
	 */
	private boolean hasPermission(String permission) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains(permission);
	}

	/**
	 * With allowNoToken true the action runs at once. Otherwise, with no token or without the
	 * publish permission, mPendingAction stays POST_PHOTO while a publish login starts. The login
	 * onSuccess then calls handlePendingAction, which posts the photo.
	 */
	private void performPublish(PendingAction action, boolean allowNoToken) {
		mPendingAction = action;
		if (allowNoToken) {
			handlePendingAction();
		} else {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && hasPermission(PERMISSION)) {
				handlePendingAction();
			} else {
				sCallIndex = 0;
				LoginManager.getInstance().logInWithPublishPermissions(
						mActivity, Arrays.asList(PERMISSION));
			}
		}
	}

	private String mStrPicPath;

	/**
	 * The action is reset to NONE before dispatch so it runs once; FBPostPhoto may set it again if
	 * it cannot post. Only POST_PHOTO does work, while NONE and POST_STATUS_UPDATE do nothing.
	 */
	private void handlePendingAction() {
		PendingAction previouslyPendingAction = mPendingAction;
		mPendingAction = PendingAction.NONE;
		switch (previouslyPendingAction) {
		case POST_PHOTO:
			FBPostPhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the share dialog when it can show photos. Without the dialog it shares directly through
	 * ShareApi if publish permission is held. Otherwise the post is queued again for the next
	 * login success.
	 */
	private void FBPostPhoto() {
		Bitmap image = BitmapFactory.decodeFile(mStrPicPath);
		SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
		SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
				.addPhoto(photo).build();
		boolean canPresentShareDialogWithPhotos = ShareDialog
				.canShow(SharePhotoContent.class);
		if (canPresentShareDialogWithPhotos) {

			mShareDialog.show(sharePhotoContent);

		} else if (hasPermission(PERMISSION)) {

			ShareApi.share(sharePhotoContent, null);

		} else {
			mPendingAction = PendingAction.POST_PHOTO;
		}
	}
	/**
	 * The request message is fixed text, and the dialog's callback only logs the outcome.
	 */
	public static void gameRequests(int callbackIndex) {

		sCallIndex = callbackIndex;
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameRequestContent content = new GameRequestContent.Builder()
				.setMessage("This is Request Message")
				.build();
				sInstance.mRequestDialog.show(content);
			}
		});
	}

	public static void inviteFriends(final String strAppLinkUrl, final String strImagUrl) {
		sCallIndex = 0;
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sInstance.FBInvite(strAppLinkUrl, strImagUrl);
			}
		});
	}

	/**
	 * When AppInviteDialog.canShow returns false, nothing is shown and no callback is made.
	 */
	public void FBInvite(String strAppLinkUrl, String strImagUrl) {

		UiTest.showLog("FBInvite" + strAppLinkUrl + "      " + strImagUrl);
		
		if (AppInviteDialog.canShow()) {
		    AppInviteContent content = new AppInviteContent.Builder()
		            .setApplinkUrl(strAppLinkUrl)
		            .setPreviewImageUrl(strImagUrl)
		            .build();
		    AppInviteDialog.show(sInstance.mActivity, content);
		}
	}
	
	public static void request(int callbackIndex, final String strRequest, final String strPermission) {
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sInstance.FBRequest(strRequest, strPermission);
			}
		});
	}
	
	/**
	 * An empty strPermission needs no permission, so the graph path is requested at once. With a
	 * named permission that is not granted, such as "user_friends", a read-permission login asking
	 * for it starts instead and no request is sent. The caller must call again after that login.
	 */
	public void FBRequest(String strRequest, String strPermission){
		
		boolean bPermissionAllow = false;
		
		if (strPermission.length() == 0) {
			bPermissionAllow = true;
		}
		
		if (!bPermissionAllow) {
			if (hasPermission(strPermission)) {
				bPermissionAllow = true;
			}
		}
		
		if (bPermissionAllow) {
			FBGraphPathRequest(strRequest);
		}
		else {
			LoginManager.getInstance().logInWithReadPermissions(
					mActivity, Arrays.asList(strPermission));
		}
		return;	
	}
	
	/**
	 * Sends the path with the current token asynchronously; an error in the response is logged
	 * under TAG.
	 */
	public void FBGraphPathRequest(String strGraphPath){
		GraphRequest request = GraphRequest.newGraphPathRequest(
				AccessToken.getCurrentAccessToken(), 
				strGraphPath, 
				new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse graphResponse) {
				FacebookRequestError error = graphResponse.getError();
				if (error != null) {
					Log.i(TAG, error.toString());
				}
				else if (graphResponse != null) {
					try {
						JSONObject obj = graphResponse.getJSONObject();
						String strResult = obj.toString();
					} catch(Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		request.executeAsync();
	}
}
