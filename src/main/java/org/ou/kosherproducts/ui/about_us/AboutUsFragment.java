/*
 * Builds an about screen whose controls each log a button-click event and then hand off to another
 * app through an implicit intent: a mail composer, a web browser, the phone dialer, or the
 * Facebook or Twitter app with a web fallback. Each launcher method follows the same pattern: it
 * calls startActivity, shows a Toast if no app can take the intent, and then records one
 * trackEvent in a finally block. The status string in that event says which path was taken. The
 * version text shown on screen and the one put in the email body both come from
 * StringUtils.getVersionNumber.
 */
package org.ou.kosherproducts.ui.about_us;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.utils.StringUtils;

public class AboutUsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment for options-menu callbacks from its host activity.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.about_us_fragment, container, false);

        String title = getResources().getString(R.string.title_about);
        // The title is set on the host activity each time this view is created, so coming back to
        // this screen restores its title.
        getActivity().setTitle(StringUtils.getTitleFont(title));

        TextView version = (TextView) v.findViewById(R.id.version);
        // The same version number that sendEmail puts in the mail.
        version.setText(StringUtils.getVersionNumber(getContext()));

        //Email us button
        LinearLayout emailButton = (LinearLayout) v.findViewById(R.id.email_us);
        // Each handler logs the button name before launching, so the click is counted even when
        // the launch later fails.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KosherApplication.getInstance(getContext())
                        .trackEventButtonClick("email");
                sendEmail();
            }
        });

        //Website button
        LinearLayout oukosherButton = (LinearLayout) v.findViewById(R.id.oukosher_org);
        oukosherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KosherApplication.getInstance(getContext())
                        .trackEventButtonClick("website");
                // openBrowser logs its result under the generic "webpage" category whatever URL it
                // is given.
                openBrowser("https://www.example-org.example");
            }
        });

        // hotline button
        LinearLayout hotline = (LinearLayout) v.findViewById(R.id.kosher_hotline);
        hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KosherApplication.getInstance(getContext())
                        .trackEventButtonClick("hotline");
                openDialer();
            }
        });

        //Facebook button
        ImageButton facebook = (ImageButton) v.findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KosherApplication.getInstance(getContext())
                        .trackEventButtonClick("facebook");
                openFacebook();
            }
        });

        //Twitter button
        ImageButton twitter = (ImageButton) v.findViewById(R.id.twitter);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KosherApplication.getInstance(getContext())
                        .trackEventButtonClick("twitter");
                openTwitter();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // Runs on every return to the foreground, including coming back from an app launched here,
        // so one visit can log several screen views.
        super.onResume();
        // Log screen view
        KosherApplication.getInstance(getContext())
                .trackScreenView("org.ou.kosherproducts.info.InfoScreen");
    }

    /**
     * Opens a mail composer with the address, subject and a body containing the app version filled
     * in; the logged status is "composeMailApp" when an app accepted the intent and "failed" when
     * none could.
     */
    private void sendEmail() {
        final String sendMethod = "composeMailApp";
        String error = null;

        Intent i = new Intent(Intent.ACTION_SEND);

        // The "message/rfc822" MIME type limits the apps offered to ones that handle email
        // messages.
        i.setType("message/rfc822");
        // EXTRA_EMAIL takes a String array of recipients, not a single String.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@example-org.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.aboutus_email_subject));

        String versionNumber = StringUtils.getVersionNumber(getContext());
        // The version string is substituted at the format specifier in the aboutus_email_text
        // resource.
        i.putExtra(Intent.EXTRA_TEXT,
                String.format(getString(R.string.aboutus_email_text), versionNumber));

        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            // Handle exception
            Toast.makeText(getContext(), "No email client installed.", Toast.LENGTH_LONG).show();
            // Only the null check on error is used afterwards; it marks the failure for the
            // finally block.
            error = ex.toString();
        } finally {
            String status = sendMethod;
            if (error != null) {
                status = "failed";
            }

            KosherApplication.getInstance(getContext())
                    .trackEvent("mail", "show", status, null);
        }

    }

    /**
     * Tries the Twitter app through its deep link and falls back to the profile web page in a
     * browser, logging "InApp", "ByUrl" or "failed".
     */
    private void openTwitter() {
        final String sendMethod = "InApp";
        String httpUrl = "https://twitter.com/exampleorg";
        String deepUrl = "twitter://user?screen_name=ExampleOrg";
        String error = null;
        String errorHttp = null;
        Intent intent = null;

        try {
            // getPackageInfo throws NameNotFoundException when the app is not installed. The broad
            // catch below handles that case and also a failed launch of the deep link.
            getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepUrl));
            startActivity(intent);
        } catch (Exception ex) {
            // No twitter app installed - launch in browser
            error = ex.toString();
            // The fallback reuses the intent variable with the plain https profile URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exHttp) {
                // No browser installed
                Toast.makeText(getContext(), "No browser installed.", Toast.LENGTH_LONG).show();
                errorHttp = exHttp.toString();
            }
        } finally {
            // Status trace: app found and launched gives "InApp"; app check or deep link failed
            // but the browser opened gives "ByUrl"; both failed gives "failed".
            String status = sendMethod;
            if (error != null) {
                status = "ByUrl";
                if (errorHttp != null) {
                    status = "failed";
                }
            }

            KosherApplication.getInstance(getContext())
                    .trackEvent("twitter", "show", status, null);
        }
    }

    /**
     * Same three-outcome pattern as openTwitter, opening the page in the Facebook app or else in a
     * browser.
     */
    private void openFacebook() {
        final String sendMethod = "InApp";
        String feed = "http://www.facebook.com/ExampleOrg";

        String error = null;
        String errorHttp = null;
        Intent intent = null;
        try {
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + feed);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception ex) {
            // No facebook app installed - launch in browser
            error = ex.toString();
            // The fallback opens the very URL that was wrapped in the app link.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(feed));

            // Handle exception
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exHttp) {
                Toast.makeText(getContext(), "No browser installed.", Toast.LENGTH_LONG).show();
                errorHttp = exHttp.toString();
            }
        } finally {
            String status = sendMethod;
            if (error != null) {
                status = "ByUrl";
                if (errorHttp != null) {
                    status = "failed";
                }
            }
            KosherApplication.getInstance(getContext())
                    .trackEvent("facebook", "show", status, null);
        }
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW and logs "success" or "failed".
     */
    private void openBrowser(String url) {
        String error = null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Handle exception
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exHttp) {
            Toast.makeText(getContext(), "No browser installed.", Toast.LENGTH_LONG).show();
            error = exHttp.toString();
        } finally {
            String status = "success";
            if (error != null) {
                status = "failed";
            }
            KosherApplication.getInstance(getContext())
                    .trackEvent("webpage", "show", status, null);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * the user still has to confirm.
     */
    private void openDialer() {
        final String sendMethod = "success";
        String url = "tel:5550100199";
        String error = null;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

        // Handle exception
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getContext(), "Your call has failed...", Toast.LENGTH_LONG).show();
            error = ex.toString();
        } finally {
            String status = sendMethod;
            if (error != null) {
                status = "failed";
            }

            KosherApplication.getInstance(getContext())
                    .trackEvent("hotline", "call", status, null);
        }
    }
}
