package permission;

import java.util.List;

/**
 * What a screen does with the answer to a PermissionRequest; both steps do nothing unless overridden.
 */
public abstract class PermissionResultCallback {

    /**
     * Some of the permissions are not granted yet and the user is about to be asked.
     */
    public void isNeedRequest() {
    }

    /**
     * The permissions granted, and whether they are all that was asked for.
     */
    public void accept(List<String> permissions, boolean all) {
    }
}
