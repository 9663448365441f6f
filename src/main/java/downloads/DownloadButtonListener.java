/*
 * Handles the download bar's buttons, selected by kind. Cancel sets a static flag and hides the
 * bar. Pause flips another static flag and relabels its own button.
 */
package downloads;

import android.view.View;

import shellapp.res.R;
import webshell.browser.main.MainActivity;

public final class DownloadButtonListener implements View.OnClickListener {
    // read by the download thread of ActionClickListener kind 2
    public static volatile boolean paused;
    /**
     * Nothing in this class clears the flag; the test base sets it back to false after each test.
     */
    public static volatile boolean cancelled;

    public final MainActivity host;
    /** {@code 1}: cancel, {@code 2}: pause / resume */
    public final int kind;

    public DownloadButtonListener(MainActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                cancelled = true;
                host.downloadDiv.setVisibility(View.GONE);
                break;
            case 2:
                // One button both pauses and resumes, and its label names the action the next
                // click will take.
                paused = !paused;
                host.mSingleDownloadPauseBtn.setText(paused ? R.string.download_resume : R.string.download_pause);
                break;
        }
    }
}
