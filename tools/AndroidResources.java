/*
 * Turns the app's and its AAR dependencies' resources into what Robolectric needs, with main
 * running each step once in an order that later steps rely on. Static fields carry state between
 * steps. unpackJar fills services, and writeServices writes it into a classes folder. fixResources
 * scans the app's folder first, then the libraries', so definedAttrs lets the app's attribute
 * definitions win, and it gathers ids for the generated ids.xml. mergeManifests sets appPackage,
 * which writeLibraryRs and the properties file read. aapt must have written R.txt before
 * writeLibraryRs copies its values.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources: unpacks the AAR libraries (classes into
 * target/classes, test-only ones into target/test-classes), makes their resources readable by
 * Debian's aapt v1, merges the manifests, links all resources into target/resources.ap_ and writes
 * the R classes (the app's from aapt, the libraries' from their R.txt with the app's values), then
 * the test_config.properties that Robolectric reads.
 * Usage: java tools/AndroidResources.java <project dir>
 */
public class AndroidResources {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    static Path base, target;
    static String appPackage;
    /**
     * Attr names already defined, shared across every resource folder in processing order; a later
     * definition of the same name is dropped or cut down to a reference.
     */
    static final Set<String> definedAttrs = new HashSet<>();
    /**
     * Sorted, so ids.xml comes out the same on each run.
     */
    static final Set<String> ids = new TreeSet<>();
    /**
     * Content of each META-INF/services file, keyed by its path, appended across all jars of one
     * unpacking round.
     */
    static final Map<String, ByteArrayOutputStream> services = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<Path> runtime = readList(target.resolve("aars-runtime.txt"));
        List<Path> test = readList(target.resolve("aars-test.txt"));
        // An AAR on both lists is unpacked only once, into target/classes.
        test.removeAll(runtime);

        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        List<Path> libDirs = new ArrayList<>();
        for (Path aar : runtime) {
            libDirs.add(unpack(aar, classes));
        }
        writeServices(classes);
        // Cleared so the test round writes only entries from test-only jars.
        services.clear();
        for (Path aar : test) {
            unpack(aar, testClasses);
        }
        writeServices(testClasses);

