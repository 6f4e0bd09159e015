/*
 * The program runs once, top to bottom, from main. readFrameworkAttrs must fill the shared static
 * frameworkAttrs before any res/ file or manifest is touched, because clean and strip drop every
 * android: attribute missing from that set. Each AAR named in aar-test.txt is opened once. Its
 * jars are unpacked straight into a classes folder, its res/ files pass through rewriteRes into a
 * numbered folder under aar-res, and its manifest DOM is kept for mergeManifests. The merged
 * manifest's package is then left out of --extra-packages, so aapt writes that R through -M and
 * every other listed package's R through --extra-packages.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run at generate-sources (java Prepare.java TARGET FRAMEWORK_RES EXCLUDES):
 * unpacks the AARs' classes into target/classes (test AARs into target/test-classes), rewrites
 * their res/ for Android 10's aapt, merges the manifests, runs aapt for every R and the resource
 * APK, and lays the sources to compile (src/main/java less EXCLUDES, stubs/, the R classes) in
 * target/src.
 */
public class Prepare {
    /**
     * Namespace URI compared against each attribute's getNamespaceURI, which matches only because
     * parse builds namespace-aware documents.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Tools namespace: tools:node="remove" is read from it during the merge, and all its
     * attributes are stripped from the output.
     */
    static final String TOOLS = "http://schemas.android.com/tools";
    /**
     * Names of android:attr resources in framework-res, without the android: prefix; filled once
     * by readFrameworkAttrs and read by clean and strip.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String frameworkRes = args[1];
        List<String> excludes = args.length > 2 ? Arrays.asList(args[2].trim().split("\\s*,\\s*")) : List.of();
        // Must run before the AARs are read, since rewriteRes and mergeManifests filter attributes
        // against the set this fills.
        readFrameworkAttrs(frameworkRes);

        Set<String> main = readList(target.resolve("aar-main.txt"));
        // aar-test.txt lists every AAR to unpack, main and test alike; membership in aar-main.txt
        // only picks the classes folder, and a missing file means nothing is unpacked.
        Set<String> all = readList(target.resolve("aar-test.txt"));
        Path resRoot = target.resolve("aar-res");
        // Cleared so res files from a previous run, in folders numbered the same way, can't reach
        // the -S list.
        deleteTree(resRoot);
        List<Path> resDirs = new ArrayList<>();
        List<Document> libManifests = new ArrayList<>();
        // Sorted set, so --extra-packages comes out in a stable order with duplicates collapsed.
        Set<String> packages = new TreeSet<>();
        int n = 0;
        for (String aar : all) {
            Path classes = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            Files.createDirectories(classes);
            try (ZipFile zip = new ZipFile(aar)) {
                // One folder per AAR in list order, 000, 001 and so on, numbered even when the AAR
                // has no resources.
                Path res = resRoot.resolve(String.format("%03d", n++));
                boolean hasRes = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (name.startsWith("res/") && !e.isDirectory()) {
                        Path out = rewriteRes(res, name.substring(4), zip.getInputStream(e));
                        // A folder goes to aapt only if at least one file survived, since
                        // rewriteRes returns null for each dropped file.
                        hasRes |= out != null;
                    } else if (name.equals("AndroidManifest.xml")) {
                        Document doc = parse(zip.getInputStream(e));
                        libManifests.add(doc);
                        String pkg = doc.getDocumentElement().getAttribute("package");
                        ZipEntry rtxt = zip.getEntry("R.txt");
                        // A package gets an R class only if the AAR ships a non-empty R.txt and
                        // its manifest names a package; getSize gives -1 when the size is unknown,
                        // which still counts.
                        if (rtxt != null && rtxt.getSize() != 0 && !pkg.isEmpty()) packages.add(pkg);
                    }
                }
                if (hasRes) resDirs.add(res);
            }
        }

        Path aaptDir = target.resolve("aapt");
        Files.createDirectories(aaptDir);
        Path manifest = aaptDir.resolve("AndroidManifest.xml");
        // Returns the app's own package, read from src/main/AndroidManifest.xml.
        String pkg = mergeManifests(manifest, libManifests);

        Path src = target.resolve("src");
        // Cleared so sources deleted or newly excluded since the last run don't linger in
        // target/src.
        deleteTree(src);
        copySources(Paths.get("src/main/java"), src, excludes);
        // stubs/ is copied after the main sources, so a stub with the same relative path replaces
        // the main file.
        copySources(Paths.get("stubs"), src, List.of());
        // Adds packages that import an R they don't define; adds nothing when src/main/res is
        // absent.
        for (String p : ownPackagesWithoutR(Paths.get("src/main/java"), Paths.get("src/main/res"))) packages.add(p);
        // The app's own R comes from the -M manifest's package, so it is kept out of the extra
        // list.
        packages.remove(pkg);

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", src.toString(),
                "-F", aaptDir.resolve("resources.ap_").toString()));
        // With several -S folders aapt lets the first match win, and the app's src/main/res is
        // added before any AAR folder, so its resources take precedence.
        if (Files.isDirectory(Paths.get("src/main/res"))) cmd.addAll(List.of("-S", "src/main/res"));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's own output; a non-zero exit stops the build with an exception.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * Splits on the platform path separator (':' or ';'), keeping first-seen order and dropping
     * blanks and duplicates; a missing file gives an empty set.
     */
    static Set<String> readList(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (!Files.exists(file)) return out;
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) if (!s.isBlank()) out.add(s);
        return out;
    }

    static void readFrameworkAttrs(String frameworkRes) throws Exception {
        // redirectErrorStream merges stderr into the one stream read below, so both outputs are
        // drained by a single reader.
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        // Matches lines of the form "spec resource 0x... android:attr/NAME:" and keeps NAME.
        Pattern attr = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = attr.matcher(line);
                if (m.find()) frameworkAttrs.add(m.group(1));
            }
        }
        p.waitFor();
    }

    /**
     * Reads the nested jar straight from the AAR entry's stream; the jar manifest and .SF/.RSA
     * signature files are skipped, so they never reach the classes folder.
     */
    static void unpackJar(InputStream in, Path dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith(".SF") || name.endsWith(".RSA")) continue;
            Path out = dir.resolve(name);
            Files.createDirectories(out.getParent());
            // Files.copy reads only the current entry, because ZipInputStream reports end of
            // stream at each entry's end.
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Writes one res/ file for API 29's aapt; returns null where the file is dropped. */
    static Path rewriteRes(Path res, String name, InputStream in) throws Exception {
        String folder = name.substring(0, name.indexOf('/'));
        Matcher v = Pattern.compile("-v(\\d+)$").matcher(folder);
        // A folder qualified for an API above 29 is dropped whole, e.g. values-v31 is skipped
        // while values-v21 and values are kept.
        if (v.find() && Integer.parseInt(v.group(1)) > 29) return null;
        Path out = res.resolve(name);
        Files.createDirectories(out.getParent());
        // Only XML is parsed and filtered; images and other files are copied byte for byte.
        if (!name.endsWith(".xml")) {
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            return out;
        }
        Document doc = parse(in);
        clean(doc.getDocumentElement());
        write(doc, out);
        return out;
    }

    /** Drops android: attributes and style items that framework-res lacks; `<id>` becomes an item. */
    static void clean(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Walks backward because removing an attribute from the live NamedNodeMap shifts the later
        // indexes.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (ANDROID.equals(a.getNamespaceURI()) && !frameworkAttrs.contains(a.getLocalName())) e.removeAttributeNode(a);
        }
        for (Node c = e.getFirstChild(); c != null; ) {
            // The next sibling is saved first, since removeChild or replaceChild detaches c from
            // the chain.
            Node next = c.getNextSibling();
            if (c instanceof Element) {
                Element child = (Element) c;
                String itemName = child.getAttribute("name");
                // Covers style items and attrs written as name="android:x"; x is looked up after
                // cutting the 8-character "android:" prefix.
                if ((child.getTagName().equals("item") || child.getTagName().equals("attr")) && itemName.startsWith("android:")
                        && !frameworkAttrs.contains(itemName.substring(8))) {
                    e.removeChild(child);
                } else if (child.getTagName().equals("id") && e.getTagName().equals("resources")) {
                    Element item = child.getOwnerDocument().createElement("item");
                    item.setAttribute("name", itemName);
                    item.setAttribute("type", "id");
                    e.replaceChild(item, child);
                } else {
                    // Recursion reaches only kept, unchanged children, so a removed or replaced
                    // element's subtree is never visited.
                    clean(child);
                }
            }
            c = next;
        }
    }

    /** Main manifest, then the test one, then every library's: children keyed by tag and android:name. */
    static String mergeManifests(Path out, List<Document> libs) throws Exception {
        Document doc = parse(Files.newInputStream(Paths.get("src/main/AndroidManifest.xml")));
        Element root = doc.getDocumentElement();
        String pkg = root.getAttribute("package");
        Element app = firstChild(root, "application");
        Set<String> removed = new HashSet<>();
        // This first pass only records keys marked tools:node="remove" in the main manifest, at
        // top level and inside application, so matching entries from other manifests are never
        // added.
        for (Element e : children(root)) collectRemoved(e, removed);
        for (Element e : app == null ? List.<Element>of() : children(app)) collectRemoved(e, removed);
        List<Document> others = new ArrayList<>();
        Path testManifest = Paths.get("src/test/AndroidManifest.xml");
        // The test manifest, when present, merges before the libraries, so its entries claim each
        // key first.
        if (Files.exists(testManifest)) others.add(parse(Files.newInputStream(testManifest)));
        others.addAll(libs);
        for (Document lib : others) {
            Element libRoot = lib.getDocumentElement();
            for (Element e : children(libRoot)) {
                if (e.getTagName().equals("application")) {
                    NamedNodeMap attrs = e.getAttributes();
                    for (int i = 0; i < attrs.getLength(); i++) {
                        Attr a = (Attr) attrs.item(i);
                        // An application attribute is copied only when the main manifest lacks it,
                        // so the first manifest that sets it wins.
                        if (ANDROID.equals(a.getNamespaceURI()) && !app.hasAttributeNS(ANDROID, a.getLocalName()))
                            app.setAttributeNS(ANDROID, "android:" + a.getLocalName(), a.getValue());
                    }
                    for (Element c : children(e)) merge(app, c, removed);
                } else if (!e.getTagName().equals("uses-sdk")) {
                    merge(root, e, removed);
                }
            }
        }
        // Second pass with null detaches the tools:node="remove" elements themselves; children
        // returns a snapshot list, so detaching while looping is fine.
        for (Element e : children(root)) collectRemoved(e, null);
        for (Element e : children(app)) collectRemoved(e, null);
        strip(root, pkg);
        write(doc, out);
        return pkg;
    }

    static void collectRemoved(Element e, Set<String> removed) {
        // With a set, the element's key is recorded; with null, the element is detached from its
        // parent.
        if (!"remove".equals(e.getAttributeNS(TOOLS, "node"))) return;
        if (removed != null) removed.add(key(e));
        else e.getParentNode().removeChild(e);
    }

    static void merge(Element parent, Element e, Set<String> removed) {
        String key = key(e);
        // A key removed in the main manifest blocks the element and its whole subtree.
        if (removed.contains(key)) return;
        // Same tag and android:name means the same entry, whose children are merged into the
        // existing one; an element without android:name, such as an intent-filter, is always
        // appended.
        for (Element c : children(parent)) if (key(c).equals(key) && !e.getAttributeNS(ANDROID, "name").isEmpty()) {
            for (Element k : children(e)) merge(c, k, removed); // e.g. each library's Firebase registrars
            return;
        }
        // importNode with deep true copies the element, subtree included, into the merged
        // document, since a node can't be appended across documents.
        parent.appendChild(parent.getOwnerDocument().importNode(e, true));
    }

    static String key(Element e) {
        // E.g. "activity|.MainActivity", or "intent-filter|" when there is no android:name.
        return e.getTagName() + "|" + e.getAttributeNS(ANDROID, "name");
    }

    static void strip(Element e, String pkg) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // Removes every tools: attribute and any android: attribute absent from framework-res;
            // other values get ${applicationId} replaced, e.g. ${applicationId}.provider becomes
            // the app package plus ".provider".
            if (TOOLS.equals(a.getNamespaceURI()) || (ANDROID.equals(a.getNamespaceURI()) && !frameworkAttrs.contains(a.getLocalName()))) {
                e.removeAttributeNode(a);
            } else if (a.getValue().contains("${applicationId}")) {
                a.setValue(a.getValue().replace("${applicationId}", pkg));
            }
        }
        for (Element c : children(e)) strip(c, pkg);
    }

    /** The packages of this project's sources that use resources and have no hand-written R. */
    static Set<String> ownPackagesWithoutR(Path src, Path res) throws IOException {
        Set<String> out = new TreeSet<>();
        if (!Files.isDirectory(res)) return out;
        // Matches whole lines like "import com.a.b.R;" and captures com.a.b; MULTILINE makes ^ and
        // $ hold per line, and \b rejects names like Rx or R.string.
        Pattern imp = Pattern.compile("^import ([\\w.]+)\\.R\\b;?$", Pattern.MULTILINE);
        try (var files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Matcher m = imp.matcher(Files.readString(f));
                while (m.find()) {
                    String p = m.group(1);
                    // Skipped when the tree holds that package's own R.java or the name starts
                    // with "android", which also covers androidx.
                    if (!Files.exists(src.resolve(p.replace('.', '/')).resolve("R.java")) && !p.startsWith("android")) out.add(p);
                }
            }
        }
        return out;
    }

    static void copySources(Path from, Path to, List<String> excludes) throws IOException {
        if (!Files.isDirectory(from)) return;
        List<PathMatcher> matchers = new ArrayList<>();
        for (String x : excludes) if (!x.isEmpty()) matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + x));
        try (var files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = from.relativize(f);
                if (matchers.stream().anyMatch(m -> m.matches(rel))) continue;
                // Excludes are checked first; then only .java and .kt files are copied.
                if (!(f.toString().endsWith(".java") || f.toString().endsWith(".kt"))) continue;
                Path out = to.resolve(rel.toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getNamespaceURI and getAttributeNS find nothing, and no
        // android: or tools: check would match.
        f.setNamespaceAware(true);
        // try (in) closes the caller's stream after parsing, whether it is a zip entry or a
        // manifest file.
        try (in) {
            return f.newDocumentBuilder().parse(in);
        }
    }

    static void write(Document doc, Path out) throws Exception {
        // A Transformer built without a stylesheet is an identity copy, writing the DOM back as
        // XML.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        try (OutputStream o = Files.newOutputStream(out)) {
            t.transform(new DOMSource(doc), new StreamResult(o));
        }
    }

    static Element firstChild(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Keeps element nodes only, skipping text and comments; the returned list is a snapshot,
        // so callers may detach its elements while looping.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) out.add((Element) c);
        return out;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var files = Files.walk(p)) {
            // Reverse order puts children before parents, e.g. a/b/c.txt before a/b before a, so
            // each folder is empty by the time it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
