/*
 * Exposes one Parameter-annotated field of a mutable host object for reading, typed access and
 * text editing. Reads go straight to the field by reflection. Every write goes through a public
 * one-argument setter named like the field, so any logic in that setter runs. The constructor
 * classifies the field into a ParameterType once, and the typed accessors check it through
 * ensureType. parseParameterValue turns text into a value of that type, and toStringRepresentation
 * turns the value back into text. Discovery.listParameters creates these wrappers and orders them
 * by getOrder().
 */
package com.beldetia.apidiscovery;

import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.interfaces.Validator;
import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Beta
public class ParameterWrapper {

    public enum ParameterType {
        INTEGER,
        DOUBLE,
        BOOLEAN,
        STRING,
        ENUM,
        OTHER

    }


    private final ParameterType wrappedType;

    private final Object mutableHostObject;
    private final Field parameterField;
    private final Method setterMethod;
    private final Parameter parameterAnnotation;
    private final Description descriptionAnnotation;

    /**
     * The field needs both Parameter and Description. getMethod finds only a public setter whose
     * parameter is exactly the field's declared type: a field int size needs public size(int).
     */
    ParameterWrapper(Object mutableHostObject,Field parameterField) {

        this.mutableHostObject =  mutableHostObject;

        this.parameterField = parameterField;
        parameterField.setAccessible(true);

        if(!parameterField.isAnnotationPresent(Parameter.class))
            throw new IllegalArgumentException("Parameter anntotation is not present on " + parameterField.toString());

        if(!parameterField.isAnnotationPresent(Description.class))
            throw new IllegalArgumentException("Description anntotation is not present on " + parameterField.toString());

        // the setter is expected to have the same name as the field
        String fieldName = parameterField.getName();
        try {
            setterMethod =  mutableHostObject.getClass().getMethod(fieldName,new Class[] {this.parameterField.getType()});
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No setter method found. Expected name: " + fieldName + ", expected parameter type: " + this.parameterField.getType(), e);
        }



        this.parameterAnnotation = parameterField.getAnnotation(Parameter.class);
        this.descriptionAnnotation = parameterField.getAnnotation(Description.class);

        // isAssignableFrom on a primitive TYPE matches only that same primitive. So only int,
        // boolean and double fields map to INTEGER, BOOLEAN and DOUBLE. A field of type Integer,
        // Boolean or Double falls through to OTHER.
        if(parameterField.getType().isAssignableFrom(Integer.TYPE))
            wrappedType = ParameterType.INTEGER;
        else if(parameterField.getType().isAssignableFrom(Boolean.TYPE))
            wrappedType = ParameterType.BOOLEAN;
        else if(parameterField.getType().isAssignableFrom(Double.TYPE))
            wrappedType = ParameterType.DOUBLE;
        else if(parameterField.getType().equals(String.class))
            wrappedType = ParameterType.STRING;
        else if(parameterField.getType().isEnum())
            wrappedType = ParameterType.ENUM;
        else
            wrappedType = ParameterType.OTHER;

    }


    int getOrder() {
        return parameterAnnotation.order();
    }

    public String getAPIFieldName() {
        return parameterField.getName();
    }

    public String getShortName() {
        return descriptionAnnotation.shortName();
    }

    public String getName() {
        return descriptionAnnotation.name();
    }

    public String getDetailedDescription() {
        return descriptionAnnotation.description();
    }

    public Object getCurrentValue() {
        try {
            return parameterField.get(mutableHostObject);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Internal error",e);
        }
    }

