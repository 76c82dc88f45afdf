package java.rmi.activation;

/**
 * Stand-in for the class JDK 17 dropped, which River's Jeri runtime still loads; it goes on the
 * boot class path (-Xbootclasspath/a:target/boot) of every JVM that uses Jini.
 */
public class ActivationID implements java.io.Serializable {
}
