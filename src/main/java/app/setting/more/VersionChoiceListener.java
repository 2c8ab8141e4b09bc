/*
 * Handles a pick in the single-choice dialog that VersionSettingTab builds. values and labels are
 * parallel arrays, indexed by the row the user chose.
 */
package app.setting.more;

import android.content.DialogInterface;

public class VersionChoiceListener implements DialogInterface.OnClickListener {
		public final VersionSettingTab owner;
		public final String[] values;
		public final String[] labels;

		public VersionChoiceListener(VersionSettingTab tab, String [] values, String[] labels) {
			owner = tab;
			this.values = values;
			this.labels = labels;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
            // 4119: key of the "check for new version" setting
            VersionSettingTab.getUpdateService(owner).setIntValue(4119, Integer.valueOf(values[which]));
            // Each value must parse as an integer, and both arrays must share order. For example,
            // which = 1 stores values[1] and shows labels[1] as the row summary before the dialog
            // closes.
            VersionSettingTab.setVersionSummary(owner, labels[which]);
			dialog.dismiss();
		}
	}
