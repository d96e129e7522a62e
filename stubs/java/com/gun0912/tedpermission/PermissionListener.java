// A stand-in for the TedPermission 2.x library's PermissionListener (the library is not served by Maven Central).
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
