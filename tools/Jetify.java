/*
 * Walks each subdirectory of the directory named by the first argument, transforms every AAR in it
 * with one Jetifier processor built from the default config, and swaps each result in place of its
 * input. AARs named with the androidx. or com.google.android.material. prefix are skipped.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/** Rewrites android.support references to androidx in the copied third-party AARs, as Gradle's Jetifier does. */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
            ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        File[] scopes = new File(args[0]).listFiles();
        // listFiles gives null when the path is not a readable directory, so the run does nothing.
        if (scopes == null) return;
        for (File scope : scopes) {
            File[] aars = scope.listFiles((dir, name) -> name.endsWith(".aar")
                && !name.startsWith("androidx.") && !name.startsWith("com.google.android.material."));
            if (aars == null) continue;
            for (File aar : aars) {
                File out = new File(aar.getPath() + ".jetified");
                processor.transform(Collections.singleton(new FileMapping(aar, out)), true);
                // The output is written beside the AAR and then moved over it; when no output file
                // appears, the original AAR stays unchanged.
                if (out.exists()) Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
