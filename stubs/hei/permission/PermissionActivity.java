/*
 * Working replacement in stubs/ for the hei.permission library, which no registry here serves;
 * written from this app's calls. A support FragmentActivity that runs the listener once all the
 * permissions are granted, asking for them first when needed; a refusal shows the rationale.
 */
package hei.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionActivity extends FragmentActivity {

    private static final int REQUEST_PERMISSIONS = 1;

    private CheckPermListener listener;
    private int rationale;

    public interface CheckPermListener {
        void superPermission();
    }

    /**
     * @param resString the rationale shown when a permission is refused
     */
    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        for (String permission : mPerms) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                this.listener = listener;
                rationale = resString;
                ActivityCompat.requestPermissions(this, mPerms, REQUEST_PERMISSIONS);
                return;
            }
        }
        listener.superPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || listener == null) {
            return;
        }
        CheckPermListener waiting = listener;
        listener = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            waiting.superPermission();
        } else {
            Toast.makeText(this, rationale, Toast.LENGTH_LONG).show();
        }
    }
}
