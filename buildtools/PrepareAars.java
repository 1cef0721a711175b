// Build helper, run by maven-antrun at generate-sources (see pom.xml).
// Maven puts no AAR on a class path, so this unpacks the AARs that maven-dependency-plugin copied into target/aars
// (runtime) and target/test-aars (test): their jars go into target/classes or target/test-classes, their res/ into
// target/aar-res. The AARs built on the old android.support classes are jetified first. Then Debian's aapt compiles
// src/main/res with the libraries' resources into target/resources.ap_ and writes the R classes. Last, the local
// server's certificate (stubs/server) is made with keytool, with a name for each host in stubs/hosts.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAars {
    /**
     * Set once at the start of main from the first two arguments; every other method resolves its
     * paths against them, so none of them may run before main has set these.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String storepass = args[2];
        // aar-packages.txt is the stamp: once it exists, the unpacking below is skipped, and only
        // aapt and the certificate step run, reading the packages and resource dirs saved by an
        // earlier run.
        Path stamp = target.resolve("aar-packages.txt");
        if (!Files.exists(stamp)) {
            List<String> packages = new ArrayList<>();
            List<String> resDirs = new ArrayList<>();
            Set<String> runtime = new HashSet<>();
            // Runtime AARs are jetified if needed and unpacked into target/classes, collecting
            // each library's manifest package and res dir; list sorts them, so both lists come out
            // in the same order on every run.
            for (Path aar : list(target.resolve("aars"))) {
                runtime.add(aar.getFileName().toString());
                unpack(jetifyIfOld(aar), target.resolve("classes"), packages, resDirs);
            }
            for (Path aar : list(target.resolve("test-aars"))) {
                // A test AAR with the same file name as a runtime AAR is skipped, as its classes
                // already sit in target/classes; the null lists make unpack ignore resources and
                // manifests, so test libraries add no R classes.
                if (!runtime.contains(aar.getFileName().toString())) {
                    unpack(aar, target.resolve("test-classes"), null, null);
                }
            }
            // The resource dirs are written before the stamp, so a run that fails between the two
            // writes leaves no stamp and the next run unpacks everything again.
            Files.write(target.resolve("aar-res-dirs.txt"), resDirs);
            // The packages go on one line joined with colons, the form --extra-packages takes; for
            // example a.b and c.d become a.b:c.d.
            Files.write(stamp, Collections.singletonList(String.join(":", packages)));
        }
        aapt(Files.readAllLines(stamp).get(0), Files.readAllLines(target.resolve("aar-res-dirs.txt")));
        certificate(storepass);
    }

    /**
     * Returns the *.aar files of dir sorted by path, or an empty list when dir is not a directory,
     * so a missing folder is not an error.
     */
    static List<Path> list(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) {
                ds.forEach(out::add);
            }
        }
        Collections.sort(out);
        return out;
    }

    static Path jetifyIfOld(Path aar) throws Exception {
        String name = aar.getFileName().toString();
        // This is judged by file name alone: names with these prefixes are returned untouched, and
        // any other AAR is rewritten into target/jetified under the same name, which is the copy
        // unpack then reads.
        if (name.startsWith("androidx.") || name.startsWith("com.google.android.")) {
            return aar;
        }
        Path out = target.resolve("jetified").resolve(name);
        Files.createDirectories(out.getParent());
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform(Collections.singleton(new FileMapping(aar.toFile(), out.toFile())), true);
        return out;
    }

    static void unpack(Path aar, Path classes, List<String> packages, List<String> resDirs) throws IOException {
        // Example: foo-1.0.aar gives the name foo-1.0, and its res/values/values.xml lands at
        // target/aar-res/foo-1.0/res/values/values.xml.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path resOut = target.resolve("aar-res").resolve(name);
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                // classes.jar and every jar under libs/ are spread into the classes dir; because
                // unzipJar uses REPLACE_EXISTING, a class found in two jars ends up as the copy
                // from the jar read later.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzipJar(zip.getInputStream(e), classes);
                } else if (n.startsWith("res/") && packages != null) {
                    hasRes = true;
                    Path dest = resOut.resolve(n);
                    Files.createDirectories(dest.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML files are rewritten; images and other files are copied byte for
                    // byte.
                    if (n.endsWith(".xml")) {
                        data = rewrite(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(dest, data);
                } else if (n.equals("AndroidManifest.xml") && packages != null) {
                    // The first package attribute found in the manifest is the library's package
                    // for --extra-packages; a manifest without one adds nothing.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        // The -S dir is the res folder inside resOut, because entries keep their res/ prefix; an
        // AAR with no res/ entries adds no dir.
        if (hasRes) {
            resDirs.add(resOut.resolve("res").toString());
        }
    }

    // aapt v1 rejects three things in these libraries' resources
    static String rewrite(String path, String xml) {
        // In values files, bare id elements become item elements with type id, and inside each
        // declare-styleable an android: attr loses its format, whether format comes before or
        // after name; for example <attr format="color" name="android:textColor"/> becomes <attr
        // name="android:textColor"/>.
        if (path.startsWith("res/values")) {
            xml = xml.replace("<id name=", "<item type=\"id\" name=");
            // The lazy match ends each block at the nearest closing tag, so each styleable is
            // edited on its own and attrs outside styleables keep their format.
            Matcher m = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>").matcher(xml);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String block = m.group().replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                // quoteReplacement stops a $ or a backslash inside the block from being read as a
                // group reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(block));
            }
            m.appendTail(sb);
            xml = sb.toString();
        } else if (path.startsWith("res/layout")) {
            // In layouts, each @id/ reference becomes @+id/, which declares the id wherever it is
            // used.
            xml = xml.replace("=\"@id/", "=\"@+id/");
        }
        return xml;
    }

    static void unzipJar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // META-INF entries and module-info.class are skipped, so the jars' manifests,
            // signatures and module descriptors are not copied into the class output.
            if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) {
                continue;
            }
            Path out = dest.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void aapt(String packages, List<String> resDirs) throws Exception {
        Path rDir = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(rDir);
        // With -m and -J, R.java is written under package directories in generated-sources/r; the
        // app's own res is the first -S, ahead of the library dirs in their sorted order.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // --extra-packages makes an R class for each library package as well; -F writes the
        // compiled resources and manifest to resources.ap_.
        cmd.addAll(Arrays.asList("--extra-packages", packages, "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        run(cmd);
    }

    static void certificate(String storepass) throws Exception {
        Path keystore = target.resolve("server.p12");
        // The certificate is made only once: an existing server.p12 skips all three keytool calls.
        if (Files.exists(keystore)) {
            return;
        }
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String line : Files.readAllLines(base.resolve("stubs/hosts"))) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length > 1 && !line.startsWith("#") && !parts[1].equals("localhost")) {
                san.append(",dns:").append(parts[1]);
            }
        }
        // This creates a self-signed RSA key pair valid for 3650 days, with CN localhost and the
        // collected names as subject alternative names.
        run(Arrays.asList("keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", storepass,
                "-dname", "CN=localhost", "-ext", san.toString()));
        Path cert = target.resolve("server.crt");
        run(Arrays.asList("keytool", "-exportcert", "-rfc", "-alias", "server", "-keystore", keystore.toString(),
                "-storepass", storepass, "-file", cert.toString()));
        // The PEM certificate exported above is imported into trust.p12 without a prompt, so the
        // same certificate is also available as a trust store.
        run(Arrays.asList("keytool", "-importcert", "-noprompt", "-alias", "server", "-file", cert.toString(),
                "-storetype", "PKCS12", "-keystore", target.resolve("trust.p12").toString(), "-storepass", storepass));
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends the tool's output to the build console; a non-zero exit is thrown out of
        // main as an IllegalStateException that names the command.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }
}
