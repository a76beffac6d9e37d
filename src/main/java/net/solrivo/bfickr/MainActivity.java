/*
 * Runs a single full-screen WebView for the service site and routes what the pages do to native
 * features. onCreate sets up the WebView and reads the url, alim and info extras from the
 * launching intent. It then installs a WebViewClient whose shouldOverrideUrlLoading checks each
 * navigated URL in turn. A URL may go to the dialer, mail, an external browser, a file download, a
 * media picker, a share target, or Google or OAuthLogin sign-in. Sign-in results return through
 * onActivityResult and the OAuthLogin handler and become form POSTs or page loads in the same
 * WebView. Download threads report to main-thread Handlers for progress dialogs and toasts, and
 * VariableHandler shares this activity and WebView with other screens.
 */
package net.solrivo.bfickr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.plugin.lib.FCMHttpServiceTask;
import com.plugin.lib.ScriptInterface;
import com.solvefen.check.UpdateCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import net.solrivo.lib.browse.AppInfo;
import net.solrivo.lib.browse.User;
import net.solrivo.lib.upload.ImageListView;
import net.solrivo.lib.upload.photo.UploadQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint({ "NewApi" })
public class MainActivity extends FragmentActivity {
	// The one WebView of this screen. It is also published as VariableHandler.tmpWebView so that
	// the static result setters can run page scripts in it.
	WebView appView;
	Context ctx = this;
	Activity activity = this;

	// Set back to 0 on every intercepted navigation and once more at the end of onCreate.
	private int backKeyCount = 0;
	private String url = "";
	// Counts onPageStarted calls. While it is 0 the first-load splash dialog logic runs, and
	// onPageFinished dismisses that dialog only when the count is exactly 1.
	private int count = 0;

	// URL history kept by shouldOverrideUrlLoading. It is seeded with the main page when empty,
	// cleared on several special pages, and popped when the URL just pushed is handed to a video
	// or photo screen instead.
	private Stack<String> stack = new Stack<String>();
	// True until the first intercepted navigation. That navigation is not pushed onto the stack,
	// and this is switched off so later ones are.
	private boolean flag = true;
	private SplashScreen ss = new SplashScreen();

	final String Browser = "browser";
	private ScriptInterface sif = new ScriptInterface();

	private static Context mContext;
	
	// Folder that DownloadThread writes into. The trailing slash is needed because file names are
	// appended to it directly, and onCreate creates the folder with mkdirs.
	private String root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/movieapp/";
	private PackageManager pm;
	private List<AppInfo> mlistAppInfo = null;
	// Package and activity of the external browser saved by queryAppInfo in the "browser"
	// preferences. The value "0" means no browser has been saved yet.
	private static String browserPackageName;
	private static String browserActivity;
	SharedPreferences share;
	private String info;
	
	// Item ids of the image context menu. SAVE_IMAGE starts a download; the VIEW_IMAGE item
	// carries the cancel label and does nothing beyond closing the menu.
	private static final int SAVE_IMAGE = 1;
	private static final int VIEW_IMAGE = 2;
	// Incremented on every page start. Once it is above 0, each intercepted navigation also clears
	// the layer type, sets a white background and increments it again.
	private int imagecount = 0;

	private static final String dirName = "/DCIM/";
	
	private ProgressDialog mProgressDialog;
	MyDialog myDialog;
	// Content length of the current download. DownloadThread writes it, and mProgressHandler reads
	// it both as the dialog maximum and to detect completion.
	private int max;
	int maxValue;

	int selectType = -1;
	// SELECT_VIDEO and IMAGE_CAMERA also serve as startActivityForResult request codes that
	// onActivityResult matches.
	public static final int CAMERA_VIDEO = 0;
	public static final int SELECT_VIDEO = 1;
	public static final int IMAGE_CAMERA = 2;
	public static final int SELECT_NONE = -1;
	
	ProgressDialog progressDialog;
	
	Uri selectedVideoUri;
	File fileToUpload;
	String videoName = null;
	int errorCode = 0;
	boolean blockLoadingNetworkImage = false;
	
	// Last strings passed to setResultList and setVideoResultList, kept as given after cleanup.
	private static String resultList;
	private static String resultVideoList;
    // Has the same value as SELECT_VIDEO, so onActivityResult tells the two apart only by whether
    // uploadMessage is non-null.
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> uploadMessage = null;
    
    private static OAuthLogin mOAuthLoginModule;
    private static TextView mOauthAT;
    private static TextView mOauthRT;
    private static TextView mOauthExpires;
    private static TextView mOauthTokenType;
    private static TextView mOAuthState;

    // Client settings that naverinit passes to OAuthLogin.init. They must be set before any login
    // is started.
    private static String OAUTH_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    /**
     * 클라이언트 시크릿을 기입합니다.
     */
    private static String OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
    /**
     * 클라이언트 이름을 기입합니다.
     */
    private static String OAUTH_CLIENT_NAME = "Example App";
    
    Intent intent;
    
    GoogleApiClient mGoogleApiClient;
    GoogleSignInOptions gso;
    // Request codes for the sign-in activity. onActivityResult uses them to post either to the
    // login endpoint or to the registration endpoint.
    private int GOOGLE_LOGIN = 6666;
    private int GOOGLE_JOIN = 6667;
    // Set to "login" or "join" just before the OAuth activity is launched. RequestApiTask reads it
    // to choose the server endpoint.
    String naverLoginFlag = "";
    String accessToken = "";
    String refreshToken = "";
    // Set to "kor" or "en" by whichever base URL the sign-in link contained. onActivityResult
    // turns it back into that base; for any other value the base stays empty.
    String lang = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		mContext = this;
		
		// Reloads the saved browser choice; the default "0" stands for no saved choice.
		share = super.getSharedPreferences("browser", Context.MODE_PRIVATE);
        browserPackageName = share.getString("BrowserPackageName", "0");
        browserActivity = share.getString("BrowserActivity", "0");
		
		// Must run before any page can trigger sign-in, because it builds the mGoogleApiClient
		// that those branches use.
		setGoogleLogin();
       
        // The browser scan runs only when no browser is saved. queryAppInfo does nothing while
        // mlistAppInfo is null, so the list is allocated first.
        if(browserPackageName.toString().equals("0")){
		  mlistAppInfo = new ArrayList<AppInfo>();
		  queryAppInfo();
        }
        
        // Initializes the static OAuthLogin module that the login branches, the handler and
        // RequestApiTask all use.
        naverinit();
		
		// 업데이트 확인
	    UpdateCheck updateCheck = new UpdateCheck( ctx );
	    updateCheck.start();
	    
	    i77_lib.update_badge(ctx, true);

	    appView = findViewById(R.id.main_webview);
	    WebSettings webSetting = appView.getSettings();
	    
	    webSetting.setMediaPlaybackRequiresUserGesture(false);
	    webSetting.setLoadsImagesAutomatically(true);
	    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
	    webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
	    webSetting.setSupportMultipleWindows(true);
	    webSetting.setGeolocationEnabled(true);
	    webSetting.setDomStorageEnabled(true);
	    webSetting.setNeedInitialFocus(false);

