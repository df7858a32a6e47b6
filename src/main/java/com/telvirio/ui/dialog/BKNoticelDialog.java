/*
 * Shows a dialog that lists the announcements from the stored login data as radio tabs and
 * displays the selected one in a web view. The tabs form a column on phones and a row on tablets.
 * The constructor reads the notice list. bindViews creates one RadioButton per notice and records
 * its view id in buttonIndexMap. setupWebView then checks the first tab, which fires the change
 * listener to load that notice's page, title and optional title image. Pages can call toBrowser
 * through the "android" bridge to open an http or https link externally or in a WebDialog.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvirio.TelviRio;
import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.DialogWindowConfig;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.ui.view.BKWebView;

import ui.image.ImageLoader;
import ui.image.ResourceLookup;
import ui.image.ScreenUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BKNoticelDialog extends BaseDialog implements View.OnClickListener {

    private ImageView backButton;
    private ImageView titleBgView;
    private TextView titleView;
    private RadioGroup noticeRadioGroup;
    private BKWebView webView;
    private Context context;
    private List<LoginBean.NoticeInfo> notices;
    /**
     * Maps the view id of each generated notice RadioButton to that notice's index in notices;
     * divider views are never entered here.
     */
    private Map<Integer,Integer> buttonIndexMap;
    private final String tag = "BKNoticelDialog";

    /**
     * Tablets get the sizing pair 0.8 and 0.6 and other devices 0.7 and 0.8, both with the
     * "BK_Grey" style. The context is kept because the change listener casts it to Activity for
     * the download calls, so this dialog expects an Activity context.
     */
    public BKNoticelDialog(Context context) {
        super(context, new DialogWindowConfig(context,
                ScreenUtils.isTablet(context) ? 0.8F : 0.7F,
                ScreenUtils.isTablet(context) ? 0.6F : 0.8F,
                "BK_Grey"));

        this.context = context;
        buttonIndexMap = new HashMap<>();
        notices = SDKManager.getInstance().getLoginBean().getAnnouncement();

    }

    @Override
    protected void configureWindow() {
        // Together with onKeyDown swallowing Back, the back icon is the only way to close this
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setupWebView() {
        ((RadioButton) noticeRadioGroup.getChildAt(0)).setChecked(true);
        // Child 0 is the first notice button, since each button is added before its divider.
        // Checking it fires the change listener and loads the first notice, so at least one notice
        // must exist and the views must already be bound.
        webView.addJavascriptInterface(new NoticeJsBridge(), "android");
        webView.getSettings().setDefaultFontSize(20);
        // Every callback only defers to the default WebViewClient, so links keep loading inside
        // this web view.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    protected void bindViews() {
        backButton = (ImageView) findView("dia_notice_back");
        titleBgView = (ImageView) findView("dia_notice_title_bg");
        titleView = (TextView) findView("dia_notice_title");
        noticeRadioGroup = (RadioGroup) findView("dia_notice_rg_root");
        webView = (BKWebView) findView("dia_notice_webv");
        backButton.setOnClickListener(this);
        noticeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked id is resolved through buttonIndexMap to a notice index. For
                // example, with three notices the second tab maps to index 1, whose acurl is
                // loaded and whose title fills the header.
                if(notices.size()>=buttonIndexMap.get(checkedId)) {
                    webView.loadUrl(notices.get(buttonIndexMap.get(checkedId)).getAcurl());
                    titleView.setText(notices.get(buttonIndexMap.get(checkedId)).getTitle());
                    // A non-empty title_img becomes the header background. A cached download is
                    // shown from its local file; otherwise the remote image is shown directly and
                    // a download starts, so a later selection finds the cached copy. Without an
                    // image the title text turns black.
                    if (!TextUtils.isEmpty(notices.get(buttonIndexMap.get(checkedId)).getTitle_img())) {
                        DownloadManager.getInstance().hasDownloadedFile((Activity) context, notices.get(buttonIndexMap.get(checkedId)).getTitle_img(), new DownloadManager.HasFileListener() {
                            @Override
                            public void unExist() {

                                ImageLoader.load(titleBgView,notices.get(buttonIndexMap.get(checkedId)).getTitle_img());
                                DownloadManager.getInstance().download((Activity) context, notices.get(buttonIndexMap.get(checkedId)).getTitle_img(), null);


                            }

                            @Override
                            public void exist(String fileDir) {
                                File file = new File(fileDir);
                                ImageLoader.loadFile(titleBgView,file);

                            }
                        });
                    }else {
                        titleView.setTextColor(Color.BLACK);
                    }
                }
            }
        });
        // Builds the tabs only after noticeRadioGroup is looked up and its listener attached.
        addNoticeButtons();
    }

    @Override
    protected String getLayoutName() {
        return "bk_dialog_notice";
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == getResId("dia_notice_back")){
            dismiss();
        }
    }

    private void addNoticeButtons(){
        // Tablets place the tabs side by side with equal weight and full height; other devices
        // give each tab the full width and a fixed 40dp height.
        boolean isTablet =  ScreenUtils.isTablet(getContext());
        int count = notices.size();
        int dividerThickness = ScreenUtils.dp(getContext(),0.7f);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,isTablet?LinearLayout.LayoutParams.MATCH_PARENT:ScreenUtils.dp(getContext(),40.0f));
            if(isTablet) {
                linearParams.weight = 1;
            }
            RadioButton noticeButton = new RadioButton(getContext());
            noticeButton.setLayoutParams(linearParams);
            noticeButton.setGravity(Gravity.CENTER);
            noticeButton.setTextColor(ContextCompat.getColorStateList(getContext(),ResourceLookup.getColorId(getContext(), "bk_notice_text")));
            noticeButton.setButtonDrawable(null);
            noticeButton.setTextSize(13);

            noticeButton.setText(notices.get(i).getTitle());

            // Tablets pick a background by position: a lone tab gets the rounded single-tab
            // drawable, the first and last get the left- and right-end selectors, and middle tabs
            // the plain one. Three tabs therefore use lb, plain, rb. Other devices always use the
            // plain selector.
            String selectorMark = "bk_bg_notice_selector";
            if(isTablet){
                if(count<2){
                    selectorMark = "bk_bg_blue_lb_rb_rd8";
                }else {
                    if(i==0){
                        selectorMark = "bk_bg_notice_lb_selector";
                    }else
                    if(i==count-1){
                        selectorMark = "bk_bg_notice_rb_selector";
                    }else {
                        selectorMark = "bk_bg_notice_selector";
                    }
                }
            }
            noticeButton.setBackground(ResourceLookup.getDrawable(getContext(),selectorMark));

            noticeRadioGroup.addView(noticeButton);

            // Divider after every button, except after the last one in tablet layout
            if(!isTablet||count>1&&i!=count-1){
                // Dividers run across the tab on phones (full width, 0.7dp tall) and between tabs
                // on tablets (0.7dp wide, full height). With three notices, a phone gets three
                // dividers and a tablet two.
                ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(isTablet?dividerThickness:ViewGroup.LayoutParams.MATCH_PARENT,!isTablet?dividerThickness:ViewGroup.LayoutParams.MATCH_PARENT);
                View dividerView = new View(getContext());
                dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), ResourceLookup.getColorId(getContext(), "bk_grey_e1dfdf")));
                dividerView.setLayoutParams(viewParams);
                noticeRadioGroup.addView(dividerView);
            }


            // RadioGroup gives an added RadioButton without an id a generated one, so the id is
            // read only after addView; the change listener depends on this mapping.
            buttonIndexMap.put(noticeButton.getId(),i);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page JavaScript invokes these methods on a WebView background thread, not the UI thread.
     */
    public class NoticeJsBridge {

        @JavascriptInterface
        public void toBrowser(String url, String type) {
            Log.e(tag, "toBrowser  type="+type+"   ,url="+url);

            // Empty URLs and any scheme other than http or https are ignored; the scheme is
            // compared case-insensitively.
            if(TextUtils.isEmpty(url)){
                return;
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }

            // Type "1" hands the link to an external browsable activity. Any other type, including
            // null, opens it in a WebDialog on the host activity, posted to the web view so the
            // dialog is created on the UI thread.
            if("1".equals(type)){
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                getContext().startActivity(intent);
            }else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        new WebDialog(TelviRio.getInstance().getActivity(),url).show();
                    }
                });

            }

        }


    }


}
