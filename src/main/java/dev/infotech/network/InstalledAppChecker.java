/*
 * Reports whether a package name appears among the applications the PackageManager lists as
 * installed. It scans that list for an exact, case-sensitive match and stops at the first hit.
 */
package dev.infotech.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class InstalledAppChecker {

    private PackageManager packageManager = null;

    public boolean isAppInstalled(Context context, String packageName) {

        boolean installed = false;

        packageManager = context.getPackageManager();

        List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (int i = 0; i < installedPackages.size(); i++) {

            if (installedPackages.get(i).packageName.equals(packageName)) {

                installed = true;

                break;

            }
        }
        // Returns false when the list is empty or when packageName is null.
        return installed;
    }
}
