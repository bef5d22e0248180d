// Replacement of the PermissionGen library (kr.co.namee.permissiongen), written from this app's calls to it.
package kr.co.namee.permissiongen;

import android.support.v4.app.Fragment;

/** with(fragment).addRequestCode(code).permissions(...).request() asks the system through the fragment. */
public final class PermissionGen {
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /**
     * Requests every listed permission, even ones already granted; PermissionGen itself requests
     * only missing ones and otherwise calls the success-annotated method.
     */
    public void request() {
        if (fragment == null || permissions.length == 0 || fragment.getActivity() == null) {
            return;
        }
        fragment.requestPermissions(permissions, requestCode);
    }
}
