/*
 * Build step for Android code under plain Maven (run by exec-maven-plugin in generate-sources).
 *
 *  1. Unpacks every AAR that maven-dependency-plugin copied to target/aar-files (runtime) and
 *     target/aar-test-files (test) and puts its classes.jar and libs/*.jar into target/classes
 *     (test AARs: target/test-classes), so that javac and the tests see them.
 *  2. Rewrites library resource syntax that Debian's aapt (v1) rejects.
 *  3. Copies src/main/res to target/res-app. public.xml pins anim at type 0x01, but aapt v1 insists
 *     that type 0x01 is attr: the copy pins it at a free type id instead, and step 5 swaps them back.
 *  4. Runs aapt: target/app-resources.ap_ and R.java for the app, the extra packages and every
 *     library package that has resources.
 *  5. Swaps the two type ids in resources.arsc, in every binary XML and in R.java, and adds an empty
 *     type spec for every unused type id below the highest (Robolectric fails on holes).
 *  6. Writes test_config.properties, which tells Robolectric where the resources are.
 *
 * Usage: java tools/AndroidRes.java --basedir=DIR --target=DIR --package=PKG [--extra-packages=A:B]
 * Environment: ANDROIDRES_VERBOSE=1 prints the aapt command line.
 */

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.*;

public class AndroidRes {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    static Path base, target;
    static String pkg, extraPackages = "";

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // Prefix lengths match the option names, e.g. "--basedir=" is 10 characters; unknown
            // arguments are ignored and a repeated option keeps its last value.
            if (a.startsWith("--basedir=")) base = Paths.get(a.substring(10));
            else if (a.startsWith("--target=")) target = Paths.get(a.substring(9));
            else if (a.startsWith("--package=")) pkg = a.substring(10);
            else if (a.startsWith("--extra-packages=")) extraPackages = a.substring(17);
        }
        // Only --extra-packages is optional; extraPackages starts as "" so that runAapt's split
        // yields one empty element, which it skips.
        if (base == null || target == null || pkg == null) throw new IllegalArgumentException("missing arguments");
        if (!Files.exists(Paths.get(FRAMEWORK)) || !Files.exists(Paths.get("/usr/bin/aapt")))
            throw new IllegalStateException("needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res");

        List<Path> libRes = new ArrayList<>();
        List<String> libPackages = new ArrayList<>();
        // Fills libRes with the sanitized res directories and libPackages with the package names
        // of runtime AARs, both of which runAapt needs, so this must run first.
        mergeAars(libRes, libPackages);

        Path resApp = target.resolve("res-app");
        // Cleared first so that resources deleted from src/main/res since the previous run do not
        // survive in the copy.
        deleteTree(resApp);
        // swap is null unless some public.xml pins a type other than attr at 0x01; otherwise it is
        // {1, free}.
        int[] swap = copyAppRes(base.resolve("src/main/res"), resApp);

        Path gen = target.resolve("generated-sources/r");
        // Cleared so that R.java files of packages that are no longer built do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("app-resources.ap_");
        runAapt(resApp, libRes, libPackages, gen, apk);

        if (swap != null) {
            rewriteApk(apk, swap[0], swap[1]);
            // The R.java files name type ids in hex, so they get the same swap as the binary
            // resources.
            try (Stream<Path> s = Files.walk(gen)) {
                for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".java"))::iterator)
                    swapInJava(p, swap[0], swap[1]);
            }
        } else {
            // Even without a swap the table is rewritten: a and b become 0, which skips every
            // swap, but rewritePackage still adds the empty type specs for unused ids.
            rewriteApk(apk, 0, 0);
        }

        // Robolectric reads this file from the test classpath, hence test-classes.
        Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props,
                "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=" + pkg + "\n");
    }

    // ---------------------------------------------------------------- 1. AARs

    static void mergeAars(List<Path> libRes, List<String> libPackages) throws IOException {
        // Holds the absolute path of every class file unpacked last run; deleting them first
        // removes classes of AARs that have since disappeared.
        Path list = target.resolve("aar-classes.lst");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) if (!line.isEmpty()) Files.deleteIfExists(Paths.get(line));
        }
        List<String> written = new ArrayList<>();
        Path aarDir = target.resolve("aar");
        deleteTree(aarDir);
        // Each pair is a directory of AARs and the classes directory its jars are unpacked into.
        String[][] sets = {{"aar-files", "classes"}, {"aar-test-files", "test-classes"}};
        for (String[] set : sets) {
            Path from = target.resolve(set[0]);
            if (!Files.isDirectory(from)) continue;
            Path classes = target.resolve(set[1]);
            List<Path> aars = new ArrayList<>();
            // Sorted so the order is stable: when two jars hold the same class path, the later one
            // always wins.
            try (Stream<Path> s = Files.list(from)) { s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add); }
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = aarDir.resolve(name);
                // A null list means full extraction (manifest, res, R.txt, jars) into
                // target/aar/NAME, not recorded in the list.
                unzip(aar, out, null);
                Path jar = out.resolve("classes.jar");
                // Only .class files go to the classes directory, and each one is recorded for the
                // next run's cleanup.
                if (Files.exists(jar)) unzip(jar, classes, written);
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        for (Path l : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".jar"))::iterator) unzip(l, classes, written);
                    }
                }
                Path res = out.resolve("res");
                Path rtxt = out.resolve("R.txt");
                // Test AARs contribute classes only; only runtime AARs add resources and packages.
                if (set[1].equals("classes") && Files.isDirectory(res)) {
                    sanitizeLibraryRes(res);
                    libRes.add(res);
                }
                // A non-empty R.txt means the library declares resources, so its package gets an R
                // class through --extra-packages; duplicate packages are added once.
                if (set[1].equals("classes") && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    String manifest = Files.readString(out.resolve("AndroidManifest.xml"));
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    if (m.find() && !libPackages.contains(m.group(1))) libPackages.add(m.group(1));
                }
            }
        }
        // target may not exist yet when neither AAR directory was present.
        Files.createDirectories(target);
        // Written even when empty, so the next run deletes exactly what this run wrote.
        Files.write(list, written);
    }

    static void unzip(Path zip, Path out, List<String> written) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // In class mode META-INF entries and anything that is not a .class file are
                // skipped.
                if (written != null && (n.startsWith("META-INF/") || !n.endsWith(".class"))) continue;
                Path p = out.resolve(n).normalize();
                // An entry whose normalized path leaves out, such as "../x.class", is skipped.
                if (!p.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                // REPLACE_EXISTING lets a later jar overwrite a class written by an earlier one.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                if (written != null) written.add(p.toAbsolutePath().toString());
            }
        }
    }

    // ---------------------------------------------------------------- 2. resource text rewrites

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Matches each opening attr tag; format is later removed only from attrs that name an android:
     * attribute.
     */
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
    /**
     * A dimen whose value is a percentage, e.g. "50%" or "10%p", which gets turned into a fraction
     * item.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
    static final Pattern FORWARD_ID = Pattern.compile("(?<![\\w+:])@id/");
    /**
     * Finds an API level qualifier such as "-v31" in a directory name; it must end the name or be
     * followed by "-".
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");

    /**
     * Only library resources go through here; the app's res gets sanitizeTree alone.
     */
    static void sanitizeLibraryRes(Path res) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            for (Path dir : (Iterable<Path>) s::iterator) {
                Matcher m = VERSION_QUALIFIER.matcher(dir.getFileName().toString());
                // Removes whole directories at API level 30 or higher, e.g. values-v31 goes and
                // values-v21 stays.
                if (m.find() && Integer.parseInt(m.group(1)) >= 30) deleteTree(dir);
            }
        }
        sanitizeTree(res);
    }

    static void sanitizeTree(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(f, StandardCharsets.UTF_8);
                String out = text;
                // values directories hold declarations; all other directories, e.g. layout, hold
                // references.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // Both <id name="x"/> and <id name="x"></id> become <item type="id"
                    // name="x"/>.
                    out = ID_TAG.matcher(out).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    // quoteReplacement is needed because the kept tag text may contain "$" or "\",
                    // which replaceAll would otherwise treat as group references.
                    out = ATTR_TAG.matcher(out).replaceAll(m -> Matcher.quoteReplacement(m.group().contains("name=\"android:")
                            ? m.group().replaceAll("\\s+format=\"[^\"]*\"", "") : m.group()));
                    // e.g. <dimen name="w">50%p</dimen> becomes <item name="w" type="dimen"
                    // format="fraction">50%p</item>.
                    out = FRACTION_DIMEN.matcher(out).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                } else {
                    out = FORWARD_ID.matcher(out).replaceAll("@+id/");
                }
                // Only changed files are written.
                if (!out.equals(text)) Files.writeString(f, out, StandardCharsets.UTF_8);
            }
        }
    }

    // ---------------------------------------------------------------- 3. app resources

    static final Pattern PUBLIC = Pattern.compile("<public\\s+[^>]*?id=\"0x7f([0-9a-fA-F]{2})[0-9a-fA-F]{4}\"[^>]*>");

    /** Copies the app's res; returns {1, free} when a type other than attr is pinned at 0x01, else null. */
    static int[] copyAppRes(Path from, Path to) throws IOException {
        // The directory is created even when the app has no res, because runAapt always passes it
        // with -S.
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) return null;
        copyTree(from, to);
        sanitizeTree(to);
        // Type bytes of every pinned public id, kept sorted; used to pick a free type id.
        Set<Integer> used = new TreeSet<>();
        List<Path> values = new ArrayList<>();
        boolean pinnedAtOne = false;
        try (Stream<Path> s = Files.walk(to)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml")
                    && p.getParent().getFileName().toString().startsWith("values"))::iterator) {
                String text = Files.readString(f);
                Matcher m = PUBLIC.matcher(text);
                boolean any = false;
                while (m.find()) {
                    // Group 1 is the type byte after 0x7f, e.g. id="0x7f010003" gives 1.
                    int type = Integer.parseInt(m.group(1), 16);
                    used.add(type);
                    any = true;
                    // A type pinned at 0x01 by a tag that does not declare type="attr" is what
                    // triggers the swap.
                    if (type == 1 && !m.group().contains("type=\"attr\"")) pinnedAtOne = true;
                }
                // Only files with public tags are rewritten in the second pass.
                if (any) values.add(f);
            }
        }
        if (!pinnedAtOne) return null;
        // Lowest id from 2 up that no public tag uses, e.g. used {1, 2, 3, 5} gives 4.
        int free = 2;
        while (used.contains(free)) free++;
        String hex = String.format("0x7f%02x", free);
        for (Path f : values) {
            String text = Files.readString(f);
            Matcher m = PUBLIC.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String t = m.group();
                // Every id of type 01 moves and keeps its entry index, e.g. with free 4,
                // 0x7f010003 becomes 0x7f040003.
                if (m.group(1).equals("01")) t = t.replace("id=\"0x7f01", "id=\"" + hex);
                m.appendReplacement(sb, Matcher.quoteReplacement(t));
            }
            m.appendTail(sb);
            Files.writeString(f, sb.toString());
        }
        return new int[]{1, free};
    }

    // ---------------------------------------------------------------- 4. aapt

    static void runAapt(Path resApp, List<Path> libRes, List<String> libPackages, Path gen, Path apk) throws Exception {
        // The app's res directory is the first -S; the library res directories follow it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK, "-S", resApp.toString()));
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "--custom-package", pkg, "-F", apk.toString()));
        // The TreeSet sorts and drops duplicates among library packages and command-line packages;
        // the app package is removed because --custom-package already produces its R.java.
        Set<String> extra = new TreeSet<>(libPackages);
        for (String e : extraPackages.split(":")) if (!e.isEmpty()) extra.add(e);
        extra.remove(pkg);
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        if ("1".equals(System.getenv("ANDROIDRES_VERBOSE"))) System.out.println(String.join(" ", cmd));
        // stderr is merged into stdout so one reader drains all output and aapt cannot block on a
        // full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // All output is read before waitFor, since the process only ends once its output has
            // been consumed.
            for (String line; (line = r.readLine()) != null; ) out.add(line);
        }
        int rc = p.waitFor();
        // On success, warning lines, W/ResourceType lines and four-space continuation lines are
        // hidden; on failure every line is printed.
        for (String line : out) {
            if (rc != 0 || !(line.contains("warning:") || line.contains("W/ResourceType") || line.startsWith("    ")))
                System.out.println(line);
        }
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
    }

    // ---------------------------------------------------------------- 5. type id swap

    static int a, b;

    /**
     * Uses a and b as set by rewriteApk, e.g. with a=1 and b=4, 0x7f010003 becomes 0x7f040003 and
     * 0x7f040003 becomes 0x7f010003; a or b of 0 disables the match.
     */
    static int swapRef(int v) {
        // Only app ids (package byte 0x7f) change; framework ids such as 0x0101xxxx pass through.
        if ((v >>> 24) != 0x7f) return v;
        int t = (v >>> 16) & 0xff;
        // The mask clears bits 16 to 23, the type byte, before the other type is put in.
        if (t == a && a != 0) return (v & 0xff00ffff) | (b << 16);
        if (t == b && b != 0) return (v & 0xff00ffff) | (a << 16);
        return v;
    }

    /**
     * Res_value data types that hold a resource id: reference 0x01, attribute 0x02, dynamic
     * reference 0x07, dynamic attribute 0x08.
     */
    static boolean isRef(int dataType) { return dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08; }

    static void rewriteApk(Path apk, int typeA, int typeB) throws IOException {
        // Sets the static pair that swapRef, rewriteXml and rewritePackage read.
        a = typeA; b = typeB;
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zf = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                // Each entry is read fully into memory so it can be rewritten before being copied
                // out.
                byte[] data = zf.getInputStream(e).readAllBytes();
                String n = e.getName();
                // A binary XML file starts with chunk type 0x0003 in little-endian order; text
                // XML, e.g. from assets, fails this test and is copied unchanged.
                if (n.equals("resources.arsc")) data = rewriteTable(data);
                else if (n.endsWith(".xml") && data.length > 8 && data[0] == 3 && data[1] == 0) rewriteXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                // A fresh entry is made because the rewritten data can differ in size from the
                // original.
                ZipEntry ne = new ZipEntry(n);
                // A STORED entry needs size, compressed size and CRC before putNextEntry; deflated
                // entries get these from the stream.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setMethod(ZipEntry.STORED);
                    ne.setSize(data.length);
                    ne.setCompressedSize(data.length);
                    ne.setCrc(crc.getValue());
                }
                out.putNextEntry(ne);
                out.write(data);
                out.closeEntry();
            }
        }
        // The original archive is replaced only after the whole copy has been written.
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Binary XML: the attribute resource map and every typed attribute value. */
    static void rewriteXml(ByteBuffer buf) {
        // With a of 0 nothing in an XML file changes, since only the table gets empty type specs.
        if (a == 0) return;
        int headerSize = buf.getShort(2) & 0xffff;
        int end = buf.getInt(4);
        // Walks the chunks inside the XML chunk; each chunk's size field gives the start of the
        // next.
        for (int pos = headerSize; pos < end; ) {
            int type = buf.getShort(pos) & 0xffff, hs = buf.getShort(pos + 2) & 0xffff, size = buf.getInt(pos + 4);
            // 0x0180 is the resource map: a uint32 attribute id per attribute name, after the
            // chunk header.
            if (type == 0x0180) {
                for (int i = pos + hs; i < pos + size; i += 4) buf.putInt(i, swapRef(buf.getInt(i)));
            } else if (type == 0x0102) {
                int ext = pos + hs;
                int attrStart = buf.getShort(ext + 8) & 0xffff, attrSize = buf.getShort(ext + 10) & 0xffff, count = buf.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) {
                    int at = ext + attrStart + i * attrSize;
                    // Each attribute is ns(4), name(4), rawValue(4), then the typed Res_value,
                    // hence +12.
                    swapValue(buf, at + 12);
                }
            }
            pos += size;
        }
    }

    /** Res_value at off: size(2) res0(1) dataType(1) data(4). */
    static void swapValue(ByteBuffer buf, int off) {
        // Only reference-type values change, so integers or colours that happen to look like 0x7f
        // ids stay as they are.
        if (isRef(buf.get(off + 3) & 0xff)) buf.putInt(off + 4, swapRef(buf.getInt(off + 4)));
    }

    /**
     * Copies the table header and every non-package chunk as they are; each package chunk (0x0200)
     * is rebuilt.
     */
    static byte[] rewriteTable(byte[] data) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int headerSize = buf.getShort(2) & 0xffff;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, headerSize);
        for (int pos = headerSize; pos < data.length; ) {
            int type = buf.getShort(pos) & 0xffff, size = buf.getInt(pos + 4);
            if (type == 0x0200) out.write(rewritePackage(data, pos, size));
            else out.write(data, pos, size);
            pos += size;
        }
        byte[] result = out.toByteArray();
        // Package chunks can grow by the added specs, so the table's total size at offset 4 is set
        // from the result.
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putInt(4, result.length);
        return result;
    }

    static byte[] rewritePackage(byte[] data, int start, int size) {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int hs = buf.getShort(start + 2) & 0xffff;
        // Offset of the type string pool within the package: 8 (chunk header) + 4 (id) + 256 (name
        // of 128 UTF-16 units) = 268.
        int typeStrings = buf.getInt(start + 8 + 4 + 256);
        if (a != 0) {
            // type i+1 is named by type string i: swap the two names
            int sp = start + typeStrings;
            int spHs = buf.getShort(sp + 2) & 0xffff;
            int count = buf.getInt(sp + 8);
            // The names are swapped only when both type ids have a name in the pool.
            if (a <= count && b <= count) {
                // Swapping the two string offsets after the pool header swaps the names without
                // moving string data.
                int oa = sp + spHs + (a - 1) * 4, ob = sp + spHs + (b - 1) * 4;
                int va = buf.getInt(oa), vb = buf.getInt(ob);
                buf.putInt(oa, vb);
                buf.putInt(ob, va);
            }
        }
        // The number of type names gives the highest type id that needs a spec.
        int typeCount = buf.getInt(start + typeStrings + 8);
        Set<Integer> specs = new HashSet<>();
        // The edits are made in place in data, and the result copy below picks them up.
        for (int pos = start + hs; pos < start + size; ) {
            int type = buf.getShort(pos) & 0xffff, chs = buf.getShort(pos + 2) & 0xffff, csize = buf.getInt(pos + 4);
            if (type == 0x0202) {
                int id = buf.get(pos + 8) & 0xff;
                // e.g. with a=1 and b=4, id 1 becomes 4, id 4 becomes 1 and other ids stay the
                // same.
                int nid = a == 0 ? id : id == a ? b : id == b ? a : id;
                buf.put(pos + 8, (byte) nid);
                // Recorded after remapping so the loop below sees the final ids.
                specs.add(nid);
            } else if (type == 0x0201) {
                int id = buf.get(pos + 8) & 0xff;
                int nid = a == 0 ? id : id == a ? b : id == b ? a : id;
                buf.put(pos + 8, (byte) nid);
                if (a != 0) rewriteTypeChunk(buf, pos, chs);
            }
            pos += csize;
        }
        // empty type specs for the ids that have a name but no entries
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        // e.g. typeCount 6 with specs {1, 2, 3, 5, 6} adds one 16-byte spec for id 4 with no
        // entries.
        for (int id = 1; id <= typeCount; id++) {
            if (specs.contains(id)) continue;
            ByteBuffer spec = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            // Layout: type 0x0202, header size 16, chunk size 16, id, res0, res1, entryCount 0.
            spec.putShort((short) 0x0202).putShort((short) 16).putInt(16).put((byte) id).put((byte) 0).putShort((short) 0).putInt(0);
            extra.write(spec.array(), 0, 16);
        }
        // The new specs go at the end of the package chunk, and its size at offset 4 is set to
        // match.
        byte[] result = new byte[size + extra.size()];
        System.arraycopy(data, start, result, 0, size);
        System.arraycopy(extra.toByteArray(), 0, result, size, extra.size());
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putInt(4, result.length);
        return result;
    }

    static void rewriteTypeChunk(ByteBuffer buf, int pos, int hs) {
        // entryCount sits at +12 and entriesStart at +16; the uint32 entry offsets start right
        // after the header of hs bytes.
        int entryCount = buf.getInt(pos + 12);
        int entriesStart = buf.getInt(pos + 16);
        for (int i = 0; i < entryCount; i++) {
            int off = buf.getInt(pos + hs + i * 4);
            // An offset of -1 (0xFFFFFFFF) marks an entry missing in this configuration.
            if (off == -1) continue;
            int e = pos + entriesStart + off;
            int esize = buf.getShort(e) & 0xffff, flags = buf.getShort(e + 2) & 0xffff;
            // Flag 0x0001 marks a map entry: parent at +8, map count at +12, then count 12-byte
            // maps of name(4) and Res_value(8).
            if ((flags & 0x0001) != 0) {
                buf.putInt(e + 8, swapRef(buf.getInt(e + 8)));  // parent
                int count = buf.getInt(e + 12);
                int m = e + esize;
                for (int j = 0; j < count; j++, m += 12) {
                    buf.putInt(m, swapRef(buf.getInt(m)));     // attribute (key)
                    swapValue(buf, m + 4);
                }
            } else {
                // A simple entry has one Res_value right after its header of esize bytes.
                swapValue(buf, e + esize);
            }
        }
    }

    static void swapInJava(Path f, int ta, int tb) throws IOException {
        String text = Files.readString(f);
        String ha = String.format("0x7f%02x", ta), hb = String.format("0x7f%02x", tb);
        // A placeholder stops the second replacement from undoing the first, e.g. with 1 and 4:
        // 0x7f01 goes to 0x7f@@, 0x7f04 to 0x7f01, then 0x7f@@ to 0x7f04.
        String out = text.replace(ha, "0x7f@@").replace(hb, ha).replace("0x7f@@", hb);
        if (!out.equals(text)) Files.writeString(f, out);
    }

    // ---------------------------------------------------------------- files

    static void copyTree(Path from, Path to) throws IOException {
        // Files.walk lists a directory before its contents, so each target directory exists before
        // files are copied into it.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Resolving the relative path as a string lets from and to lie on different file
                // systems.
                Path q = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is not an error.
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
