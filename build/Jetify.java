// Build step: the served SmartRefreshLayout 2.1.0 classes name the old android.support library; this points them at the
// androidx classes of the same API (as Gradle's jetifier would). Usage: java -cp asm:asm-commons Jetify.java <classes dir>
import java.nio.file.*;
import java.util.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Run on a directory of compiled classes; each .class file under it, at any depth, is rewritten in
 * place.
 */
public class Jetify {
    /**
     * Prefixes are tried in order and the first match wins, so specific class entries must stay
     * above the package entry they fall under. For example,
     * android/support/v4/view/ViewPager$OnPageChangeListener hits the ViewPager entry before the
     * general v4/view/ one.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/graphics/", "androidx/core/graphics/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // Receives slash-separated internal names. Only the matched prefix is replaced and
                // the rest is kept, so nested classes follow their outer class. Names with no
                // matching prefix come back unchanged.
                for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        try (var files = Files.walk(Paths.get(args[0]))) {
            // A for loop over an Iterable, rather than forEach, lets the checked IOExceptions of
            // readAllBytes and write propagate out of main.
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(p));
                // Only names change, so the stack sizes and frames read from the input are written
                // back without being recomputed.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                // Mapped names no longer begin with any prefix, so a second run finds nothing to
                // change.
                Files.write(p, writer.toByteArray());
            }
        }
    }
}
