/*
 * Builds the command menus for display from a set of original menu groups, keyed by group type,
 * and marks up each entry as it goes. buildCommands walks every entry of every group and switches
 * on the entry's width code to decide whether to keep it. Along the way it sets the entry's
 * expandable, visible, hidden, label, kind, action or active fields from the host controller's
 * settings, input mode state, feature switches, pending candidates and remote notice service.
 * hasActiveEntry supports three of those rules by checking the cached candidate bar layout. For
 * group type 1 at display scale 1, remote action items and the current notice are then inserted
 * into the kept list.
 */
package app.candidate.view;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import app.assist.binder.AssistBinder;
import app.dict.BusinessHub;
import app.dict.scale.LayoutMetrics;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuLoader;
import app.ime.callbacks.ImeConfigListener;
import app.inputmode.DefaultInputModeManager;
import app.keyboard.candidate.CustomCandManager;
import app.keyboard.candidate.SkinDataImpl;
import app.menu.screen.EntryList;
import app.menu.screen.MenuEntry;
import app.notice.RemoteUpdateClient;
import app.userdata.remote.SkinResultListener;
import ime.keyboard.layout.KeyboardLayout;
import input.update.model.UpdateItem;
import input.update.model.UpdateList;

import java.util.ArrayList;

/**
 * Reads everything it needs through the host controller, so each call reflects the host's state at
 * that moment.
 */
public class CommandResolver implements ImeConfigListener {

    /**
     * The parent view controller.
     */
    public final CandidateController host;

    /**
     * Instantiates a new CommandResolver.
     *
     * @param host The parent view controller.
     */
    public CommandResolver(CandidateController host) {
        this.host = host;
    }

