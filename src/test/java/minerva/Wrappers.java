package minerva;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.tools.ToolProvider;

/** Compiles specifications and the wrappers they yield, and runs a wrapper's main. */
public class Wrappers {

  /** Compiles the specification text, saved as dir/specName, into dir/javaName; returns the Java. */
  static String compile(Path dir, String specName, String spec, String javaName) throws Exception {
    File file = dir.resolve(specName).toFile();
    Files.writeString(file.toPath(), spec);
    Path java = dir.resolve(javaName);
    try (InputStream in = new FileInputStream(file); PrintStream out = new PrintStream(java.toFile())) {
      new MinervaCompiler(in, out);
      MinervaCompiler.compile(file);
    }
    return Files.readString(java);
  }

  /** Compiles the Java sources with javac, the ulisse stand-ins beside them, into dir/classes. */
  static ClassLoader javac(Path dir, String... sources) throws Exception {
    Path classes = Files.createDirectories(dir.resolve("classes"));
    String[] args = new String[sources.length + 7];
    args[0] = "-nowarn";
    args[1] = "-d";
    args[2] = classes.toString();
    args[3] = "-cp";
    args[4] = System.getProperty("java.class.path");
    args[5] = "-sourcepath";
    args[6] = "stubs";
    for (int i = 0; i < sources.length; i++) args[i + 7] = dir.resolve(sources[i]).toString();
    assertTrue(ToolProvider.getSystemJavaCompiler().run(null, null, null, args) == 0, "javac failed");
    return new URLClassLoader(new URL[] {classes.toUri().toURL()}, Wrappers.class.getClassLoader());
  }

  /** Runs the wrapper's main; returns what it printed on standard output and error. */
  static String run(ClassLoader loader, String className, String... argv) throws Exception {
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    System.setErr(new PrintStream(printed, true));
    try {
      loader.loadClass(className).getMethod("main", String[].class).invoke(null, (Object) argv);
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return printed.toString();
  }

  /** Runs a class's main in a new JVM fed input; returns its exit status and what it printed. */
  public static String runJvm(String input, String className, String... argv) throws Exception {
    String[] command = new String[argv.length + 4];
    command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = className;
    System.arraycopy(argv, 0, command, 4, argv.length);
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    p.getOutputStream().write(input.getBytes());
    p.getOutputStream().close();
    String printed = new String(p.getInputStream().readAllBytes());
    return "exit " + p.waitFor() + "\n" + printed;
  }
}
