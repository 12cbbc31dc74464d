/*
 * listInstances chooses how to obtain objects of a type: interfaces through ServiceLoader, enums
 * from their constants, and other classes through a public nullary constructor, wrapping each
 * object in an InstanceWrapper. listCreators scans a source object's public methods for
 * one-argument Creator methods with a compatible return type. It calls listInstances on each
 * parameter type and pairs every instance with the method in a CreatorWrapper.
 * getDescriptionAnnotation and initializeBuilderIfExists supply the metadata and builders that
 * both wrapper classes read when they are constructed. Returned lists are immutable copies.
 */
package com.beldetia.apidiscovery;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Creator;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.ServiceLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 API Discovery via the Service Provider discovery mechanism, ParameterWrapper creation
 (annotated fields), CreatorWrapper creation (annotated methods).
 */
@SuppressWarnings("unchecked")
@Beta
public final class Discovery {

    private static final Log LOG = LogFactory.getLog(Discovery.class);

    private Discovery() {}

    @Beta
    private static <T> List<InstanceWrapper<T>> listServices(Class<T> type) {
        ServiceLoader<T> loader = ServiceLoader.load(type);


        List<InstanceWrapper<T>> ret = new ArrayList<InstanceWrapper<T>>();

        for(T t : loader) {
            ret.add(new InstanceWrapper<T>(t));
        }

        if(ret.isEmpty())
            throw new NoSuchElementException("No implementation found for " + type.getName());

        return ImmutableList.copyOf(ret);
    }

    @Beta
    public static <T> List<InstanceWrapper<T>> listInstances(final Class<T> type) {
        if(type.isInterface())
            return listServices(type);

        if(type.isEnum()) {
            T[] consts = type.getEnumConstants();
            // An enum without constants is treated as an error instead of giving an empty list.
            if(consts==null || consts.length == 0)
                throw new IllegalArgumentException("Enum type " + type + " does not declare constants");

            List<InstanceWrapper<T>> ret = new ArrayList<InstanceWrapper<T>>();
            for(T t : consts) {
                ret.add(new InstanceWrapper<T>(t));
            }

            return  ImmutableList.copyOf(ret);
        }

        Constructor<T> c;

        try {
            c = type.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Nullary constructor not found for " + type, e);
        }

        try {
            T t =  c.newInstance();
            return ImmutableList.of(new InstanceWrapper<T>(t));
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Error invoking nullary constructor of " +type,e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Error invoking nullary constructor of " +type,e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Error invoking nullary constructor of " +type,e);
        }
    }

    /**
     * Every call lists, and so instantiates, all candidates again. The method returns the first
     * instance whose Description shortName equals shortName exactly (case-sensitive), or absent if
     * none does. Errors from listInstances propagate, such as NoSuchElementException for an
     * interface with no provider.
     */
    public static <T> Optional<InstanceWrapper<T>> selectInstance(final Class<T> type,String shortName) {
        Preconditions.checkNotNull(shortName);

        List<InstanceWrapper<T>> instances = listInstances(type);

        for(InstanceWrapper<T> instance : instances) {
            if(shortName.equals(instance.getShortName())) {
                return Optional.of(instance);
            }
        }

        return Optional.absent();
    }

    @Beta
    public static boolean isParametrized(Object o) {
        return o.getClass().isAnnotationPresent(Parametrized.class);
    }

    @Beta
    public static List<ParameterWrapper> listParameters(Object o) {
        if(!o.getClass().isAnnotationPresent(Parametrized.class)) {
            throw new IllegalArgumentException("Parameter type " + o.getClass().getName() + " is not parametrized");
        }

        ArrayList<ParameterWrapper> ret = new ArrayList<ParameterWrapper>();

        Class c = o.getClass();

        // walk the class hierarchy to collect inherited parameter fields too
        while (c != null) {
            Field[] fields = c.getDeclaredFields();
            for(Field f: fields) {
                // getDeclaredFields returns fields of any visibility. Each ParameterWrapper still
                // needs a public setter with the field's name.
                if(f.isAnnotationPresent(Parameter.class)) {
                    ParameterWrapper w = new ParameterWrapper(o,f);
                    ret.add(w);
                }
            }
            c =  c.getSuperclass();
        }


        // A Parametrized class with no Parameter fields is rejected here instead of giving an
        // empty list.
        if(ret.isEmpty())
            throw new IllegalArgumentException("No parameters found in " + o.getClass());

        // Sorts ascending by Parameter order. For example, fields with orders 2 and 1 come out as
        // 1, then 2. Collections.sort is stable, so equal orders keep collection order: subclass
        // fields come before superclass fields.
        Collections.sort(ret,new Comparator<ParameterWrapper>() {
            @Override
            public int compare(ParameterWrapper o1, ParameterWrapper o2) {
                return o1.getOrder()- o2.getOrder();
            }
        });

        return ImmutableList.copyOf(ret);
    }

