/*
 * Builds two static values once, when the class loads. The first is an attribute key named
 * EngineCapabilities that pairs the Map class with a full map type when reflection can supply one.
 * The second is a one-element set of supported capabilities holding j1_2.a.
 */
package net.garrobex;

import java.util.Map;
import java.util.Set;

import kb.j1_2;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

public abstract class EngineAttributes {
   public static final vb.a_2 capabilities;
   public static final Set supportedCapabilities;

   static {
      KClass mapClass = Reflection.getOrCreateKotlinClass(Map.class);
      KType mapType = null;

      // Full type information is best effort and stays null if reflection fails.
      try {
         Class markerClass = PluginMarker.class;
         Class rawMapClass = Map.class;
         KTypeProjection.Companion projections = KTypeProjection.Companion;
         // The full type is a mutable Map whose invariant key is PluginMarker with a star
         // projection and whose invariant value is Object.
         mapType = Reflection.mutableCollectionType(Reflection.typeOf(rawMapClass,
                 projections.invariant(Reflection.typeOf(markerClass, projections.getSTAR())),
                 projections.invariant(Reflection.typeOf(Object.class))));
      } catch (Throwable e) {
      }

      capabilities = new vb.a_2("EngineCapabilities", new bc.a_2(mapClass, mapType));
      // setOf with one argument gives a read-only set containing just that element.
      supportedCapabilities = SetsKt.setOf(j1_2.a);
   }
}
