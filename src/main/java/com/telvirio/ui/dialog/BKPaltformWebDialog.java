/*
 * Shows a full-screen translucent dialog hosting a web page, with device, account and app
 * parameters plus an MD5 sign appended to its URL as a query string. setupWebView wires the
 * PlatformJsInterface bridge and the clients, then loads the signed URL. Page file inputs pass a
 * one-second debounce into openFileChooser, which starts an image pick once the storage permission
 * is held. The host activity must forward activity results to handleActivityResult and permission
 * results to onRequestPermissionsResult, which deliver the picked image to the page. The exit
 * button ends the process after a successful SDK exit.
 */
package com.telvirio.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvirio.TelviRio;
import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogStyleBuilder;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.PlatformJsInterface;
import com.telvirio.plugin.manager.OtherLoginManager;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.ui.view.BKWebView;

import app.config.AppConfig;
import app.config.DeviceInfo;
import app.config.PermissionUtil;
import app.sdk.UriUtils;
import config.SdkConfig;
import net.norvilor.Md5Utils;
import ui.image.ResourceLookup;
import ui.image.ScreenUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BKPaltformWebDialog extends BaseDialog {

    private String url = "";
    private Activity activity;
    private LinearLayout webRoot,returnLayout,exitLayout,platformRoot;
    private FrameLayout titleRoot;
    private TextView backText;
    private TextView titleText;
    private BKWebView webView;
    private ProgressBar progressBar;
    private PlatformJsInterface jsInterface;
    private PermissionUtil permissionRequest;
    private final String tag = "BKPaltformWebDialog";
    /**
     * Request code of the image pick; handleActivityResult answers a pending file callback only
     * for results carrying this code.
     */
    private int requestCode = 1009;
    /**
     * Time in milliseconds of the last accepted chooser request, used by the one-second debounce.
     */
    private long lastChooserTime = 0;

    public BKPaltformWebDialog(Activity activity, String path) {
        super(activity, new DialogStyleBuilder(activity).build(activity,"BK_Transparent_Full"));

        this.url = path;
        this.activity = activity;

    }


    /**
     * Stores both callbacks so handleActivityResult can answer the page later. Only one request is
     * tracked, so a new one replaces the stored callbacks; the caller here passes null for the
     * single-file callback.
     */
    private void openFileChooser(ValueCallback<Uri[]> filePathCallback,ValueCallback<Uri> callback) {
        Log.e(tag,"selectPic");

        this.filePathCallback = filePathCallback;
        this.singleFileCallback = callback;

        // With the permission held, the gallery pick starts at once. Otherwise a PermissionUtil
        // request is kept in permissionRequest: a grant starts the same pick and a denial answers
        // the page with null.
        boolean hasPermission = PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            Log.e(tag,"permissionIsGranted");

            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(pickIntent, requestCode);
        } else {
            permissionRequest = new PermissionUtil.Builder()
                    .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setActivity(activity)
                    .setCallback(new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            Log.e(tag,"onSuccess");

                            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(pickIntent, requestCode);
                        }

                        @Override
                        public void onPermissionsDenied(List<String> deniedPermissions) {
                            Log.e(tag,"onFail");

                            filePathCallback.onReceiveValue(null);
                        }
                    }).build();

            // Results of this request arrive through onRequestPermissionsResult, which the host
            // activity must call.
            permissionRequest.requestPermissions();
        }

    }

    /**
     * Collects eleven parameters, signs them and appends all twelve to the URL after its own query
     * is removed. Because dataMap is a HashMap, the query order is not fixed, while the sign
     * depends only on sorted keys.
     */
    private String buildUrl(String url){
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("udid", DeviceInfo.getInstance().getImei());
        dataMap.put("uid", SDKManager.getInstance().getLoginBean().getUid());
        dataMap.put("device","android");
        dataMap.put("source","android");
        dataMap.put("appid", TextUtils.isEmpty(SdkConfig.appId) ? AppConfig.getAppId():SdkConfig.appId);
        dataMap.put("channel",AppConfig.getAgent());
        // Unix time in whole seconds, e.g. 12345678 ms becomes "12345".
        dataMap.put("time",System.currentTimeMillis()/1000+"");
        dataMap.put("token",SDKManager.getInstance().getLoginBean().getGametoken());
        dataMap.put("package",getContext().getPackageName());
        dataMap.put("sdkVersion","2.0.4");

        // Language and lower-cased country joined by a hyphen, such as "en-us"; an empty country
        // gives "en-".
        String lang = Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry().toLowerCase();

        dataMap.put("lang",lang);

        // The sign is computed before it is added, so it covers only the other eleven values.
        String sign = signParams(dataMap);
        dataMap.put("sign",sign);
        StringBuilder sb = new StringBuilder(stripQuery(url));
        int count = 0;
        for (Map.Entry<String, String> entry: dataMap.entrySet()) {
            sb.append(count==0?"?":"&");
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            count++;
        }
        return sb.toString();
    }
    private String stripQuery(String url) {
        // Keeps everything before the first "?": "page?a=1" becomes "page", and a URL without "?"
        // is returned whole.
        int idx = url.contains("?") ? url.indexOf("?") : url.length();
        return url.substring(0, idx);
    }

    @Override
    protected void configureWindow() {
        // Only landscape windows go fullscreen; from Android P they may also extend into a
        // short-edge display cutout.
        boolean  isLandscape  = ScreenUtils.isLandscape(getContext());
        if(isLandscape) {
            Window window = getWindow();
            if (window != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams windowAttrParams = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    windowAttrParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(windowAttrParams);
            }
        }
    }

    @Override
    protected void setupWebView() {
        jsInterface = new PlatformJsInterface(this,webView);
        webView.addJavascriptInterface(jsInterface, "android");

        getWindow().getDecorView().setBackgroundColor(getContext().getColor(ResourceLookup.getColorId(getContext(), "bk_transparent_background")));
        // Alpha 178 of 255 leaves the decor background about 70 percent opaque. mutate keeps the
        // change from reaching other users of the same drawable.
        getWindow().getDecorView().getBackground().mutate().setAlpha(178);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) platformRoot.getLayoutParams();
        boolean isLandscape = ScreenUtils.isLandscape(getContext());
        if(isLandscape) {
            // In landscape the content column is 45 percent of the screen width, e.g. 900 px on a
            // 2000 px screen; in portrait the layout's own width stays.
            layoutParams.width = (int) (ScreenUtils.screenWidth(getContext()) * 0.45f);
        }
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);

        // The progress bar disappears when a page finishes or either error callback fires.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(tag,"i="+errorCode+"  s="+description+"  s1="+failingUrl);
                hideProgress();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(tag,"webView===");

                hideProgress();
            }

        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.e(tag,"onShowFileChooser="+filePathCallback.toString());
                // Ignore repeated chooser requests within one second
                if (System.currentTimeMillis() - lastChooserTime < 1000) {
                    // Answering the rejected request with null releases it. A request 600 ms after
                    // an accepted one is refused; one 1200 ms after is accepted.
                    filePathCallback.onReceiveValue(null);
                    return true;
                }

                lastChooserTime = System.currentTimeMillis();

                // Returning true tells the WebView that this dialog will answer the callback.
                BKPaltformWebDialog.this.openFileChooser(filePathCallback,null);
                return true;
            }
        });
        String signedUrl = buildUrl(url);
        webView.loadUrl(signedUrl);
        // Only the part before "?" is logged, so query values such as token and sign do not reach
        // the log.
        Log.d(tag,"url-"+stripQuery(signedUrl));

    }

    @Override
    protected void bindViews() {
        titleRoot = (FrameLayout) findView("act_web_title_root");
        platformRoot = (LinearLayout) findView("act_platform_root");
        webRoot = (LinearLayout) findView("act_web_root");
        returnLayout = (LinearLayout) findView("act_return_ll");
        exitLayout = (LinearLayout) findView("act_exit_ll");
        backText = (TextView) findView("act_web_back");
        titleText = (TextView) findView("act_web_title");
        webView = (BKWebView) findView("act_web_webv");
        progressBar = (ProgressBar) findView("act_web_progress");

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // On a successful SDK exit the dialog closes and System.exit ends the whole
               // process; a failure leaves the dialog open.
               SDKManager.getInstance().sdkExit(activity, new BKListener() {
                   @Override
                   public void onSuccess(String msg) {
                       dismiss();
                       System.exit(0);

                   }

                   @Override
                   public void onFail(String msg) {

                   }
               });
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "bk_activity_platform_web";
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back walks the web view history first and closes the dialog only when no earlier
            // page remains; the key is consumed either way.
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                dismiss();
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStart() {
        Log.e(tag,"onStart");

        super.onStart();
    }
    /**
     * Sorts the keys and concatenates only their values, without separators and with null as
     * empty. It then appends the app key and returns the MD5 of the result, so {b:"2", a:"1",
     * c:null} gives md5("12" + app key).
     */
    private String signParams(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        for (Object key : keys) {
            sb.append(params.get(key) == null ? "" : params.get(key));
        }

        return Md5Utils.md5(sb.append(AppConfig.getAppKey()).toString());
    }
    /**
     * Pending chooser callbacks, set by openFileChooser and cleared after the first matching
     * activity result.
     */
    ValueCallback<Uri[]> filePathCallback;
    ValueCallback<Uri> singleFileCallback;

    /**
     * Acts only on the pick request code while a callback is pending; a cancelled pick or missing
     * data answers the page with null. Each callback is cleared after use, so a repeated result is
     * not delivered twice. Every result, matching or not, is also forwarded to OtherLoginManager
     * with the host activity.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == this.requestCode&& (filePathCallback!=null||singleFileCallback!=null)) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }

            if (filePathCallback != null) {
                if (uri != null) {
                    Uri[] uris = new Uri[1];
                    uris[0] = uri;
                    // The multi-file callback receives the picked image as a one-element array.
                    filePathCallback.onReceiveValue(uris);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
            } else if (singleFileCallback != null) {
                if (uri != null) {
                    // Convert Uri to actual file path
                    String path = getPathFromUri(getContext(), uri);

                    // The single-file callback takes a file URI, so the content URI is first
                    // resolved to a filesystem path.
                    Uri fileUri = Uri.fromFile(new File(path));
                    singleFileCallback.onReceiveValue(fileUri);

                } else {
                    singleFileCallback.onReceiveValue(null);
                }
                singleFileCallback = null;
            }
        }
        OtherLoginManager.getInstance().onActivityResult(TelviRio.getInstance().getActivity(),requestCode,resultCode,data);

    }

    /**
     * Resolves a URI to a filesystem path, or null when no branch applies. On API 19+ document
     * URIs are handled by provider: "primary:DCIM/a.jpg" becomes the external storage directory
     * plus "/DCIM/a.jpg", and other volumes give null. A download document id is appended to the
     * public downloads URI. A media id such as "image:42" is looked up in the images table with
     * _id 42. Other content URIs are queried directly, and file URIs return their path.
     */
    public static String getPathFromUri(Context context,Uri uri) {
        String filePath = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            if (UriUtils.isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if (UriUtils.isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                filePath = UriUtils.getDataColumn(context, contentUri, null, null);
            } else if (UriUtils.isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri mediaContentUri = null;
                if ("image".equals(type)) {
                    mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};

                filePath = UriUtils.getDataColumn(context, mediaContentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = UriUtils.getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }

        return filePath;
    }
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Does nothing until openFileChooser has built a permission request.
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
