// Stand-in for the multi-dex installer: copies an apk's secondary classesN.dex files into code_cache unless the VM loads all code itself.
package loader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AssetUnpacker {
    public static final HashSet<File> installedFiles = new HashSet<>();
    // VM major version 2+ (ART, or any JVM) loads every dex file itself.
    public static final boolean skipInstall = majorVersion(System.getProperty("java.vm.version")) >= 2;

    private static int majorVersion(String version) {
        int end = 0;
        while (version != null && end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(version.substring(0, end));
    }

    /**
     * This only copies the dex files; the multi-dex installer also adds them to the app's class
     * loader so that their classes can load.
     */
    public static void install(Context context, File apk, File dataDir) throws IOException {
        File dexDir = new File(dataDir, "code_cache/secondary-dexes");
        dexDir.mkdirs();
        try (ZipFile zip = new ZipFile(apk)) {
            for (int n = 2; ; n++) {
                ZipEntry entry = zip.getEntry("classes" + n + ".dex");
                if (entry == null) {
                    break;
                }
                File out = new File(dexDir, entry.getName());
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                }
                installedFiles.add(out);
            }
        }
    }
}
