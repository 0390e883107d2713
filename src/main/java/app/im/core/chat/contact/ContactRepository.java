/*
 * A lazily created singleton that holds the grouped friend list; fetchGroups asks FriendManager to
 * reload and hands back a snapshot of groups.
 */
package app.im.core.chat.contact;

import android.content.Context;

import app.resources.manager.FriendManager;

import com.valnorix.cplusschool.IM.beans.Group;

import java.util.ArrayList;
import java.util.List;

/** The contact list's friend groups, as FriendManager last read them from the roster. */
public class ContactRepository {
    private static ContactRepository instance;
    private final Context context;
    /**
     * True only while fetchGroups runs; volatile, so other threads see it without locking.
     */
    public volatile boolean loading;
    public List<Group> groups = new ArrayList<Group>();

    private ContactRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContactRepository(context);
        }
        return instance;
    }

    /** Reads the roster again and returns the groups. */
    public List<Group> fetchGroups() {
        loading = true;
        // The finally block clears loading even when reload throws.
        try {
            FriendManager.getInstance(context).reload();
            // A copy, so later changes to groups leave the caller's list alone; the Group objects
            // themselves are shared.
            return new ArrayList<Group>(groups);
        } finally {
            loading = false;
        }
    }
}
