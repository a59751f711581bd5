import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build tool: removes a library's nested class from its jar, and every InnerClasses entry that
 * names it, so that the project's top-level class of the same binary name (which replaces it at
 * run time) can be compiled beside the library. javac otherwise turns the project's class into a
 * member of the library's outer class.
 * Usage: java -cp asm.jar StripInnerClass.java <jar> <binary name, e.g. a/b/Outer$Inner>...
 */
public class StripInnerClass {
    /**
     * args[0] is the jar, which is rewritten in place. Each further argument is a binary name with
     * slashes. With no names, classes are still rewritten, but nothing is dropped.
     */
    public static void main(String[] args) throws Exception {
        Path jar = Path.of(args[0]);
        java.util.Set<String> names = new java.util.HashSet<>(java.util.Arrays.asList(args).subList(1, args.length));
        // The copy goes to a temporary file, so the jar is replaced only once every entry has been
        // written.
        Path out = Files.createTempFile("strip", ".jar");
        try (ZipFile zip = new ZipFile(jar.toFile()); OutputStream os = Files.newOutputStream(out);
             ZipOutputStream zos = new ZipOutputStream(os)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                // The nested class's own file: "a/b/Outer$Inner.class" minus its 6-character
                // suffix gives "a/b/Outer$Inner".
                if (name.endsWith(".class") && names.contains(name.substring(0, name.length() - 6))) continue;
                byte[] bytes;
                try (InputStream in = zip.getInputStream(entry)) {
                    bytes = in.readAllBytes();
                }
                // Every class goes through strip, not only the outer one, because any class that
                // refers to the nested class lists it in its InnerClasses.
                if (name.endsWith(".class")) bytes = strip(bytes, names);
                // A fresh entry carries only the name; the source entry's other metadata is not
                // copied.
                zos.putNextEntry(new ZipEntry(name));
                zos.write(bytes);
                zos.closeEntry();
            }
        }
        // This runs after the streams have closed, so the archive is complete when it replaces the
        // jar.
        Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    static byte[] strip(byte[] bytes, java.util.Set<String> names) {
        ClassReader reader = new ClassReader(bytes);
        // Flags 0: nothing is recomputed, since method code passes through unchanged.
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public void visitInnerClass(String name, String outerName, String innerName, int access) {
                if (!names.contains(name)) super.visitInnerClass(name, outerName, innerName, access);
            }

            @Override
            public void visitNestMember(String nestMember) {
                // The outer class must not keep a NestMembers entry for the removed class either.
                if (!names.contains(nestMember)) super.visitNestMember(nestMember);
            }
        }, 0);
        return writer.toByteArray();
    }
}