	    // shouldOverrideUrlLoading swaps this agent string out for one special scheme and restores
	    // exactly this value for every other URL.
	    webSetting.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.0.2; ko-kr;) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/PIBS_APP");
	    webSetting.setSaveFormData(false);
	    webSetting.setLoadWithOverviewMode(true);
	    webSetting.setAllowFileAccess(true);
	    webSetting.setUseWideViewPort(true);
	    webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
	    // Caching is disabled and the cache cleared, so every load goes to the server.
	    webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webSetting.setDefaultTextEncodingName("EUC-KR");
	    appView.clearCache(true);
	    webSetting.setJavaScriptEnabled(true);
	    // Page scripts reach the ScriptInterface instance under the name jsInterface.
	    appView.addJavascriptInterface(sif, "jsInterface");
	    registerForContextMenu(appView);
	    // This software layer is replaced by the version check below: hardware on JELLY_BEAN and
	    // later, software otherwise. Some page callbacks later switch it to LAYER_TYPE_NONE.
	    appView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    appView.setHorizontalScrollBarEnabled(false);
	    appView.setVerticalScrollBarEnabled(false);
	    appView.setScrollbarFadingEnabled(false);
	    appView.setInitialScale(1);
	    
	    appView.getSettings().setJavaScriptEnabled(true);
      	appView.getSettings().setAllowFileAccessFromFileURLs(true);
      	appView.getSettings().setAllowUniversalAccessFromFileURLs(true);
      	
      	 
      	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        WebView.setWebContentsDebuggingEnabled(true);
      	}
	    
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	    	
	        appView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	        
	    } else {
	        appView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
	    
	    intent = getIntent();
	    
	    // Every launcher of this activity must put all three extras, because toString is called on
	    // each; onOptionsItemSelected and onKeyDown always pass url, alim and info.
	    if(intent != null){
			url = intent.getExtras().getString("url").toString();
			alimAction = intent.getExtras().getString("alim").toString();
			info = intent.getExtras().getString("info").toString();
	    }
	    
	   
	    
	    // An empty url, as sent by the home-menu and back-key relaunches, falls back to the
	    // English service base URL.
	    if("".equals(url)){
	    	url = getResources().getString(R.string.service_url_en);
	    }
	    
	    // alim "action" keeps the WebView hidden until the first page finishes. "stamp_action"
	    // shows it with a transparent background, and every other value shows it normally.
	    if(alimAction.equals("action")){
	    	appView.setVisibility(View.INVISIBLE);
	    } else if(alimAction.equals("stamp_action")){
	    	appView.setVisibility(View.VISIBLE);
	    	appView.setLayerType(View.LAYER_TYPE_NONE, null);
		    appView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	    } else {
	    	appView.setVisibility(View.VISIBLE);
	    }
	    
	    appView.setWebViewClient(new WebViewClient() { 	 
	    		
		    	// Always returns true, so the WebView never navigates on its own. Each URL is
		    	// either handed to another app or screen and then returns, or it reaches loadUrl
		    	// at the end, possibly changed on the way. The checks run in order, and most use
		    	// contains, so a scheme text anywhere in the URL selects that branch.
		    	@SuppressWarnings("deprecation")
		    	@Override 
		    	public boolean shouldOverrideUrlLoading(WebView view, String url){

		    		backKeyCount = 0;
		    		
		    		// Read again on each call because queryAppInfo may have saved a browser after
		    		// onCreate read these values.
		    		browserPackageName = share.getString("BrowserPackageName", "0");
		    		browserActivity = share.getString("BrowserActivity", "0");
			    	
			    	if(imagecount > 0){
			    		appView.setLayerType(View.LAYER_TYPE_NONE, null);
				    	appView.setBackgroundColor(Color.WHITE);
				    	imagecount++;
			    	}
			    	
			    	// Stack example: the stack is empty and the page goes to X, so the stack
			    	// becomes [main, X]. A URL holding "?PAGE" on the payment host resets the
			    	// stack to [main, that URL].
			    	if(flag){
			    		flag = false;
			    	} else {
			    		if(stack.isEmpty()){
			    			stack.add(getResources().getString(R.string.service_url_en) + "/main/main.html");
		    			} else {
		    				if( url.contains("?PAGE") && url.contains("https://payapp.kr") ){
		    					stack.clear();
		    					stack.add(getResources().getString(R.string.service_url_en) + "/main/main.html");
		    				} 
		    			}
		    			stack.add(url);
		    		}
			    	
			    	// For this scheme the agent is shortened. If the app package checked by
			    	// isInstalledApp exists the link opens in it, otherwise its store page opens.
			    	// In both cases the WebView steps back and the stack is cleared.
			    	if(url.startsWith("kakaolink:")){
		                webSetting.setUserAgentString("PIBS_APP");
		                if(isInstalledApp()) {
		                    appView.goBack();
		                    stack.clear();
		                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                    startActivity(intent);
		                    return true;
		                } else {
		                    appView.goBack();
		                    stack.clear();
		                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
		                    startActivity(intent);
		                    return true;
		                }
		            } else {
		                webSetting.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.0.2; ko-kr;) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30/PIBS_APP");
			    	}
			    	
		    		// These pages step the WebView back and clear the stack, then fall through to
		    		// the loadUrl at the end. pre_index.html gets "?user_tel=" plus the number
		    		// from ScriptInterface appended.
		    		if(url.contains("scratch/user/movieapp/pre_index.html")){
		    			appView.goBack();
		    			stack.clear();
		    			
		    			url += "?user_tel=" + ScriptInterface.getPhoneNumber();
		    		}
		    		if(url.contains("scratch/user/movieapp/index.html")){
		    			appView.goBack();
		    			stack.clear();
		    		}
		    		
		    		// The stamp list gets the phone number as phoneNum. For example,
		    		// ".../stamp_list.php" becomes ".../stamp_list.php?phoneNum=<number>" before
		    		// it is loaded.
		    		if(url.contains("stamp/stamp/stamp_list.php")){
		    			url += "?phoneNum=" + ScriptInterface.getPhoneNumber();
		    			appView.goBack();
		    			stack.clear();
		    		}
		    		if(url.contains("stamp/stamp/stamp_add.php")){
		    			appView.goBack();
		    			stack.clear();
		    		}
		    		if(url.contains("stamp/stamp/stamp_used.php")){
		    			appView.goBack();
		    			stack.clear();
		    		}
		    		
		    		// Video URLs are removed again from the stack they were just pushed onto and
		    		// open in an external video viewer instead of the WebView.
		    		if(url.endsWith(".mp4") || url.endsWith(".avi") || url.endsWith(".3gp") || url.endsWith(".flv") || url.endsWith(".wmv")){
		    			stack.pop();
		    			
		    			Intent video = new Intent(Intent.ACTION_VIEW);
		    			video.setDataAndType(Uri.parse(url), "video/*");
		    			startActivity(video);
		    			
		    			return true;
		    		}
		    		
		    		if(url.contains("tel:")){
		    			stack.clear();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
						return true;
		    		} else if(url.contains("sms:")){
		    		    // The sms: scheme is rewritten to smsto: because ACTION_SENDTO expects
		    		    // that scheme; the message body is left empty.
		    		    Uri uri = Uri.parse(url.replace("sms:", "smsto:"));
		    		    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		    		    it.putExtra("sms_body", "");
		    		    startActivity(it);
		    		    return true;
		    		} else if(url.contains("mailto:")){
		    		    // Everything after "mailto:" becomes the single recipient, and the mail is
		    		    // sent through a chooser with an empty subject and body.
		    		    final String to = url.replace("mailto:", "");
		    		    final String subject = "";
		    		    final String body = "";
		    		    final Intent email = new Intent(android.content.Intent.ACTION_SEND);
		    		    email.setType("message/rfc822");
		    		    email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {to});
		    		    email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		    		    email.putExtra(android.content.Intent.EXTRA_TEXT, body);
		    		    startActivity(Intent.createChooser(email, "메일 보내기"));
		    		   
		    		    return true;
		    		} else if(url.contains("geo:")){
		    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    			startActivity(intent);
		    			return true;
		    		} else if(url.contains("?nomobile")){
		    			Intent intentBodo = new Intent(Intent.ACTION_VIEW);
				    	intentBodo.setDataAndType(Uri.parse(url), "text/html");
		    			startActivity(intentBodo);
		    			return true;
		    		} else if(url.contains("photo_write_blank")){
		    			stack.pop();
		    			Intent intentPhoto = new Intent(getApplicationContext(),ImageListView.class);
		    			startActivity(intentPhoto);
		    			return true;
		    		} else if(url.contains("videos_write_blank")){
		    			stack.pop();
		    			Intent intentVideos = new Intent(Intent.ACTION_PICK);
						intentVideos.setType("video/*");
						intentVideos.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						try
						{
						    startActivityForResult(intentVideos, SELECT_VIDEO);
						}
						catch(ActivityNotFoundException anfe)
						{
						    Toast.makeText(MainActivity.this, R.string.pick_video_false, Toast.LENGTH_SHORT).show();
						}
		    			return true;
			    	} else if(url.contains(".jpg") || url.contains(".png") || url.contains(".bmp") || url.contains(".gif") ||
			    			url.contains(".ppt") || url.contains(".pptx") || url.contains(".doc") || url.contains(".docx") || 
			    			url.contains(".hwp") || url.contains(".pdf") || url.contains(".txt")){
			    		
			    		download(url, root);
			    		return true;
		    		} else if(!url.contains(getResources().getString(R.string.service_url).split("http://")[1])){
						
		    			if(isInstalledApplication("com.android.browser")){
					    	Intent intent = new Intent();
						    intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
						    intent.setAction("android.intent.action.VIEW");
						    intent.addCategory("android.intent.category.BROWSABLE");
						    intent.setData(Uri.parse(url));
						    startActivity(intent);
		    			} else if(isInstalledApplication("com.sec.android.app.sbrowser")){
		    				Intent intent = new Intent();
						    intent.setComponent(new ComponentName("com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser.SBrowserMainActivity"));
						    intent.setAction("android.intent.action.VIEW");
						    intent.addCategory("android.intent.category.BROWSABLE");
						    intent.setData(Uri.parse(url));
						    startActivity(intent);
		    			} else {
			    			if(browserPackageName.toString().equals("0")){
			    				Intent intentEtc = new Intent(Intent.ACTION_VIEW);
			    				intentEtc.setDataAndType(Uri.parse(url), "text/html");
			    				startActivity(intentEtc);
			    			} else {
			    				Intent intent = new Intent();
			    				intent.setComponent(new ComponentName(browserPackageName, browserActivity));
					            intent.setAction("android.intent.action.VIEW");
					            intent.addCategory("android.intent.category.BROWSABLE");
					            intent.setData(Uri.parse(url));
					            startActivity(intent);
			    			}
		    			}
			    		return true;
			    	}

			    	// These sign-in checks do not return. After the sign-in activity launches,
			    	// control still reaches the loadUrl at the end, so the page loads as well.
			    	if(url.contains(getResources().getString(R.string.service_url)) && url.contains("googleLogin")) {
				    	lang = "kor";
		                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		                    startActivityForResult(signInIntent, GOOGLE_LOGIN);
			    	}
			    	if(url.contains(getResources().getString(R.string.service_url_en)) && url.contains("googleLogin")) {
				    	lang = "en";
		                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
					 	    startActivityForResult(signInIntent, GOOGLE_LOGIN);
			    	}
			    	if(url.contains(getResources().getString(R.string.service_url)) && url.contains("googleJoin")) {
				    	lang = "kor";
		                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		                    startActivityForResult(signInIntent, GOOGLE_JOIN);
			    	}
			    	if(url.contains(getResources().getString(R.string.service_url_en)) && url.contains("googleJoin")) {
				    	lang = "en";
		                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
					 	    startActivityForResult(signInIntent, GOOGLE_JOIN);
			    	}
			    	// When the package tested here has no launch intent, its store page opens.
			    	// Otherwise the flag is set and the OAuth activity starts, with results going
			    	// to mOAuthLoginHandler.
			    	if(url.contains(getResources().getString(R.string.service_url)) && url.contains("naverLogin")) {
			    		if (mContext.getPackageManager().getLaunchIntentForPackage("com.nhn.android.search") == null) {
			    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.nhn.android.search")));
			        	}
			        	else {
			        		naverLoginFlag = "login";
			        	    mOAuthLoginModule.startOauthLoginActivity(MainActivity.this, mOAuthLoginHandler);
			        	}
			    	}
			    	if(url.contains(getResources().getString(R.string.service_url)) && url.contains("naverJoin")) {
			    		if (mContext.getPackageManager().getLaunchIntentForPackage("com.nhn.android.search") == null) {
			    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.nhn.android.search")));
			        	}
			        	else {
			        		naverLoginFlag = "join";
			        	    mOAuthLoginModule.startOauthLoginActivity(MainActivity.this, mOAuthLoginHandler);
			        	}
			    	}
			    	// getShareIntent picks the first send target whose package or class name
			    	// contains the type. The chooser wraps that target, and the extra-intents list
			    	// is empty after remove(0). When no target matches, a store page opens
			    	// instead.
			    	if(url.contains("share=twitter")){
			    		List<Intent> targetedShareIntents = new ArrayList();
						Intent shareIntent = getShareIntent("twitter","메시지 제목",url);
						if(shareIntent != null){
							targetedShareIntents.add(shareIntent);
							Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "타이틀");
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));

							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, url);
							startActivity(chooserIntent);
						} else {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")));
							} catch (android.content.ActivityNotFoundException anfe) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")));
							}
						}
						return true;
			    	}
			    	if(url.contains("share=facebook")){
			    		List<Intent> targetedShareIntents = new ArrayList();
						Intent shareIntent = getShareIntent("facebook","메시지 제목","메시지 내용은\n다음줄에서..");
						if(shareIntent != null){
							targetedShareIntents.add(shareIntent);
							Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "타이틀");
							chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));

							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, url);
							startActivity(chooserIntent);
						} else {
							try{
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
							} catch(android.content.ActivityNotFoundException anfe){
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
							}
						}
						return true;
			    	}
		    		// Every URL not handed off above loads here, including the ones that had a
		    		// phone number appended.
		    		Log.d("test", "shouldOverrideUrlLoading : " + url);
			    	view.loadUrl(url);
			    	return true;
		    	}
		    	
		    	// On the very first page start, "action" and "hide" show MyDialog over the page,
		    	// and "action" also makes the background transparent. Both counters then rise on
		    	// every start.
		    	@Override 
		    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    		
		    		Log.d("test", "onPageStarted : " + url);
		    		if(count == 0){
		    			if(alimAction.equals("action")){
		    				
		    				myDialog = new MyDialog(MainActivity.this);
		    				myDialog.show();
		    				appView.setBackgroundResource(R.mipmap.splashimage);
		    				appView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		    				
		    			} else if(alimAction.equals("hide")){
		    				appView.setLayerType(View.LAYER_TYPE_NONE, null);
					    	appView.setBackgroundColor(Color.WHITE);
					    	
		    				myDialog = new MyDialog(MainActivity.this);
		    				myDialog.show();
		    			} else if(alimAction.equals("stamp_action")){
		    				appView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		    			}
		    		}
		    		
		    		count++;
		    		imagecount++;
		    	} 
		    	
				// Runs after each page load to finish login side effects, dismiss the first-load
				// dialog and make the WebView visible. When info is "yes" it records information=Y
				// in preferences.
				@Override
				public void onPageFinished(WebView view, String url)
				{
					Log.d("test", "onPageFinished : " + url);
					
					// After a social login page, the FCM token is cached in the userData
					// preferences if missing. It is then sent with the login id to registerFCM.php
					// on whichever base the URL carries.
					if(url.contains("SNS_chk")){
						Log.d("test", "메인엑티비티 onPageFinished, 로그인 성공, FCM 토큰 저장");
						
						SharedPreferences pref = MainActivity.this.getSharedPreferences("userData", Context.MODE_PRIVATE);

						if(pref.getString("fcmToken", "").equals("")){
							FirebaseInstanceId.getInstance().getToken();		// 토큰값이 업데이트되어 없을 경우 토큰값을 새로 요청
							if(FirebaseInstanceId.getInstance().getToken() != null){
								String fcmToken = FirebaseInstanceId.getInstance().getToken();
								Log.d("test", "fcm 토큰 저장");
								
								SharedPreferences.Editor spe = pref.edit(); 
								spe.putString("fcmToken", fcmToken);
								spe.commit();
							} else {
								Log.d("test", "fcm 토큰 가져오기 오류 ");
							}
						}
						

						try {

							FCMHttpServiceTask serverTask = new FCMHttpServiceTask();

							String serviceUrl = getResources().getString(R.string.service_url) + "/bbs/registerFCM.php";

							if (url.contains(getResources().getString(R.string.service_url))) {
								serviceUrl = getResources().getString(R.string.service_url) + "/bbs/registerFCM.php"; // 한국어 페이지
							} else if(url.contains(getResources().getString(R.string.service_url_en))){
								serviceUrl = getResources().getString(R.string.service_url_en) + "/bbs/registerFCM.php"; // 영어 페이지
							}

							// The login id is the text after "loginID=", so
							// "...SNS_chk?loginID=abc" sends "abc". A URL without that marker
							// throws here, and the exception is caught below. get() waits for the
							// task's result before returning.
							serverTask.execute(serviceUrl, pref.getString("fcmToken", ""), url.split("loginID=")[1]);

							serverTask.get();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if(alimAction.equals("action")){
						myDialog.dismiss();
						appView.setLayerType(View.LAYER_TYPE_NONE, null);
				    	appView.setBackgroundColor(Color.WHITE);
			    	}
					if(alimAction.equals("stamp_action")){
						appView.setLayerType(View.LAYER_TYPE_NONE, null);
				    	appView.setBackgroundColor(Color.WHITE);
			    	}
					// For any alim other than "main" and "stamp_action", the dialog shown in
					// onPageStarted is dismissed only after the first page, when count is 1.
					if(!alimAction.equals("main") && !alimAction.equals("stamp_action")){
						if(count == 1){
							myDialog.dismiss();
							appView.setLayerType(View.LAYER_TYPE_NONE, null);
				    		appView.setBackgroundColor(Color.WHITE);
				    	}
					}

					appView.setVisibility(View.VISIBLE);
					if(info.equals("yes")){
						savePreferenceInfo("information", "Y");
					}
					
				}
				@Override 
				 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
					super.onReceivedError(view, errorCode, description, failingUrl); 
				 } 
		 	});

		 	// Focus is requested on touch down and up so that form fields in the page can take
		 	// input. Returning false lets the WebView still handle the touch itself.
		 	appView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (v.hasFocus() == false) 
							v.requestFocus();
						break;
					default:
						break;
					}
					return false;
				}
			});
		 	
		 	appView.setWebChromeClient(new WebChromeClient(){
	            // Maps the page's confirm() to a native dialog. Each button resolves the JsResult,
	            // and setCancelable(false) means the dialog cannot close without a choice, which
	            // would leave the page script waiting.
	            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
	               new AlertDialog.Builder(view.getContext())
	                    .setTitle(getResources().getString(R.string.alert_title))
	                    .setMessage(message)
	                    .setPositiveButton(android.R.string.ok,
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                                    result.confirm();
	                                }
	                            })
	                    .setNegativeButton(getResources().getString(R.string.cancle_button),
	                    		  new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                                   result.cancel();
	                                   dialog.dismiss();
	                                }
	                            })
	                    .setCancelable(false)
	                    .create()
	                    .show();
	 
	                return true;
	            };
	 
	            // Maps the page's alert() to a native dialog whose single OK button resolves the
	            // JsResult.
	            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	               new AlertDialog.Builder(view.getContext())
	                    .setTitle(getResources().getString(R.string.alert_title))
	                    .setMessage(message)
	                    .setPositiveButton(android.R.string.ok,
	                            new AlertDialog.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                                    result.confirm();
	                                }
	                            })
	                    .setCancelable(false)
	                    .create()
	                    .show();
	 
	               return true;
	            };
	 
	    	    // State for HTML fullscreen video. mCustomView is non-null while a fullscreen view
	    	    // is shown, and the container and callback live only during that time.
	    	    private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
	    	        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    	 
	    	    private CustomViewCallback mCustomViewCallback;
	    	    private View mCustomView;
	    	    private FrameLayout mFullscreenContainer;
	    	    private int mOriginalOrientation;

	    	    Activity mActivity = MainActivity.this;
	    	    
	    	    // Before ICE_CREAM_SANDWICH only the super call runs. A second request while
	    	    // already fullscreen is reported hidden at once. Otherwise the orientation is
	    	    // saved, the view goes into a black holder over the decor view, and the window
	    	    // turns fullscreen.
	    	    @Override
	    	    public void onShowCustomView(View paramView,
	    	        CustomViewCallback paramCustomViewCallback) {
	    	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	    		if (mCustomView != null) { // Already in fullscreen
	    		            paramCustomViewCallback.onCustomViewHidden();
	    		            return;
	    		        }
	    		 
	    		        mOriginalOrientation = mActivity.getRequestedOrientation();
	    		 
	    		        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
	    		        mFullscreenContainer = new FullscreenHolder(mActivity);
	    		        mFullscreenContainer.addView(paramView, COVER_SCREEN_PARAMS);
	    		        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
	    		        mCustomView = paramView;
	    		        setFullscreen(true);
	    		 
	    		        mCustomViewCallback = paramCustomViewCallback;
	    	    	}
	    	        super.onShowCustomView(paramView, paramCustomViewCallback);
	    	    }
	    	    
	    		
	    		// The overload that carries an orientation ignores that value and uses the
	    		// two-argument path.
	    		@Override
	    	    public void onShowCustomView(View paramView, int paramInt,
	    	        CustomViewCallback paramCustomViewCallback) {
	    	        this.onShowCustomView(paramView, paramCustomViewCallback);
	    	    }
	    	 
	    	    // Undoes onShowCustomView in reverse order: window flags, then the holder, then
	    	    // the state. Only after that are the callback and the saved orientation restored.
	    	    @Override
	    	    public void onHideCustomView() {
	    	        if (mCustomView == null)
	    	            return;
	    	 
	    	        setFullscreen(false);
	    	        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
	    	        decor.removeView(mFullscreenContainer);
	    	        mFullscreenContainer = null;
	    	        mCustomView = null;
	    	        mCustomViewCallback.onCustomViewHidden();
	    	        mActivity.setRequestedOrientation(mOriginalOrientation);
	    	    }
	    	    
	    	    
	    	    // Sets or clears only the FLAG_FULLSCREEN bit. Clearing uses flags & ~bits, so all
	    	    // other window flags stay as they were.
	    	    private void setFullscreen(boolean enabled) {
	    	        Window win = mActivity.getWindow();
	    	        WindowManager.LayoutParams winParams = win.getAttributes();
	    	        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
	    	        if (enabled) {
	    	            winParams.flags |= bits;
	    	        } else {
	    	            winParams.flags &= ~bits;
	    	            if (mCustomView != null) {
	    	                mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	    	            }
	    	        }
	    	        win.setAttributes(winParams);
	    	    }
	    	    
	    	    // Black backing view for the fullscreen video. It consumes every touch so that
	    	    // none reach the WebView beneath it.
	    	    class FullscreenHolder extends FrameLayout {
	    	 
	    	    	public FullscreenHolder(Context ctx) {
	    	            super(ctx);
	    	            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
	    	        }
	    	 
	    	        @Override
	    	        public boolean onTouchEvent(MotionEvent evt) {
	    	            return true;
	    	        }
	    	    }
	 	});
		
	 	
		// Creates the download folder before any page can start a download.
		new File(root).mkdirs();
		
		Log.d("main------", "--------------------1-------------------");
		
		Log.d("main------", "--------------------1------------------->"+ url);
		
		backKeyCount = 0;
		
		appView.loadUrl(url);
		
		// Published so that static methods and other classes can reach this activity and its
		// WebView. onDestroy clears only tmpActivity.
		VariableHandler.tmpActivity = this;
		VariableHandler.tmpContext = this;
		VariableHandler.tmpWebView = appView;
		
	}	

	// getResult throws ApiException when sign-in failed or was cancelled, and then the error is
	// only logged. On success a form POST is queued on the WebView's thread. chk "join" and
	// "login" send the ID token and the FCM token to their endpoints, while "loginchk" sends the
	// account id.
	private void handleSignInResult(Task<GoogleSignInAccount> task, final String chk, final String load_url) {
		try {
			GoogleSignInAccount account = task.getResult(ApiException.class);
			final String googleGetId = account.getId();
			final String google_id_token = account.getIdToken();

			appView.post(new Runnable() {
				String postData;
				@Override
				public void run() {
					String fcmToken = FirebaseInstanceId.getInstance().getToken();
					if(chk.equals("join")){
						postData = "google_token=" + google_id_token + "&fcm_token=" + fcmToken;
						appView.postUrl(load_url + "/bbs/login_check_google_reg.php", EncodingUtils.getBytes(postData, "utf-8"));
					}else if(chk.equals("login")){
						postData = "google_token=" + google_id_token + "&fcm_token=" + fcmToken;
						appView.postUrl(load_url + "/bbs/login_check_google.php", EncodingUtils.getBytes(postData, "utf-8"));
					} else if(chk.equals("loginchk")){
						postData = "w=u&mb_id=" + googleGetId;
						appView.postUrl(load_url + "/bbs/member_confirm_google.php", EncodingUtils.getBytes(postData, "utf-8"));
					}
				}
			});

		} catch (ApiException e) {

			Log.d("handleSignInResult", e.toString());

		}


	}
	
	
	// Builds the long-press menu, but only for images, using the image URL from the hit test.
	// Saving runs on a new thread that writes into DCIM under the URL's last path segment and asks
	// the media scanner to index the file. It then sends message 0 to mhandler for a toast;
	// IOExceptions end the thread quietly.
	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		WebView.HitTestResult result = appView.getHitTestResult();
		final String image_url = result.getExtra();
		MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case SAVE_IMAGE:
					Thread mThread = new Thread() {
						@Override
			          public void run() {
							try {
								
								String fileName = image_url.substring(image_url.lastIndexOf("/")+1);
								// 파일 객체 생성 (저장될 디렉토리 명, 파일 명을 넣어준다)
								File file = new File(Environment.getExternalStorageDirectory() + dirName, fileName);  // (경로, 파일명)
			                	
								// URL 설정하고 접속 
								URL url = new URL(image_url);
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								conn.setRequestMethod("GET");	
								conn.setDoOutput(false);
			                	
								// 접속
								conn.connect();
			                	
								// 입력 스트림을 구한다
								InputStream is = conn.getInputStream();
								int read;
			                	
								// 버퍼를 이용해서 파일을 쓴다
								byte[] buffer = new byte[1024];
					            
								// 파일 객체 생성
								FileOutputStream fos = new FileOutputStream(file);
			                		                	
								// Copies in 1024-byte chunks until read returns 0 or less, meaning
								// the end of the stream.
								while((read = is.read(buffer)) > 0){
									fos.write(buffer, 0, read);  // 파일 쓰기
								}
			                	
								// 접속 해제
								fos.close();
								is.close();
								conn.disconnect();
			                	
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))); 
			                	
								// Toasts must run on the main thread, so completion is reported
								// through mhandler.
								Message.obtain(mhandler, 0).sendToTarget();
							} catch (java.io.IOException e) {} 
						}
					};
					mThread.start();
					return true;
				}
				return true;
			}
		};

		// Show only image-related menu
		if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
				|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			menu.setHeaderTitle(getResources().getString(R.string.file_download_question));
			menu.add(0, SAVE_IMAGE, 0, getResources().getString(R.string.file_download)).setOnMenuItemClickListener(listener);
			menu.add(0, VIEW_IMAGE, 0, getResources().getString(R.string.cancle_button)).setOnMenuItemClickListener(listener);
		}
	}
	
	// Returns the same indeterminate, cancelable progress dialog whatever the id.
	@Override
	protected Dialog onCreateDialog(int id) 
	{ 

        ProgressDialog dialog = new ProgressDialog(MainActivity.this, R.style.mydialog); 
        dialog.setMessage(""); 
        dialog.setIndeterminate(true); 
        dialog.setCancelable(true); 
        return dialog; 
    }
	
	
	// Menu ids 1 and 2. onOptionsItemSelected handles id 1 only and returns false for the rest.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, getResources().getString(R.string.goto_home));
		menu.add(0, 2, 0, getResources().getString(R.string.push_setting));

		return true;
	}

	// Sets up the shared OAuthLogin instance with the client constants. It must run before
	// startOauthLoginActivity.
	public void naverinit(){

	    mOAuthLoginModule = OAuthLogin.getInstance();
	    mOAuthLoginModule.init(mContext, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME);
	    
	}
	
	// Home relaunches this activity with an empty url, which means the default base, alim "main"
	// and info "yes", and finishes the current one.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(MainActivity.this, MainActivity.class);
			intent.putExtra("url", "");
   			intent.putExtra("alim", "main");
   			intent.putExtra("info", "yes");
			startActivity(intent);
			finish();
			
			return true;
		
		default:
			return false;
		}
	}
	
	// Routes results back from the file chooser, the video picker, the camera and the sign-in
	// activity.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
	    super.onActivityResult(requestCode, resultCode, intent);
	    
	    if (requestCode==FILECHOOSER_RESULTCODE && uploadMessage != null) {
	    	
	    	// A cancelled pick or a missing intent sends null to the page's file callback. The
	    	// callback is then cleared so it is answered only once.
	    	Uri result = intent == null || resultCode != MainActivity.RESULT_OK ? null : intent.getData();
		    uploadMessage.onReceiveValue(result);
		    uploadMessage = null;
		    
		    
	    } else if(requestCode == SELECT_VIDEO) {
			if(resultCode == RESULT_OK){
				try {
					// The picked video's content URI is turned into a file path through the DATA
					// column of the first row. That path goes to UploadQueue with the video flag
					// set.
					Cursor cursor = managedQuery(intent.getData(), new String[] {MediaStore.Video.VideoColumns.DATA}, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						Intent i = new Intent(MainActivity.this, UploadQueue.class);
						i.putExtra("Ids", new String[] {cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA))});
						i.putExtra("video", true);
						startActivity(i);
					}
				} catch(Exception e) {}
			}
	    } else if(requestCode == IMAGE_CAMERA) {
			if(resultCode == RESULT_OK){
				
				// The camera result's URI is resolved to a file path in the same way, and that
				// single path is handed to UploadQueue.
				Bitmap bp = (Bitmap) intent.getExtras().get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				String uriImgSrc = null;
				
				Uri cameraUri = intent.getData();
				try {
					Cursor cursor = managedQuery(cameraUri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
					if (cursor != null) {
						int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
						cursor.moveToFirst();
						uriImgSrc = cursor.getString(index);
							
						if (uriImgSrc != null) {
							ArrayList<String> listIds = new ArrayList<String>();
							listIds.add(uriImgSrc);
							
							Intent i = new Intent(MainActivity.this, UploadQueue.class);
							i.putExtra("Ids", listIds.toArray(new String[listIds.size()]));
							startActivity(i);
						}
					}
				} catch(Exception e) {}
						
			} 
	   } else if(requestCode == GOOGLE_LOGIN){

		   // lang was set by the sign-in link. "kor" picks the Korean base, "en" the English base,
		   // and any other value leaves the base empty.
		   String loginUrl = "";

		   if (lang.equals("kor")) {
			   loginUrl = getResources().getString(R.string.service_url);
		   } else if (lang.equals("en")) {
			   loginUrl = getResources().getString(R.string.service_url_en);
		   }

		   Task<GoogleSignInAccount> account = GoogleSignIn.getSignedInAccountFromIntent(intent);
		   handleSignInResult(account, "login", loginUrl);

	   }else if(requestCode == GOOGLE_JOIN){

           String loginUrl = "";

           if (lang.equals("kor")) {
               loginUrl = getResources().getString(R.string.service_url);
           } else if (lang.equals("en")) {
               loginUrl = getResources().getString(R.string.service_url_en);
           }

		   Task<GoogleSignInAccount> account = GoogleSignIn.getSignedInAccountFromIntent(intent);
		   handleSignInResult(account, "join", loginUrl);
	   }
	}

	// Signs out of FirebaseAuth first, then builds sign-in options that ask for an ID token for
	// the web client id and for the email. enableAutoManage ties the client's connection to this
	// activity's lifecycle, and connection failures are only logged.
	private void setGoogleLogin(){
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		// WithIdToken을 사용해서 Token을 얻어옴
		FirebaseAuth.getInstance().signOut();
		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getString(R.string.default_web_client_id))
				.requestEmail()
				.build();

		// Build a GoogleApiClient with access to the Google Sign-In API and the
	    // options specified by gso.
	    mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
	    		.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
	    			@Override
	    			public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	    				Log.d("test", "connectionResult : " + connectionResult.toString());
	    			}
	    		} /* OnConnectionFailedListener */)
	    		.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
	    		.build();

	}
	
	private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {

		// Called when the OAuth activity ends. On success both tokens are stored and
		// RequestApiTask fetches the profile. On failure a retry toast appears and the Korean
		// login page loads.
		@Override
		public void run(boolean success) {
			
			String serviceUrl = getResources().getString(R.string.service_url);
			
			if (success) {
				accessToken = mOAuthLoginModule.getAccessToken(mContext);
				refreshToken = mOAuthLoginModule.getRefreshToken(mContext);
				mOAuthLoginModule.getExpiresAt(mContext);
				mOAuthLoginModule.getTokenType(mContext);
				
				new RequestApiTask().execute();
				
			} else {
				String errorCode = mOAuthLoginModule.getLastErrorCode(mContext).getCode();
				String errorDesc = mOAuthLoginModule.getLastErrorDesc(mContext);
				Toast.makeText(mContext, "다시 시도해주세요", Toast.LENGTH_SHORT).show(); 
				appView.loadUrl(serviceUrl + "/mobile/shop/m_login.php");
			}
		};
	};
	
	// Fetches the OAuth profile in the background, then registers or logs in the user on the
	// server. Its last step always loads a page into the WebView.
	private class RequestApiTask extends AsyncTask<Void, Void, String> {
		String at = "";
    	 
    	@Override
        protected void onPreExecute() {
        }
 
        @Override
        protected String doInBackground(Void... params) {
            // Profile endpoint called with the current access token; the raw JSON reply goes to
            // onPostExecute.
            String url = "https://openapi.naver.com/v1/nid/me";
            at = mOAuthLoginModule.getAccessToken(mContext);
            String result = mOAuthLoginModule.requestApi(mContext, at, url);
            return result;
        }
        
        
 
        @Override
        protected void onPostExecute(String content) {
            //이름, 성별, 이메일 정보 추출 후 php에 전달
            //가입 유무에 따라 분기 처리
            
            String result = "";
            String customerId = "";
            String serviceUrl = getResources().getString(R.string.service_url);
            
         	try {
         		JSONObject mainObject = new JSONObject(content);
         		
         		// resultcode "00" means the profile call succeeded. Any other code leaves result
         		// empty, so the finally block shows the retry path.
         		if (mainObject.getString("resultcode").equals("00")) {
         		
         			JSONObject responseObject = new JSONObject(mainObject.getString("response"));
         			String gender = responseObject.getString("gender");
		        		
         			String email = responseObject.getString("email");
         			String name = responseObject.getString("name");
		        		
         			NaverLoginHttpServiceTask serverTask = new NaverLoginHttpServiceTask();
         			String strResult = null;
		        		
         			String serviceUrl2 = "";
         			
         			if(naverLoginFlag.equals("login")){
         				serviceUrl2 = getResources().getString(R.string.service_url) + "/bbs/naver_login.php";
         			} else if(naverLoginFlag.equals("join")){
         				serviceUrl2 = getResources().getString(R.string.service_url) + "/bbs/naver_join.php";
         			}
         			
         			// Parameters go in this order: endpoint, gender, email, name, FCM token,
         			// access token. NaverLoginHttpServiceTask reads them by that position. get()
         			// waits for the server reply, which must be JSON with result and loginId
         			// fields.
         			serverTask.execute	( serviceUrl2
         								, gender
         								, email
         								, name
         								, FirebaseInstanceId.getInstance().getToken()	// fcmToken 추가
         								, at
									);
	        		
         			strResult = serverTask.get();
	        		
         			JSONObject responseObject2 = new JSONObject(strResult);
         			result = responseObject2.getString("result");
         			customerId = responseObject2.getString("loginId");
         			String accessToke = responseObject2.getString("AccessToken");
         		}
         		
         	} catch (Exception e) {
         		e.printStackTrace();
         	} finally {
				// "regist" leads to the terms page. "already_regist" loads the base with loginId
				// and the token, with '+' and '&' escaped so the token survives as one query
				// value, so "a+b&c" becomes "a%2Bb%26c". Any other outcome, including an
				// exception, shows a toast and the login page.
				if(result.equals("regist")){
					appView.loadUrl(serviceUrl + "/mobile/shop/m_terms.php?login=naver");
				} else if(result.equals("already_regist")){

					FirebaseInstanceId.getInstance().getToken();

					appView.loadUrl(serviceUrl + "?loginId=" + customerId + "&naver_token=" + at.replace("+", "%2B").replace("&", "%26"));
				} else{
					Toast.makeText(getApplicationContext(), "다시 시도해주세요", Toast.LENGTH_LONG).show();
					appView.loadUrl(serviceUrl + "/mobile/shop/m_login.php");
				}
			}
                
        }
    }
	
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	// Back on a home page asks to exit. Back on stamp_used relaunches onto the stamp list with the
	// phone number. Back on the scratch pages relaunches home. Otherwise the WebView steps back.
	// With no history, the stamp list relaunches home and anything else asks to exit. Relaunch
	// branches fall through to super, and other keys go straight to super.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String url = appView.getUrl();
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		
			if (appView.canGoBack()) {
				if(url.equals(getResources().getString(R.string.service_url) + "/") || url.equals(getResources().getString(R.string.service_url) + "/mobile/shop/index.php") || url.equals(getResources().getString(R.string.service_url_en) + "/") || url.equals(getResources().getString(R.string.service_url_en) + "/mobile/shop/index.php")) {
					i77_lib.showExitDialog(getResources().getString(R.string.exit_title), getResources().getString(R.string.exit_content), ctx);
					return true;
				} else if(url.contains("stamp/stamp/stamp_used.php")){
					Log.i("nowUrl", url);
					
					Intent intent = new Intent(MainActivity.this, MainActivity.class);
					intent.putExtra("url", getResources().getString(R.string.service_url) + getResources().getString(R.string.stamp_list) + "?phoneNum=" + ScriptInterface.getPhoneNumber());
					intent.putExtra("alim", "main");
					intent.putExtra("info", "yes");
					startActivity(intent);
					finish();
				} else if( url.contains("scratch/user/movieapp/pre_index.html") || url.contains("scratch/user/movieapp/index.html")){
					Log.i("nowUrl", url);
					
					Intent intent = new Intent(MainActivity.this, MainActivity.class);
					intent.putExtra("url", "");
					intent.putExtra("alim", "main");
					intent.putExtra("info", "yes");
					startActivity(intent);
					finish();
				} else {
					
					appView.goBack(); //이 부분은 그냥 webview navigation 이고
					return true;
					}
			} else {
				//webview navigation이 없지만 back버튼을 누를경우 아래와 같이 exit메시지를 출력하도록 한다.
				if(url.contains("stamp/stamp/stamp_list.php")){
					Intent intent = new Intent(MainActivity.this, MainActivity.class);
					intent.putExtra("url", "");
					intent.putExtra("alim", "main");
					intent.putExtra("info", "yes");
					startActivity(intent);
					finish();
				} else {
				
					
					i77_lib.showExitDialog(getResources().getString(R.string.exit_title), getResources().getString(R.string.exit_content), ctx);
					return true;
					}
				}
		}
		return super.onKeyDown(keyCode, event);

	}
  
	@Override
	protected void onStop()
	{
		// Sets the shared flag on each stop; nothing here sets it back.
		VariableHandler.AppStop = true;
		super.onStop();
		
	}
	
	@Override
	public void onDestroy()
	{
		// Only the activity reference is cleared. tmpWebView stays set.
		VariableHandler.tmpActivity = null;
		
		super.onDestroy();
	}
	
	// Strips the brackets and spaces from a list's string form, so "[a.jpg, b.jpg]" becomes
	// "a.jpg,b.jpg". It then passes the result to the page editor function. Backslashes are
	// escaped before quotes so that the backslashes added for quotes are not doubled; "it's" is
	// sent as it\'s. tmpWebView must already be set by onCreate.
	public static void setResultList(String gets)
	{
		gets = gets.replace("[", "");
		String finessGets = gets.replace("]", "");        
		String finalGets = finessGets.replace(" ", "");
		resultList = finalGets;
		// 자바스크립트 문자열 안에 넣기 위해 역슬래시와 작은따옴표를 이스케이프한다
		String showCallBack = "javascript:media_send_to_lhboard_editor('" + finalGets.replace("\\", "\\\\").replace("'", "\\'") + "')";
		VariableHandler.tmpWebView.loadUrl(showCallBack);
	}  
	
	// Passes the string through unchanged apart from escaping. A null argument turns into the
	// literal text null inside the quotes, because string concatenation turns null into "null".
	public static void setVideoResultList(String gets)
	{
		resultVideoList = gets;
		
		String escaped = gets == null ? null : gets.replace("\\", "\\\\").replace("'", "\\'");
		String strCall = "javascript:media_send_to_videos_post('" + escaped + "')";
		VariableHandler.tmpWebView.loadUrl(strCall);
	} 
	
	// Set from the "alim" extra in onCreate and read by the page callbacks. The values checked are
	// "action", "hide", "stamp_action" and "main".
	private String alimAction;
	
	// Each call starts its own thread, so downloads can run side by side while sharing max and
	// mProgressDialog.
	private void download(String url, String filePath) {
		
		DownloadThread dt = new DownloadThread(url, filePath);
		dt.start();

	}
	
	/** 다운로드 스레드. */
	public class DownloadThread extends Thread {
		private String url = "";
		private String filePath = "";

		/**
		 * Running total of bytes written; each progress message carries it.
		 */
		private int hasDownload = 0;
		private int len = -1;
		private byte[] temp = new byte[1024 * 4];
		private int size = 0;
		private int rate = 0;
		
		public DownloadThread(String url, String filePath) {
			this.url = url;
			this.filePath = filePath;
		}

		/**
		 * Downloads the URL into filePath plus the URL's last path segment. It reports progress
		 * through mProgressHandler, asks the media scanner to index the file, then opens it with a
		 * viewer chosen by extension. IO errors are only printed.
		 */
		@Override
		public void run() {
			
			// Name example: filePath "/x/" and URL ".../doc.pdf" give "/x/doc.pdf".
			String fileName = filePath + url.substring(url.lastIndexOf("/")+1, url.length());
			File f = new File(fileName);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			try {
				URL _url = new URL(url);
				HttpURLConnection http = (HttpURLConnection) _url.openConnection();
				
				// getContentLength returns -1 when the server sends no length. Then max is -1 and
				// the first progress message dismisses the dialog.
				size = max = http.getContentLength();
				
				InputStream is = http.getInputStream();
				FileOutputStream fos = new FileOutputStream(fileName);
				
				// Message 1 builds the dialog before any progress message 0 is sent, since those
				// messages use mProgressDialog.
				mProgressHandler.sendEmptyMessage(1);
				
				while ((len = is.read(temp)) > 0) {
					fos.write(temp, 0, len);
					hasDownload += len;
					
					Message.obtain(mProgressHandler, 0, hasDownload).sendToTarget();
				}
				fos.close();
				is.close();
				
				Log.i("url", fileName);
				
				Uri uri = Uri.fromFile(f);
				
				// 미디어 스캐너에 파일 등록 요청
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				sendBroadcast(intent);
				
				// Checked in order with contains, so ".pptx" matches the ".ppt" branch and ".docx"
				// the ".doc" branch. When the fixed viewer package for hwp or txt is missing,
				// messages 4 and 5 ask the user instead.
				if(fileName.contains(".hwp")){
					if(isInstalledApplication("kr.co.hancom.hancomviewer.androidmarket")){
						Intent intent2 = new Intent();
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.setAction(android.content.Intent.ACTION_VIEW);
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent2.setDataAndType(Uri.fromFile(f), "application/hwp");
						MainActivity.this.startActivity(intent2);
					} else {
						Message.obtain(mProgressHandler, 4, f).sendToTarget();
					}
				} else if(fileName.contains(".txt")){
					if(isInstalledApplication("com.ptculi.tekview")){
						Intent intent2 = new Intent();
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.setAction(android.content.Intent.ACTION_VIEW);
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent2.setDataAndType(Uri.fromFile(f),"text/plain");
						MainActivity.this.startActivity(intent2);
					} else {
						Message.obtain(mProgressHandler, 5, f).sendToTarget();
					}
				} else if(fileName.contains(".pdf")){
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setAction(android.content.Intent.ACTION_VIEW);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.setDataAndType(Uri.fromFile(f), "application/pdf");
					MainActivity.this.startActivity(intent2);
				} else if(fileName.contains(".ppt") || fileName.contains(".pptx")){
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setAction(android.content.Intent.ACTION_VIEW);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.setDataAndType(Uri.fromFile(f), "application/vnd.ms-powerpoint");
					MainActivity.this.startActivity(intent2);
				} else if(fileName.contains(".doc") || fileName.contains(".docx")){
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setAction(android.content.Intent.ACTION_VIEW);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.setDataAndType(Uri.fromFile(f), "application/msword");
					MainActivity.this.startActivity(intent2);
				} else if(fileName.contains(".mp4") || fileName.contains(".3gp") || fileName.contains(".avi") || fileName.contains(".wmv") || fileName.contains(".flv")){
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setAction(android.content.Intent.ACTION_VIEW);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.setDataAndType(Uri.fromFile(f), "video/*");
					MainActivity.this.startActivity(intent2);
				} else if(fileName.contains(".jpg") || fileName.contains(".png") || fileName.contains(".bmp") || fileName.contains(".gif")){
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setAction(android.content.Intent.ACTION_VIEW);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.setDataAndType(Uri.fromFile(f), "image/*");
					MainActivity.this.startActivity(intent2);
				}
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
	}

	// Shows the download-finished toast for message 0 from the image save thread.
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(MainActivity.this, getResources().getString(R.string.file_download_end), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// Runs on the main thread for DownloadThread. Message 0 updates or ends progress, 1 creates
	// the dialog, 2 and 3 show image toasts, and 4 and 5 ask about a missing viewer for a file.
	Handler mProgressHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int mCurProgress = (Integer) msg.obj;
				// A running total at or past max counts as complete, so the dialog closes. For
				// example, with max 8192 a total of 8192 dismisses it.
				if (mCurProgress >= max) {
					mProgressDialog.dismiss();					
				} else {
					mProgressDialog.setProgress(mCurProgress);
				}
				
			} else if(msg.what == 1){
				// The dialog is built on VariableHandler.tmpActivity, which must still be set when
				// the download starts.
				mProgressDialog = new ProgressDialog(VariableHandler.tmpActivity);
				mProgressDialog.setTitle("Loading ...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setProgress(0);
				mProgressDialog.setMax(max);
				mProgressDialog.show();
				
			} else if(msg.what == 2) {
				Toast.makeText(VariableHandler.tmpActivity, getResources().getString(R.string.image_download_end), Toast.LENGTH_SHORT).show();
			} else if(msg.what == 3) {
				Toast.makeText(VariableHandler.tmpActivity, getResources().getString(R.string.image_downloaded), Toast.LENGTH_SHORT).show();
			} else if(msg.what == 4) {
				// "Yes" opens the viewer's store page. "No" still tries to open the file as
				// application/hwp.
				final File f = (File) msg.obj;
				AlertDialog ad = new AlertDialog.Builder(MainActivity.this)
				.setTitle(getResources().getString(R.string.hwp_setting_question))
				.setPositiveButton(getResources().getString(R.string.yes_button), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) { 

			    	Uri uriUrl = Uri.parse("market://details?id=kr.co.hancom.hancomviewer.androidmarket");
			    	Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
			    	MainActivity.this.startActivity(intent);								      
			    }
				})
				.setNegativeButton(getResources().getString(R.string.no_button), 
						new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setDataAndType(Uri.fromFile(f), "application/hwp");
						MainActivity.this.startActivity(intent);							     
					}
				}).create();
				ad.show();
			} else if(msg.what == 5) {
				// "Yes" opens the viewer's store page. "No" only closes the dialog.
				final File f = (File) msg.obj;
				AlertDialog ad = new AlertDialog.Builder(MainActivity.this)
				.setTitle(getResources().getString(R.string.txt_setting_question))
				.setPositiveButton(getResources().getString(R.string.yes_button), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) { 

			    	Uri uriUrl = Uri.parse("market://details?id=com.ptculi.tekview");
			    	Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
			    	MainActivity.this.startActivity(intent);								      
			    }
				})
				.setNegativeButton(getResources().getString(R.string.no_button), 
						new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
					}
				}).create();
				ad.show();
			}
		}
	};
	
	// Returns true when the package lookup succeeds and false when NameNotFoundException reports
	// the package is missing.
	private boolean isInstalledApplication(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch(PackageManager.NameNotFoundException e){
            //packageName에 일치하는 패키지명이 없다면(즉 패키지가 없다면) exception
            e.printStackTrace();
        }
        return false;
    }
	
	// Searches the activities that accept a text/plain ACTION_SEND and takes the first whose
	// lowercased package or class name contains type. It returns the intent pinned to that package
	// with the subject and text set. Null comes back when nothing matches or no activity resolves.
	// With type "mail", a package "com.example.mail" would match.
	private Intent getShareIntent(String type, String subject, String text) {
	    boolean found = false;
	    Intent share = new Intent(android.content.Intent.ACTION_SEND);
	    share.setType("text/plain");

	    // gets the list of intents that can be loaded.
	    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
	    if (resInfo != null && !resInfo.isEmpty()){
	        for (ResolveInfo info : resInfo) {
	            if (info.activityInfo.packageName.toLowerCase().contains(type) || 
	                    info.activityInfo.name.toLowerCase().contains(type) ) {
	                share.putExtra(Intent.EXTRA_SUBJECT,  subject);
	                share.putExtra(Intent.EXTRA_TEXT,     text);
	                share.setPackage(info.activityInfo.packageName);
	                found = true;
	                break;
	            }
	       }
	       if (!found)
	           return null;

	       return share;
	    }
	    return null;
	}
	
	// Lists the activities that handle a browsable VIEW of the English base URL and keeps those
	// whose package name contains "browser". For each it builds a User from the activity name, the
	// package and the APK file's modified time. The list is sorted with ValueComparator, and the
	// first entry's getName and getActivity are saved as the browser choice. With no match nothing
	// is saved, so the "0" default stays.
	public void queryAppInfo() {
		  pm = this.getPackageManager();
		  // 쿼리 인텐트를 생성한다.
		  Intent mainIntent = new Intent();
		  mainIntent.setAction(Intent.ACTION_VIEW);
		  mainIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		  mainIntent.setData(Uri.parse(getResources().getString(R.string.service_url_en)));
		  // 쿼리한다.
		  List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
		  List<User> browserList = new ArrayList<User>();
		  // 설정한다.	
		  if (mlistAppInfo != null) {
		   mlistAppInfo.clear();
		   for(ResolveInfo info : pkgAppsList) {
		    String appname = info.activityInfo.name;
		    String pname = info.activityInfo.packageName;
		    
		    if(pname.contains("browser")) {
			    
			    try {
					
					ApplicationInfo applicationInfo = pm.getApplicationInfo(pname, 0);
					String apkPath = applicationInfo.sourceDir;
					File apkFile = new File(apkPath);
					long date = apkFile.lastModified();
					
					User vo = new User(appname, pname, date);
					browserList.add(vo);
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		    	
		    }
		   }
		   Collections.sort(browserList, new ValueComparator()); //정렬작업 
		  
		   if (browserList.size() > 0){
			  
			  User user = browserList.get(0);

			  SharedPreferences sp = super.getSharedPreferences("browser", Context.MODE_PRIVATE); 
		      SharedPreferences.Editor editor = sp.edit();
			  
		      editor.putString("BrowserPackageName", user.getName());
		      editor.putString("BrowserActivity", user.getActivity());
		      editor.commit();
			  
		   }
		  }
		 }
		
	// Reads from the "Information" preferences and returns sortValue when the key is absent.
	private String getPreferencesInfo(String mSortCategory, String sortValue) {
		
		SharedPreferences sp = getSharedPreferences("Information", Context.MODE_PRIVATE);
		return sp.getString(mSortCategory, sortValue);
    }
    
    // 환경 설정 데이터 저장
    private void savePreferenceInfo(String mSortCategory, String sortValue) {
        // commit writes synchronously, so the value is stored before this returns.
        SharedPreferences sp = getSharedPreferences("Information", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
        editor.putString(mSortCategory, sortValue);
		editor.commit();
    }

	// Sets the shared pm field as a side effect. It returns false only when the fixed package
	// lookup throws NameNotFoundException.
	private boolean isInstalledApp () {
        boolean isInstalled = false;
        pm = getPackageManager();
        try{
            pm.getPackageInfo("com.kakao.talk", PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        
        return isInstalled;
    }
	
	// Posts loginId and token from params[1] and params[2] as a UTF-8 form to params[0]. The
	// trimmed reply is kept in the result field, while doInBackground returns null, so
	// onPostExecute logs null.
	public class LoginHttpServiceTask extends AsyncTask<String, Void, String> {

		private String result;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			
			try {
				HttpPost httpPost = new HttpPost(params[0]);
				
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				
				postData.add(new BasicNameValuePair("loginId", params[1]));
				postData.add(new BasicNameValuePair("token", params[2]));

				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(postData, "UTF-8");

				httpPost.setEntity(entityRequest);

				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entityResponse = response.getEntity();
            
				result = EntityUtils.toString(entityResponse).trim();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.d("test", "onPostExecute : " + result);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Posts the profile as UTF-8 form fields to params[0]. The parameters follow the order
	// RequestApiTask passes them: gender, email, name, FCM token, access token.
	public class NaverLoginHttpServiceTask extends AsyncTask<String, Void, String> {

		private String result;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			
			try {
				HttpPost httpPost = new HttpPost(params[0]);
				
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				
				postData.add(new BasicNameValuePair("naver_gender", params[1]));
				postData.add(new BasicNameValuePair("naver_email", params[2]));
				postData.add(new BasicNameValuePair("naver_name", params[3]));
				postData.add(new BasicNameValuePair("fcmToken", params[4]));
				postData.add(new BasicNameValuePair("naver_access", params[5]));

				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(postData, "UTF-8");

				httpPost.setEntity(entityRequest);

				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entityResponse = response.getEntity();
            
				// The reply is trimmed so that whitespace around the JSON does not reach the
				// caller's parser. If the request throws, result stays null and the caller's JSON
				// parse fails into its retry path.
				result = EntityUtils.toString(entityResponse).trim();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.d("test", "onPostExecute : " + result);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
