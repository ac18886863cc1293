/*
 * Shows caller-supplied HTML in a WebView and reports how the page ends as this activity's result.
 * init sizes the layout to the full display, sets up the web clients and loads the HTML as Base64
 * data. A loading view stays up until one second after the first page finishes; then the web view
 * and close button appear. The page ends the screen by navigating to one of two loopback URLs,
 * which set RESULT_OK or RESULT_CANCELED and finish. The close button also cancels.
 */
package com.allefen.view_commons.view;

import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_external_tpv")
public class ActivityExternalTPV extends AppCompatActivity {
    
    @ViewById
    protected View loading;
    
    @ViewById
    protected WebView webView;
    
    @ViewById
    protected View mainView;
    
    @ViewById
    protected View close;
    
    @Extra
    protected String eventId;
    @Extra
    protected String html;
    @Extra
    protected String order_id;
    
    /**
     * Created in init; the web client uses it to post the delayed reveal, so the web view must not
     * load anything before init runs.
     */
    private Handler handler;
    private class MyCustomWebViewClient extends WebViewClient {
        
        /**
         * Only the first onPageFinished schedules the reveal, so later navigations inside the page
         * do not post it again.
         */
        private boolean firstPage = true;
        
        @Override
        public void onPageFinished(WebView view, String url) {
            if (firstPage){
                handler.postDelayed(ActivityExternalTPV.this::switchToWebView, 1000);
                firstPage = false;
            }
            super.onPageFinished(view, url);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These loopback URLs are never loaded. Returning true stops the WebView and turns the
            // navigation into the activity result.
            if ("http://127.0.0.1/ko".equals(url)){
                responseKo();
                return true;
            }else if ("http://127.0.0.1/ok".equals(url)){
                responseOk();
                return true;
            }
            
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload sends its URL to the string overload, so both callback
            // paths check the same two URLs.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }
    private class MyCustomChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Toast.makeText(ActivityExternalTPV.this, message, Toast.LENGTH_SHORT).show();
            // confirm() lets the page's script continue past alert(), and returning true
            // suppresses the default dialog, so alerts appear only as toasts.
            result.confirm();
            return true;
        }
    }
    
    @AfterViews
    protected void init(){
       
        handler = new Handler();
        
        // The main view is sized to the display's full pixel width and height.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final ViewGroup.LayoutParams params = mainView.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        mainView.setLayoutParams(params);
        
        webView.setWebChromeClient(new MyCustomChromeClient());
        webView.setWebViewClient(new MyCustomWebViewClient());
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The field is overwritten with its Base64 form, which loadData needs when its encoding
        // argument is "base64".
        html = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
        webView.loadData(html, "text/html; charset=utf-8", "base64");
        
    }
    protected void switchToWebView(){
        // A field bound by @ViewById is null when the layout lacks that id, so each view is
        // checked.
        if (loading != null) loading.setVisibility(View.GONE);
        if (webView!= null)  webView.setVisibility(View.VISIBLE);
        if (close != null) close.setVisibility(View.VISIBLE);
    }
    @Click
    protected void closeClicked(){
        // Tapping close gives the same RESULT_CANCELED outcome as the page navigating to the ko
        // URL.
        responseKo();
    }
    private void responseOk(){
        setResult(RESULT_OK);
        finish();
    }
    private void responseKo(){
        setResult(RESULT_CANCELED);
        finish();
    }
    
}
