/*
 * Builds an object from a class name: Class.forName loads the class, a public constructor matching
 * parameterTypes is looked up, and it is invoked with parameters. Every reflection failure along
 * the way is wrapped in ReflectionException, so callers catch one checked type.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectUtils {

    /**
     * Creates and initializes a new instance of the class specified by className
     */
    public static Object newInstance(String className, Class[] parameterTypes, Object... parameters) throws ReflectionException {
        // The lengths are checked before any class loading, so a mismatch fails with a message
        // rather than a cause.
        if (parameterTypes.length != parameters.length) {
            throw new ReflectionException("parameterTypes and parameterValues must have the same length");
        }

        final Class<?> cls;
        try {
            // Class.forName also runs static initialization, and a failure there arrives as
            // ExceptionInInitializerError.
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        } catch (ExceptionInInitializerError e) {
            throw new ReflectionException(e);
        }

        final Constructor<?> constructor;
        try {
            // getConstructor finds only public constructors.
            constructor = cls.getConstructor(parameterTypes);
        } catch (SecurityException e) {
            throw new ReflectionException(e);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        }

        try {
            return constructor.newInstance(parameters);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(e);
        } catch (InstantiationException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            // The exception thrown by the constructor itself is wrapped here and reachable through
            // getCause.
            throw new ReflectionException(e);
        }
    }
}
