/*
 * Shows the about screen inside a SettingsActivity: the app version, a license button and a
 * developer logo. onCreate turns the status bar black and onDestroy sets it back to the dark
 * primary color, so the change lasts as long as the fragment does. onViewCreated makes the host
 * toolbar transparent, then binds the views and attaches click listeners built from this fragment.
 * Last, it fills the version text from the package info.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.presentation.activity.SettingsActivity;

public class AboutFragment extends SubscriptionFragment {

    private TextView versionText;

    public static Fragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor returns early below Lollipop, so on older devices neither this call
        // nor the one in onDestroy has any effect.
        setStatusBarColor(Color.BLACK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, but the fragment is only detached later in the
        // lifecycle, so getActivity() still returns the host here.
        setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.primaryColorDark));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarEnabled();
        bindViews(view);

        showVersion();
    }

    private void bindViews(View root) {
        versionText = (TextView) root.findViewById(R.id.about_version);
        root.findViewById(R.id.about_license_btn).setOnClickListener(LicenseClickListener.create(this));
        root.findViewById(R.id.about_surf_logo).setOnClickListener(DeveloperLogoClickListener.create(this));
    }

    /**
     * The cast requires the host activity to be a SettingsActivity; any other host throws
     * ClassCastException.
     */
    final void openLicense(View view) {
        ((SettingsActivity) getActivity()).showFragment(LicenseFragment.newInstance());
    }

    void handleDeveloperLogoClick(View view) {
        openDeveloperSite();
    }

    private void openDeveloperSite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example")));
    }

    private void showVersion() {
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            String versionFormat = getActivity().getResources().getString(R.string.about_version);
            // The %s in the about_version string is replaced by this app's own versionName, so a
            // versionName of 2.1 puts 2.1 in that slot.
            String version = String.format(versionFormat, versionName);

            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the trace is printed and versionText keeps whatever
            // text the layout gave it.
            e.printStackTrace();
        }
    }

    public void setToolbarEnabled() {
        ((SettingsActivity)getActivity()).setToolbarTransparent(true);
    }

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Window window = getActivity().getWindow();
        // Window.setStatusBarColor only takes effect while the window draws system bar
        // backgrounds, so the flag is added before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

}
