/*
 * Renders one Alert and offers it for sharing. The alert travels as a Serializable under "alertId"
 * in the fragment arguments and is read back into mAlert in onCreateView. That field then drives
 * the layout, the activity title, the text views, the analytics screen name in onResume and the
 * share text built for the options menu. General alerts and all other types differ in layout,
 * title, field mapping and share labels.
 */
package org.ou.kosherproducts.ui.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.utils.StringUtils;

/**
 * A fragment representing a single alert detail screen.
 */
public class AlertDetailsFragment extends Fragment {
  /**
   * Set in onCreateView, and read afterwards by onResume and the options menu code.
   */
  private Alert mAlert;
  private ShareActionProvider mShareActionProvider;

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the
   * fragment (eg: upon screen orientation changes).
   */
  public AlertDetailsFragment() {
  }

  /**
   * Keeping the alert in the arguments rather than in a field lets it survive when the framework
   * recreates the fragment through the empty constructor.
   */
  public static AlertDetailsFragment newInstance(Alert alert) {
    AlertDetailsFragment fragment = new AlertDetailsFragment();
    Bundle args = new Bundle();
    args.putSerializable("alertId", alert);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this the fragment's onCreateOptionsMenu would not be called and no share action
    // would appear.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    Bundle args = getArguments();
    mAlert = (Alert) args.getSerializable("alertId");

    // Non-general alerts use the newly certified layout, and both layouts need every view id
    // looked up below, since each lookup is used without a null check.
    int layout = R.layout.alert_details_fragment;
    if (mAlert.type != Alert.AlertType.GENERAL)
      layout = R.layout.alert_nc_details_fragment;

    View view = inflater.inflate(layout, container, false);

    String title = getResources().getString(
        mAlert.type == Alert.AlertType.GENERAL ? R.string.title_alert : R.string.title_newly_certified);

    getActivity().setTitle(StringUtils.getTitleFont(title));

    TextView dateView = (TextView) view.findViewById(R.id.date);
    // For non-general alerts the upper-cased date also gets a "CERTIFIED " prefix.
    String date = mAlert.type == Alert.AlertType.GENERAL ?
        mAlert.getDateDisplay().toUpperCase() : "CERTIFIED " + mAlert.getDateDisplay().toUpperCase();
    dateView.setText(date);

    TextView headerView = (TextView) view.findViewById(R.id.header);
    String header = mAlert.type == Alert.AlertType.GENERAL ? mAlert.header : mAlert.title;
    headerView.setText(header);

    TextView secondaryHeaderView = (TextView) view.findViewById(R.id.secondary_header);
    secondaryHeaderView.setText(mAlert.secondaryHeader);

    TextView details1View = (TextView) view.findViewById(R.id.details1);
    // An empty first details field hides both its heading and its text view rather than leaving a
    // blank section.
    if (!mAlert.details1.isEmpty()) {
      details1View.setText(Html.fromHtml(mAlert.details1));
    } else {
      TextView heading1 = (TextView)view.findViewById(R.id.heading1);
      heading1.setVisibility(View.GONE);
      details1View.setVisibility(View.GONE);
    }

    TextView details2View = (TextView) view.findViewById(R.id.details2);
    // Both details fields go through Html.fromHtml, so any markup in them shows as styled text.
    details2View.setText(Html.fromHtml(mAlert.details2));

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    String analyticsName = mAlert.type == Alert.AlertType.GENERAL ?
        "org.ou.kosherproducts.alerts.KosherAlertDetails" : "org.ou.kosherproducts.alerts.CertificationAlertDetails";
    KosherApplication.getInstance(getContext()).trackScreenView(analyticsName);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Inflate menu resource file.
    inflater.inflate(R.menu.share_detail_fragment_menu, menu);

    // Locate MenuItem with ShareActionProvider
    MenuItem item = menu.findItem(R.id.action_share);

    // Fetch and store ShareActionProvider
    mShareActionProvider = (ShareActionProvider) MenuItemCompat
        .getActionProvider(item);
    // Any failure while building the share intent is swallowed, so the menu is still inflated but
    // the share action has no intent.
    try {
      Intent shareIntent = createShareAlertIntent(mAlert);
      mShareActionProvider.setShareIntent(shareIntent);

    } catch (Exception ex) {
    }
  }

  /**
   * Builds a plain-text ACTION_SEND intent whose body is the alert's display date followed by
   * labeled blocks, each in the form "\n\nLabel\nvalue".
   */
  private Intent createShareAlertIntent(Alert alert) throws Exception {
    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, "Kosher Alert");

    // With a null alert the intent carries only the subject and no text.
    if (alert != null) {
      StringBuilder shareText = new StringBuilder();

      shareText.append(alert.getDateDisplay());

      // General alerts label header, secondaryHeader, details1 and details2 as Brand, Company,
      // Product and Issue. Other types list secondaryHeader as Location, header as Company,
      // details2 as Product and details1 as Brand Name.
      if (mAlert.type == Alert.AlertType.GENERAL) {
        shareText.append("\n\nBrand\n" + alert.header);
        shareText.append("\n\nCompany\n" + alert.secondaryHeader);
        shareText.append("\n\nProduct\n" + alert.details1);
        shareText.append("\n\nIssue\n" + alert.details2);
      }
      else {
        shareText.append("\n\nLocation\n" + alert.secondaryHeader);
        shareText.append("\n\nCompany\n" + alert.header);
        shareText.append("\n\nProduct\n" + alert.details2);
        shareText.append("\n\nBrand Name\n" + alert.details1);
      }
      intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
    }

    return intent;
  }

}
