/*
 * Dispatches Handler messages three ways, chosen by the mode fixed at construction. Mode 0 passes
 * report messages to an ErrorReporter target, and mode 1 runs core-installation steps on an
 * InstallManager target. Every other mode, including the 2 set by the MainActivity constructor,
 * configures that activity's web view. The mode-1 install path checks a skip flag, a stored
 * version and a config gate, then takes InstallManager's two shared locks. It then moves a
 * persisted install state through copy and finish steps and releases the locks in a finally block.
 * Progress is recorded as negative status codes in InstallStatusRecorder, and the final outcome
 * goes to CoreAccess.installListener or ErrorReporter.
 */
package app.webload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import app.AppConfig;
import app.DebugLog;
import app.TimeUtil;
import app.host.BrowserHost;
import app.reflect.MessageHelper;
import app.ui.listeners.ClipboardClearer;
import app.ui.listeners.DownloadStartListener;
import app.ui.listeners.LongClickListener;
import app.ui.listeners.PageWebClient;
import app.ui.listeners.UrlInterceptor;
import shellapp.res.R;
import webshell.browser.main.MainActivity;
import webshell.browser.main.StringDecoder;
import webshell.browser.main.tbs.TbsWebViewMarker;
import webshell.browser.main.widget.ContentView;
import webshell.browser.main.widget.X5WebView;
import update.WebViewLongClickListener;

/**
 * The runtime type of target must match the mode: ErrorReporter for 0, InstallManager for 1, and
 * MainActivity otherwise. handleMessage casts without checking, so a mismatch ends in a
 * ClassCastException on the handler's thread.
 */
public final class WebLoadHandler extends Handler {
    /**
     * Receiver of every message action; its expected type depends on mode, and it is never
     * reassigned after construction.
     */
    public final Object target;
    /**
     * Final switch key for handleMessage: 0 and 1 are matched explicitly, and any other value
     * falls through to setUpWebView.
     */
    public final int mode;

    /**
     * Uses the no-argument Handler constructor, so the handler binds to the Looper of the thread
     * that constructs it, which must have one. Mode 2 sends every message to setUpWebView.
     */
    public WebLoadHandler(MainActivity activity) {
        super();
        this.mode    = 2;
        this.target  = activity;
    }

    /**
     * The caller chooses both the thread, through looper, and the behaviour, through mode; target
     * must suit that mode.
     */
    public WebLoadHandler(Object target, Looper looper, int mode) {
        super(looper);
        this.mode   = mode;
        this.target = target;
    }

