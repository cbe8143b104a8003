/*
 * Shows an about screen with the app's version name and four tappable link entries. onCreate sets
 * the layout, binds the view fields and then fills them in, so the binding must run after the
 * content view exists. A tap on any link calls showLinkDialog, which asks for confirmation. OK
 * then opens the URL kept in the tapped view's tag with an ACTION_VIEW intent, and Cancel only
 * closes the dialog. The action bar is replaced by a custom view that shows the screen title.
 */
package com.evtetec.disneygif_goo.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.view.FontView;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {

    @Bind(R.id.aboutVersionTextView) TextView versionTextView;
    @Bind(R.id.publishedByTextView) TextView publishedByTextView;
    @Bind(R.id.customerSupportTextView) TextView customerSupportTextView;
    @Bind(R.id.termsOfServiceTextView) TextView termsOfServiceTextView;
    @Bind(R.id.privacyPolicyTextView) TextView privacyPolicyTextView;

    /**
     * The tapped view is captured by the OK lambda, so openLink knows which link's URL to open.
     */
    void showLinkDialog(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.load_external_page_request));
        alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> openLink(view, dialog, which));
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> dismissDialog(dialog, which));

        alertDialogBuilder.create().show();
    }

    final void openLink(View view, DialogInterface dialog, int which) {
        // Requires the tapped view to carry a tag whose string form is the URL, since nothing else
        // in this code says where the link points.
        String url = view.getTag().toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void setupActionBar(){
        // getSupportActionBar returns null when the theme supplies no action bar, and in that case
        // the bar is left untouched.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);

            // The view is inflated without a parent, and setCustomView below is what attaches it
            // to the bar.
            View actionBarView = inflater.inflate(R.layout.action_bar, null);
            FontView titleTextView = (FontView) actionBarView.findViewById(R.id.action_bar_title);
            titleTextView.setText(getString(R.string.About));
            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.nav_bar)));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish only marks the activity to close under the monkey test tool, so the rest of
        // onCreate still runs.
        if (ActivityManager.isUserAMonkey()) {
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the bound fields are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        try {
            // Flags of 0 ask for basic package info only, which is enough for versionName; for
            // example "1.4" is shown as "Version 1.4".
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            versionTextView.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionTextView.setText("");
        }

        // One shared listener serves all four links, and the view passed to it tells
        // showLinkDialog which link was tapped.
        View.OnClickListener listener = view -> showLinkDialog(view);

        publishedByTextView.setOnClickListener(listener);
        customerSupportTextView.setOnClickListener(listener);

        // The terms and privacy labels get their text from string resources here, while the other
        // two links keep the text set by the layout.
        termsOfServiceTextView.setText(getResources().getString(R.string.terms_of_service_text));
        termsOfServiceTextView.setOnClickListener(listener);
        privacyPolicyTextView.setText(getResources().getString(R.string.privacy_policy_text));
        privacyPolicyTextView.setOnClickListener(listener);

        setupActionBar();
    }
}
