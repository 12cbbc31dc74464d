package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;

import java.util.StringTokenizer;

/**
 * Implementation of {@link FloatVectorDescriptor} natively supporting float vectors.
 *
 */
public class FloatVectorDescriptorImpl implements FloatVectorDescriptor {
    
    private final static int BYTES_IN_FLOAT = (Float.SIZE / Byte.SIZE);
    
    private final float[] fp;
    private final DescriptorGenerator<FloatVectorDescriptor> gen;

    /**
     * Creates a FloatVectorDescriptorImpl from an existing float vector.
     * 
     * @param fp Vector to be used as a descriptor.
     * @param gen Descriptor generator associated to the descriptor.
     * @deprecated Use constructor {@link #FloatVectorDescriptorImpl(float[], DescriptorGenerator, int) FloatVectorDescriptorImpl(float[], DescriptorGenerator, int)}.
     */
    @Deprecated
    public FloatVectorDescriptorImpl(float[] fp, DescriptorGenerator<FloatVectorDescriptor> gen) {
        this(fp, gen, fp.length);
    }    
    
    /**
     * Creates a FloatVectorDescriptorImpl from an existing float vector.
     * 
     * @param fp Vector to be used as a descriptor.
     * @param gen Descriptor generator associated to the descriptor.
     * @param length Expected length of the fingerprint.
     */    
    public FloatVectorDescriptorImpl(float[] fp, DescriptorGenerator<FloatVectorDescriptor> gen, int length) {
        if (fp.length != length) {
            throw new IllegalArgumentException("Expected length " + length + 
                    " got " + fp.length);
        }
        this.fp = new float[length];
        System.arraycopy(fp, 0, this.fp, 0, length);
        this.gen = gen;
    }
    
    /**
     * Instantiates a FloatVectorDescriptor from an serialized vector.
     * 
     * The bytes are considered to be in big-endian order and the length of 
     * the vector is assumed to be the length of the byte array divided by 4.
     * 
     * @param serialized Byte representation of a real vector. This array
     * is assumed to be in big-endian order
     * @param gen Descriptor generator associated to the descriptor.
     * @deprecated Use constructor {@link #FloatVectorDescriptorImpl(byte[], DescriptorGenerator, int) FloatVectorDescriptorImpl(byte[], DescriptorGenerator, int)}.
     * This constructor does not accept fingerprint lengths.
     */
    @Deprecated
    public FloatVectorDescriptorImpl(byte[] serialized, DescriptorGenerator<FloatVectorDescriptor> gen) {
        this(serialized, gen, serialized.length/BYTES_IN_FLOAT);
    }    
    
    /**
     * Instantiates a FloatVectorDescriptor from an serialized vector.
     * 
     * @param serialized Byte representation of a float vector. This array
     * is assumed to be in big-endian order
     * @param gen Descriptor generator associated to the descriptor.
     * @param length expected length of the fingerprint.
     */
    public FloatVectorDescriptorImpl(byte[] serialized, DescriptorGenerator<FloatVectorDescriptor> gen, int length){
        if (length*BYTES_IN_FLOAT != serialized.length) {
            throw new IllegalArgumentException("Expected " + (length*BYTES_IN_FLOAT) + 
                    " bytes; got " + serialized.length);
        }
        this.fp = new float[length];
        this.gen = gen;
        
        for (int i = 0, p = 0; i < this.fp.length; i++) {
            int v = (serialized[p++] << 24) | ((serialized[p++] & 0xff) << 16) | (( serialized[p++] & 0xff) << 8) | ( serialized[p++] & 0xff);
            this.fp[i] = Float.intBitsToFloat(v);
        }        
    }
    
    /**
     * Instantiates a FloatVectorDescriptor from an string containing 
     * coordinates separated by tabs or spaces.
     * @param decimalString String representation containing the decimal
     * coordinates of the float vector. Tabs and spaces are allowed between
     * the entries (but not inside the numbers).
     * @param gen Descriptor generator associated to the descriptor.
     * @deprecated Use constructor {@link #FloatVectorDescriptorImpl(String, DescriptorGenerator, int) FloatVectorDescriptorImpl(String, DescriptorGenerator, int)}.
     * This constructor does not accept number of coordinates.
     */
    @Deprecated
    public FloatVectorDescriptorImpl(String decimalString,
            DescriptorGenerator<FloatVectorDescriptor> gen) {
        this(decimalString, gen, new StringTokenizer(decimalString, "\t ").countTokens());
    }    
    
    /**
     * Instantiates a FloatVectorDescriptor from an string containing 
     * coordinates separated by tabs or spaces.
     * 
     * @param decimalString String representation containing the decimal
     * coordinates of the float vector. Tabs and spaces are allowed between
     * the entries (but not inside the numbers).
     * @param gen Descriptor generator associated to the descriptor.
     * @param length expected length of the fingerprint.
     */    
    public FloatVectorDescriptorImpl(String decimalString,
            DescriptorGenerator<FloatVectorDescriptor> gen,
            int length) {
        this.gen = gen;
        StringTokenizer st = new StringTokenizer(decimalString, "\t ");
        if (st.countTokens() != length) {
            throw new IllegalArgumentException("Expected " + length + " vector coordinates, got "
                    + st.countTokens() + " in " + decimalString);
        }
        fp = new float[length];
        for (int i = 0; i < fp.length;) {
            String nextToken = st.nextToken();
            try {
                fp[i] = Float.parseFloat(nextToken);
                i++; // only if there were no exceptions
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Error parsing " + decimalString, e);
            }

        }

    }    

    @Override
    public DescriptorGenerator<FloatVectorDescriptor> getDescriptorGenerator() {
        return gen;
    }

    @Override
    public float[] getFP() {
        return fp;
    }

    public byte[] serialize() {
        byte[] ret = new byte[fp.length * BYTES_IN_FLOAT];
        for (int i = 0, p = 0; i < fp.length; i++) {
            int v = Float.floatToIntBits(fp[i]);
            ret[p++] = (byte)((v >> 24) & 0xff);
            ret[p++] = (byte)((v >> 16) & 0xff);
            ret[p++] = (byte)((v >> 8) & 0xff);
            ret[p++] = (byte)(v & 0xff);
        }
        return ret;
    }

    public String toDecimalString() {
        StringBuilder sb = new StringBuilder();
        sb.append(fp[0]);
        for (int i = 1; i < fp.length; i++) {
            sb.append('\t');
            sb.append(fp[i]);
        }
        return sb.toString();
    }

    public double getEuclideanNorm() {
        double ret = 0.0;
        for (float f: fp) {
          ret += (double)f * f;
        }
        return Math.sqrt(ret);
    }

    public double getManhattanNorm() {
        double ret = 0.0;
        for (float f: fp) {
            ret += Math.abs(f);
        }
        return ret;
    }

    public double getMaximumNorm() {
        double ret = 0.0;
        for (float f: fp) {
            ret = Math.max(ret, Math.abs(f));
        }
        return ret;
    }
}
