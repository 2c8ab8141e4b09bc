/*
 * Abstract base that gives settings pages empty result-intent and permission-result handlers.
 */
package app.settings.page;

import android.content.Intent;

import app.page.contract.ExtendedPage;

public abstract class SettingsPageBase implements ExtendedPage {
    @Override
    public void onResultIntent(Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
