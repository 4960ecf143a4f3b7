/*
 * Builds two static keys when the class loads: a call-context key made from a name, and a
 * client-config key that pairs a name with the Kotlin class of eb.f_2.
 */
package net.garrobex;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

import qc.f0_2;

public abstract class ClientAttributes {
   public static final f0_2 callContextKey = new f0_2("call-context");
   public static final vb.a_2 clientConfigKey;

   static {
      KClass configClass = Reflection.getOrCreateKotlinClass(eb.f_2.class);
      KType configType = null;

      // The star-projected type is best effort; if typeOf throws, configType stays null and the
      // key is still built from the class alone.
      try {
         configType = Reflection.typeOf(eb.f_2.class, KTypeProjection.Companion.getSTAR());
      } catch (Throwable e) {
      }

      clientConfigKey = new vb.a_2("client-config", new bc.a_2(configClass, configType));
   }
}
