import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step: the AndroidX and material resources that the Flutter-era code reads, beside the
 * support library's. Debian's aapt links one set, and the two stacks define many of the same
 * resources (an enum attribute defined twice is an error to it), so this writes one res folder of
 * the AndroidX resources that the linked folders lack: a resource (type and name) that a linked
 * folder has is left out, an attribute that one has is kept inside a styleable only as a reference,
 * an enum or flag value that the linked attribute lacks is left out where it is set, and an id tag
 * is written as aapt reads it (item type="id").
 * usage: AndroidxRes <out res dir> <linked res dir>... -- <AndroidX res dir>...
 */
public class AndroidxRes {
    static final Set<String> linked = new HashSet<>();
    static final Set<String> attrs = new HashSet<>();
    static final Map<String, Set<String>> values = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args[0]);
        int i = 1;
        for (; !args[i].equals("--"); i++) scan(Paths.get(args[i]));
        // in name order, whatever order the file system lists the folders in
        List<String> androidx = new ArrayList<>(Arrays.asList(args).subList(i + 1, args.length));
        Collections.sort(androidx);
        for (String res : androidx) copy(Paths.get(res), out);
    }

    static List<Path> list(Path dir) throws IOException {
        List<Path> paths = new ArrayList<>();
        if (!Files.isDirectory(dir)) return paths;
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
            for (Path p : s) paths.add(p);
        }
        Collections.sort(paths);
        return paths;
    }

    static String type(Path typeDir) {
        String n = typeDir.getFileName().toString();
        int dash = n.indexOf('-');
        return dash < 0 ? n : n.substring(0, dash);
    }

    static String fileName(Path file) {
        String n = file.getFileName().toString();
        int dot = n.indexOf('.');
        return dot < 0 ? n : n.substring(0, dot);
    }

    static String key(Element e) {
        String tag = e.getTagName();
        switch (tag) {
            case "item": return e.getAttribute("type") + "/" + e.getAttribute("name");
            case "declare-styleable": return "styleable/" + e.getAttribute("name");
            case "string-array": case "integer-array": return "array/" + e.getAttribute("name");
            default: return tag + "/" + e.getAttribute("name");
        }
    }

    static boolean definesAttr(Element attr) {
        return attr.hasAttribute("format") || attr.getElementsByTagName("*").getLength() > 0;
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file.toFile());
    }

    static void values(Element attr) {
        Set<String> names = new HashSet<>();
        for (Element v : children(attr)) names.add(v.getAttribute("name"));
        if (!names.isEmpty()) values.putIfAbsent(attr.getAttribute("name"), names);
    }

    /** Whether an attribute's value names an enum or flag value that the linked attribute lacks. */
    static boolean unknown(String attr, String value) {
        Set<String> names = values.get(attr);
        if (names == null || value.startsWith("@") || value.startsWith("?")) return false;
        for (String v : value.trim().split("\\s*\\|\\s*")) if (!names.contains(v)) return true;
        return false;
    }

    static boolean dropUnknown(Element e) {
        boolean changed = false;
        NamedNodeMap map = e.getAttributes();
        for (int i = map.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) map.item(i);
            if (!"android".equals(a.getPrefix()) && unknown(a.getLocalName() != null ? a.getLocalName() : a.getName(), a.getValue())) {
                e.removeAttributeNode(a);
                changed = true;
            }
        }
        for (Element c : children(e)) changed |= dropUnknown(c);
        return changed;
    }

    static void write(Document doc, Path file) throws Exception {
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file.toFile()));
    }

    static void scan(Path res) throws Exception {
        for (Path typeDir : list(res)) {
            String type = type(typeDir);
            for (Path file : list(typeDir)) {
                if (!type.equals("values")) {
                    linked.add(type + "/" + fileName(file));
                    continue;
                }
                if (!file.toString().endsWith(".xml")) continue;
                for (Element e : children(parse(file).getDocumentElement())) {
                    linked.add(key(e));
                    if (e.getTagName().equals("attr")) attrs.add(e.getAttribute("name"));
                    if (e.getTagName().equals("attr")) values(e);
                    if (e.getTagName().equals("declare-styleable")) {
                        for (Element a : children(e)) if (definesAttr(a)) attrs.add(a.getAttribute("name"));
                        for (Element a : children(e)) values(a);
                    }
                }
            }
        }
    }

    static void copy(Path res, Path out) throws Exception {
        for (Path typeDir : list(res)) {
            String type = type(typeDir);
            Path dest = out.resolve(typeDir.getFileName().toString());
            for (Path file : list(typeDir)) {
                if (!type.equals("values")) {
                    if (linked.contains(type + "/" + fileName(file))) continue;
                    Files.createDirectories(dest);
                    Document doc = file.toString().endsWith(".xml") ? parse(file) : null;
                    if (doc != null && dropUnknown(doc.getDocumentElement())) write(doc, dest.resolve(file.getFileName()));
                    else Files.copy(file, dest.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                if (!file.toString().endsWith(".xml")) continue;
                Document doc = parse(file);
                Element root = doc.getDocumentElement();
                for (Element e : children(root)) {
                    if (e.getTagName().equals("id")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("type", "id");
                        item.setAttribute("name", e.getAttribute("name"));
                        root.replaceChild(item, e);
                        e = item;
                    }
                    String tag = e.getTagName();
                    if (tag.equals("style")) {
                        for (Element item : children(e)) if (unknown(item.getAttribute("name"), item.getTextContent())) e.removeChild(item);
                    }
                    if (tag.equals("declare-styleable")) {
                        for (Element a : children(e)) {
                            if (definesAttr(a) && !attrs.add(a.getAttribute("name"))) {
                                a.removeAttribute("format");
                                while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                            }
                        }
                    } else if (tag.equals("attr") ? !attrs.add(e.getAttribute("name")) : linked.contains(key(e))) {
                        root.removeChild(e);
                    }
                }
                Files.createDirectories(dest);
                write(doc, dest.resolve(res.getParent().getFileName() + "_" + file.getFileName()));
            }
        }
    }
}
