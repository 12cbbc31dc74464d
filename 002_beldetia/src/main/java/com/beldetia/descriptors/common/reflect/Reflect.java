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
import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helper class managing reflection
 */
public final class Reflect {
	/**
	 * Proxy creation in createSweetenedGenerator is logged at debug level only.
	 */
	private static final Log LOG = LogFactory.getLog(Reflect.class);

	/**
	 * Private constructor, no instance is allowed
	 */
	private Reflect() {
	}

	/**
	 * Creates a {@link DescriptorComparator} which is same as the one given as
	 * parameter with the exception that it uses a different
	 * {@link UnguardedContext}
	 *
	 * @param <DC>
	 *            descriptor comparator type
	 * @param <D>
	 *            descriptor type
	 * @param base
	 *            initial comparator
	 * @param context
	 *            context to use instead of the original
	 * @return descriptor comparator using the given unguarded context
	 */
	public static <DC extends DescriptorComparator<D>, D extends Descriptor> DC descriptorComparatorWithOtherContext(
		final DC base,
		final UnguardedContext<D, ?> context) {
		// check compatibility
		Guarded.EnsureThat.compatible(base, "Replacing unguarded context",
			context);
		// The proxy implements only interfaces, so DC must be an interface type found in base's
		// class hierarchy, or the caller's use of the result as DC fails.
		@SuppressWarnings("unchecked")
		final DC ret = (DC) Proxy.newProxyInstance(base.getClass()
			.getClassLoader(), allInterfaces(base.getClass()),
				new SerializableInvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method,
						Object[] args) throws Throwable {
						// Only the no-argument unguardedContext call is answered with the new
						// context. Every other call, including Object methods, goes to base.
						if ("unguardedContext".equals(method.getName())
							&& (args == null || args.length == 0)) {
							return context;
						}
						return method.invoke(base, args);
					}
				});
		return ret;
	}

	private static Class<?>[] allInterfaces(final Class<?> type) {
		final Set<Class<?>> result = new LinkedHashSet<>();
		// getInterfaces lists only directly declared interfaces, so each superclass is walked too.
		// The LinkedHashSet drops repeats, because Proxy rejects an interface given twice.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			result.addAll(Arrays.asList(c.getInterfaces()));
		}
		return result.toArray(new Class<?>[0]);
	}

	/**
	 * Creates an object by proxying the given interface. Upon calling any
	 * method of the resulting instance, an
	 * {@link UnsupportedOperationException} with the given message is thrown.
	 *
	 * @param type
	 *            interface to proxy
	 * @param message
	 *            message of the thrown exceptions
	 * @return proxy instance of the given interface
	 */
	public static <T> T throwingUnsupportedOperationException(
		final Class<T> type, final String message) {
		@SuppressWarnings("unchecked")
		final T ret = (T) Proxy.newProxyInstance(type.getClassLoader(),
			new Class<?>[] { type }, new UnsupportedOperationIh(message));
		return ret;
	}

	/**
	 * Creates an object by proxying the given interface. Upon calling any
	 * method of the resulting instance, an
	 * {@link UnsupportedOperationException} with the given message is thrown.
	 * <p/>
	 * In addition
	 * <ul>
	 * <li>{@link Guarded#getGuardObject()} is implemented and returns the given
	 * guard object</li>
	 * </ul>
	 *
	 * @param type
	 *            interface to proxy
	 * @param guardObject
	 *            guard object to return
	 * @param message
	 *            message of the thrown exceptions
	 * @return proxy instance of the given interface
	 */
	public static <T extends Guarded> T throwingUnsupportedOperationExceptionGuarded(
		final Class<T> type, final Object guardObject,
		final String message) {
		@SuppressWarnings("unchecked")
		final T ret = (T) Proxy.newProxyInstance(type.getClassLoader(),
			new Class<?>[] { type }, new UnsupportedOperationGuardedIh(
				message, guardObject));
		return ret;
	}

	/**
	 * Creates an object implementing the given marker interface by making a
	 * proxy of the implementation object. After calling
	 * <code>Proxied#getProxiedImplementation</code> on the result of this
	 * method, the original implementation is returned.
	 *
	 * @param <MI>
	 *            the marker interface (which extends the original object's
	 *            interface)
	 * @param <AI>
	 *            the original interface type
	 * @param <IF>
	 *            interface used as generic upper bound
	 * @param markerInterface
	 *            the result's interface
	 * @param implementation
	 *            the original implementation
	 * @return a proxy instance of the given interface
	 */
	public static <MI extends IF, AI extends IF, IF> MI asInstanceOf(
		final Class<MI> markerInterface, final AI implementation) {
		// The proxy uses the implementation's class loader and implements both the marker
		// interface and Proxied.
		@SuppressWarnings("unchecked")
		final MI ret = (MI) Proxy.newProxyInstance(implementation.getClass()
			.getClassLoader(), new Class<?>[] { markerInterface,
				Proxied.class }, new ProxyInvocationHandler(
					implementation));
		return ret;
	}

	private static class ProxyInvocationHandler implements InvocationHandler,
		Serializable {
		private final Object implementation;
		/**
		 * Method is not Serializable. readResolve rebuilds the handler so that this field is
		 * filled again after deserialization.
		 */
		private final transient Method proxiedMethod;

		/**
		 *
		 * @param implementation
		 *            implementation
		 */
		ProxyInvocationHandler(final Object implementation) {
			super();
			Preconditions.checkNotNull(implementation);
			this.implementation = implementation;
			try {
				// The lookup is made once per handler. Method.equals matches on declaring class,
				// name and parameter types.
				proxiedMethod = Preconditions.checkNotNull(Proxied.class
					.getDeclaredMethod("getProxiedImplementation"));
			}
			catch (final NoSuchMethodException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Object invoke(final Object proxy, final Method method,
			final Object[] args) throws Throwable {
			// Only Proxied.getProxiedImplementation is intercepted. All other calls go
			// reflectively to the implementation, so they must be declared in an interface the
			// implementation also implements.
			if (proxiedMethod.equals(method)) {
				return implementation;
			}
			else {
				return method.invoke(implementation, args);
			}
		}

		private Object readResolve() {
			return new ProxyInvocationHandler(implementation);
		}
	}

	/**
	 * Marker interface for objects which implementations (or ancestor
	 * implementations) are hidden via proxies.
	 */
	public interface Proxied {
		Object getProxiedImplementation();
	}

	/**
	 * Returns a function which, when applied to an object, checks if the
	 * object is a proxy in which case, its proxied implementation is returned.
	 * If it is not a proxy, the object itself is returned.
	 *
	 * @return proxy transparent transformation
	 */
	public static Function<Object, Object> getBaseWhenProxied() {
		// The function is Serializable, so it can be stored in serialized state.
		return new BaseWhenProxiedFunction();
	}

	private static class BaseWhenProxiedFunction implements
			Function<Object, Object>, Serializable {
		@Override
		public Object apply(final Object f) {
			// Only one proxy layer is removed. A proxied implementation that is itself a proxy is
			// returned as it is.
			if (f instanceof Proxied) {
				return ((Proxied) f).getProxiedImplementation();
			}
			return f;
		}
	}

	/**
	 * Creates a sweetened descriptor generator
	 *
	 * @param <R>
	 *            return type of generation invocations
	 * @param <B>
	 *            type of bare descriptors
	 * @param <T>
	 *            type of objects returned by the comparison context
	 * @param <G>
	 *            the particular type of the generator
	 * @param <C>
	 *            the particular type of the comparator
	 * @param guardObject
	 *            guard object
	 * @param generatorClass
	 *            proxy implementation
	 * @param comparatorClass
	 *            class implementation
	 * @param generateFunction
	 *            generation implementation
	 * @param generatorToString
	 *            string implementation
	 * @param bareRetrieverFunction
	 *            bare retriever implementation
	 * @param descriptorSerializer
	 *            serializer implementation
	 * @param comparisonContextFactory
	 *            context factory
	 * @param descriptorParameters
	 *            parameters implementation
	 */
	public static <R extends B, B extends Descriptor, T extends Serializable, G extends DescriptorGenerator<B>, C extends DescriptorComparator<B>> G createSweetenedGenerator(
		final Object guardObject,
		final Class<G> generatorClass,
		final Class<C> comparatorClass,
		final Function<Molecule, R> generateFunction,
		final String generatorToString,
		final Function bareRetrieverFunction,
		final DescriptorSerializer<B> descriptorSerializer,
		final ComparisonContextFactory<DescriptorComparator<B>, B, T> comparisonContextFactory,
		final DescriptorParameters descriptorParameters) {

		// The guard object is validated before the proxy is built, so an invalid guard produces no
		// generator.
		Guarded.EnsureThat.validGuardObject("guard root object", guardObject);

		if (LOG.isDebugEnabled()) {
			LOG.debug("Type system sweetened descriptor generator, class: "
				+ generatorClass.getName());
		}
		// generatorClass must be an interface, as Proxy requires. Every method it declares needs a
		// handler in the map, or calling that method throws.
		return (G) Proxy.newProxyInstance(generatorClass.getClassLoader(),
			new Class[] { generatorClass },
			new SweetenedGeneratorInvocationHandler<R, B, T, G, C>(
				guardObject, generatorClass, comparatorClass,
				generateFunction, generatorToString,
				bareRetrieverFunction,
				descriptorSerializer,
				comparisonContextFactory, descriptorParameters));
	}

	/**
	 * RUNTIME retention is needed so getAnnotation can see it while
	 * SweetenedGeneratorInvocationHandler is constructed. methodname names the generatorClass
	 * method whose handler is reused.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD })
	public @interface MetricFactory {
		String methodname();
	}

	private static class UnsupportedOperationIh implements InvocationHandler,
		Serializable {
		private final String message;

		public UnsupportedOperationIh(final String message) {
			this.message = message;
		}

		@Override
		public Object invoke(final Object proxy, final Method method,
			final Object[] args) throws Throwable {
			// Proxies route equals, hashCode and toString here as well, so even printing this
			// proxy throws.
			throw new UnsupportedOperationException(message);
		}
	}

	private static class UnsupportedOperationGuardedIh implements
		InvocationHandler,
		Serializable {
		private final String message;
		private final Object guardObject;

		public UnsupportedOperationGuardedIh(final String message,
			final Object guardObject) {
			this.message = message;
			this.guardObject = guardObject;
		}

		@Override
		public Object invoke(final Object proxy, final Method method,
			final Object[] args) throws Throwable {
			// Any method named getGuardObject called with no arguments returns the guard.
			// Everything else, Object methods included, throws.
			if ("getGuardObject".equals(method.getName())
				&& (args == null || args.length == 0)) {
				return guardObject;
			}
			throw new UnsupportedOperationException(message);
		}
	}

	private static class SweetenedGeneratorInvocationHandler<R extends B, B extends Descriptor, T extends Serializable, G extends DescriptorGenerator<B>, C extends DescriptorComparator<B>>
		implements InvocationHandler,
		Serializable {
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
		 * Method is not Serializable, so the map is transient. readResolve rebuilds it by running
		 * the constructor again, which also repeats every check.
		 */
		private final transient Map<Method, InvocationHandler> handlersByMethod;

		SweetenedGeneratorInvocationHandler(
			final Object guardObject,
			final Class<?> generatorClass,
			final Class<?> comparatorClass,
			final Function<Molecule, ?> generateFunction,
			final String generatorToString,
			final Function bareRetrieverFunction,
			final DescriptorSerializer serializer,
			final ComparisonContextFactory comparisonContextFactory,
			final DescriptorParameters descriptorParameters) {
			// These values must be non-null and Serializable so the handler, and the proxy holding
			// it, can be serialized.
			ensureSerializable(guardObject);
			ensureSerializable(generateFunction);
			ensureSerializable(bareRetrieverFunction);
			ensureSerializable(serializer);
			ensureSerializable(comparisonContextFactory);
			ensureSerializable(descriptorParameters);

			// generatorClass, comparatorClass and generatorToString are null-checked here. The
			// values passed to ensureSerializable above cannot be null either.
			Preconditions.checkNotNull(generateFunction);
			Preconditions.checkNotNull(bareRetrieverFunction);
			Preconditions.checkNotNull(generatorClass);
			Preconditions.checkNotNull(comparatorClass);
			Preconditions.checkNotNull(generatorToString);

			this.generateFunction = generateFunction;
			this.guardObject = guardObject;
			this.bareRetrieverFunction = bareRetrieverFunction;
			this.generatorClass = generatorClass;
			this.comparatorClass = comparatorClass;
			this.generatorToString = generatorToString;
			this.serializer = serializer;
			this.descriptorParameters = descriptorParameters;
			this.comparisonContextFactory = comparisonContextFactory;

			this.handlersByMethod = new HashMap<>();
			Guarded.EnsureThat.validGuardObject("Associated guard", guardObject);
			Guarded.EnsureThat.compatibleWithGuard(guardObject, "serializer",
				serializer);
			Guarded.EnsureThat.compatibleWithGuard(guardObject,
				"comparison context factory", comparisonContextFactory);
			try {
				// getGuardObject
				this.handlersByMethod
					.put(generatorClass
						.getMethod("getGuardObject"),
						new FixedValueInvocationHandler(
							guardObject));
				// toString
				this.handlersByMethod.put(
					Object.class.getMethod("toString"),
					new FixedValueInvocationHandler(
						generatorToString));
				// comparisonContextFactory
				this.handlersByMethod
					.put(generatorClass
						.getMethod("comparisonContextFactory"),
						new FixedValueInvocationHandler(
							comparisonContextFactory));
				// getParameters
				this.handlersByMethod
					.put(generatorClass
						.getMethod("getParameters"),
						new FixedValueInvocationHandler(
							descriptorParameters));
				// generateDescriptor
				this.handlersByMethod
					.put(generatorClass
						.getMethod("generateDescriptor",
							Molecule.class),
						SingleArgumentTransformingInvocationHandler
							.transformWith(generateFunction)
							.returnValueSerializableGuardedWith(
								guardObject));
				// getBareDescriptor
				this.handlersByMethod
					.put(generatorClass
						.getMethod("getBareDescriptor",
							Descriptor.class),
						SingleArgumentTransformingInvocationHandler
							.transformWith(bareRetrieverFunction)
							.argumentGuardedWith(
								guardObject));
				// DescriptorSerializer methods are forwarded to the serializer
				InvocationHandler serializerHandler = new ForwardingInvocationHandler(
					serializer);
				// Every method declared by DescriptorSerializer must also appear on generatorClass
				// with identical parameter types, and is forwarded to the serializer.
				for (final Method m : DescriptorSerializer.class
					.getDeclaredMethods()) {
					this.handlersByMethod
						.put(generatorClass
							.getMethod(m.getName(),
								m.getParameterTypes()),
							serializerHandler);
				}

				// metric factory methods return comparators wrapped into the comparator class
				for (final Method m : comparisonContextFactory
					.metricFactoryClass().getMethods()) {
					// Each public method of metricFactoryClass must exist with the same signature
					// on generatorClass and as a public method of the factory's concrete class.
					// Otherwise getMethod throws, and the constructor rethrows it as
					// IllegalArgumentException.
					this.handlersByMethod
						.put(generatorClass
							.getMethod(m.getName(),
								m.getParameterTypes()),
							new SingleMethodForwardingInvocationHandler(
								comparisonContextFactory,
								comparisonContextFactory
									.getClass()
									.getMethod(
										m.getName(),
										m.getParameterTypes()))
									.transformReturnValueWith(
										new Function() {
											@Override
											public Object apply(
												final Object input) {
												// The factory's return value must be a
												// ComparisonContext. Its comparator is exposed as
												// comparatorClass and can be unwrapped through
												// Proxied.
												return asInstanceOf(
													comparatorClass,
													((ComparisonContext) input)
														.descriptorComparator());
											}
										}));
				}

				// annotated methods reuse the handler of the named metric factory method
				for (final Method m : generatorClass.getMethods()) {
					// This must run last, because it copies handlers already registered above. The
					// named method must exist on generatorClass with the same parameter types as
					// the annotated one.
					final Annotation a = m
						.getAnnotation(MetricFactory.class);
					if (m.isAnnotationPresent(MetricFactory.class)) {
						handlersByMethod
							.put(m, handlersByMethod
								.get(generatorClass
									.getMethod(((MetricFactory) a)
										.methodname(), m
											.getParameterTypes())));
					}
				}
			}
			catch (final NoSuchMethodException e) {
				// Any method that generatorClass lacks is reported as an invalid argument.
				throw new IllegalArgumentException(e);
			}

		}

		@Override
		public Object invoke(final Object proxy, final Method method,
			final Object[] args) throws Throwable {
			// Any method not registered in the constructor throws, including equals and hashCode.
			// Only toString is handled among the Object methods.
			if (handlersByMethod.containsKey(method)) {
				return handlersByMethod.get(method).invoke(proxy, method, args);
			}
			throw new UnsupportedOperationException("No handler for "
				+ method);
		}

		private Object readResolve() {
			return new SweetenedGeneratorInvocationHandler<R, B, T, G, C>(
				guardObject, generatorClass, comparatorClass, generateFunction,
				generatorToString, bareRetrieverFunction, serializer,
				comparisonContextFactory, descriptorParameters);
		}
	}

	/**
	 * Ensures that the given object is not <code>null</code> and it
	 * implements {@link Serializable}.
	 *
	 * @param value
	 *            the object to check
	 */
	public static void ensureSerializable(final Object value) {
		Preconditions.checkNotNull(value);
		// A null value fails the checkNotNull above with NullPointerException, before this type
		// test.
		if (!(value instanceof Serializable)) {
			throw new IllegalArgumentException("Not serializable ("
				+ value.getClass().getName() + "): " + value);
		}
	}

	/**
	 * Ensures that the given object is not <code>null</code> and it
	 * implements {@link Serializable}.
	 *
	 * @param name
	 *            name of the value
	 * @param value
	 *            value to check
	 */
	public static void ensureSerializable(final String name,
		final Object value) {
		Preconditions.checkNotNull(value);
		if (!(value instanceof Serializable)) {
			throw new IllegalArgumentException("Not serializable: "
				+ name + " (" + value.getClass().getName() + "): "
				+ value);
		}
	}
}
