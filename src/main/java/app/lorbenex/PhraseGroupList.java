/*
 * Keeps groups in a list created by the first addGroup call, which also sets each added group's
 * status to 1. While the list is null, groupCount returns 0 and getGroup returns null. Otherwise
 * getGroup throws on an index out of range.
 */
package app.lorbenex;

import java.util.ArrayList;

/**
 * 短语组列表类
 */

public class PhraseGroupList {

    public ArrayList<PhraseGroup> groups;

    public int groupCount() {
        int count;
        if(groups == null){
            count = 0;
        }else{
            count = groups.size();
        }

        return count;
    }


    public PhraseGroup getGroup(int index) {

        PhraseGroup phraseGroup;
        if (groups == null) {
            phraseGroup = null;
        } else {
            phraseGroup = groups.get(index);
        }

        return phraseGroup;
    }

    public void addGroup(PhraseGroup group) {
        if (this.groups == null) {
            this.groups = new ArrayList();
        }

        group.status = 1;
        this.groups.add(group);
    }
}
