/*
 * The Android steps of the Maven build (run by exec-maven-plugin as a single-file Java program):
 *  1. copies src/main/java, less the files named in build-exclude.txt, to the source folder the
 *     compilers read;
 *  2. unpacks the resolved AAR closure: classes into target/classes (test-only AARs into
 *     target/test-classes), res, assets, manifests and R.txt into target/android/aars;
 *  3. edits the app's and the AARs' resources for Debian's aapt 1 (it links against API 29's
 *     framework-res, and AARs are made for aapt2), merges the manifests, runs aapt;
 *  4. writes R.java for the app package, the extra packages and each library package from R.txt;
 *  5. writes Robolectric's com/android/tools/test_config.properties;
 *  6. rewrites the kotlin-android-extensions compiler plugin, built for the embeddable compiler,
 *     for the plain compiler that kotlin-maven-plugin runs.
 * Arguments are key=value pairs (see pom.xml).
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

public class AndroidPrep {
    /**
     * Filled from the key=value arguments. The keys read below are base, out, srcOut, excludes,
     * classes, testClasses, frameworkApk, rDir, package and extraRPackages. A repeated key keeps
     * its last value.
     */
    static Map<String, String> arg = new HashMap<>();
    /**
     * The work folder that receives the unpacked AARs, edited res, assets, merged manifest and
     * aapt output. main sets it before any step uses it.
     */
    static Path out;
    /**
     * Filled by readFrameworkSymbols, so frameworkHas answers correctly only after that call; main
     * therefore runs it before editResources.
     */
    static Set<String> publicFramework = new HashSet<>(); // "attr/name", "color/name", ...

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // The split is at the first '=', so a value may itself contain '='. An argument
            // without '=' gives index -1, and substring then throws.
            int i = a.indexOf('=');
            arg.put(a.substring(0, i), a.substring(i + 1));
        }
        Path base = Paths.get(arg.get("base"));
        out = Paths.get(arg.get("out"));
        Files.createDirectories(out);
        copySources(base.resolve("src/main/java"), Paths.get(arg.get("srcOut")), base.resolve(arg.getOrDefault("excludes", "build-exclude.txt")));
        readFrameworkSymbols();
        List<Path> mainAars = aarList(out.resolve("aars-main.txt"));
        List<Path> testAars = aarList(out.resolve("aars-test.txt"));
        // A test AAR with the same file name as a main AAR is skipped. unpack deletes and refills
        // out/aars/<name>, so unpacking it again would replace the main AAR's folder. Test AARs
        // add only classes: their returned folders are dropped, so their res, assets, manifests
        // and R.txt are never used.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> aarDirs = new ArrayList<>();
        for (Path aar : mainAars) aarDirs.add(unpack(aar, Paths.get(arg.get("classes"))));
        for (Path aar : testAars)
            if (!mainNames.contains(aar.getFileName().toString())) unpack(aar, Paths.get(arg.get("testClasses")));
        Path res = out.resolve("res");
        // res is rebuilt on every run because editResources rewrites files in place, and edits
        // from an earlier run must not pile up.
        deleteTree(res);
        copyTree(base.resolve("src/main/res"), res);
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(res);
        // The app's res goes first and the AAR folders follow in AAR order. This order becomes the
        // order of the -S flags passed to aapt.
        for (Path d : aarDirs) if (Files.isDirectory(d.resolve("res"))) resDirs.add(d.resolve("res"));
        editResources(resDirs, res);
        Path assets = out.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // AAR assets are copied first and the app's last. With REPLACE_EXISTING, an app asset
        // therefore overwrites a library asset at the same path, and a later AAR overwrites an
        // earlier one.
        for (Path d : aarDirs) if (Files.isDirectory(d.resolve("assets"))) copyTree(d.resolve("assets"), assets);
        if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), assets);
        // The order of these calls matters. runAapt reads the merged manifest, and it writes the
        // R.txt that writeR reads; writeTestConfig points at the manifest and at resources.ap_
        // from aapt.
        Path manifest = mergeManifests(base.resolve("src/main/AndroidManifest.xml"), aarDirs);
        runAapt(manifest, assets, resDirs);
        writeR(aarDirs);
        writeTestConfig(base, manifest, assets);
        rewritePlugin(out.resolve("kotlin-android-extensions-published.jar"), out.resolve("kotlin-android-extensions.jar"));
    }

    // ---------------------------------------------------------------- sources

    static void copySources(Path src, Path dst, Path excludeFile) throws IOException {
        // Each line is a path relative to src with '/' separators. Blank lines and lines starting
        // with # are ignored.
        Set<String> excluded = new HashSet<>();
        if (Files.exists(excludeFile))
            for (String l : Files.readAllLines(excludeFile)) {
                l = l.trim();
                if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l);
            }
        deleteTree(dst);
        int[] n = {0};
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (!Files.isRegularFile(p)) continue;
                // Separators are normalised to '/', so exclude lines also match on Windows.
                String rel = src.relativize(p).toString().replace('\\', '/');
                // remove both tests the entry and consumes it, so a name still left afterwards
                // matched no file and fails the build below. For example, the line a/B.kt skips
                // src/main/java/a/B.kt.
                if (excluded.remove(rel)) continue;
                Path t = dst.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t);
                n[0]++;
            }
        }
        if (!excluded.isEmpty()) throw new IllegalStateException("build-exclude.txt names files that do not exist: " + excluded);
        System.out.println("AndroidPrep: " + n[0] + " source files in the build");
    }

    // ---------------------------------------------------------------- AARs

    static List<Path> aarList(Path f) throws IOException {
        List<Path> l = new ArrayList<>();
        if (!Files.exists(f)) return l;
        // The file holds paths joined by the platform path separator (':' on Unix, ';' on
        // Windows). A missing or blank file gives an empty list.
        String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return l;
        for (String p : s.split(File.pathSeparator)) l.add(Paths.get(p.trim()));
        return l;
    }

    static Path unpack(Path aar, Path classes) throws IOException {
        // The folder is named after the AAR file without .aar, so foo.aar unpacks to out/aars/foo.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = out.resolve("aars").resolve(name);
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                if (e.isDirectory()) continue;
                String n = e.getName();
                try (InputStream in = z.getInputStream(e)) {
                    // classes.jar and any jar under libs/ are merged into the classes folder. Of
                    // the other entries, only res/, assets/, R.txt and the manifest are kept.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjarClasses(in, classes, name);
                    } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path t = dir.resolve(n);
                        Files.createDirectories(t.getParent());
                        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        return dir;
    }

    static void unjarClasses(InputStream jar, Path classes, String aarName) throws IOException {
        // This stream is left open, because closing it would also close the entry stream that the
        // caller's try block owns.
        ZipInputStream z = new ZipInputStream(jar);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            String n = e.getName();
            // Every jar lands in the same folder, so these per-jar entries would overwrite one
            // another; they are dropped.
            if (n.equals("META-INF/MANIFEST.MF") || n.startsWith("META-INF/versions/") || n.endsWith("module-info.class")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            // The AAR name is used as a prefix. META-INF/main.kotlin_module from foo.aar becomes
            // META-INF/foo_main.kotlin_module, so two AARs with the same module name do not
            // overwrite each other.
            if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module"))
                n = "META-INF/" + aarName + "_" + n.substring("META-INF/".length());
            Path t = classes.resolve(n);
            Files.createDirectories(t.getParent());
            // Files.copy reads only to the end of the current entry. REPLACE_EXISTING lets a later
            // jar's class overwrite an earlier one.
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------------------------------------------------------------- resources for aapt 1

    static void readFrameworkSymbols() throws Exception {
        // stderr is merged into stdout, so one reader drains both; lines that do not match are
        // ignored.
        Process p = new ProcessBuilder("aapt", "dump", "resources", arg.get("frameworkApk")).redirectErrorStream(true).start();
        // This keeps dump lines whose flags are exactly aapt's public flag and records them as
        // type/name. For example, "spec resource 0x01010000 android:attr/theme: flags=0x40000000"
        // gives "attr/theme".
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/([\\w.]+): flags=0x40000000");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (m.find()) publicFramework.add(m.group(1) + "/" + m.group(2));
            }
        }
        // The exit code is not checked; an empty result is the only failure detected.
        p.waitFor();
        if (publicFramework.isEmpty()) throw new IllegalStateException("aapt dump of the framework gave no public symbols");
    }

    static boolean frameworkHas(String type, String name) {
        return publicFramework.contains(type + "/" + name);
    }

    /**
     * Matches a <macro name="x">body</macro> definition. DOTALL lets the body span lines, and the
     * lazy .*? stops at the first </macro>.
     */
    static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern ANDROID_REF = Pattern.compile("([@?])android:(?:(\\w+)/)?([\\w.]+)");
    /**
     * The leading whitespace is part of the match, so removing an attribute leaves no double
     * space.
     */
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"");
    /**
     * Matches a style item that sets an android: attribute, whether self-closed or with a body,
     * together with its leading whitespace.
     */
    static final Pattern ITEM_ANDROID = Pattern.compile("\\s*<item\\s+name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Group 1 and group 3 are the other attributes around the name, which is where format= is
     * looked for; group 5 is the body.
     */
    static final Pattern STYLEABLE_ANDROID_ATTR = Pattern.compile("<attr\\s+([^>]*?)name=\"android:(\\w+)\"([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);

    static void editResources(List<Path> resDirs, Path appRes) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files = new ArrayList<>();
        for (Path d : resDirs)
            try (Stream<Path> s = Files.walk(d)) {
                s.filter(p -> p.toString().endsWith(".xml")).forEach(files::add);
            }
        // Macros from the values* folders of every res dir are collected first, so a file may use
        // a macro defined in another file or library.
        for (Path f : files)
            if (f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = MACRO_DEF.matcher(read(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        Map<String, String> newAttrs = new TreeMap<>();
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            String s = read(f), o = s;
            // Up to five passes expand macros whose bodies refer to other macros. A deeper chain,
            // or an undefined macro, leaves @macro/ text in the file.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey(), e.getValue());
            if (dir.startsWith("values")) {
                // The macro definitions are removed once they have been expanded, because aapt 1
                // has no macro resource type.
                s = MACRO_DEF.matcher(s).replaceAll("");
                s = s.replaceAll("<id(\\s+name=\"[^\"]+\")\\s*/>", "<item type=\"id\"$1/>");
                s = s.replaceAll("<id(\\s+name=\"[^\"]+\")\\s*>\\s*</id>", "<item type=\"id\"$1/>");
                // For example, <dimen name="w">50%</dimen> becomes <item type="dimen" name="w"
                // format="fraction">50%</item>.
                s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-\\d.]+%)\\s*</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                // Within each declare-styleable, an android: attr that the framework makes public
                // becomes a bare reference. Any other attr is renamed android_<name> and recorded
                // in newAttrs, and it is declared later in the generated file. So an unknown
                // android:foo becomes <attr name="android_foo"/>.
                s = replaceAll(STYLEABLE, s, ds -> replaceAll(STYLEABLE_ANDROID_ATTR, ds.group(), a -> {
                    String name = a.group(2), rest = a.group(1) + a.group(3);
                    if (frameworkHas("attr", name)) return "<attr name=\"android:" + name + "\"/>";
                    // The format comes from the declaration; without one, a broad union is used so
                    // that any value type is accepted. putIfAbsent keeps the first format found
                    // for a name.
                    String fmt = rest.contains("format=") ? rest.replaceAll(".*format=\"([^\"]*)\".*", "$1") : "reference|string|color|dimension|boolean|integer|float";
                    newAttrs.putIfAbsent(name, fmt);
                    return "<attr name=\"android_" + name + "\"/>";
                }));
                // A style item that sets a non-public framework attr is dropped whole.
                s = replaceAll(ITEM_ANDROID, s, it -> frameworkHas("attr", it.group(1)) ? it.group() : "");
            } else {
                // In layouts, drawables and other non-values XML, an android: attribute the
                // framework does not make public is removed.
                s = replaceAll(ANDROID_XML_ATTR, s, a -> frameworkHas("attr", a.group(1)) ? a.group() : "");
                // An @+id reference also declares the id, so ids used here need no separate
                // definition.
                s = s.replace("\"@id/", "\"@+id/");
            }
            // A ?android: reference is checked as an attr, and a reference without a type is kept.
            // Unknown colors become mid grey #FF808080 and unknown dimens become 0dp; other
            // unknown types stay as written.
            s = replaceAll(ANDROID_REF, s, r -> {
                String type = r.group(1).equals("?") ? "attr" : r.group(2), name = r.group(3);
                if (type == null || frameworkHas(type, name)) return r.group();
                if (type.equals("color")) return "#FF808080";
                if (type.equals("dimen")) return "0dp";
                return r.group();
            });
            // A file is written only if something changed.
            if (!s.equals(o)) write(f, s);
        }
        // Public ids need a definition for aapt 1; framework attrs newer than API 29 become app attrs.
        Set<String> definedIds = new HashSet<>();
        Set<String> publicIds = new TreeSet<>();
        Pattern itemId = Pattern.compile("<item\\s+type=\"id\"\\s+name=\"([^\"]+)\"");
        Pattern pubId = Pattern.compile("<public\\s+type=\"id\"\\s+name=\"([^\"]+)\"");
        // Only the app's own unqualified values folder is scanned; values-* folders and AAR
        // folders are not.
        try (Stream<Path> st = Files.walk(appRes)) {
            for (Path f : (Iterable<Path>) st.filter(p -> p.getParent().getFileName().toString().equals("values") && p.toString().endsWith(".xml"))::iterator) {
                String s = read(f);
                Matcher m = itemId.matcher(s);
                while (m.find()) definedIds.add(m.group(1));
                m = pubId.matcher(s);
                while (m.find()) publicIds.add(m.group(1));
            }
        }
        StringBuilder gen = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each id named in a <public type="id"> without its own <item type="id"> gets one. The
        // TreeSet and TreeMap keep the generated file sorted, so it is identical between runs.
        for (String id : publicIds) if (!definedIds.contains(id)) gen.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        for (Map.Entry<String, String> e : newAttrs.entrySet())
            gen.append("  <attr name=\"android_").append(e.getKey()).append("\" format=\"").append(e.getValue()).append("\"/>\n");
        gen.append("</resources>\n");
        Files.createDirectories(appRes.resolve("values"));
        // This file is written after the edit loop, and res is rebuilt on every run, so the file
        // is never edited itself.
        write(appRes.resolve("values/zz_aapt1_generated.xml"), gen.toString());
    }

    /**
     * Works like Matcher.replaceAll but computes each replacement from its match; quoteReplacement
     * makes $ and \ in that text literal. f may itself call replaceAll, as the styleable step
     * does, because every call uses its own Matcher.
     */
    static String replaceAll(Pattern p, String s, Function<Matcher, String> f) {
        Matcher m = p.matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(b);
        return b.toString();
    }

    // ---------------------------------------------------------------- manifest

    static Path mergeManifests(Path appManifest, List<Path> aarDirs) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS(NS, "name") to find android:name.
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(appManifest.toFile());
        Element root = app.getDocumentElement();
        String pkg = root.getAttribute("package");
        Element application = first(root, "application");
        Set<String> perms = new HashSet<>();
        // Keys are the tag plus android:name, such as uses-permission:android.permission.INTERNET,
        // so a permission already present is added only once. Library permissions are inserted
        // before <application>.
        for (Element e : children(root)) if (e.getTagName().startsWith("uses-permission") || e.getTagName().equals("permission")) perms.add(e.getTagName() + ":" + e.getAttributeNS(NS, "name"));
        Map<String, Element> components = new HashMap<>();
        // Components without android:name are not indexed, so a library component can never merge
        // into them.
        for (Element e : children(application)) if (!e.getAttributeNS(NS, "name").isEmpty()) components.put(e.getTagName() + ":" + e.getAttributeNS(NS, "name"), e);
        for (Path d : aarDirs) {
            Path m = d.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Document lib = f.newDocumentBuilder().parse(m.toFile());
            Element lroot = lib.getDocumentElement();
            String lpkg = lroot.getAttribute("package");
            for (Element e : children(lroot)) {
                String t = e.getTagName();
                if ((t.startsWith("uses-permission") || t.equals("permission")) && perms.add(t + ":" + e.getAttributeNS(NS, "name")))
                    root.insertBefore(app.importNode(e, true), application);
            }
            Element lapp = first(lroot, "application");
            if (lapp == null) continue;
            for (Element e : children(lapp)) {
                String name = e.getAttributeNS(NS, "name");
                // Within library package com.lib, .Foo becomes com.lib.Foo; after the merge it
                // would otherwise resolve against the app package.
                if (name.startsWith(".")) e.setAttributeNS(NS, "android:name", lpkg + name);
                String key = e.getTagName() + ":" + e.getAttributeNS(NS, "name");
                Element have = components.get(key);
                // A component that is not yet present is imported. One already present keeps its
                // own attributes and gains only the children whose android:name it lacks. Unnamed
                // children such as intent-filter all share the key "", so one is added only if the
                // component has no unnamed child.
                if (have == null) {
                    Element n = (Element) app.importNode(e, true);
                    application.appendChild(n);
                    components.put(key, n);
                } else {
                    Set<String> metas = new HashSet<>();
                    for (Element c : children(have)) metas.add(c.getAttributeNS(NS, "name"));
                    for (Element c : children(e)) if (metas.add(c.getAttributeNS(NS, "name"))) have.appendChild(app.importNode(c, true));
                }
            }
        }
        // The tools: attributes carry merge instructions that this merge does not apply, so they
        // are stripped before aapt reads the manifest.
        dropTools(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(app), new StreamResult(w));
        Path merged = out.resolve("AndroidManifest.xml");
        // Placeholders for the application id in library manifests are filled with the app's
        // package attribute.
        write(merged, w.toString().replace("${applicationId}", pkg));
        return merged;
    }

    static final String NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    static void dropTools(Element e) {
        NamedNodeMap a = e.getAttributes();
        // The loop walks backwards because removing an attribute shifts the later indexes of the
        // live NamedNodeMap.
        for (int i = a.getLength() - 1; i >= 0; i--) {
            Attr at = (Attr) a.item(i);
            if (TOOLS.equals(at.getNamespaceURI()) || (at.getName().equals("xmlns:tools"))) e.removeAttributeNode(at);
        }
        for (Element c : children(e)) dropTools(c);
    }

    /**
     * Returns the first matching child or null; mergeManifests skips a library without
     * <application>.
     */
    static Element first(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    /**
     * Returns a copy that holds only element children. Text and comments are skipped, and callers
     * may change the tree while they iterate.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    // ---------------------------------------------------------------- aapt and R

    static void runAapt(Path manifest, Path assets, List<Path> resDirs) throws Exception {
        // -m with -J writes R.java into aapt-r, -F writes the packaged resources.ap_, and
        // --output-text-symbols writes R.txt into out. Among -S folders aapt takes the first match
        // from left to right, so the app's res, listed first, wins over AAR resources.
        // --auto-add-overlay also admits resources found only in later folders.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", arg.get("frameworkApk"), "-A", assets.toString(),
                "-J", out.resolve("aapt-r").toString(), "-F", out.resolve("resources.ap_").toString(),
                "--output-text-symbols", out.toString()));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Files.createDirectories(out.resolve("aapt-r"));
        // The exact command is saved so that it can be rerun.
        write(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The output is read fully before waitFor, so a full pipe cannot stall aapt. It is printed
        // only when aapt fails.
        p.getInputStream().transferTo(b);
        int rc = p.waitFor();
        String text = b.toString(StandardCharsets.UTF_8);
        if (rc != 0) {
            System.out.println(text);
            throw new IllegalStateException("aapt failed (" + rc + ")");
        }
    }

    /**
     * Holds one R.txt line: the Java type (int or int[]), the resource type, the name and the
     * value text.
     */
    static final class Sym { String type, name, javaType, value; }

    static Map<String, Sym> readRTxt(Path f) throws IOException {
        Map<String, Sym> m = new LinkedHashMap<>();
        for (String l : Files.readAllLines(f)) {
            // The line is split into at most four parts, since an int[] value such as {
            // 0x7f010000, 0x7f010001 } contains spaces. Shorter lines are skipped. A later
            // duplicate type/name replaces the earlier value but keeps its place.
            String[] p = l.split(" ", 4);
            if (p.length < 4) continue;
            Sym s = new Sym();
            s.javaType = p[0]; s.type = p[1]; s.name = p[2]; s.value = p[3];
            m.put(s.type + "/" + s.name, s);
        }
        return m;
    }

    static void writeR(List<Path> aarDirs) throws Exception {
        Map<String, Sym> all = readRTxt(out.resolve("R.txt"));
        Path rDir = Paths.get(arg.get("rDir"));
        deleteTree(rDir);
        List<String> appPackages = new ArrayList<>();
        appPackages.add(arg.get("package"));
        for (String p : arg.getOrDefault("extraRPackages", "").split(":")) if (!p.isEmpty()) appPackages.add(p);
        // The main package and each colon-separated extraRPackages entry all get an R holding
        // every symbol.
        for (String p : appPackages) writeRClass(rDir, p, all.values());
        Map<String, Set<String>> libs = new TreeMap<>();
        for (Path d : aarDirs) {
            Path rtxt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(man)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(man));
            // A library whose package is an app package already has a full R and is skipped.
            // Several AARs that share a package have their symbols merged into one set.
            if (!m.find() || appPackages.contains(m.group(1))) continue;
            libs.computeIfAbsent(m.group(1), k -> new LinkedHashSet<>()).addAll(readRTxt(rtxt).keySet());
        }
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : libs.entrySet()) {
            List<Sym> syms = new ArrayList<>();
            for (String k : e.getValue()) {
                // Library R classes take the final ids from aapt's R.txt, not the AAR's own
                // values. A library symbol that is absent there is listed in
                // missing-library-symbols.txt and does not fail the build.
                Sym s = all.get(k);
                if (s != null) syms.add(s); else missing.add(e.getKey() + " " + k);
            }
            writeRClass(rDir, e.getKey(), syms);
        }
        write(out.resolve("missing-library-symbols.txt"), String.join("\n", missing) + "\n");
    }

    /**
     * Nested classes are sorted by type through the TreeMap; within a type, symbols keep the order
     * given. Values are copied verbatim, so the line int[] styleable Foo { 0x7f010000 } gives
     * public static final int[] Foo = { 0x7f010000 };.
     */
    static void writeRClass(Path rDir, String pkg, Collection<Sym> syms) throws IOException {
        Map<String, List<Sym>> byType = new TreeMap<>();
        for (Sym s : syms) byType.computeIfAbsent(s.type, k -> new ArrayList<>()).add(s);
        StringBuilder b = new StringBuilder("/* Written by tools/AndroidPrep.java from aapt's R.txt. */\npackage ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, List<Sym>> e : byType.entrySet()) {
            b.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (Sym s : e.getValue()) {
                if (s.javaType.equals("int[]"))
                    b.append("    public static final int[] ").append(s.name).append(" = ").append(s.value).append(";\n");
                else
                    b.append("    public static final int ").append(s.name).append(" = ").append(s.value).append(";\n");
            }
            b.append("  }\n");
        }
        b.append("}\n");
        // Package a.b.c gives rDir/a/b/c/R.java.
        Path f = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        write(f, b.toString());
    }

    static void writeTestConfig(Path base, Path manifest, Path assets) throws IOException {
        // Robolectric looks up this file on the test classpath to find the manifest, resources,
        // assets and resource apk. The paths are absolute, so they resolve from any working
        // directory.
        Path f = Paths.get(arg.get("testClasses")).resolve("com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        write(f, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_merged_resources=" + out.resolve("res").toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + arg.get("package") + "\n");
    }

    // ---------------------------------------------------------------- compiler plugin

    static final String SHADED = "org/jetbrains/kotlin/com/intellij/", PLAIN = "com/intellij/";

    /**
     * The embeddable compiler relocates IntelliJ classes under org/jetbrains/kotlin/com/intellij/,
     * while the plain compiler keeps them at com/intellij/, so every reference is mapped back. The
     * step is skipped if the input jar does not exist.
     */
    static void rewritePlugin(Path in, Path dst) throws IOException {
        if (!Files.exists(in)) return;
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream o = new ZipOutputStream(Files.newOutputStream(dst))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Class files are patched in their constant pool, and service files and XML get
                // both slash and dot forms replaced; other entries are copied unchanged. A fresh
                // ZipEntry drops the old size and CRC, which the rewrite changes.
                byte[] data = z.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewriteClass(data);
                else if (e.getName().startsWith("META-INF/services/") || e.getName().endsWith(".xml"))
                    data = new String(data, StandardCharsets.UTF_8).replace(SHADED, PLAIN).replace(SHADED.replace('/', '.'), PLAIN.replace('/', '.')).getBytes(StandardCharsets.UTF_8);
                o.putNextEntry(new ZipEntry(e.getName()));
                o.write(data);
                o.closeEntry();
            }
        }
    }

    /**
     * Copies the magic and the minor and major versions, then walks the constant pool and rewrites
     * only Utf8 entries. The rest of the class follows unchanged. This suffices because names,
     * descriptors and signatures live in Utf8 entries, and everything else refers to them by pool
     * index, which does not change.
     */
    static byte[] rewriteClass(byte[] c) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(c.length);
        DataOutputStream o = new DataOutputStream(bo);
        o.writeInt(in.readInt());
        o.writeShort(in.readUnsignedShort());
        o.writeShort(in.readUnsignedShort());
        // constant_pool_count is one more than the number of slots used, and index 0 is unused, so
        // the loop starts at 1.
        int count = in.readUnsignedShort();
        o.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            o.writeByte(tag);
            switch (tag) {
                case 1: {
                    // readUTF and writeUTF use the class file's own modified UTF-8 with a two-byte
                    // length, so the new length is written correctly.
                    // Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement; becomes
                    // Lcom/intellij/psi/PsiElement;.
                    String s = in.readUTF();
                    o.writeUTF(s.replace(SHADED, PLAIN).replace(SHADED.replace('/', '.'), PLAIN.replace('/', '.')));
                    break;
                }
                // Integer and Float hold four bytes.
                case 3: case 4: o.writeInt(in.readInt()); break;
                // Long and Double take two pool slots, so i advances once more.
                case 5: case 6: o.writeLong(in.readLong()); i++; break;
                // Class, String, MethodType, Module and Package each hold one two-byte index.
                case 7: case 8: case 16: case 19: case 20: o.writeShort(in.readUnsignedShort()); break;
                // Field, method and interface-method refs, NameAndType, Dynamic and InvokeDynamic
                // each hold four bytes, made up of two indexes.
                case 9: case 10: case 11: case 12: case 17: case 18: o.writeInt(in.readInt()); break;
                // MethodHandle holds a one-byte kind and a two-byte index.
                case 15: o.writeByte(in.readUnsignedByte()); o.writeShort(in.readUnsignedShort()); break;
                // Any other tag means the pool cannot be walked further, and the build stops.
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        in.transferTo(o);
        o.flush();
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- files

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    /**
     * Creates the file or truncates an existing one; the parent folders must already exist.
     */
    static void write(Path p, String s) throws IOException {
        Files.write(p, s.getBytes(StandardCharsets.UTF_8));
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // The relative path is resolved as a string, so it also works across file systems.
                // walk lists each folder before its contents, so the parents exist before the
                // files are copied.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every path after its parent's children, because a/b sorts after
            // a, so each folder is already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
