/*
 * A singleton registry mapping each JarTransferEnum.Type to a factory that builds the matching
 * decompressing transferer. The static block fills the map at class initialization, so the first
 * call to instance() already sees every registration. Creation is reflective: the concrete class
 * is found by a public constructor whose parameter types come from the runtime classes of the
 * arguments. Any failure yields null instead of an exception.
 */
package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;
import java.util.zip.GZIPInputStream;

public class DecompressingTransfererFactory {
   /**
    * Static fields initialize in textual order, so instance and db exist before the static block
    * at the end uses them.
    */
   private static DecompressingTransfererFactory instance = new DecompressingTransfererFactory();
   private EnumMap<JarTransferEnum.Type, ITransfererFactory> creators = new EnumMap<JarTransferEnum.Type, ITransfererFactory>(
            JarTransferEnum.Type.class);

   private DecompressingTransfererFactory() {
   }

   public static DecompressingTransfererFactory instance() {
      return instance;
   }


   protected void log(String s) {
      db.println(s);
   }

   protected void finer(String s) {
      db.finer(s);
   }


   void registerTransfererFactory(JarTransferEnum.Type type, ITransfererFactory factory) {
      // A second registration for a type replaces the first and is only logged.
      ITransfererFactory out = creators.put(type, factory);
      if (out != null) {
         if (db.on()) log("overwriting existing transferer factory: " + out + " with" + factory + " for: " + type);
      }
   }


   /**
    * Returns null both when no factory is registered for the type and when the factory's
    * reflective construction failed.
    */
   public AbstractTransferer createDecompressor(JarTransferEnum.Type type, Object... args) {
      ITransfererFactory creator = creators.get(type);
      AbstractTransferer transferer = null;
      if (creator != null) {
         transferer = creator.createTransferer(args);
         if (db.isFinerEnabled()) finer(creator + " created: " + transferer);
      } else {
         log("error: no factory exists for: " + type);
      }
      return transferer;
   }
   @SuppressWarnings("unchecked")
   public AbstractTransferer createDecompressor(Class stream, Object... args) {
      AbstractTransferer out = null;
      if (stream == null) {
         out = createDecompressor(JarTransferEnum.Type.NONE, args);
      } else if (GZIPInputStream.class.isAssignableFrom(stream)) {
         out = createDecompressor(JarTransferEnum.Type.GZIP_ONLY, args);
      }
      return out;
   }
   private static Class GZIPStreamDecompressorClass = GZIPStreamDecompressor.class;
   private static Class StreamDecompressorClass = StreamDecompressor.class;
   private static Class Pack200UnpackerClass = FilePack200Unpacker.class;
   private static Class GZIPPack200UnpackerClass = GZIPFilePack200Unpacker.class;

   @SuppressWarnings("unchecked")
   private static StreamDecompressor createStreamDecompressor(boolean bGZIP, Object... args) {
      // bGZIP chooses between GZIPStreamDecompressor and StreamDecompressor; a failed construction
      // casts null and returns it.
      return (StreamDecompressor) newInstance(bGZIP ? GZIPStreamDecompressorClass : StreamDecompressorClass, args);
   }

   @SuppressWarnings("unchecked")
   private static FilePack200Unpacker createPack200Unpacker(boolean bGZIP, Object... args) {
      return (FilePack200Unpacker) newInstance(bGZIP ? GZIPPack200UnpackerClass : Pack200UnpackerClass, args);
   }

   @SuppressWarnings("unchecked")
   private static Object newInstance(Class cls, Object... args) {
      Object objOut = null;
      ReflectiveOperationException roe = null;
      try {
         // getConstructor matches parameter types exactly. An Integer argument therefore needs an
         // Integer parameter, not int, and a null argument needs an Object parameter.
         objOut = cls.getConstructor(getArgTypes(args)).newInstance(args);
      } catch (InvocationTargetException ite) {
         roe = ite;
      } catch (NoSuchMethodException nsme) {
         roe = nsme;
      } catch (InstantiationException ie) {
         roe = ie;
      } catch (IllegalAccessException iae) {
         roe = iae;
      }
      // The four checked reflective failures are printed and swallowed; other exceptions from the
      // lookup propagate to the caller.
      if (roe != null) db.printStackTrace(roe);
      return objOut;
   }

   @SuppressWarnings("unchecked")
   private static Class[] getArgTypes(Object... args) {
      // For args (a FileInputStream, a String) this yields {InputStream, String}. A null or empty
      // array yields an empty type list, which selects the no-argument constructor.
      int nLen = args == null ? 0 : args.length;
      Class[] out = new Class[nLen];
      for (int i = 0; i < nLen; i++) {
         Object obj = args[i];
         out[i] = obj == null ? Object.class : obj.getClass();
         // be brutally specific with parameters when unknown
         if (InputStream.class.isAssignableFrom(out[i])) {
            out[i] = InputStream.class;
         }
      }
      return out;
   }

   static KDebug db = new KDebug("DecompressingTransfererFactory");

   static {
      DecompressingTransfererFactory factory = DecompressingTransfererFactory.instance();
      // NONE, JAR and JAR_NO_NETYPE all build a plain StreamDecompressor, and the two GZIP types
      // build GZIPStreamDecompressor. The two Pack200 types build FilePack200Unpacker, or
      // GZIPFilePack200Unpacker for PACK200_AND_GZIP.
      factory.registerTransfererFactory(JarTransferEnum.Type.NONE, new ITransfererFactory() {
         public AbstractTransferer createTransferer(Object... args) {
            return DecompressingTransfererFactory.createStreamDecompressor(false, args);
         }
      });

      factory.registerTransfererFactory(JarTransferEnum.Type.JAR, new ITransfererFactory() {
         public AbstractTransferer createTransferer(Object... args) {
            return DecompressingTransfererFactory.createStreamDecompressor(false, args);
         }
      });

      factory.registerTransfererFactory(JarTransferEnum.Type.JAR_NO_NETYPE, new ITransfererFactory() {
         public AbstractTransferer createTransferer(Object... args) {
            return DecompressingTransfererFactory.createStreamDecompressor(false, args);
         }
      });

      factory.registerTransfererFactory(JarTransferEnum.Type.GZIP_ONLY, new ITransfererFactory() {
         public AbstractTransferer createTransferer(Object... args) {
            return DecompressingTransfererFactory.createStreamDecompressor(true, args);
         }
         // This text appears in the overwrite and creation log messages.
         public String toString() {
            return "GZIP-only stream decompressor factory";
         }
      });
      factory.registerTransfererFactory(JarTransferEnum.Type.GZIP_ONLY_WITH_NE_TYPE, new ITransfererFactory() {
         public AbstractTransferer createTransferer(Object... args) {
            return DecompressingTransfererFactory.createStreamDecompressor(true, args);
         }
         public String toString() {
            return "GZIP-only (with NE type) stream decompressor factory";
         }
      });
      factory.registerTransfererFactory(JarTransferEnum.Type.PACK200_ONLY, new ITransfererFactory() {
         public AbstractTransferer createTransferer(Object... args) {
            return DecompressingTransfererFactory.createPack200Unpacker(false, args);
         }
      });
      factory.registerTransfererFactory(JarTransferEnum.Type.PACK200_AND_GZIP, new ITransfererFactory() {
         public AbstractTransferer createTransferer(Object... args) {
            return DecompressingTransfererFactory.createPack200Unpacker(true, args);
         }
      });

   }
}
