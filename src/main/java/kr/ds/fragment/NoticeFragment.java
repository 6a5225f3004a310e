/*
 * Shows a remote notice page in a WebView inside a ProgressFragment. onCreateView inflates
 * content_notice and keeps its WebView but returns the parent's view; onActivityCreated then hands
 * the inflated layout to setContentView and starts loading StaticValue.APP_URL_NOTICE. JavaScript
 * alerts become native dialogs, downloads and links with listed app schemes are passed to other
 * apps by intent, and ordinary links stay in the same WebView. setContentShown(true) is called
 * each time a page finishes loading.
 */
package kr.ds.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import kr.ds.custom.ProgressFragment;
import kr.ds.custom.StaticValue;
import kr.ds.mykaraoke.R;

/**
 * notice
 */
public class NoticeFragment extends ProgressFragment {

    private Context mContext;
    private WebView WebHomepage;
    private static final String URL = StaticValue.APP_URL_NOTICE;
    private View mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 1. notice
        mView = inflater.inflate(R.layout.content_notice, null);
        WebHomepage = (WebView) mView.findViewById(R.id.webView);

        // Returns the parent's view rather than mView. mView is attached later through
        // setContentView, so it must be inflated here first.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContentView(mView);
        // Runs after setContentView so the WebView is already in place; WebHomepage must have been
        // found in onCreateView.
        getWebView(URL);

    }

    @SuppressWarnings("deprecation")
    public void getWebView(String url) {

        // Overview mode with a wide viewport makes the page lay out at its own width and zoom out
        // to fit the screen.
        WebHomepage.getSettings().setLoadWithOverviewMode(true);
        WebHomepage.getSettings().setUseWideViewPort(true);
        WebHomepage.setVerticalScrollbarOverlay(true);
        // JavaScript is enabled so the page's scripts, including the alerts handled below, can
        // run.
        WebHomepage.getSettings().setJavaScriptEnabled(true);
        WebHomepage.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebHomepage.getSettings().setSaveFormData(true);
        WebHomepage.getSettings().setSavePassword(true);
        WebHomepage.loadUrl(url);

        WebHomepage.setWebViewClient(new WebViewClients());

        WebHomepage.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // The dialog cannot be cancelled, so the only way out is OK. That calls confirm()
                // and lets the page's script continue, and returning true tells the WebView the
                // alert was handled here.
                new AlertDialog.Builder(mContext).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();

                return true;
            }
        });

        // The WebView does not save downloads itself; the URL is opened with ACTION_VIEW so
        // another app handles it.
        WebHomepage.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(webIntent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The parent has let go of its views in super, so this does nothing.
        setContentShown(true);
    }

    /**
     * Routes link clicks: each listed scheme prefix opens an outside app, and any other URL is
     * loaded into the same WebView.
     */
    private class WebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                // tel: links open the dialer with the number filled in, through ACTION_DIAL rather
                // than placing a call.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("kakaolink:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("rtsp:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("kakaotalk:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("market:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("melonapp:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("bugs3:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                view.loadUrl(url);

            } catch (Exception e) {
                // No app takes the link's scheme.
                Toast.makeText(mContext, "앱 설치 후 사용 바랍니다.", Toast.LENGTH_SHORT).show();
            }

            // Returns true for every URL, including plain ones loaded by hand above, so the
            // WebView never loads a link on its own.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including later navigations, not only the first load.
            setContentShown(true);
        }

    }

}
