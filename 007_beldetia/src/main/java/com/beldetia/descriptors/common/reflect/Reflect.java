/*
 * Builds java.lang.reflect.Proxy objects that stand in for descriptor generators, comparators and
 * other interfaces. createSweetenedGenerator puts a GeneratorInvocationHandler behind a generator
 * interface. That handler's constructor maps each interface Method to a sub-handler: a fixed
 * value, a function applied to the argument, the serializer, or the comparison context factory.
 * Its invoke then only looks the method up in that map. asInstanceOf wraps an implementation
 * behind a marker interface plus Proxied, and getBaseWhenProxied unwraps it again. The handlers
 * are Serializable; those holding Method objects keep them transient and rebuild themselves in
 * readResolve.
 */
package com.beldetia.descriptors.common.reflect;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.comparison.ComparisonContextFactory;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reflection and dynamic proxy helpers.
 */
public final class Reflect {

	private static final Log LOG = LogFactory.getLog(Reflect.class);

	private Reflect() {}

	public static <DC extends DescriptorComparator<D>, D extends Descriptor> DC descriptorComparatorWithOtherContext(
			final DC base,
			final UnguardedContext<D, ?> context
	) {
		// Compatibility of the new context with base is checked once, before the proxy exists; the
		// handler below does no further checking on each call.
		Guarded.EnsureThat.compatible(base, "Replacing unguarded context", context);
		return (DC)Proxy.newProxyInstance(
				base.getClass().getClassLoader(),
				comparatorInterfaces(base.getClass()),
				new SerializableInvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Only the no-argument unguardedContext call is answered with the
						// replacement context; any other call, including an overload of that name
						// with parameters, goes reflectively to base. Proxy passes null for a
						// method without parameters, so both null and an empty array count as no
						// arguments.
						if ("unguardedContext".equals(method.getName()) && (args == null || args.length == 0)) {
							return context;
						} else {
							try {
								return method.invoke(base, args);
							} catch (InvocationTargetException e) {
								// Unwrapping the reflective wrapper rethrows the exception base
								// itself threw, so callers see the same exception type as with the
								// unproxied comparator.
								throw e.getCause();
							}
						}
					}
				}
		);

	}

	/**
	 * The result lists DescriptorComparator first, then the public interfaces declared directly by
	 * the class and each superclass, in that order. The LinkedHashSet drops repeats, which
	 * Proxy.newProxyInstance would reject. Non-public interfaces are left out.
	 */
	private static Class<?>[] comparatorInterfaces(Class<?> c) {
		Set<Class<?>> result = new LinkedHashSet<>();
		result.add(DescriptorComparator.class);
		// Climbs the class hierarchy until getSuperclass returns null above Object.
		for (; c != null; c = c.getSuperclass()) {
			for (Class<?> i : c.getInterfaces()) {
				if (Modifier.isPublic(i.getModifiers()))
					result.add(i);
			}
		}
		return result.toArray(new Class<?>[0]);
	}


	/**
	 * Returns a proxy that throws an UnsupportedOperationException with the given message when any of its
	 * methods are invoked.
	 *
	 * @param type A proxy of this Java interface will be returned
	 * @param message Detailed message for the UnsupportedOperationException
	 * @param <T> generic type
	 * @return A proxy of the given interface that throws UnsupportedOperationException with the given message
	 */
	public static <T> T throwingUnsupportedOperationException(
			final Class<T> type,
			final String message
	) {
		// Proxy also routes toString, equals and hashCode through the handler, so even those throw
		// on this proxy.
		return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new UnsupportedOperationIh(message));
	}


	/**
	 * Returns a proxy that throws an UnsupportedOperationException with the given message when any of its
	 * methods are invoked, but it returns the guard object with method getGuardObject().
	 *
	 * @param type A proxy of this Java interface will be returned
	 * @param message Detailed message for the UnsupportedOperationException
	 * @param <T> generic type
	 * @return A proxy of the given interface that throws UnsupportedOperationException with the given message,
	 *         except for the getGuardObject method.
	 */
	public static <T extends Guarded> T throwingUnsupportedOperationExceptionGuarded(
			final Class<T> type,
			final Object guardObject,
			final String message
	){
		return (T)Proxy.newProxyInstance(
				type.getClassLoader(),
				new Class[] {type},
				new UnsupportedOperationGuardedIh(message, guardObject)
		);
	}



	/**
	 * Returns a proxy that forwards all methods that are declared in the marker interface
	 * to the implementation object.
	 *
	 * @param markerInterface Java interface
	 * @param implementation implementing method calls at will
	 * @param <MI> type of marker interface
	 * @param <AI> type of actual implementation
	 * @param <IF> common interface between MI AI
	 * @return Proxy of marker implementing interface that handles all its calls by forwarding
	 * them to AI
	 */
	public static <MI extends IF, AI extends IF, IF> MI asInstanceOf(
			final Class<MI> markerInterface,
			final AI implementation
	) {
		// The proxy's interfaces come from markerInterface and Proxied, but its class loader comes
		// from the implementation, so that loader must be able to see markerInterface.
		return (MI)Proxy.newProxyInstance(
				implementation.getClass().getClassLoader(),
				new Class[] {markerInterface, Proxied.class},
				new ImplementationHandler(implementation)
		);
	}


	public static <R extends B, B extends Descriptor, T extends Serializable, G extends DescriptorGenerator<B>, C extends DescriptorComparator<B>>
	G createSweetenedGenerator(
			final Object guardObject,
			final Class<G> generatorClass,
			final Class<C> comparatorClass,
			final Function<Molecule, R> generateFunction,
			final String generatorToString,
			final Function bareRetrieverFunction,
			final DescriptorSerializer<B> descriptorSerializer,
			final ComparisonContextFactory<DescriptorComparator<B>, B, T> comparisonContextFactory,
			final DescriptorParameters descriptorParameters
	) {
		// The guard object is validated before any logging or proxy creation.
		Guarded.EnsureThat.validGuardObject("guard root object", guardObject);
		if (LOG.isDebugEnabled())
			LOG.debug("Type system sweetened descriptor generator, class: " + generatorClass.getName());
		// All method lookups happen in the handler's constructor. A generator interface that lacks
		// an expected method therefore fails here with IllegalArgumentException, not on a later
		// call.
		return (G) Proxy.newProxyInstance(
				generatorClass.getClassLoader(),
				new Class[]{generatorClass},
				new GeneratorInvocationHandler(
						guardObject,
						generatorClass,
						comparatorClass,
						generateFunction,
						generatorToString,
						bareRetrieverFunction,
						descriptorSerializer,
						comparisonContextFactory,
						descriptorParameters
				)
		);
	}

	/**
	 * Ignores the method and its arguments; every call throws with the same message.
	 */
	private static class UnsupportedOperationIh implements InvocationHandler, Serializable {
		private final String message;
		UnsupportedOperationIh(String message) {
			this.message = message;
		}
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			throw new UnsupportedOperationException(message);
		}
	}

	private static class UnsupportedOperationGuardedIh implements InvocationHandler, Serializable {
		private final String message;
		private final Object guardObject;
		UnsupportedOperationGuardedIh(String message, Object guardObject) {
			this.message = message;
			this.guardObject = guardObject;
		}
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Matching is by name and an empty argument list, so any no-argument method called
			// getGuardObject returns guardObject. Every other call throws.
			if ("getGuardObject".equals(method.getName()) && (args == null || args.length == 0)) {
				return guardObject;
			}
			throw new UnsupportedOperationException(message);
		}
	}

	private static class ImplementationHandler implements InvocationHandler, Serializable {
		private final Object implementation;

		/**
		 * Method is not Serializable, so this field is not written out; readResolve builds a new
		 * handler, which fills it again.
		 */
		private final transient Method method_getProxied;

		ImplementationHandler(final Object implementation) {
			Objects.requireNonNull(implementation);
			this.implementation = implementation;
			try {
				this.method_getProxied = Objects.requireNonNull(Proxied.class.getDeclaredMethod("getProxiedImplementation"));
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Calling getProxiedImplementation on the proxy returns the wrapped object itself
			// instead of forwarding the call to it.
			if (method_getProxied.equals(method)) {
				return implementation;
			} else {
				try {
					return method.invoke(implementation, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		/**
		 * Running the constructor again restores method_getProxied, which is null right after
		 * deserialization.
		 */
		private Object readResolve() {
			return new ImplementationHandler(implementation);
		}
	}



	/**
	 * Marker interface for use with {@link #getBaseWhenProxied()}
	 */
	public static interface Proxied {
		Object getProxiedImplementation();
	}

	/**
	 * When the argument implements the {@link Proxied} marker interface, then the base implementation
	 * is extracted from it otherwise the argument is returned.
	 *
	 * The extracted object is not guaranteed to be {@link java.io.Serializable}.
	 *
	 * @return function that unwraps proxied implementations
	 */
	public static Function<Object, Object> getBaseWhenProxied() {
		// A new serializable instance is returned on each call, so the function can be kept in
		// serializable state.
		return new BaseWhenProxiedFunction();
	}

	private static class BaseWhenProxiedFunction implements Function<Object, Object>, Serializable {
		@Override
		public Object apply(Object f) {
			// A null argument fails the instanceof test and is returned as is.
			if (f instanceof Proxied) {
				return ((Proxied)f).getProxiedImplementation();
			} else {
				return f;
			}
		}
	}

	/**
	 * Runtime retention lets GeneratorInvocationHandler read the annotation reflectively.
	 * methodname names another generator method with the same parameter types, and the annotated
	 * method reuses that method's handler.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public static @interface MetricFactory {
		String methodname();
	}

	private static class GeneratorInvocationHandler implements InvocationHandler, Serializable {

		private final Object guardObject;

		private final Class<?> generatorClass;
		private final Class<?> comparatorClass;
		private final Function<Molecule, ?> generateFunction;
		private final Function bareRetrieverFunction;
		private final String generatorToString;
		private final DescriptorParameters descriptorParameters;
		private final DescriptorSerializer serializer;
		private final ComparisonContextFactory comparisonContextFactory;

		/**
		 * Not serialized; readResolve rebuilds the map by running the constructor again.
		 */
		private final transient Map<Method, InvocationHandler> methodHandlers;

		GeneratorInvocationHandler(
				final Object guardObject,
				final Class<?> generatorClass,
				final Class<?> comparatorClass,
				final Function<Molecule, ?> generateFunction,
				final String generatorToString,
				final Function bareRetrieverFunction,
				final DescriptorSerializer serializer,
				final ComparisonContextFactory comparisonContextFactory,
				final DescriptorParameters descriptorParameters
		) {
			// ensureSerializable also rejects null, so these six arguments must be non-null.
			ensureSerializable(guardObject);
			ensureSerializable(generateFunction);
			ensureSerializable(bareRetrieverFunction);
			ensureSerializable(serializer);
			ensureSerializable(comparisonContextFactory);
			ensureSerializable(descriptorParameters);
			Objects.requireNonNull(generateFunction);
			Objects.requireNonNull(bareRetrieverFunction);
			Objects.requireNonNull(generatorClass);
			Objects.requireNonNull(comparatorClass);
			Objects.requireNonNull(generatorToString);
			this.generateFunction = generateFunction;
			this.guardObject = guardObject;
			this.bareRetrieverFunction = bareRetrieverFunction;
			this.generatorClass = generatorClass;
			this.comparatorClass = comparatorClass;
			this.generatorToString = generatorToString;
			this.serializer = serializer;
			this.descriptorParameters = descriptorParameters;
			this.comparisonContextFactory = comparisonContextFactory;
			this.methodHandlers = new HashMap<>();
			// The guard checks run after all fields are assigned and before any handler is
			// registered.
			Guarded.EnsureThat.validGuardObject("Associated guard", guardObject);
			Guarded.EnsureThat.compatibleWithGuard(guardObject, "serializer", serializer);
			Guarded.EnsureThat.compatibleWithGuard(guardObject, "comparison context factory", comparisonContextFactory);
			// getMethod throws NoSuchMethodException when the generator interface lacks a required
			// method. That exception is rethrown as IllegalArgumentException below.
			try {
				this.methodHandlers
						.put(generatorClass.getMethod("getGuardObject"), new FixedValueInvocationHandler(guardObject));
				// Proxy passes Object's own Method for toString, so that Method is used as the
				// key. equals and hashCode have no entry and therefore reach the
				// UnsupportedOperationException branch in invoke.
				this.methodHandlers
						.put(Object.class.getMethod("toString"), new FixedValueInvocationHandler(generatorToString));
				this.methodHandlers.put(
						generatorClass.getMethod("comparisonContextFactory"),
						new FixedValueInvocationHandler(comparisonContextFactory)
				);
				this.methodHandlers.put(
						generatorClass.getMethod("getParameters"),
						new FixedValueInvocationHandler(descriptorParameters)
				);
				// generateDescriptor(Molecule) and getBareDescriptor(Descriptor) are each handled
				// by SingleArgumentTransformingInvocationHandler. Each is set up with its own
				// function and with the guard object.
				this.methodHandlers.put(
						generatorClass.getMethod("generateDescriptor", Molecule.class),
						SingleArgumentTransformingInvocationHandler
								.transformWith(generateFunction)
								.returnValueSerializableGuardedWith(guardObject)
				);
				this.methodHandlers.put(
						generatorClass.getMethod("getBareDescriptor", Descriptor.class),
						SingleArgumentTransformingInvocationHandler
								.transformWith(bareRetrieverFunction)
								.argumentGuardedWith(guardObject)
				);
				// Serializer methods of the generator interface are forwarded to the serializer
				final InvocationHandler serializerHandler = new ForwardingInvocationHandler(serializer);
				// Each method declared by DescriptorSerializer must also exist on generatorClass
				// with the same name and parameter types. All of them share one handler that
				// forwards to serializer.
				for (Method serializerMethod : DescriptorSerializer.class.getDeclaredMethods()) {
					this.methodHandlers.put(
							generatorClass.getMethod(serializerMethod.getName(), serializerMethod.getParameterTypes()),
							serializerHandler
					);
				}
				// Metric factory methods return the comparator of the created context, proxied as comparatorClass
				for (Method factoryMethod : comparisonContextFactory.metricFactoryClass().getMethods()) {
					this.methodHandlers.put(
							generatorClass.getMethod(factoryMethod.getName(), factoryMethod.getParameterTypes()),
							new SingleMethodForwardingInvocationHandler(
									comparisonContextFactory,
									comparisonContextFactory.getClass().getMethod(factoryMethod.getName(), factoryMethod.getParameterTypes())
							).transformReturnValueWith(
									(ComparisonContext input) ->
											asInstanceOf(comparatorClass, input.descriptorComparator())
							)
					);
				}
				// This pass runs last, because an annotated method copies the handler already
				// stored for its target. For example, a method annotated with methodname "x" and
				// taking an int reuses the entry for x(int).
				for (Method generatorMethod : generatorClass.getMethods()) {
					if (generatorMethod.isAnnotationPresent(Reflect.MetricFactory.class)) {
						this.methodHandlers.put(
							generatorMethod,
							this.methodHandlers.get(
								generatorClass.getMethod(
								generatorMethod.getAnnotation(Reflect.MetricFactory.class).methodname(),
								generatorMethod.getParameterTypes()
								)
							)
						);
					}
				}
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
			// Dispatch depends only on the Method key, so a method is served only if the
			// constructor mapped it.
			if (methodHandlers.containsKey(method)) {
				return methodHandlers.get(method)
						.invoke(proxy, method, args);
			} else {
				// Calls on unmapped methods fail here, with the Method named in the message.
				throw new UnsupportedOperationException("No handler for " + method);
			}
		}

		/**
		 * Calling the constructor again repeats the serializability and guard checks and rebuilds
		 * the transient map from the deserialized fields.
		 */
		private Object readResolve() {
			return new GeneratorInvocationHandler(
					guardObject,
					generatorClass,
					comparatorClass,
					generateFunction,
					generatorToString,
					bareRetrieverFunction,
					serializer,
					comparisonContextFactory,
					descriptorParameters
			);
		}

	}

	/**
	 * A null argument causes NullPointerException. A non-serializable argument causes
	 * IllegalArgumentException, whose message gives its class name and toString.
	 */
	public static void ensureSerializable(final Object o) {
		Objects.requireNonNull(o);
		if (! (o instanceof Serializable)) {
			throw new IllegalArgumentException("Not serializable (" + o.getClass().getName()+ "): " + o);
		}
	}

	/**
	 * Works the same way as the single-argument form, but adds the given name to the message.
	 */
	public static void ensureSerializable(final String name, final Object o) {
		Objects.requireNonNull(o);
		if (! (o instanceof Serializable)) {
			throw new IllegalArgumentException("Not serializable: " + name + " (" + o.getClass().getName() + "): " + o);
		}
	}


}
