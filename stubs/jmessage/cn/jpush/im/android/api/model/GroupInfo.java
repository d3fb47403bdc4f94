/* Stand-in for the JMessage SDK: a chat group. */
package cn.jpush.im.android.api.model;

public class GroupInfo {
    private final long groupID;

    public GroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }
}