    /**
     * Returns a new map with one filtered EntryList per key of originalMenus, using the same keys.
     * The MenuEntry objects are not copied: the kept entries are the originals, and their fields
     * are changed in place. This means a second call sees the values written by the first. Every
     * group key is stored even if none of its entries is kept.
     */
    public final SparseArray<EntryList> buildCommands(int displayScale, SparseArray<EntryList> originalMenus) {
        SparseArray<EntryList> menus = new SparseArray<>();
        for (int i = 0; i < originalMenus.size(); i++) {
            int type = originalMenus.keyAt(i);
            EntryList originalMenu = originalMenus.valueAt(i);
            EntryList displayMenu = new EntryList();
            for (MenuEntry item : originalMenu.entries) {
                // Settings and layout code are re-read for every entry. They are only compared,
                // never written here.
                BusinessHub dataHub = host.dataHub;
                InnerPreferences config = dataHub.settings;
                int layoutCode = config.currentLayoutId;
                // The local visible flag only decides whether the entry is kept in the output
                // list. It is separate from item.visible, which some cases set on the entry
                // itself.
                boolean visible = false;
                // Cleared on every pass, so an entry only stays expandable if its case sets it
                // again from the current mode state.
                item.expandable = false;
                switch (item.width) {
                    case 1001:
                        // Cases 1001, 1002, 1003, 1007, 1008 and 1009 pair a value of mode state
                        // 16 with mode state 4. For example, state 16 equal to 2 with state 4
                        // equal to 1 makes only the 1008 entry expandable.
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 0
                                && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 0) {
                            item.expandable = true;
                        }
                        visible = true;
                        break;
                    case 1002:
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 2
                                && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 0) {
                            item.expandable = true;
                        }
                        // The entry is kept only when the current layout code is 2. The expandable
                        // flag is still computed either way.
                        visible = layoutCode == 2;
                        break;
                    case 1003:
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 1
                                && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 0) {
                            item.expandable = true;
                        }
                        visible = true;
                        break;
                    case 1004:
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 3) {
                            item.expandable = true;
                        }
                        visible = true;
                        break;
                    case 1005:
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 5) {
                            item.expandable = true;
                        }
                        visible = true;
                        break;
                    case 1006:
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 4) {
                            item.expandable = true;
                        }
                        visible = true;
                        break;
                    case 1007:
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 0
                                && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 1) {
                            item.expandable = true;
                        }
                        visible = true;
                        break;
                    case 1008:
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 2
                                && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 1) {
                            item.expandable = true;
                        }
                        visible = layoutCode == 2;
                        break;
                    case 1009:
                        if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 1
                                && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 1) {
                            item.expandable = true;
                        }
                        visible = true;
                        break;
                    case 1012:
                        // Cases 1012 and 1013 split on tryoutState. When shouldShowTip holds,
                        // exactly one of the two is kept: 1012 when tryoutState is 0, and 1013
                        // otherwise.
                        visible = CandidateController.shouldShowTip(host)
                                && (host.dataHub.userData.tryoutState == 0);
                        break;
                    case 1013:
                        visible = CandidateController.shouldShowTip(host)
                                && (host.dataHub.userData.tryoutState != 0);
                        break;
                    case 1015: {
                        // If feature 110066 is off, visible stays false and the entry is dropped.
                        // If it is on, the entry is always kept, and item.visible carries the
                        // notice result instead.
                        if (CandidateController.isFeatureEnabled(host, "110066")) {
                            RemoteUpdateClient remoteService = host.serviceProxy.getTaskManager();
                            boolean inputView;
                            // A missing task manager, a missing binder or a RemoteException all
                            // count as "no notice of type -15".
                            if (remoteService != null) {
                                AssistBinder binder = remoteService.remote;
                                if (binder != null) {
                                    try {
                                        inputView = binder.hasNoticeOfType(-15);
                                    } catch (RemoteException e) {
                                        inputView = false;
                                    }
                                } else {
                                    inputView = false;
                                }
                            } else {
                                inputView = false;
                            }
                            // Remote flag 1017 alone is enough to set item.visible, even when the
                            // binder reports no notice.
                            if (inputView || CandidateController.hasRemoteFlag(host, 1017)) {
                                item.visible = true;

                                CandidateController candidateController = this.host;

                                SkinResultListener listener = candidateController.dialogListener;
                                RemoteUpdateClient client = candidateController.serviceProxy.getTaskManager();

                                UpdateItem suggestion;
                                if (client != null) {
                                    AssistBinder binder = client.remote;
                                    if (binder != null) {
                                        try {
                                            // The notice is fetched again rather than reused from
                                            // the check above. It may come back null, in which
                                            // case kind holds a MessageHolder with a null notice.
                                            suggestion = binder.getNotice(-15);
                                        } catch (RemoteException e) {
                                            suggestion = null;
                                        }
                                    } else {
                                        suggestion = null;
                                    }
                                } else {
                                    suggestion = null;
                                }

                                item.kind = new MenuLoader.MessageHolder(MenuLoader.MenuSource.notice, suggestion);
                            } else {
                                item.visible = false;
                            }
                            visible = true;
                        }
                        break;
                    }
                    case 1016:
                        if (CandidateController.isFeatureEnabled(host, "110026")
                                && CandidateController.isFeatureEnabled(host, "110087")) {
                            CandidateController candidateController = this.host;
                            // The entry is hidden only when badgeReadBasic is false and feature
                            // 110013 is on. With badgeReadBasic true it is never hidden, whatever
                            // the feature.
                            item.hidden = !candidateController.dataHub.settings.badgeReadBasic
                                    && CandidateController.isFeatureEnabled(candidateController, "110013");
                            // item.visible follows remote flag 1001, while the entry itself is
                            // kept whenever both features are on.
                            if (CandidateController.hasRemoteFlag(host, 1001)) {
                                item.visible = true;
                                SkinResultListener listener = host.dialogListener;
                            } else {
                                item.visible = false;
                            }
                            visible = true;
                        }
                        break;
                    case 1018:
                        if (config.highlightEnabled) {
                            SkinResultListener listener = host.dialogListener;
                        }
                        // Read through host.dataHub rather than the local config. Either way, the
                        // value is copied onto the entry, and the entry is always kept.
                        item.visible = host.dataHub.settings.highlightEnabled;
                        visible = true;
                        break;
                    case 1019:
                        // Kept only while feature 110054 is off. Case 1020 requires that same
                        // feature to be on, so with equal feature state only one of 1019 and 1020
                        // can be kept.
                        if (!CandidateController.isFeatureEnabled(host, "110054")) {
                            CandidateController candidateController = this.host;
                            item.hidden = !candidateController.dataHub.settings.badgeReadPrimary
                                    && CandidateController.isFeatureEnabled(candidateController, "110012");
                            visible = true;
                        }
                        break;
                    case 1020:
                        if (CandidateController.isFeatureEnabled(host, "110026")
                                && CandidateController.isFeatureEnabled(host, "110054")
                                && CandidateController.isFeatureEnabled(host, "110087")) {
                            CandidateController candidateController = this.host;
                            // The same hiding rule as case 1016, but using badgeReadExtended and
                            // feature 110055.
                            item.hidden = !candidateController.dataHub.settings.badgeReadExtended
                                    && CandidateController.isFeatureEnabled(candidateController, "110055");
                            if (CandidateController.hasRemoteFlag(host, 1001)) {
                                item.visible = true;
                                SkinResultListener listener = host.dialogListener;
                            } else {
                                item.visible = false;
                            }
                            visible = true;
                        }
                        break;
                    case 1021:
                        // Cases 1021, 1022 and 1024 drop their entry when the matching key code is
                        // already selected in the cached candidate bar layout.
                        visible = !hasActiveEntry(-1064);
                        break;
                    case 1022:
                        visible = !hasActiveEntry(-1049);
                        break;
                    case 1023:
                        visible = true;
                        break;
                    case 1024:
                        visible = !hasActiveEntry(-1045);
                        break;
                    case 1027:
                        // The entry is always kept. item.visible tells whether a pending candidate
                        // of the given update type exists.
                        if (CandidateController.hasPendingCandidate(host, UpdateList.UpdateType.OFFLINE_SPEECH)) {
                            item.visible = true;
                            SkinResultListener listener = host.dialogListener;
                        } else {
                            item.visible = false;
                        }
                        visible = true;
                        break;
                    case 1028:
                        if (CandidateController.hasPendingCandidate(host, UpdateList.UpdateType.PLUGIN_UPDATE)) {
                            item.visible = true;
                            SkinResultListener listener = host.dialogListener;
                        } else {
                            item.visible = false;
                        }
                        visible = true;
                        break;
                    case 1047:
                        visible = CandidateController.isFeatureEnabled(host, "110071");
                        break;
                    case 1049: {
                        // Look for the first pending candidate of type 1014
                        ArrayList<UpdateItem> candidates = host.getCandidates(2005);
                        UpdateItem suggestion = null;
                        if (candidates != null && !candidates.isEmpty()) {
                            for (UpdateItem candidate : candidates) {
                                if (candidate.category == 1014) {
                                    suggestion = candidate;
                                    break;
                                }
                            }
                        }
                        boolean found = suggestion != null;
                        // item.visible is true if either remote flag 1014 is set or a matching
                        // candidate was found. It is false only when neither holds.
                        if (!CandidateController.hasRemoteFlag(host, 1014) && !found) {
                            item.visible = false;
                        } else {
                            item.visible = true;
                            SkinResultListener listener = host.dialogListener;
                            if (found) {
                                TextUtils.isEmpty(suggestion.name);
                                String iconUrl = suggestion.iconUrl;
                                // When the URL is empty or no candidate was found, item.action
                                // keeps whatever value it already had.
                                if (!TextUtils.isEmpty(iconUrl)) {
                                    item.action = new EmoticonScopedCallback(this, iconUrl);
                                }
                            }
                        }
                        visible = true;
                        break;
                    }
                    case 1050:
                        // Cases 1050 to 1055 need an expanded host and skin layout metrics matched
                        // to "720". Cases 1050, 1051, 1054 and 1055 also exclude layout codes 2
                        // and 3, while cases 1052 and 1053 exclude only 3.
                        if (host.isExpanded() && layoutCode != 2 && layoutCode != 3) {
                            LayoutMetrics metrics = ((SkinDataImpl) host.dataHub.getSkinData()).getLayoutMetrics(false);
                            // With metrics missing or another matched size, the entry is dropped,
                            // and expandable stays false from the reset above.
                            if (metrics != null && "720".equals(metrics.matchedSize)) {
                                if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 6
                                        && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 0) {
                                    item.expandable = true;
                                }
                                visible = true;
                            }
                        }
                        break;
                    case 1051:
                        if (host.isExpanded() && layoutCode != 2 && layoutCode != 3) {
                            LayoutMetrics metrics = ((SkinDataImpl) host.dataHub.getSkinData()).getLayoutMetrics(false);
                            if (metrics != null && "720".equals(metrics.matchedSize)) {
                                if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 0
                                        && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 0) {
                                    item.expandable = true;
                                }
                                visible = true;
                            }
                        }
                        break;
                    case 1052:
                        if (host.isExpanded() && layoutCode != 3) {
                            LayoutMetrics metrics = ((SkinDataImpl) host.dataHub.getSkinData()).getLayoutMetrics(false);
                            if (metrics != null && "720".equals(metrics.matchedSize)) {
                                if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 7) {
                                    item.expandable = true;
                                }
                                visible = true;
                            }
                        }
                        break;
                    case 1053:
                        if (host.isExpanded() && layoutCode != 3) {
                            LayoutMetrics metrics = ((SkinDataImpl) host.dataHub.getSkinData()).getLayoutMetrics(false);
                            if (metrics != null && "720".equals(metrics.matchedSize)) {
                                if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 3) {
                                    item.expandable = true;
                                }
                                visible = true;
                            }
                        }
                        break;
                    case 1054:
                        if (host.isExpanded() && layoutCode != 2 && layoutCode != 3) {
                            LayoutMetrics metrics = ((SkinDataImpl) host.dataHub.getSkinData()).getLayoutMetrics(false);
                            if (metrics != null && "720".equals(metrics.matchedSize)) {
                                if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 6
                                        && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 1) {
                                    item.expandable = true;
                                }
                                visible = true;
                            }
                        }
                        break;
                    case 1055:
                        if (host.isExpanded() && layoutCode != 2 && layoutCode != 3) {
                            LayoutMetrics metrics = ((SkinDataImpl) host.dataHub.getSkinData()).getLayoutMetrics(false);
                            if (metrics != null && "720".equals(metrics.matchedSize)) {
                                if (((DefaultInputModeManager) host.settingsState).getModeState(16) == 0
                                        && ((DefaultInputModeManager) host.settingsState).getModeState(4) == 1) {
                                    item.expandable = true;
                                }
                                visible = true;
                            }
                        }
                        break;
                    case 1034:
                        // As for 1064: index 0 while traditional Chinese is on.
                        item.label = dataHub.userData.traditionalChinese ? item.labels[0] : item.labels[1];
                        visible = true;
                        break;
                    case 1035:
                        // labels[0] is used while night mode is on, and labels[1] otherwise.
                        item.label = dataHub.userData.nightMode ? item.labels[0] : item.labels[1];
                        visible = true;
                        break;
                    case 1064:
                        // labels must hold at least two elements. Index 0 is used when
                        // clipboardOpen is set, and index 1 otherwise.
                        item.label = dataHub.userData.clipboardOpen ? item.labels[0] : item.labels[1];
                        visible = true;
                        break;
                    case 1066:
                        // Marks the entry active on every pass. Nothing here ever clears it.
                        item.active = true;
                        visible = true;
                        break;
                    default:
                        // Any width code without a case of its own is kept unchanged.
                        visible = true;
                        break;
                }
                // Keep only the visible entries
                if (visible) {
                    // The list is created lazily, so a group whose entries are all dropped is
                    // stored with whatever entries EntryList starts with.
                    if (displayMenu.entries == null) {
                        displayMenu.entries = new ArrayList<>();
                    }
                    displayMenu.entries.add(item);
                }
            }

            // Insert the remote action items into the first menu group
            if (displayScale == 1 && type != 2 && type == 1) {
                // Only group type 1 at display scale 1 receives these extra entries. Null
                // candidates in the list are skipped.
                ArrayList<UpdateItem> upMenus = host.getCandidates(2007);
                if (upMenus != null && !upMenus.isEmpty()) {
                    for (UpdateItem upMenu : upMenus) {
                        if (upMenu == null) {
                            continue;
                        }
                        // Each built entry gets -57 and 9997, while the current notice below gets
                        // -16 and 9998, so the two kinds of inserted items are built differently.
                        MenuEntry upItem = host.buildActionItem(upMenu, -57, upMenu.iconUrl, 9997);
                        if (displayMenu.entries == null) {
                            displayMenu.entries = new ArrayList<>();
                        }
                        // Each item goes to index 6, or to the end when fewer than six entries
                        // are present. At index 6 it pushes earlier ones down, so items A, B end
                        // up as B at 6 and A at 7.
                        displayMenu.entries.add(Math.min(6, displayMenu.entries.size()), upItem);
                    }
                }
                // The same null-client, null-binder and RemoteException handling as case 1015. Any
                // failure simply means no notice entry is added.
                RemoteUpdateClient client = host.serviceProxy.getTaskManager();
                UpdateItem suggestion;
                if (client != null) {
                    AssistBinder binder = client.remote;
                    if (binder != null) {
                        try {
                            suggestion = binder.getCurrentNotice();
                        } catch (RemoteException e) {
                            suggestion = null;
                        }
                    } else {
                        suggestion = null;
                    }
                } else {
                    suggestion = null;
                }

                if (suggestion != null) {
                    MenuEntry upItem = host.buildActionItem(suggestion, -16, suggestion.iconUrl, 9998);
                    if (displayMenu.entries == null) {
                        displayMenu.entries = new ArrayList<>();
                    }
                    // The notice entry is placed at index 0 after the action items, which shifts
                    // every entry down by one. For example, an action item inserted at 6 ends up
                    // at 7.
                    displayMenu.entries.add(0, upItem);
                }
            }

            menus.put(type, displayMenu);
        }
        return menus;
    }

    //用于判断当前预选条中是否含有某项功能
    public boolean hasActiveEntry(int candIdx) {

        // Returns true only if the cached layout holds a key whose code equals candIdx and which
        // is marked selected. A null or empty layout gives false.
        boolean res = false;
        KeyboardLayout keyboardGroupLayout = ((CustomCandManager) host.dataHub.getCustomCandManager()).getCachedLayout();
        if (keyboardGroupLayout != null && !keyboardGroupLayout.isEmpty()) {
            for (KeyboardLayout.KeyItem item : keyboardGroupLayout.items) {
                if (item.keyCode == candIdx && item.selected) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Empty. A session change neither rebuilds nor clears anything here.
     */
    public void onSessionChanged(int sessionId) {

    }
}
