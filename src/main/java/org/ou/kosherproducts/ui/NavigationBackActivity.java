package org.ou.kosherproducts.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens opened from another one: the toolbar's Up button goes back, as Back does.
 */
public class NavigationBackActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks Up as handled, so no parent navigation follows.
        onBackPressed();
        return true;
    }
}
