import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;

/**
 * Build step that does what ARouter's auto-register Gradle plugin does: it rewrites
 * LogisticsCenter.loadRouterMap() so that it registers every generated Root, Providers and
 * Interceptors table in com.alibaba.android.arouter.routes, instead of scanning dex files at run
 * time (there are none on the JVM). usage: ArouterRegister <classes dir> <arouter-api classes.jar>
 */
public class ArouterRegister {
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter.class";

    public static void main(String[] args) throws IOException {
        Path classes = Paths.get(args[0]);
        List<String> tables = new ArrayList<>();
        Path routes = classes.resolve("com/alibaba/android/arouter/routes");
        if (Files.isDirectory(routes)) {
            try (DirectoryStream<Path> dir = Files.newDirectoryStream(routes, "ARouter$$*.class")) {
                for (Path p : dir) {
                    String name = p.getFileName().toString();
                    if (name.startsWith("ARouter$$Root$$") || name.startsWith("ARouter$$Providers$$")
                            || name.startsWith("ARouter$$Interceptors$$")) {
                        tables.add("com.alibaba.android.arouter.routes." + name.substring(0, name.length() - 6));
                    }
                }
            }
        }
        Collections.sort(tables);
        byte[] original;
        try (ZipFile jar = new ZipFile(args[1])) {
            original = jar.getInputStream(jar.getEntry(CENTER)).readAllBytes();
        }
        ClassReader reader = new ClassReader(original);
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                if (!name.equals("loadRouterMap")) return mv;
                return new MethodVisitor(Opcodes.ASM9, mv) {
                    @Override
                    public void visitInsn(int opcode) {
                        if (opcode == Opcodes.RETURN) {
                            for (String table : tables) {
                                super.visitLdcInsn(table);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC,
                                        "com/alibaba/android/arouter/core/LogisticsCenter", "register",
                                        "(Ljava/lang/String;)V", false);
                            }
                        }
                        super.visitInsn(opcode);
                    }

                    @Override
                    public void visitMaxs(int maxStack, int maxLocals) {
                        super.visitMaxs(Math.max(maxStack, 1), maxLocals);
                    }
                };
            }
        }, 0);
        Path out = classes.resolve(CENTER);
        Files.createDirectories(out.getParent());
        Files.write(out, writer.toByteArray());
        System.out.println("ARouter tables registered: " + tables.size());
    }
}
