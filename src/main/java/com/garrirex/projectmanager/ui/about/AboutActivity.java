/*
 * Shows the about fragment as this activity's content, supplied through the base activity's
 * setContent hook.
 */
package com.garrirex.projectmanager.ui.about;

import com.garrirex.projectmanager.ui.global.BackToolbarActivity;

public class AboutActivity extends BackToolbarActivity {

	@Override
	protected void setContent() {
		replaceContentFragment(AboutFragment_.builder().build(), false, null);
	}
}
