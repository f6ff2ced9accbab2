/*
 * Checks the requested permissions in order and, at the first one not yet granted, shows the
 * notices as plain text and asks for the whole set at once. With none missing it answers right
 * away without showing anything.
 */
package com.lannorio.sdk.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Asks for the permissions in the extra "permissions" while showing the extra "notices"; answers
 * RESULT_OK when all are granted, RESULT_CANCELED when one is refused.
 */
public class OasisSdkPermissionActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        for (String permission : permissions)
        {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                TextView notice = new TextView(this);
                notice.setText(TextUtils.join("\n", getIntent().getStringArrayExtra("notices")));
                setContentView(notice);
                // Requests every listed permission, including ones already granted, so the result
                // covers the full list.
                requestPermissions(permissions, 0);
                return;
            }
        }
        answer(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty result, as when the request is interrupted, counts as refused; otherwise a
        // single denied entry makes the answer RESULT_CANCELED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
        {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer(granted);
    }

    private void answer(boolean granted)
    {
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