    // Mode 0 forwards report messages, mode 1 drives the core installation, any other mode sets up the web view.
    @Override
    public final void handleMessage(Message message) {
        // Each case returns on its own, so no mode ever runs another mode's code for the same
        // message.
        switch (this.mode) {
            case 0: {
                int what = message.what;
                // 0x258 is 600 and 0x259 is 601. A 600 message whose obj is not a PendingReport is
                // dropped without any log, and other what values are ignored.
                if (what == 0x258) {
                    Object payload = message.obj;
                    if (payload instanceof PendingReport) {
                        // Exceptions from processing are printed and swallowed, so one failing
                        // report cannot stop later messages on this looper.
                        try {
                            ErrorReporter.processRequest((ErrorReporter) this.target, message.arg1, (PendingReport) payload);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (what == 0x259) {
                    ((ErrorReporter) this.target).sendPending();
                }
                // Mode 0 never calls super.handleMessage.
                return;
            }
            case 1: {
                // The what codes 1 to 4 select install actions; any other value is ignored.
                switch (message.what) {
                    case 1: {
                        DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                        // obj must be an Object array holding a Context, a core APK path (null
                        // allowed), and a boxed int version. The (int) cast unboxes, so a null
                        // third slot throws NullPointerException.
                        Object[] args = (Object[]) message.obj;
                        InstallManager installManager = (InstallManager) this.target;
                        Context context = (Context) args[0];
                        String corePath = (String) args[1];
                        int requestedVersion = (int) args[2];
                        // These prefixes are built up front and used later as StringBuilder seeds
                        // or concat bases when logging values along the locked install path.
                        String
                                callErrorPrefix = StringDecoder.decode(""),
                                commitErrorPrefix = StringDecoder.decode(""),
                                apkPathPrefix = StringDecoder.decode(""),
                                finishedVersionPrefix = StringDecoder.decode(""),
                                stateAfterCheckPrefix = StringDecoder.decode(""),
                                installedVersionPrefix = StringDecoder.decode(""),
                                stateLogPrefix = StringDecoder.decode(""),
                                requestedVersionPrefix = StringDecoder.decode(""),
                                downloadVersionPrefix = StringDecoder.decode(""),
                                systemVersionPrefix = StringDecoder.decode("");
                        // -501 marks entry into the install path. Each later setInstallStatus
                        // overwrites it, so the last code stored shows where the attempt stopped.
                        InstallStatusRecorder.getInstance(context).setInstallStatus(-501);
                        int installStatus;
                        // When installs are skipped, -502 is recorded and control drops to the
                        // shared listener notification at the end of this case.
                        if (InstallManager.isInstallSkipped(context)) {
                            DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                            installStatus = -502;
                            InstallStatusRecorder.getInstance(context).setInstallStatus(installStatus);
                        } else {
                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(corePath).toString());
                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(requestedVersion).toString());
                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(context.getApplicationInfo().processName).toString());
                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(android.os.Process.myPid()).toString());
                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(Thread.currentThread().getName()).toString());
                            // MODE_MULTI_PROCESS is used so that values written by another process
                            // are read here rather than a stale in-process copy.
                            SharedPreferences installPrefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS);
                            // The read defaults to -1 when nothing is stored, so a first request
                            // for any version other than -1 enters the install branch. A stored
                            // value equal to the request takes the -503 path instead.
                            if (installPrefs.getInt(StringDecoder.decode(""), -1) != requestedVersion) {
                                // When the config gate refuses, this path records -504, reports
                                // event 210 with the current and last-record times, and notifies
                                // the listener with 210. It returns directly and never reaches the
                                // shared notification below.
                                if (!AppConfig.isInstallAllowed(context)) {
                                    long currentTime = TimeUtil.now();
                                    long lastRecordTime = InstallStatusRecorder.getInstance(context).getLastRecordTime();
                                    InstallStatusRecorder.getInstance(context).setInstallStatus(-504);
                                    String reportMessage = new StringBuilder(StringDecoder.decode("")).append(currentTime).append(StringDecoder.decode("")).append(lastRecordTime).toString();
                                    ErrorReporter.getInstance(context).reportEvent(210, reportMessage);
                                    DebugLog.info(StringDecoder.decode(""), reportMessage);
                                    CoreAccess.installListener.onInstallFinished(210);
                                    return;
                                }
                                // When prepareInstall returns false, control skips the locked
                                // block and records -505 below.
                                if (installManager.prepareInstall(context)) {
                                    ReentrantLock installLock = InstallManager.installLock;
                                    // tryLock does not wait. If another thread holds installLock,
                                    // this attempt records -519 and ends instead of queuing. The
                                    // holding thread itself would succeed, because ReentrantLock
                                    // is reentrant.
                                    boolean installLocked = installLock.tryLock();
                                    DebugLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode(""))
                                            .append(installLocked).toString());
                                    // The recorder instance is captured before locking because the
                                    // not-locked path below needs it too.
                                    InstallStatusRecorder statusRecorder = InstallStatusRecorder.getInstance(context);
                                    if (installLocked) {
                                        statusRecorder.setInstallStatus(-507);
                                        // Unlike installLock, fileLock is taken with a blocking
                                        // lock(). Every return inside the following try still runs
                                        // the finally, which releases both locks and calls
                                        // onInstallDone.
                                        ReentrantLock fileLock = InstallManager.fileLock;
                                        fileLock.lock();
                                        try {
                                            // The result of getInstance is discarded. This call
                                            // comes before each static TbsSharedPrefs read or
                                            // write in this method.
                                            TbsSharedPrefs.getInstance(context);
                                            String installedFullVersion = StringDecoder.decode("");
                                            int systemCoreVer = TbsSharedPrefs.getInt(installedFullVersion);
                                            TbsSharedPrefs.getInstance(context);
                                            int downloadVersion = TbsSharedPrefs.getInt(StringDecoder.decode(""));
                                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(systemVersionPrefix)
                                                    .append(systemCoreVer).toString());
                                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(downloadVersionPrefix)
                                                    .append(downloadVersion).toString());
                                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(requestedVersionPrefix)
                                                    .append(requestedVersion).toString());
                                            // && binds tighter than ||, so each pair is checked
                                            // separately, and a stored version of 0 or less never
                                            // triggers a reset. Example: downloadVersion 43000
                                            // with requestedVersion 43100 gives 43000 > 0 and
                                            // 43100 > 43000, so resetInstallState runs.
                                            if (downloadVersion > 0 && requestedVersion > downloadVersion || systemCoreVer > 0 && requestedVersion > systemCoreVer) {
                                                InstallManager.resetInstallState(context);
                                            }
                                            TbsSharedPrefs.getInstance(context);
                                            // bootVerState is the persisted install stage read
                                            // from TbsSharedPrefs. Judging by the setInstallState
                                            // calls below, 0 means copying began, 1 means copying
                                            // ended, and 2 means the install finished. Together
                                            // with installedCoreVersion, it decides which steps
                                            // run next.
                                            int bootVerState = TbsSharedPrefs.getCount(StringDecoder.decode(""));
                                            int installedCoreVersion = InstallManager.getInstalledVersion(context);
                                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(stateLogPrefix).append(bootVerState).toString());
                                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(installedVersionPrefix).append(installedCoreVersion).toString());
                                            boolean forceInstallCore;
                                            // A stage of 0 or 1 means an earlier attempt stopped
                                            // part way, so the attempt is forced, which turns on
                                            // the retry and failure counters below.
                                            if (bootVerState >= 0 && bootVerState < 2) {
                                                DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                forceInstallCore = true;
                                            } else if (bootVerState == 3 && installedCoreVersion >= 0
                                                    && (requestedVersion > installedCoreVersion || requestedVersion == 88888888)) {
                                                InstallManager.resetInstallState(context);
                                                DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                forceInstallCore = false;
                                                bootVerState = -1;
                                            } else {
                                                forceInstallCore = false;
                                            }
                                            // -508 means the stage check is done and the stage now
                                            // in bootVerState decides the remaining steps.
                                            InstallStatusRecorder.getInstance(context).setInstallStatus(-508);
                                            DebugLog.info(StringDecoder.decode(""), new StringBuilder(stateAfterCheckPrefix).append(bootVerState).toString());
                                            // versionCode is set only inside the copy step. When
                                            // that step is skipped, the later state-2 write
                                            // records 0 as the version.
                                            int versionCode = 0;
                                            // Stages below 1 (0, or -1 after a reset) copy the
                                            // core. Stage 1 goes straight to the finish step
                                            // below.
                                            if (bootVerState < 1) {
                                                DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                InstallStatusRecorder.getInstance(context).setInstallStatus(-509);
                                                // Only forced attempts are counted. When the stored
                                                // count exceeds 10, the attempt reports 201, stops
                                                // retrying and records -510. Otherwise the count
                                                // plus one is written back before copying.
                                                if (forceInstallCore) {
                                                    TbsSharedPrefs.getInstance(context);
                                                    String retryKey = StringDecoder.decode("");
                                                    int retryCount = TbsSharedPrefs.getInt(retryKey);
                                                    if (retryCount > 10) {
                                                        ErrorReporter.getInstance(context).reportEvent(201, StringDecoder.decode(""));
                                                        InstallManager.stopRetrying(context);
                                                        InstallStatusRecorder.getInstance(context).setInstallStatus(-510);
                                                        return;
                                                    }
                                                    TbsSharedPrefs.getInstance(context);
                                                    TbsSharedPrefs.putInt(retryCount + 1, StringDecoder.decode(""));
                                                }
                                                File downloadedTmpHome = null;
                                                String apkPath;
                                                // With no explicit path, the APK location comes from
                                                // the properties TbsSharedPrefs loads. A null
                                                // properties object or a missing key both end the
                                                // attempt with event 202 and status -511.
                                                if (corePath == null) {
                                                    TbsSharedPrefs.getInstance(context);
                                                    Properties properties = TbsSharedPrefs.loadProperties();
                                                    if (properties != null) {
                                                        String pathKey = StringDecoder.decode("");
                                                        if (properties.getProperty(pathKey) != null) {
                                                            apkPath = properties.getProperty(pathKey);
                                                        } else {
                                                            apkPath = null;
                                                        }
                                                    } else {
                                                        apkPath = null;
                                                    }
                                                    if (apkPath == null) {
                                                        ErrorReporter.getInstance(context).reportEvent(202, StringDecoder.decode(""));
                                                        InstallStatusRecorder.getInstance(context).setInstallStatus(-511);
                                                        return;
                                                    }
                                                } else {
                                                    apkPath = corePath;
                                                }
                                                DebugLog.info(StringDecoder.decode(""), apkPathPrefix.concat(apkPath));
                                                // getPackageArchiveInfo returns null for a file it
                                                // cannot parse as a package. That case and a parsed
                                                // versionCode of 0 are both treated as an unusable
                                                // core, giving status -512 and event 203.
                                                PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                                                if (packageArchiveInfo != null) {
                                                    versionCode = packageArchiveInfo.versionCode;
                                                } else {
                                                    versionCode = 0;
                                                }
                                                if (versionCode == 0) {
                                                    InstallStatusRecorder.getInstance(context).setInstallStatus(-512);
                                                    ErrorReporter.getInstance(context).reportEvent(203, StringDecoder.decode(""));
                                                    return;
                                                }
                                                TbsSharedPrefs.getInstance(context);
                                                String apkPathKey = StringDecoder.decode("");
                                                // The path is persisted, and stage 0 is recorded
                                                // with the archive's versionCode. An interrupted run
                                                // will then re-enter as stage 0 and be forced next
                                                // time.
                                                TbsSharedPrefs.putString(apkPathKey, apkPath);
                                                TbsSharedPrefs.getInstance(context);
                                                TbsSharedPrefs.setInstallState(versionCode, 0);
                                                InstallStatusRecorder.getInstance(context).setInstallStatus(-548);
                                                // When validation fails, event 207 is reported and
                                                // the attempt ends with -548 as its last status.
                                                if (!InstallManager.validateCoreFile(context, new File(apkPath))) {
                                                    ErrorReporter.getInstance(context).reportEvent(207, StringDecoder.decode(""));
                                                    return;
                                                }
                                                // Forced attempts also keep a failure count. Above
                                                // 5, the attempt reports 223, records -553, stops
                                                // retrying, and best-effort deletes two files in the
                                                // install directory, ignoring any exception. It then
                                                // sets two recorder flags to TRUE and commits them.
                                                if (forceInstallCore) {
                                                    TbsSharedPrefs.getInstance(context);
                                                    String failKey = StringDecoder.decode("");
                                                    int tbsFailCountForForceInstall = TbsSharedPrefs.getCount(failKey);
                                                    if (tbsFailCountForForceInstall > 5) {
                                                        ErrorReporter.getInstance(context).reportEvent(223, StringDecoder.decode(""));
                                                        InstallStatusRecorder.getInstance(context).setInstallStatus(-553);
                                                        InstallManager.stopRetrying(context);
                                                        try {
                                                            InstallManager.getInstance();
                                                            File installDir = InstallManager.getInstallDir(context);
                                                            new File(installDir, StringDecoder.decode("")).delete();
                                                            new File(installDir, StringDecoder.decode("")).delete();
                                                        } catch (Exception ignored) {
                                                        }
                                                        InstallStatusRecorder.getInstance(context).values.put(StringDecoder.decode(""), Boolean.TRUE);
                                                        InstallStatusRecorder.getInstance(context).values
                                                                .put(StringDecoder.decode(""), Boolean.TRUE);
                                                        InstallStatusRecorder.getInstance(context).commit();
                                                        return;
                                                    }
                                                    TbsSharedPrefs.getInstance(context);
                                                    TbsSharedPrefs.putInt(tbsFailCountForForceInstall + 1, StringDecoder.decode(""));
                                                }
                                                DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                InstallStatusRecorder installRecorder;
                                                // The static instance field is read directly under
                                                // the class monitor instead of through getInstance.
                                                synchronized (InstallStatusRecorder.class) {
                                                    installRecorder = InstallStatusRecorder.instance;
                                                }
                                                // installCount is read with a default of 0 and is
                                                // only used as an argument to the core call below.
                                                int installCount = installRecorder.preferences
                                                        .getInt(StringDecoder.decode(""), 0);
                                                // The core is consulted only when an installed
                                                // version exists. Its first answer must be a Boolean
                                                // TRUE for the install call to happen, and any other
                                                // result skips that call and goes straight to stage
                                                // 1.
                                                if (InstallManager.getInstalledVersion(context) != 0) {
                                                    Object installedBefore = CoreAccess.callCoreMethod(context, StringDecoder.decode(""), null);
                                                    boolean installedCoreByMeBeforeDownload;
                                                    if (installedBefore instanceof Boolean) {
                                                        installedCoreByMeBeforeDownload = (Boolean) installedBefore;
                                                    } else {
                                                        installedCoreByMeBeforeDownload = false;
                                                    }
                                                    if (installedCoreByMeBeforeDownload) {
                                                        Bundle installArgs = new Bundle();
                                                        installArgs.putInt(StringDecoder.decode(""), installCount);
                                                        String pathKey;
                                                        String absolutePath;
                                                        // The host process installs into a temp directory
                                                        // under the core share directory, creating it if
                                                        // needed; if mkdir fails, the method returns with no
                                                        // report. Other processes use the core directory
                                                        // from getCoreDir(context, 0). Each branch pairs the
                                                        // path with its own key.
                                                        if (ProcessChecker.isHostProcess(context)) {
                                                            pathKey = StringDecoder.decode("");
                                                            File coreShareDir = CoreAccess.getCoreShareDir(context);
                                                            File tmpDir = new File(coreShareDir, StringDecoder.decode(""));
                                                            if (tmpDir.isDirectory() || tmpDir.mkdir()) {
                                                                downloadedTmpHome = tmpDir;
                                                            } else {
                                                                return;
                                                            }
                                                            absolutePath = downloadedTmpHome.getAbsolutePath();
                                                        } else {
                                                            pathKey = StringDecoder.decode("");
                                                            absolutePath = InstallManager.getCoreDir(context, 0).getAbsolutePath();
                                                        }
                                                        installArgs.putString(pathKey, absolutePath);
                                                        // The result is read this way: TRUE or a Bundle
                                                        // counts as success. FALSE or null reports event
                                                        // 222. A Throwable is logged and reported through
                                                        // reportError. Any other non-null object fails
                                                        // without a report.
                                                        Object installResult = CoreAccess.callCoreMethod(context, StringDecoder.decode(""), installArgs);
                                                        boolean parseResult;
                                                        if (installResult != null) {
                                                            if (installResult instanceof Boolean) {
                                                                if (!(Boolean) installResult) {
                                                                    DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                                    ErrorReporter.getInstance(context).reportEvent(222, StringDecoder.decode(""));
                                                                    parseResult = false;
                                                                } else {
                                                                    DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                                    parseResult = true;
                                                                }
                                                            } else if (!(installResult instanceof Bundle)) {
                                                                if (installResult instanceof Throwable) {
                                                                    DebugLog.info(StringDecoder.decode(""), new StringBuilder(callErrorPrefix)
                                                                            .append(Log.getStackTraceString((Throwable) installResult)).toString());
                                                                    ErrorReporter.getInstance(context).reportError(222, (Throwable) installResult);
                                                                }
                                                                parseResult = false;
                                                            } else {
                                                                parseResult = true;
                                                            }
                                                        } else {
                                                            DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                            ErrorReporter.getInstance(context).reportEvent(222, StringDecoder.decode(""));
                                                            parseResult = false;
                                                        }
                                                        // On failure the stage stays at 0, so the next run
                                                        // repeats the copy as a forced attempt.
                                                        if (!parseResult) {
                                                            return;
                                                        }
                                                    }
                                                }
                                                DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                TbsSharedPrefs.getInstance(context);
                                                // Stage 1 is reached only after the archive was
                                                // parsed, validated and, when consulted, accepted by
                                                // the core.
                                                TbsSharedPrefs.setInstallState(versionCode, 1);
                                            }
                                            // This covers a fresh copy and a resumed stage-1 run.
                                            // The forced retry count is checked again, ending with
                                            // event 208 and status -514 above 10.
                                            if (bootVerState < 2) {
                                                if (forceInstallCore) {
                                                    TbsSharedPrefs.getInstance(context);
                                                    String retryKey = StringDecoder.decode("");
                                                    int retryCount = TbsSharedPrefs.getInt(retryKey);
                                                    if (retryCount > 10) {
                                                        ErrorReporter.getInstance(context).reportEvent(208, StringDecoder.decode(""));
                                                        InstallStatusRecorder.getInstance(context).setInstallStatus(-514);
                                                        InstallManager.stopRetrying(context);
                                                        return;
                                                    }
                                                    TbsSharedPrefs.getInstance(context);
                                                    TbsSharedPrefs.putInt(retryCount + 1, StringDecoder.decode(""));
                                                }
                                                InstallStatusRecorder.getInstance(context).setInstallStatus(-549);
                                                // When finishInstall returns false, the stage stays
                                                // below 2 and status -515 is the last one recorded.
                                                if (!installManager.finishInstall(context)) {
                                                    InstallStatusRecorder.getInstance(context).setInstallStatus(-515);
                                                    return;
                                                }
                                                TbsSharedPrefs.getInstance(context);
                                                // Stage 2 marks the core as finished. A later run
                                                // that reads stage 2 only cleans up and notifies.
                                                TbsSharedPrefs.setInstallState(versionCode, 2);
                                                DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                                DebugLog.info(StringDecoder.decode(""), new StringBuilder(finishedVersionPrefix).append(requestedVersion).toString());
                                                InstallStatusRecorder.getInstance(context).setInstallStatus(-516);
                                                // The three ints are written in one commit. A
                                                // Throwable here is logged and recorded as -518 but
                                                // does not stop the result report below.
                                                SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS);
                                                try {
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putInt(StringDecoder.decode(""), 0);
                                                    editor.putInt(StringDecoder.decode(""), 0);
                                                    editor.putInt(StringDecoder.decode(""), requestedVersion);
                                                    editor.commit();
                                                    InstallStatusRecorder.getInstance(context).setInstallStatus(-517);
                                                } catch (Throwable e) {
                                                    DebugLog.error(StringDecoder.decode(""), new StringBuilder(commitErrorPrefix)
                                                            .append(Log.getStackTraceString(e)).toString());
                                                    InstallStatusRecorder.getInstance(context).setInstallStatus(-518);
                                                }
                                                // The value 88888888, which also forced a reset at
                                                // stage 3, additionally triggers installLocalCore
                                                // with the caller's path, which may be null.
                                                if (requestedVersion == 88888888) {
                                                    InstallManager.installLocalCore(corePath, context);
                                                }
                                                ErrorReporter reporter;
                                                int resultCode;
                                                String resultMessage;
                                                // Both branches report the result code from
                                                // getInstallResultCode with different messages. Only
                                                // the branch where keepApk is false deletes the
                                                // caller's APK file, and only when a path was given.
                                                if (installManager.keepApk) {
                                                    reporter = ErrorReporter.getInstance(context);
                                                    resultCode = InstallManager.getInstallResultCode(context);
                                                    resultMessage = StringDecoder.decode("");
                                                } else {
                                                    if (corePath != null) {
                                                        AppConfig.delete(new File(corePath), false, false);
                                                    }
                                                    reporter = ErrorReporter.getInstance(context);
                                                    resultCode = InstallManager.getInstallResultCode(context);
                                                    resultMessage = StringDecoder.decode("");
                                                }
                                                reporter.reportEvent(resultCode, resultMessage);
                                            } else if (bootVerState == 2) {
                                                if (corePath != null) {
                                                    AppConfig.delete(new File(corePath), false, false);
                                                }
                                                CoreAccess.installListener.onInstallFinished(200);
                                            }
                                        } finally {
                                            // Both unlocks share one try, so if fileLock.unlock
                                            // throws, for example an IllegalMonitorStateException,
                                            // installLock stays held. Each exception is printed
                                            // and not rethrown.
                                            try {
                                                fileLock.unlock();
                                                installLock.unlock();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // onInstallDone runs after every attempt that
                                                // acquired installLock, whether it returned early,
                                                // finished or threw.
                                                installManager.onInstallDone();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return;
                                    }
                                    // Another thread holds installLock, so this request records
                                    // -519, still calls onInstallDone, and does not notify the
                                    // listener.
                                    statusRecorder.setInstallStatus(-519);
                                    installManager.onInstallDone();
                                    return;
                                }
                                // Reached only when prepareInstall returned false; the -505 status
                                // then goes to the listener below.
                                installStatus = -505;
                                InstallStatusRecorder.getInstance(context).setInstallStatus(installStatus);
                                DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                            } else {
                                // The stored version already equals the request, so the attempt
                                // logs the version and records -503.
                                DebugLog.error(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode(""))
                                        .append(requestedVersion)
                                        .append(StringDecoder.decode(""))
                                        .toString());
                                installStatus = -503;
                                InstallStatusRecorder.getInstance(context).setInstallStatus(installStatus);
                            }
                        }
                        // Only the -502, -503 and -505 paths arrive here. Every other outcome has
                        // already returned.
                        CoreAccess.installListener.onInstallFinished(installStatus);
                        break;
                    }

                    case 2: {
                        DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                        // obj holds two Contexts and a boxed int. All handling is left to
                        // installFromHost.
                        Object[] args = (Object[]) message.obj;
                        InstallManager.installFromHost((InstallManager) this.target, (Context) args[0], (Context) args[1], (int) args[2]);
                        break;
                    }

                    case 3: {
                        DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                        // obj holds a Context and a Bundle, passed as they are to
                        // installFromBundle.
                        Object[] args = (Object[]) message.obj;
                        ((InstallManager) this.target).installFromBundle((Context) args[0], (Bundle) args[1]);
                        break;
                    }

                    case 4: {
                        DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                        // obj holds a Context, the core File, and a boxed int that becomes the
                        // version recorded for stage 2.
                        Object[] args = (Object[]) message.obj;
                        Context context = (Context) args[0];
                        File coreFile = (File) args[1];
                        int systemVersion = (int) args[2];
                        FileOutputStream initInfoFileStream = AppConfig.openLockFile(context, StringDecoder.decode(""));
                        // A null lock means another holder has the lock file, and the message is
                        // only logged. When the lock is held, it is released after validation
                        // whether or not the file passed.
                        FileLock lock = AppConfig.tryLock(initInfoFileStream);
                        String handlerLogTag = StringDecoder.decode("");
                        if (lock != null) {
                            DebugLog.info(handlerLogTag, StringDecoder.decode(""));
                            boolean coreFileValid = InstallManager.validateCoreFile(context, coreFile);
                            DebugLog.info(handlerLogTag, new StringBuilder(StringDecoder.decode("")).append(coreFileValid).toString());
                            // A valid file is marked as copied and stage 2 is recorded directly,
                            // so later install messages treat this version as finished.
                            if (coreFileValid) {
                                DebugLog.info(handlerLogTag, StringDecoder.decode(""));
                                InstallManager.setCoreCopied(context, true);
                                TbsSharedPrefs.getInstance(context);
                                TbsSharedPrefs.setInstallState(systemVersion, 2);
                            }
                            AppConfig.releaseLock(lock, initInfoFileStream);
                        } else {
                            DebugLog.info(handlerLogTag, StringDecoder.decode(""));
                        }
                        // Handler's own handleMessage does nothing, so this call has no effect.
                        super.handleMessage(message);
                        break;
                    }

                    default:
                        break;
                }
                return;
            }
            default:
                // Any mode other than 0 or 1 treats every message as a web view setup request.
                this.setUpWebView(message);
                return;
        }
    }

    /**
     * what 1 builds the page. what 0 returns at once, and any other value only reaches the base
     * handleMessage.
     */
    private void setUpWebView(Message msg) {
        int what = msg.what;
        if (what != 0) {
            if (what == 1) {
                MainActivity activity = (MainActivity) target;
                // The container type is taken from currentView as it stands before setup.
                // currentView is then replaced by the view looked up for the chosen engine.
                boolean usesX5Container = activity.currentView instanceof TbsWebViewMarker;
                String geolocationDirName = StringDecoder.decode("");
                String databaseDirName = StringDecoder.decode("");

                if (usesX5Container) {
                    // hideWebView chooses between two layout ids, and the view found is stored as
                    // both currentView and x5WebView. The cast fails if that id does not hold an
                    // X5WebView.
                    activity.x5WebView = (X5WebView) (activity.currentView = activity.findViewById(AppConfig.hideWebView ? R.id.webview2 : R.id.webview1));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    activity.currentView.setLayoutParams(layoutParams);
                    // Without text selection, long presses go to LongClickListener, and a
                    // ClipboardClearer is first posted 2000 ms later on a new Handler bound to
                    // this thread's Looper.
                    if (!AppConfig.allowTextSelection) {
                        activity.currentView.setOnLongClickListener(new LongClickListener(0));
                        Handler handler = new Handler();
                        handler.postDelayed(new ClipboardClearer(activity, handler, 0), 2000L);
                    }

                    // prepareWebView runs before the page, download, host, long-click and client
                    // hooks are attached.
                    activity.prepareWebView();
                    activity.x5WebView.setWebViewPage(activity);
                    activity.x5WebView.setDownloadListener(new FileDownloadListener(activity));
                    // The BrowserHost is created with the view and host layout and is not stored
                    // here.
                    new BrowserHost(activity, activity.x5WebView, activity.hostLayout, activity.hostLayoutParams);
                    activity.x5WebView.setOnLongClickListener(new WebViewLongClickListener(activity, activity.x5WebView, 0));
                    activity.x5WebView.setWebViewClient(new UrlInterceptor(0, activity));
                    // The wrapper serves both engines. The guarded calls below touch
                    // systemSettings only when usesX5Core is false and a system settings object
                    // exists; otherwise they are skipped.
                    WebSettingsWrapper webSettings = activity.x5WebView.getSettings();

                    // Each setting is applied only when the wrapper is backed by system WebView settings.
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setAllowFileAccess(true);
                        }
                    }
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                        }
                    }
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setSupportZoom(false);
                        }
                    }
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setBuiltInZoomControls(false);
                        }
                    }
                    // hideZoomControls is called on the wrapper with no engine guard, so it runs
                    // for both engines.
                    webSettings.hideZoomControls();
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setUseWideViewPort(true);
                        }
                    }
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setSupportMultipleWindows(false);
                        }
                    }
                    // configureStorage is another unguarded wrapper call and runs before DOM
                    // storage is enabled.
                    webSettings.configureStorage();
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setDomStorageEnabled(true);
                        }
                    }

                    // Any Throwable from enabling JavaScript is printed and swallowed, so the
                    // remaining settings and the home page load still run.
                    try {
                        if (!webSettings.usesX5Core) {
                            WebSettings systemSettings = webSettings.systemSettings;
                            if (systemSettings != null) {
                                systemSettings.setJavaScriptEnabled(true);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setGeolocationEnabled(true);
                        }
                    }
                    // Zoom controls and wide viewport are applied a second time here, with the
                    // same values as above.
                    webSettings.hideZoomControls();
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setUseWideViewPort(true);
                        }
                    }
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setLoadWithOverviewMode(true);
                        }
                    }
                    // Cache, database and geolocation paths use directories from getDir in
                    // MODE_PRIVATE, which creates each directory if it is missing.
                    webSettings.configureCache();
                    webSettings.setCachePath(activity.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE).getPath());
                    // databasePath is computed for both engines but applied only to system-backed
                    // settings.
                    String databasePath = activity.getDir(databaseDirName, Context.MODE_PRIVATE).getPath();
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            // The database path setter is called through reflection.
                            Class[] parameterTypes = {String.class};
                            Object[] arguments = {databasePath};
                            // invokeMethod receives the target settings object, a method name, a
                            // one-element parameter type array and the matching argument.
                            MessageHelper.invokeMethod(systemSettings, StringDecoder.decode(""), parameterTypes, arguments);
                        }
                    }
                    String geolocationPath = activity.getDir(geolocationDirName, Context.MODE_PRIVATE).getPath();
                    if (!webSettings.usesX5Core) {
                        WebSettings systemSettings = webSettings.systemSettings;
                        if (systemSettings != null) {
                            systemSettings.setGeolocationDatabasePath(geolocationPath);
                        }
                    }
                    webSettings.setPluginsOnDemand();
                    // skipHomePage suppresses only the initial load; the session below starts
                    // either way.
                    if (!AppConfig.skipHomePage) {
                        activity.loadHomePage();
                    }

                    // attach runs before start. getX5WebViewExtension is called only for its
                    // effect, and its result is discarded.
                    CoreSession.attach(activity);
                    if (activity.x5WebView != null) {
                        activity.x5WebView.getX5WebViewExtension();
                    }

                    CoreSession.start();
                } else {
                    // The system branch uses a separate pair of layout ids, again chosen by
                    // hideWebView. The result is stored as both currentView and systemWebView.
                    activity.systemWebView = (ContentView) (activity.currentView = activity.findViewById(AppConfig.hideWebView ? R.id.webview21 : R.id.webview11));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    activity.systemWebView.setLayoutParams(layoutParams);
                    if (!AppConfig.allowTextSelection) {
                        activity.systemWebView.setOnLongClickListener(new LongClickListener(1));
                        Handler handler = new Handler();
                        // Same clipboard timing as the X5 branch, but with variant 1 of the
                        // listener and clearer.
                        handler.postDelayed(new ClipboardClearer(activity, handler, 1), 2000L);
                    }

                    activity.prepareWebView();

                    activity.systemWebView.setWebViewPage(activity);
                    // The system branch uses DownloadStartListener and PageWebClient, where the X5
                    // branch uses FileDownloadListener and UrlInterceptor.
                    activity.systemWebView.setDownloadListener(new DownloadStartListener(activity));

                    new BrowserHost(activity, activity.systemWebView, activity.hostLayout, activity.hostLayoutParams);

                    activity.systemWebView.setOnLongClickListener(new WebViewLongClickListener(activity, activity.systemWebView, 1));
                    activity.systemWebView.setWebViewClient(new PageWebClient(0, activity));

                    // These are plain WebSettings, so every setting applies without the usesX5Core
                    // guards of the wrapper path.
                    WebSettings settings = activity.systemWebView.getSettings();
                    settings.setAllowFileAccess(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    settings.setSupportZoom(false);
                    settings.setBuiltInZoomControls(false);
                    settings.setDisplayZoomControls(false);
                    settings.setUseWideViewPort(true);
                    settings.setSupportMultipleWindows(false);
                    settings.setDomStorageEnabled(true);
                    settings.setJavaScriptEnabled(true);
                    settings.setGeolocationEnabled(true);
                    settings.setDisplayZoomControls(false);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);

                    // The same two private directories as the X5 branch are used here; the cache
                    // path is not set in this branch.
                    settings.setDatabasePath(activity.getDir(databaseDirName, Context.MODE_PRIVATE).getPath());
                    settings.setGeolocationDatabasePath(activity.getDir(geolocationDirName, Context.MODE_PRIVATE).getPath());

                    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

                    if (!AppConfig.skipHomePage) {
                        activity.loadHomePage();
                    }

                    CoreSession.attach(activity);

                    // This branch never assigns x5WebView, so the call runs only when an earlier
                    // setup left that field set.
                    if (activity.x5WebView != null) {
                        activity.x5WebView.getX5WebViewExtension();
                    }

                    // After attach, a null CoreSession.instance is treated as a broken state and
                    // throws IllegalStateException before start. The X5 branch has no such check.
                    synchronized (CoreSession.class) {
                        if (CoreSession.instance == null) {
                            throw new IllegalStateException(StringDecoder.decode(""));
                        }
                    }
                    CoreSession.start();
                }
            }
            // Runs for what 1 after setup and for any what other than 0; the base implementation
            // does nothing.
            super.handleMessage(msg);
        }
    }

}
