/*
 * A CountDownTimer that, for kind 0, writes the remaining whole seconds into countdownText on each
 * tick. When it finishes, it switches to the website if the welcome screen is still visible.
 */
package app.ui.listeners;

import android.os.CountDownTimer;
import android.view.View;

import shellapp.res.R;
import webshell.browser.main.MainActivity;

public final class CountdownTimerTask extends CountDownTimer {
    public final MainActivity host;
    /** {@code 0}: welcome countdown shown in countdownText, {@code 1}: silent short countdown */
    public final int kind;

    public CountdownTimerTask(MainActivity host, long total, long interval, int kind) {
        super(total, interval);
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (kind) {
            case 0:
                // Rounds up so the label does not read 0 before the end: 4001 ms shows 5, 3000 ms
                // shows 3.
                host.countdownText.setText(host.getString(R.string.countdown, (millisUntilFinished + 999) / 1000));
                break;
        }
    }

    @Override
    public void onFinish() {
        // The visibility check makes a late finish harmless once the welcome screen has already
        // been left.
        if (host.welcomeDiv.getVisibility() == View.VISIBLE)
            host.showWebsite();
    }
}
