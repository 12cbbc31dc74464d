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
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Reflect {
	private static final Log LOG = LogFactory.getLog(Reflect.class);

	private Reflect() {
		//prevent instantiation
	}


	/**
	 * Returns a {@link DescriptorComparator} that has another {@link UnguardedContext}.
	 * @param base Base comparator.
	 * @param context New unguarded context for base comparator. 
	 * @return A guarded descriptor comparator with the given {@link UnguardedContext} instance.
	 */
	@SuppressWarnings("unchecked")
	public static <DC extends DescriptorComparator<D>, D extends Descriptor> DC descriptorComparatorWithOtherContext(final DC base, final UnguardedContext<D, ?> context) {
		// Compatibility is checked up front, so a mismatched context fails here rather than on the
		// proxy's first use.
		Guarded.EnsureThat.compatible(base, "Replacing unguarded context", context);
		return (DC) Proxy.newProxyInstance(base.getClass().getClassLoader(),
				comparatorInterfaces(base.getClass()),
				new SerializableInvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Only the no-argument unguardedContext() is replaced; every other call,
						// overloads included, goes to base.
						if ("unguardedContext".equals(method.getName()) && (args == null || args.length == 0)) {
							return context;
						} else {
							return method.invoke(base, args);
						}
					}
				});
	}


	/**
	 * Returns an implementation of a given interface for which all methods are marked as not
	 * supported.
	 * @param <T> Type to implement, must be an interface.
	 * @param type Type to implement. 
	 * @param message Message for the thrown exception.
	 * @throws UnsupportedOperationException Whenever the method invoked.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T throwingUnsupportedOperationException(final Class<T> type, String message) {
		return (T) Proxy.newProxyInstance(
				type.getClassLoader(),
				new Class<?>[] { type },
				new UnsupportedOperationIh(message));
	}

	/**
	 * Returns an implementation of a given interface that extends {@link Guarded} for which all methods are marked as not
	 * supported except {@link Guarded#getGuardObject()}.
	 * @param <T> Type to implement, must be an interface that extends {@link Guarded}.
	 * @param type Type to implement. 
	 * @param message Message for the thrown exception.
	 * @throws UnsupportedOperationException Whenever the method invoked.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Guarded> T throwingUnsupportedOperationExceptionGuarded(final Class<T> type, final Object guardObject, String message) {
		return (T) Proxy.newProxyInstance(
				type.getClassLoader(),
				new Class<?>[] { type },
				new UnsupportedOperationGuardedIh(message, guardObject));
	}

	
	/**
	 * Returns an instance that appears to be of the given interface, but the
	 * backed by the supplied delegate implementation. Allows for implementations
	 * to appear as a different type.
	 * 
	 * @param MI Marker interface to tag
	 * @param AI Actual interface to reflect.
	 * @param implementation Instance to reflect.
	 * @param markerInterface Marker interface.
	 * @return An object implementing the marker interface and {@link Proxied}
	 */
	@SuppressWarnings("unchecked")
	public static <MI extends IF, AI extends IF, IF> MI asInstanceOf(Class<MI> markerInterface, AI implementation) {
		// The proxy also implements Proxied, so getBaseWhenProxied() can unwrap it back to the
		// implementation.
		return (MI) Proxy.newProxyInstance(
				implementation.getClass().getClassLoader(),
				new Class<?>[] {
						markerInterface,
						Proxied.class
				},
				new Ih(implementation));
	}


	/**
	 * Proxy rejects repeated interfaces, so the LinkedHashSet drops duplicates and keeps
	 * DescriptorComparator first. getInterfaces() lists only directly declared interfaces, so the
	 * superclass walk collects inherited ones. Non-public interfaces are skipped.
	 */
	private static Class<?>[] comparatorInterfaces(Class<?> c) {
		Set<Class<?>> result = new LinkedHashSet<>();
		result.add(DescriptorComparator.class);
		for (; c != null; c = c.getSuperclass()) {
			for (Class<?> i : Arrays.asList(c.getInterfaces())) {
				if (Modifier.isPublic(i.getModifiers()))
					result.add(i);
			}
		}
		return result.toArray(new Class<?>[0]);
	}

	private static class Ih implements InvocationHandler, Serializable {
		private final Object implementation;
		/**
		 * Method is not Serializable, hence transient; readResolve rebuilds the handler through
		 * the constructor to restore it.
		 */
		private final transient Method method_getProxied;

		Ih(Object implementation) {
			Preconditions.checkNotNull(implementation);
			this.implementation = implementation;
			try {
				this.method_getProxied = Preconditions.checkNotNull(Proxied.class.getDeclaredMethod("getProxiedImplementation"));
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method_getProxied.equals(method)) {
				return implementation;
			} else {
				return method.invoke(implementation, args);
			}
		}

		private Object readResolve() {
			return new Ih(implementation);
		}
	}

	/** Returns the object implementing the method invocations, or the given object itself
	 * when it was not created by {@link #asInstanceOf(Class, java.lang.Object)}. 
	 * @see #asInstanceOf(Class, java.lang.Object) */
	public static Function<Object, Object> getBaseWhenProxied() {
		return new BaseWhenProxiedFunction();
	}

	public interface Proxied {
		/**
		 * Returns an instance that the implementation is backed by.
		 */
		Object getProxiedImplementation();
	}



	private static class BaseWhenProxiedFunction implements Function<Object, Object>, Serializable {
		@Override
		public Object apply(Object f) {
			// Unwraps one level only; a proxy of a proxy returns the inner proxy.
			if (f instanceof Proxied) {
				return ((Proxied) f).getProxiedImplementation();
			} else {
				return f;
			}
		}
	}


	/**
	 * Runtime retention is required because Ih2 reads the annotation reflectively.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface MetricFactory {
		String methodname();
	}



	/**
	 * Returns a {@link DescriptorGenerator} that is implemented by a proxy using
	 * methods of a bare {@link Descriptor}. 
	 * 
	 * <p>Preconditions:
	 * <ul>
	 * <li>Methods of {@code generatorClass} annotated with {@link MetricFactory} are
	 * handled by the metric method named in the annotation.
	 * <li>{@link DescriptorSerializer} methods of {@code generatorClass} are forwarded
	 * to {@code descriptorSerializer}.
	 * <li>Preconditions of {@link Reflect#ensureSerializable(java.lang.Object)}.
	 * </ul>
	 * <p>
	 * The descriptor generator will return serializable and guarded descriptors.
	 *
	 * @param <B> Bare descriptor type.
	 * @param guardObject Object guarding the serialized descriptors.
	 * @param generatorClass Type to implement the interface.
	 * @param comparatorClass Type used for {@link DescriptorComparator}.
	 * @param generateFunction Function to generate bare descriptors.
	 * @param bareRetrieverFunction Function to obtain a bare descriptor from a guarded one.
	 * @param descriptorSerializer Serializer to serialize the bare descriptors returned.
	 * @return A generator working as described.
	 * @throws IllegalArgumentException Whenever methods of the target class are missing or any of the preconditions are not met.
	 */
	@SuppressWarnings("unchecked")
	public static <
			R extends B, 
			B extends Descriptor, 
			T extends Serializable, 
			G extends DescriptorGenerator<B>,
			C extends DescriptorComparator<B>
			>
	G createSweetenedGenerator(
			Object guardObject,
			final Class<G> generatorClass,
			final Class<C> comparatorClass,
			final Function<Molecule, R> generateFunction,
			final String generatorToString,
			final Function bareRetrieverFunction,
			final DescriptorSerializer<B> descriptorSerializer,
			final ComparisonContextFactory<DescriptorComparator<B>, B, T> comparisonContextFactory,
			final DescriptorParameters descriptorParameters) {
		Guarded.EnsureThat.validGuardObject("guard root object", guardObject);

		if (LOG.isDebugEnabled()) {
			LOG.debug("Type system sweetened descriptor generator, class: " + generatorClass.getName());
		}
		return (G) Proxy.newProxyInstance(
				generatorClass.getClassLoader(),
				new Class<?>[] {generatorClass},
				new Ih2(
						guardObject, 
						generatorClass, 
						comparatorClass, 
						generateFunction, generatorToString, 
						bareRetrieverFunction, 
						descriptorSerializer, 
						comparisonContextFactory,
						descriptorParameters
						)
				);
	}


	private static class Ih2 implements InvocationHandler, Serializable {
		private final Object guardObject;
		private final Class<?> generatorClass;
		private final Class<?> comparatorClass;
		private final Function<Molecule, ?> generateFunction;
		private final Function bareRetrieverFunction;
		private final String generatorToString;
		
		private final DescriptorParameters descriptorParameters;

		private final DescriptorSerializer serializer;
		private final ComparisonContextFactory ccf;
		/**
		 * Method keys are not Serializable; readResolve rebuilds this map by re-running the
		 * constructor.
		 */
		private final transient Map<Method, InvocationHandler> mm;

		@SuppressWarnings({"unchecked", "rawtypes"})
		Ih2(
				Object guardObject,
				Class<?> generatorClass,
				Class<?> comparatorClass,
				Function<Molecule, ?> generateFunction,
				String generatorToString,
				Function bareRetrieverFunction,
				DescriptorSerializer serializer,
				ComparisonContextFactory comparisonContextFactory,
				DescriptorParameters descriptorParameters) {

			// ensureSerializable also rejects null, so these six arguments must be non-null as
			// well as serializable.
			Reflect.ensureSerializable(guardObject);
			Reflect.ensureSerializable(generateFunction);
			Reflect.ensureSerializable(bareRetrieverFunction);
			Reflect.ensureSerializable(serializer);
			Reflect.ensureSerializable(comparisonContextFactory);
			Reflect.ensureSerializable(descriptorParameters);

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
			this.ccf = comparisonContextFactory;
			this.mm = new HashMap<>();

			Guarded.EnsureThat.validGuardObject("Associated guard", guardObject);
			Guarded.EnsureThat.compatibleWithGuard(guardObject, "serializer", serializer);
			Guarded.EnsureThat.compatibleWithGuard(guardObject, "comparison context factory", comparisonContextFactory);

			// Every method looked up here must exist on generatorClass with exactly these
			// parameter types. Otherwise construction fails with IllegalArgumentException.
			try {
				mm.put(generatorClass.getMethod("getGuardObject"), new FixedValueInvocationHandler(guardObject));
				// Proxies pass Object's own Method for toString, so the key is taken from
				// Object.class. equals and hashCode get no entry and therefore throw.
				mm.put(Object.class.getMethod("toString"), new FixedValueInvocationHandler(generatorToString));
				mm.put(generatorClass.getMethod("comparisonContextFactory"), new FixedValueInvocationHandler(comparisonContextFactory));
				mm.put(generatorClass.getMethod("getParameters"), new FixedValueInvocationHandler(descriptorParameters));

				/* Generator:generateDescriptor(Molecule) -> guarded descriptor */
				mm.put(generatorClass.getMethod("generateDescriptor", Molecule.class), 
						SingleArgumentTransformingInvocationHandler
						.transformWith(generateFunction)
						.returnValueSerializableGuardedWith(guardObject));
	
				/* Generator:getBareDescriptor(Descriptor) -> bare descriptor */
				mm.put(generatorClass.getMethod("getBareDescriptor", Descriptor.class), 
						SingleArgumentTransformingInvocationHandler
						.transformWith(bareRetrieverFunction)
						.argumentGuardedWith(guardObject));

				InvocationHandler sh = new ForwardingInvocationHandler(
						serializer //serializer for bare descriptors
						);

				// One shared handler forwards every DescriptorSerializer method to the
				// bare-descriptor serializer.
				for (Method m : DescriptorSerializer.class.getDeclaredMethods())
					mm.put(generatorClass.getMethod(m.getName(), m.getParameterTypes()), sh);

				// The target method is resolved on the factory's concrete class. Only the
				// resulting context's comparator is returned, wrapped as comparatorClass. For
				// example, forFloatMetrics(EUCLIDEAN) on the generator yields a comparatorClass
				// proxy around that context's comparator.
				for (Method m : ccf.metricFactoryClass().getMethods()) {
					mm.put(generatorClass.getMethod(m.getName(), m.getParameterTypes()), 
							new SingleMethodForwardingInvocationHandler(ccf, ccf.getClass().getMethod(m.getName(), m.getParameterTypes()))
							.transformReturnValueWith(new Function() {
								@Override
								public Object apply(Object input) {
									return asInstanceOf(
											comparatorClass, 
											((ComparisonContext) input).descriptorComparator());
								}
							})
							);
				}

				// Lastly handle sweetened metric methods
				for (Method m : generatorClass.getMethods()) {
					if (m.isAnnotationPresent(Reflect.MetricFactory.class)) {
						mm.put(m, 
								mm.get(generatorClass.getMethod(m.getAnnotation(Reflect.MetricFactory.class).methodname(), m.getParameterTypes())));
					}
				}

			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Dispatch is purely by map key; any method not registered in the constructor throws.
			if (mm.containsKey(method))
				return mm.get(method).invoke(proxy, method, args);
			else
				throw new UnsupportedOperationException("No handler for " + method);
		}

		private Object readResolve() {
			// Re-runs every constructor check, so a deserialized handler is validated again and
			// gets a fresh method map.
			return new Ih2(guardObject, 
					generatorClass, 
					comparatorClass, 
					generateFunction, 
					generatorToString, 
					bareRetrieverFunction, 
					serializer, 
					ccf, 
					descriptorParameters);
		}
	}


	private static class UnsupportedOperationIh implements InvocationHandler, Serializable {
		private final String message;

		public UnsupportedOperationIh(String message) {
			this.message = message;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Every call throws, including toString, equals and hashCode.
			throw new UnsupportedOperationException(message);
		}
	}



	private static class UnsupportedOperationGuardedIh implements InvocationHandler, Serializable {
		private final String message;
		private final Object guardObject;

		public UnsupportedOperationGuardedIh(String message, Object guardObject) {
			this.message = message;
			this.guardObject = guardObject;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Only the no-argument getGuardObject() answers; everything else, Object methods
			// included, throws.
			if ("getGuardObject".equals(method.getName()) && (args == null || args.length == 0)) {
				return guardObject;
			} else {
				throw new UnsupportedOperationException(message);
			}
		}
	}




	/**
	 * Checks that the object is non-null and serializable.
	 * 
	 * @throws NullPointerException If the object is being passed is null.
	 * @throws IllegalArgumentException If the object is not serializable.
	 */
	public static void ensureSerializable(Object o) {
		// The null check comes first, so null yields NullPointerException rather than
		// IllegalArgumentException.
		Preconditions.checkNotNull(o);
		if (!(o instanceof Serializable))
			throw new IllegalArgumentException("Not serializable (" + o.getClass().getName() + "): " + o);
	}

	/**
	 * Checks that the object is non-null and serializable.
	 * 
	 * @param name Description of the object that will be used in the error message.
	 * @throws NullPointerException If the object is being passed is null.
	 * @throws IllegalArgumentException If the object is not serializable.
	 */
	public static void ensureSerializable(String name, Object o) {
		Preconditions.checkNotNull(o);
		if (!(o instanceof Serializable))
			throw new IllegalArgumentException("Not serializable: "+name+" (" + o.getClass().getName() + "): " + o);
	}

}
