/*
 * Base activity that records the current configuration orientation in the application at creation,
 * tracks the device angle while resumed, and keeps isResumed in step with the lifecycle.
 * Subclasses also get search launching and portrait locking on phones.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class ParentActivity extends AppCompatActivity {

    /**
     * True between onResume and onPause; ParentSupportDialogActivity checks it before removing its
     * dialog.
     */
    public boolean isResumed = false;
    /**
     * Shared with subclasses, which store the "settings" dialog fragment here.
     */
    protected Fragment mDialogFragment;
  /**
   * Last known device angle in degrees, written only by the orientation listener.
   */
  private int currentDegree;
  private OrientationEventListener mOrientationListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mOrientationListener = new OrientationEventListener(this) {
      @Override public void onOrientationChanged(int orientation) {

        // The listener reports ORIENTATION_UNKNOWN when the angle cannot be read, as when the
        // device lies flat; skipping it keeps the last known angle.
        if (orientation == ORIENTATION_UNKNOWN) {
          return;
        }

        if (orientation == currentDegree) {
          return;
        }

        currentDegree = orientation;
      }
    };

    // Stores only landscape or portrait; any other configuration value leaves the stored
    // orientation as it was.
    if (JaltetixApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      JaltetixApplication.setPageOrientation(Configuration.ORIENTATION_LANDSCAPE);
    } else if (JaltetixApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      JaltetixApplication.setPageOrientation(Configuration.ORIENTATION_PORTRAIT);
    }
  }

  protected void setActivityOrientation() {
        // Tablets keep whatever orientation they are in.
        if (!DeviceMetricsUtils.isTablet()) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    super.onConfigurationChanged(newConfig);
  }

  protected void startSearchActivity() {
    Intent intent = new Intent(this, SearchActivity.class);
    startActivityForResult(intent, 0);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The sensor listener only runs while the activity is resumed; onPause disables it again.
    mOrientationListener.enable();
    isResumed = true;

  }

  @Override
  protected void onPause() {
    isResumed = false;
    super.onPause();
    mOrientationListener.disable();

  }
}
