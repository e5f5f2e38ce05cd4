/*
 * Process-wide handler for uncaught exceptions. init stores a context and installs this singleton
 * as the default handler. On a crash, it starts a toast thread and writes the stack trace to a log
 * file on external storage. It then passes the trace text to com.b.a.a_2.a, waits three seconds,
 * stops TaldaZoService and kills the process. init must run before any crash, since every step
 * reads the stored context.
 */
package hk.pridefen.taldazo;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import hk.taldazo.common.util.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set only by init; CrashToastThread reads it to build its toast.
     */
    Context context;

    /**
     * Created eagerly, so getInstance always returns the same handler.
     */
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        return instance;
    }

    private void saveLogToFile(Context context, Throwable ex) {
        // When external storage is not mounted, no log file is written at all.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Directory is the external storage root, then the app_name string, then "log/"; for
            // an app name "Foo" this gives ".../Foo/log/".
            String root = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + context.getString(R.string.app_name) + "/log/";

            File dirFile = new File(root);
            if(!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // The file name is DateUtils.now() plus ".log"; two crashes with the same timestamp
            // text reuse the same path and the second overwrites the first.
            String filePath = root + DateUtils.now() + ".log";

            try {
                File logFile = new File(filePath);
                logFile.createNewFile();
                // Autoflush is on, so each println of the trace reaches the file as it is written.
                PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath)), true);
                ex.printStackTrace(pw);
                pw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean handleException(Throwable ex) {
        // A null throwable yields false, with no toast, file or report.
        if (ex == null) {
            return false;
        }
        // Started first so the toast can appear while the file is written and the report is sent.
        new CrashToastThread(this).start();
        // Both calls share one try, so an unchecked exception from saving skips the report.
        try {
            saveLogToFile(context, ex);
            reportError(context, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void reportError(Context context, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter pw = new PrintWriter(stringWriter);
        throwable.printStackTrace(pw);
        String errorInfo = stringWriter.toString();
        // Passes the context and the full stack-trace text to com.b.a.a_2.a.
        com.b.a.a_2.a(context, errorInfo);
    }

    public void init(Context context) {
        this.context = context;
        // Reads the current default handler before replacing it with this one.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();

        handleException(e);
        // The pause lets the toast thread run before the process is killed below; without it, the
        // kill could come first.
        long waitDuration = 3000;

        try {
            Thread.sleep(waitDuration);
        } catch (InterruptedException e2) {
        }

        // Stops TaldaZoService explicitly before the process dies.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(context, TaldaZoService.class);
        context.stopService(intent);

        // killProcess is followed by System.exit(1), so the process ends even if the kill call
        // returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
