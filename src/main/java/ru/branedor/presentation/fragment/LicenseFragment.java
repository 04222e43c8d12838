/*
 * Shows a bundled HTML agreement page in a WebView under a toolbar whose navigation action returns
 * to the previous screen. onCreateView inflates the layout. onViewCreated then loads the local
 * asset and installs the toolbar as the action bar when the host allows it. Finally it hands the
 * toolbar to ToolbarUtils with the license title and goBack.
 */
package ru.branedor.presentation.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ru.branedor.R;
import ru.branedor.presentation.util.ToolbarUtils;

public class LicenseFragment extends SubscriptionFragment {
    public static final String TAG = LicenseFragment.class.getSimpleName();

    public static LicenseFragment newInstance() {
        return new LicenseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.license_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.license_web_view);
        webView.loadUrl("file:///android_asset/html/agreement.html");
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // SINGLE_COLUMN lays the page out in one column as wide as the view, so the agreement text
        // fits the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // setSupportActionBar exists only on AppCompatActivity, so other hosts skip it but still
        // get setupToolbar below.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        setupToolbar();
    }

    /**
     * Back navigation goes through the activity, so the toolbar action behaves like the system
     * back key.
     */
    private void goBack(View view) {
        getActivity().onBackPressed();
    }

    private void setupToolbar() {
        ToolbarUtils.setupToolbar(toolbar, R.string.license_title, this::goBack);
    }

    private WebView webView;

    private Toolbar toolbar;
}
