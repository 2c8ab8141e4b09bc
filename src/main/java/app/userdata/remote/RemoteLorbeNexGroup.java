/*
 * Declares a Binder interface over the phrase groups: reading counts, names, items and status, and
 * creating, renaming, inserting, removing and deleting entries, each addressed by position.
 * RemoteLorbeNexGroupStub attaches itself under DESCRIPTOR, and asInterface resolves only that
 * local object.
 */
package app.userdata.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the user phrase library. Calls are answered in the process that holds the
 * Stub; asInterface hands back that local object.
 */
public interface RemoteLorbeNexGroup extends IInterface {
    void setGroupName(int groupInnerIndex, String groupName) throws RemoteException;

    int size() throws RemoteException;

    RemoteUserGroupItem get(int index) throws RemoteException;

    int getCount(int groupPos) throws RemoteException;

    String getName(int index) throws RemoteException;

    void insertGroup(int phrasePos, RemoteUserGroupItem menu) throws RemoteException;

    void removePhrase(int phrasePos, int newPos) throws RemoteException;

    void appendPhrase(int phrasePos, String phrase) throws RemoteException;

    RemoteNewLorbeNexData getPhraseList(int phrasePos, int usrPhrasePos) throws RemoteException;

    void updatePhraseName(int phrasePos, int phaseNamePos, String newPhrase) throws RemoteException;

    void createGroup(String name) throws RemoteException;

    void delete(int phrasePos) throws RemoteException;

    int getStatus(int index) throws RemoteException;

    /**
     * Implementations extend this stub and supply every method of the interface.
     */
    abstract class RemoteLorbeNexGroupStub extends Binder implements RemoteLorbeNexGroup {
        public static final String DESCRIPTOR = "app.userdata.remote.RemoteLorbeNexGroup";

        public RemoteLorbeNexGroupStub() {
            // Without this attach, asInterface would never find this object.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, for a binder from another process, and for a binder
         * registered under another descriptor.
         */
        public static RemoteLorbeNexGroup asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return iInterface instanceof RemoteLorbeNexGroup ? (RemoteLorbeNexGroup) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            // Returns itself, because the stub is the Binder.
            return this;
        }
    }
}