    /**
     * Primitive values arrive boxed, and Method.invoke unboxes them for primitive setters. A null
     * value is rejected with NullPointerException before the invoke. Exceptions thrown by the
     * setter come back wrapped in IllegalArgumentException.
     */
    public void setValue(Object o) {
        Preconditions.checkNotNull(o);
        try {
            setterMethod.invoke(mutableHostObject,o);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Internal error setting value " + o.toString(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Internal error setting value " + o.toString(), e);
        }
    }

    public ParameterType getType() {
        return wrappedType;
    }

    /**
     * Throws UnsupportedOperationException on a mismatch, so a typed getter or setter cannot be
     * used on a field of another kind.
     */
    private void ensureType(ParameterType expectedType) {
        if(!wrappedType.equals(expectedType))
            throw new UnsupportedOperationException("Represented parameter type is " + wrappedType + "; expected " + expectedType);
    }

    /**
     * Enums are written as name(), which Enum.valueOf in parseParameterValue accepts back. Other
     * types use toString() of the boxed current value; for example, int 42 becomes "42" and parses
     * back to 42. A null String or enum value raises NullPointerException.
     */
    public String toStringRepresentation() {
        if(getType() == ParameterType.OTHER)
            throw new UnsupportedOperationException();
        if(getType() == ParameterType.ENUM) {
            return getEnumValue().name();
        }
        return getCurrentValue().toString();

    }

    /**
     * Boolean.parseBoolean never fails: any text other than "true", ignoring case, gives false, so
     * "yes" becomes false. Number format errors and unknown enum names become
     * IllegalArgumentException with the cause. Enum.valueOf is case-sensitive. The ENUM catch also
     * wraps a setter failure raised through setValue.
     */
    public void parseParameterValue(String value) {
        Preconditions.checkNotNull(value);

        switch (getType()) {
            case BOOLEAN:
                boolean b = Boolean.parseBoolean(value);
                setBooleanValue(b);
                break;
            case DOUBLE:
                try {
                    double d = Double.parseDouble(value);
                    setDoubleValue(d);
                    break;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Error parsing DOUBLE type parameter value " + value,e);
                }
            case ENUM:
                try {
                    Enum e = Enum.valueOf((Class<Enum>)getParameterClass(),value);
                    setValue(e);
                    break;
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Error parsing ENUM type parameter value " + value,e);
                }

            case INTEGER:

                try {
                    int i = Integer.parseInt(value);
                    setIntValue(i);
                    break;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Error parsing INTEGER type parameter value " + value,e);
                }

            case OTHER:
                throw new UnsupportedOperationException("Cannot parse OTHER type from " + value);
            case STRING:
                setStringValue(value);
                break;
            default:
                // Reached only if ParameterType gains a constant without a matching case.
                throw new AssertionError("Unknown type "+ getType());

        }
    }


    /**
     * Reads the field directly, so no getter logic in the host runs.
     */
    public int getIntValue() {
        ensureType(ParameterType.INTEGER);
        try {
            return parameterField.getInt(mutableHostObject);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Internal error getting int value ", e);
        }
    }

    public void setIntValue(int i) {
        ensureType(ParameterType.INTEGER);
        setValue(i);
    }

    public double getDoubleValue() {
        ensureType(ParameterType.DOUBLE);
        try {
            return parameterField.getDouble(mutableHostObject);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Internal error getting int value ", e);
        }
    }

    public void setDoubleValue(double d) {
        ensureType(ParameterType.DOUBLE);
        setValue(d);
    }

    /**
     * Instantiates every class listed in validateWith through its nullary constructor, once per
     * class per call. Returns false at the first failing validator, and true when the list is
     * empty. Does not set the value; setDoubleValue and parseParameterValue do not consult it.
     * Instantiation failures become IllegalStateException.
     */
    public boolean isDoubleValid(double d) {
        ensureType(ParameterType.DOUBLE);

        Class<? extends Validator<?>>[] validators =  parameterAnnotation.validateWith();

        for(Class<? extends Validator<?>> vc : validators) {
            try {
                Validator<Double> v = (Validator<Double>) vc.newInstance();
                if(!v.validateValue(d).isValid())
                    return false;
            } catch (InstantiationException ex) {
                throw new IllegalStateException(ex);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }

        return true;
    }

    /**
     * Returns null if the field currently holds null.
     */
    public String getStringValue() {
        ensureType(ParameterType.STRING);
        return (String)getCurrentValue();
    }

    public void setStringValue(String s) {
        ensureType(ParameterType.STRING);
        setValue(s);
    }

    public boolean getBooleanValue() {
        ensureType(ParameterType.BOOLEAN);
        try {
            return parameterField.getBoolean(mutableHostObject);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Internal error getting boolean value ",  e);
        }
    }

    public void setBooleanValue(boolean b) {
        ensureType(ParameterType.BOOLEAN);
        setValue(b);
    }

    public Class<?> getParameterClass() {
        return parameterField.getType();
    }

    public Enum getEnumValue() {
        ensureType(ParameterType.ENUM);
        // Returns null if the field currently holds null. toStringRepresentation would then fail
        // on name().
        return (Enum)getCurrentValue();
    }



}