    @Beta
    public static Description getDescriptionAnnotation(Object o) {
        // An enum constant takes its Description from the constant's public static field, so each
        // constant can carry its own text; other objects use the class annotation. The catch also
        // catches the missing-description exception, so that case surfaces as "Internal error"
        // with the original as cause.
        if(Enum.class.isAssignableFrom(o.getClass())) {
            try {
                Description desc = o.getClass().getField(((Enum)o).name()).getAnnotation(Description.class);
                if(desc==null)
                    throw new IllegalArgumentException("No description found for "+o + " (" + o.getClass().getName() + ")");
                return desc;
            } catch (Exception e) {
                throw new IllegalArgumentException("Internal error",e);
            }
        }

        Description desc = o.getClass().getAnnotation(Description.class);
        if(desc==null)
            throw new IllegalArgumentException("No description found for "+o + " (" + o.getClass().getName() + ")");
        return desc;
    }

    @Beta
    public static <T> List<CreatorWrapper<T>> listCreators(Object o, Class<T> targetType) {

        if(LOG.isDebugEnabled()) {
            LOG.debug("Construct for source " + o.toString() + " with target type " + targetType.getName());
        }

        List<CreatorWrapper<T>> ret = new ArrayList<CreatorWrapper<T>>();

        Method[] methods = o.getClass().getMethods();

        for(Method m : methods) {
            if(LOG.isTraceEnabled()) {
                LOG.trace("Checking method " + m.toString());
            }

            if (!m.isAnnotationPresent(Creator.class)) {
                if(LOG.isTraceEnabled()) {
                    LOG.trace("  Creator annotation not present");
                }
                continue;
            }

            if(!targetType.isAssignableFrom(m.getReturnType())) {
                if(LOG.isTraceEnabled()) {
                    LOG.trace("  Return type is not compatible; skip");
                }
                continue;
            }

            Class<?>[] params = m.getParameterTypes();

            if (params.length != 1) {
                if(LOG.isTraceEnabled()) {
                    LOG.trace("  Param count is " + params.length + "; expected 1; skip");
                }
                continue;
            }


            Class parameterType = params[0];

            List<InstanceWrapper<?>> instances = listInstances(parameterType);

            for(InstanceWrapper instance : instances) {
                ret.add(new CreatorWrapper(o,m,instance.get()));
            }
        }

        // Stable sort by Creator order. Ties keep getMethods order, which the platform does not
        // specify, and then instance order.
        Collections.sort(ret,new Comparator<CreatorWrapper<T>>() {
            @Override
            public int compare(CreatorWrapper<T> o1, CreatorWrapper<T> o2) {
                return o1.getOrder()- o2.getOrder();
            }
        });


        // Unlike listParameters, an empty result is returned without error.
        return ImmutableList.copyOf(ret);
    }

    @Beta
    public static  <T> Optional<ParameterBuilder<T>> initializeBuilderIfExists(T o) {
        if(LOG.isTraceEnabled()) {
            LOG.trace("Look up associated builder for " + o +" (" + o.getClass().getName() + ")");
        }
        if(o.getClass().isAnnotationPresent(BuilderClass.class)) {

            if(LOG.isTraceEnabled()) {
                LOG.trace("Associated builder class exists.");
            }

            BuilderClass builderClass = (BuilderClass) o.getClass().getAnnotation(BuilderClass.class);

            if(LOG.isTraceEnabled()) {
                LOG.trace("Builder class: " + builderClass.builderClass().getName());
            }

            Class<ParameterBuilder<T>> c = (Class)builderClass.builderClass();

            if(LOG.isTraceEnabled()) {
                LOG.trace("Instantiate builder class");
            }

            ParameterBuilder<T> b;
            try {
                b = (ParameterBuilder<T>) c.getConstructor(o.getClass()).newInstance(o);
            } catch (InstantiationException e) {
                throw new IllegalArgumentException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalArgumentException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(e);
            }
            return Optional.of(b);
        }

        if(LOG.isTraceEnabled()) {
            LOG.trace("No associated builder exists.");
        }

        return Optional.absent();
    }

}
