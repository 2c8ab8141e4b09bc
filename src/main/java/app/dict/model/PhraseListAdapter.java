/*
 * Presents a PhraseGroupList through the remote group interface, turning index-based calls into
 * reads and edits on its group list and the entries inside each group. When store is null, getters
 * return 0 or null and mutators do nothing. Groups and entries are handed out inside new wrapper
 * objects. Edits that add or rename a group mark its status so getStatus can report the change.
 * Indexes are not range-checked here.
 */
package app.dict.model;

import app.userdata.remote.RemoteNewLorbeNexData;
import app.userdata.remote.RemoteUserGroupItem;
import app.userdata.remote.RemoteLorbeNexGroup;
import app.lorbenex.PhraseGroup;
import app.lorbenex.PhraseGroupList;

import java.util.ArrayList;
import java.util.Random;

public class PhraseListAdapter extends RemoteLorbeNexGroup.RemoteLorbeNexGroupStub {
    /**
     * May be null, for example when the constructor gets null, and every method checks it before
     * use. It is also public, so it can be swapped after construction.
     */
    public PhraseGroupList store;

    /**
     * Looks up the group by position without a range check or null check on the result.
     */
    @Override
    public void setGroupName(int groupInnerIndex, String groupName) {
        if (store != null) {
            final PhraseGroup menuList = store.groups.get(groupInnerIndex);
            menuList.name = groupName;
            // status 2 marks a renamed group
            menuList.status = 2;
        }
    }

    @Override
    public int size() {
        return store != null ? store.groupCount() : 0;
    }

    /**
     * Builds a new MenuListWrapper on every call, so two calls for the same index return different
     * wrapper objects around the same group.
     */
    @Override
    public RemoteUserGroupItem get(int index) {
        return store != null ? new MenuListWrapper(store.getGroup(index)) : null;
    }

    public int getCount(int groupPos) {
        return store != null ? store.getGroup(groupPos).count() : 0;
    }

    @Override
    public String getName(int index) {
        return store != null ? store.getGroup(index).name : null;
    }

    /**
     * The item must be a MenuListWrapper, since the cast fails with ClassCastException for any
     * other implementation. The group list is created on first insert. The wrapped group is added
     * at phrasePos, so that position may be at most the current list size.
     */
    @Override
    public void insertGroup(int phrasePos, RemoteUserGroupItem menu) {
        if (store != null && menu != null) {
            final PhraseGroup menuList = ((MenuListWrapper) menu).menu;
            menuList.touch();
            final PhraseGroupList localStore = this.store;
            if (localStore.groups == null) {
                localStore.groups = new ArrayList<PhraseGroup>();
            }

            // status 1 marks a newly added group
            menuList.status = 1;

            localStore.groups.add(phrasePos, menuList);
        }
    }

    /**
     * newPos is the entry position inside the group at phrasePos, not a new group position; a null
     * group at that position is skipped.
     */
    @Override
    public void removePhrase(int phrasePos, int newPos) {
        if (store != null) {
            final PhraseGroup oldGroup = store.groups.get(phrasePos);
            if (oldGroup != null) {
                oldGroup.removeEntry(newPos);
            }
        }
    }

    /**
     * The group's own innerIndex is passed as the first argument to addEntry together with the new
     * phrase text.
     */
    @Override
    public void appendPhrase(int phrasePos, String phrase) {
        if (store != null) {
            final PhraseGroup oldGroup = store.groups.get(phrasePos);
            if (oldGroup != null) {
                oldGroup.addEntry(oldGroup.innerIndex, phrase);
            }
        }
    }

    /**
     * With a store, this always returns a wrapper, which holds null when the group is null, empty,
     * or has no entry at that position. Example: for a group with 3 entries, position 2 wraps the
     * last entry and position 3 wraps null.
     */
    @Override
    public RemoteNewLorbeNexData getPhraseList(int phrasePos, int usrPhrasePos) {
        if (store != null) {
            final PhraseGroup oldGroup = store.groups.get(phrasePos);
            return new ItemInfoWrapper(oldGroup != null && !oldGroup.isEmpty() && oldGroup.count() > usrPhrasePos
                    ? oldGroup.entries.get(usrPhrasePos) : null);
        }
        return null;
    }

    @Override
    public void updatePhraseName(int phrasePos, int phaseNamePos, String newPhrase) {
        if (store != null) {
            final PhraseGroup oldGroup = store.groups.get(phrasePos);
            if (oldGroup != null) {
                oldGroup.updateEntry(phaseNamePos, newPhrase);
            }
        }
    }

    /**
     * The Random is seeded from the current time on first use. The group gets a random int as
     * innerIndex, so the value can be negative and is not checked against other groups. Unlike
     * insertGroup, this path sets no status; store.addGroup decides where the group goes.
     */
    @Override
    public void createGroup(String name) {
        if (store != null) {
            if (random == null) {
                random = new Random(System.currentTimeMillis());
            }
            final PhraseGroup menuList = new PhraseGroup();
            menuList.name = name;
            menuList.innerIndex = random.nextInt();
            menuList.type = 0;
            store.addGroup(menuList);
        }
    }

    /**
     * Removes the group at that position only when the entry there is non-null.
     */
    @Override
    public void delete(int phrasePos) {
        if (store != null) {
            final PhraseGroup oldGroup = store.groups.get(phrasePos);
            if (oldGroup != null) {
                store.groups.remove(phrasePos);
            }
        }
    }

    public int getStatus(int index) {
        return store != null ? store.getGroup(index).status : 0;
    }

    public PhraseListAdapter(PhraseGroupList phrases) {
        store = phrases;
    }

    /**
     * Created lazily by createGroup, so it stays null until the first group is created through
     * this adapter.
     */
    public Random random;
}
