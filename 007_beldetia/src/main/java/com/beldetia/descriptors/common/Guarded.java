package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.reflect.Reflect;

import java.io.Serializable;
import java.util.Objects;

/**
 * 
 * Descriptors may differ in their configurations, thus their serialization and their comparison methods can be
 * fundamentally different. To ensure a consistent configuration within the whole carefully designed processing pipeline 
 * the descriptor generator creates a <strong>guard object</strong> that can be serialized together with the descriptor.
 * All the descendants created a descriptor generator shall share the same guard object.
 * Within a logical scope consecutive usage of implementations of {@link Guarded} can be controlled by passing 
 * the {@link #getGuardObject() guard object} also to the next instance to ensure that they hold the same configuration.
 * 
 */
@Beta
@PublicApi
public interface Guarded extends Serializable {
    Object getGuardObject();
    
    @Beta
    @PublicApi
    public static class EnsureThat {
        public static void compatibleWithGuard(final Object guard, final String guardName, final Guarded g) {
            // Will raise NPE in proper places.
            Objects.requireNonNull(guardName, "Checked object name.");
            Objects.requireNonNull(g, "Checked object.");
            Objects.requireNonNull(guard, "Base objects associated guard.");
            final Object actualGuard = g.getGuardObject();
            Objects.requireNonNull(actualGuard, "Associated guard of " + guardName + ".");
            if (actualGuard != guard) {
                final StringBuilder msg = new StringBuilder();
                msg.append("Guard object mismatch of ").append(guardName).append(": ")
                        .append("Expected ").append(guard).append(" (0x").append(Integer.toHexString(System.identityHashCode(guard))).append("), ")
                        .append("got ").append(actualGuard).append(" (0x").append(Integer.toHexString(System.identityHashCode(actualGuard))).append(").");
                throw new IllegalArgumentException(msg.toString());
            }
        }
        
        public static void compatible(final Guarded base, final String guardName, final Guarded g) {
            Objects.requireNonNull(base, "Base object.");
            compatibleWithGuard(base.getGuardObject(), guardName, g);
        }
        
        public static void valid(final String name, final Guarded g) {
            Reflect.ensureSerializable(g);
            Objects.requireNonNull(name, "Checked object name.");
            Objects.requireNonNull(g, "Checked object (" + name + ").");
            final Object guard = g.getGuardObject();
            Objects.requireNonNull(guard, "Guard object associated to " + name + ".");
            Reflect.ensureSerializable(guard);
        }
        
        public static void validGuardObject(final String name, final Object guard) {
            Objects.requireNonNull(name, "Guard name.");
            Objects.requireNonNull(guard, "Checked object (" + name + ").");
            Reflect.ensureSerializable(guard);
        }
    }
    
    static public class New {
        public static Object guardObject() {
            return new Serializable() { };
        }
    }
}
