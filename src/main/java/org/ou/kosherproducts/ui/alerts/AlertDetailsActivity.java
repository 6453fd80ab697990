/*
 * Shows one alert full screen. It reads the Alert passed in the "alertId" intent extra, applies
 * the alert theme to general alerts, sets up a toolbar with an Up button and hosts an
 * AlertDetailsFragment built from the same alert.
 */
package org.ou.kosherproducts.ui.alerts;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.alerts.Alert;
import org.ou.kosherproducts.ui.NavigationBackActivity;

public class AlertDetailsActivity extends NavigationBackActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    Alert alert = (Alert)getIntent().getSerializableExtra("alertId");

    // The theme is applied before super.onCreate and setContentView so that the views are inflated
    // with it.
    if (alert.type == Alert.AlertType.GENERAL) {
      setTheme(R.style.AlertDetails);
    }
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_detail);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    // Show the Up button in the action bar.
    actionBar.setDisplayHomeAsUpEnabled(true);

    // On recreation the fragment manager restores the existing fragment, so adding it again would
    // stack a second copy.
    if (savedInstanceState == null) {
      // Create the detail fragment with the arguments passed from the intent
      AlertDetailsFragment fragment = AlertDetailsFragment.newInstance(alert);
      getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commit();
    }
  }
}
