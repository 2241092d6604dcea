/*
 * Loads an annotation class by name once, during static initialization, and exposes it through a
 * static getter along with a single shared lock object.
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class AnnotationHolder {
   private static final Class<? extends Annotation> annotationClass;
   private static final Object lock;

   /**
    * Every caller gets the same instance, created once in the static block.
    */
   public static final Object getLock() {
      return lock;
   }

   public static final Class getAnnotationClass() {
      return annotationClass;
   }

   static {
      Class<? extends Annotation> loadedClass;
      try {
         loadedClass = (Class<? extends Annotation>) Class.forName("i.n");
      } catch (Throwable thrown) {
         // Throwing the returned value ends this path, so loadedClass is definitely assigned
         // below.
         throw rethrow(thrown);
      }

      annotationClass = loadedClass;
      Object instance = new Object();
      lock = instance;
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