        // Resources: the app's first, then each library's in dependency order (first one wins).
        Path appRes = base.resolve("src/main/res");
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(appRes);
        for (Path lib : libDirs) {
            if (Files.isDirectory(lib.resolve("res"))) {
                resDirs.add(lib.resolve("res"));
            }
        }
        for (Path res : resDirs) {
            // The reference comparison works because appRes is the very object added first. The
            // app's files are never rewritten, but they are scanned first, so their ids and attrs
            // are registered before any library's.
            fixResources(res, res != appRes);
        }
        // ids.xml declares every collected id in a folder of its own, passed to aapt as the last
        // -S.
        Path idsRes = target.resolve("res-ids");
        Files.createDirectories(idsRes.resolve("values"));
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) {
            idXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        Files.writeString(idsRes.resolve("values/ids.xml"), idXml.append("</resources>\n"));

        Path assets = target.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path lib : libDirs) {
            copyTree(lib.resolve("assets"), assets);
        }
        // The app's assets are copied last, so with REPLACE_EXISTING its file of a given path
        // wins; among libraries the later one wins, the reverse of the resource order.
        copyTree(base.resolve("src/main/assets"), assets);

        Path manifest = mergeManifests(libDirs);

        Path rDir = target.resolve("generated-sources/r");
        // Emptied so that no R.java from an earlier run outlives its library.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path symbols = Files.createDirectories(target.resolve("r-txt"));
        Path apk = target.resolve("resources.ap_");
        // -m puts R.java into package folders under -J, and --output-text-symbols writes the R.txt
        // that writeLibraryRs reads.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rDir.toString(),
                "-F", apk.toString(), "--output-text-symbols", symbols.toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(List.of("-S", idsRes.toString(), "-A", assets.toString()));
        // inheritIO sends aapt's messages to the build log; a non-zero exit stops the build before
        // any library R class is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        writeLibraryRs(libDirs, symbols.resolve("R.txt"), rDir);

        // Robolectric reads this file from the test class path.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + appPackage + "\n");
    }

    static List<Path> readList(Path file) throws IOException {
        // A missing list counts as empty; the text is split on the platform path separator, and
        // empty pieces, as from an empty file, are skipped.
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        List<Path> list = new ArrayList<>();
        for (String s : text.split(File.pathSeparator)) {
            if (!s.isEmpty()) list.add(Paths.get(s));
        }
        return list;
    }

    /** Unpacks one AAR: its jars into classesDir, the rest into target/aar/<name>. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // e.g. foo-1.2.aar unpacks to target/aar/foo-1.2, which is emptied first so no file from
        // an earlier run stays.
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Jars are merged into the shared classes folder; res/, assets/, the manifest and
                // R.txt are kept per library; every other entry is dropped.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unpackJar(in, classesDir);
                    }
                } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml")
                        || n.equals("R.txt")) {
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        return dir;
    }

    static void unpackJar(InputStream jar, Path classesDir) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // Each jar has its own MANIFEST.MF, signature files and module-info, which would
            // overwrite one another in the shared folder; multi-release copies are left out too.
            if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)") || n.equals("META-INF/MANIFEST.MF")) {
                continue;
            }
            // Gathered rather than copied, since two jars may list providers of the same service
            // and the later file would hide the earlier one. The added newline keeps one jar's
            // last line from joining the next jar's first.
            if (n.startsWith("META-INF/services/")) {
                ByteArrayOutputStream buf = services.computeIfAbsent(n, k -> new ByteArrayOutputStream());
                in.transferTo(buf);
                buf.write('\n');
                continue;
            }
            Path out = classesDir.resolve(n);
            Files.createDirectories(out.getParent());
            // Copies only the current entry; a class of the same path from an earlier jar is
            // replaced.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void writeServices(Path classesDir) throws IOException {
        for (Map.Entry<String, ByteArrayOutputStream> e : services.entrySet()) {
            Path out = classesDir.resolve(e.getKey());
            Files.createDirectories(out.getParent());
            Files.write(out, e.getValue().toByteArray());
        }
    }

    /** Rewrites what aapt v1 rejects in resources made for aapt2, and collects the ids in use. */
    static void fixResources(Path res, boolean library) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Sorted by path so that attrs and ids are met in the same order on each run.
            files = s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        // Matches @id/x and @+id/x but not @android:id/x, so framework ids are not declared again.
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            Matcher m = idRef.matcher(text);
            while (m.find()) ids.add(m.group(1));
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                Document doc = parse(f);
                // The app's values files are fixed in memory only, to register their attrs; only a
                // library's file that changed is written back.
                if (fixValues(doc) && library) write(doc, f);
            } else if (library && text.contains(AAPT_NS)) {
                Document doc = parse(f);
                extractInline(doc, f);
                write(doc, f);
            }
        }
    }

    static boolean fixValues(Document doc) {
        boolean changed = false;
        Element root = doc.getDocumentElement();
        // children gives a copy, so replacing or removing elements inside the loop is safe.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            if (tag.equals("id")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", e.getAttribute("name"));
                root.replaceChild(item, e);
                changed = true;
            } else if (tag.equals("attr")) {
                // add is false for a name already defined in this or an earlier folder, so only
                // the first top-level attr of each name stays.
                if (!definedAttrs.add(e.getAttribute("name"))) {
                    root.removeChild(e);
                    changed = true;
                }
            } else if (tag.equals("declare-styleable")) {
                Set<String> seen = new HashSet<>();
                for (Element a : children(e)) {
                    String name = a.getAttribute("name");
                    // An entry defines an attr when it has a format or child elements such as enum
                    // values; otherwise it only refers to one.
                    boolean definition = a.hasAttribute("format") || !children(a).isEmpty();
                    if (!seen.add(name)) {
                        e.removeChild(a);
                        changed = true;
                    } else if (definition && (name.startsWith("android:") || !definedAttrs.add(name))) {
                        a.removeAttribute("format");
                        for (Element c : children(a)) a.removeChild(c);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /** Moves each inline <aapt:attr> resource into a drawable file of its own and refers to it. */
    static void extractInline(Document doc, Path file) throws Exception {
        NodeList list = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        int n = 0;
        // The NodeList is live: removing each found element shrinks it, so the loop keeps taking
        // item(0) until none remain.
        while (list.getLength() > 0) {
            Element attr = (Element) list.item(0);
            Element parent = (Element) attr.getParentNode();
            Element content = children(attr).get(0);
            // For ic_x.xml the first becomes ic_x__inline0.xml in the same folder, and the
            // parent's attribute is set to @drawable/ic_x__inline0.
            String name = file.getFileName().toString().replace(".xml", "") + "__inline" + (n++);
            Document inline = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
            Element copy = (Element) inline.importNode(content, true);
            // Declared on the new root so android: attributes stay valid in a file of their own.
            copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
            inline.appendChild(copy);
            write(inline, file.getParent().resolve(name + ".xml"));
            String attrName = attr.getAttribute("name");
            parent.setAttributeNS(ANDROID_NS, attrName, "@drawable/" + name);
            parent.removeChild(attr);
        }
    }

    static Path mergeManifests(List<Path> libDirs) throws Exception {
        Document app = parse(base.resolve("src/main/AndroidManifest.xml"));
        Element root = app.getDocumentElement();
        // writeLibraryRs and the properties file need this to be set first.
        appPackage = root.getAttribute("package");
        Element application = children(root).stream().filter(e -> e.getTagName().equals("application"))
                .findFirst().orElseThrow();
        // Keys are tag:android:name, or just tag: when there is no name. The app's entries go in
        // first, so a library element whose key is taken is skipped, and among libraries the first
        // one wins.
        Set<String> names = new HashSet<>();
        for (Element e : children(root)) names.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
        for (Element e : children(application)) names.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
        for (Path lib : libDirs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            // The placeholder is filled by plain text replacement before parsing.
            String text = Files.readString(m).replace("${applicationId}", appPackage);
            Document doc = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            for (Element e : children(doc.getDocumentElement())) {
                String tag = e.getTagName();
                // Of a library's top-level elements, only these two kinds are taken, placed before
                // application.
                if ((tag.equals("uses-permission") || tag.equals("queries"))
                        && names.add(tag + ":" + e.getAttributeNS(ANDROID_NS, "name"))) {
                    root.insertBefore(app.importNode(e, true), application);
                } else if (tag.equals("application")) {
                    for (Element c : children(e)) {
                        if (names.add(c.getTagName() + ":" + c.getAttributeNS(ANDROID_NS, "name"))) {
                            application.appendChild(app.importNode(c, true));
                        }
                    }
                }
            }
        }
        Path out = target.resolve("AndroidManifest.xml");
        write(app, out);
        return out;
    }

    /** Writes each library's R class: its own names from its R.txt, with the app's values. */
    static void writeLibraryRs(List<Path> libDirs, Path appSymbols, Path rDir) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appSymbols)) {
            // e.g. "int string app_name 0x7f0b0001" maps "string app_name" to "0x7f0b0001"; the
            // limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole.
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[3]);
        }
        // aapt has already written the app's R; a package met again in a later library is skipped.
        Set<String> done = new HashSet<>(Set.of(appPackage, "com.intuit.sdp"));
        for (Path lib : libDirs) {
            Path rTxt = lib.resolve("R.txt");
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rTxt) || !Files.exists(m)) continue;
            String pkg = parse(m).getDocumentElement().getAttribute("package");
            if (!done.add(pkg)) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(rTxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String value = values.get(p[1] + " " + p[2]);
                // Names missing from the app's R.txt are left out.
                if (value == null) continue;
                types.computeIfAbsent(p[1], k -> new StringBuilder()).append("        public static final ")
                        .append(p[0]).append(' ').append(p[2]).append(" = ")
                        .append(p[0].equals("int[]") ? "{ " + value.replaceAll("^\\{|\\}$", "").trim() + " }" : value)
                        .append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                java.append("    public static final class ").append(t.getKey()).append(" {\n")
                        .append(t.getValue()).append("    }\n");
            }
            Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n"));
        }
    }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        // Collects only the element children, in document order.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    static Document parse(Path f) throws Exception {
        // Namespace-aware, as getAttributeNS and getElementsByTagNameNS need.
        return DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(f.toFile());
    }

    static void write(Document doc, Path f) throws Exception {
        Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(f.toFile()));
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source copies nothing; walk visits each folder before its contents, so the
        // folder exists before its files are copied.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, so folders are empty when deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
