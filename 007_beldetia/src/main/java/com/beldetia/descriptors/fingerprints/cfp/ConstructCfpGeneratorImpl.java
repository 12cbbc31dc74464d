/*
 * Builds a CFP fingerprint generator. constructCfpGenerator makes one guard object and gives it to
 * both a GenerateCfp function and a big-endian serializer. It then hands them, with a
 * comparison-context factory, to Reflect.createSweetenedGenerator, which returns the CfpGenerator.
 * GenerateCfp turns each Molecule into fingerprint bytes through ScreenMol2 and wraps them as a
 * binary vector descriptor typed as Cfp.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import beldetia.descriptors.screen.ScreenMol2;
import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorSerializer;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;

import java.io.Serializable;
import java.util.function.Function;

// No @PublicApi annotation because this is an impl class, 
//      only to be used via ServiceLoader
public final class ConstructCfpGeneratorImpl implements CfpParameters.ConstructCfpGenerator {

    /**
     * Used by the serializer and by every descriptor GenerateCfp builds, so both use one byte
     * order.
     */
    private static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;
    
    @Override
    public CfpGenerator constructCfpGenerator(CfpParameters parameters) {
        // One guard per generator; the function, serializer and sweetened generator all receive
        // this same instance.
        Object guardObject = Guarded.New.guardObject();
        
        GenerateCfp generator = new GenerateCfp(parameters, guardObject);
        BinaryVectorDescriptorSerializer serializer = 
                new BinaryVectorDescriptorSerializer(guardObject, parameters.getLength(), DEFAULT_ENDIANNESS);
        
        return Reflect.createSweetenedGenerator(guardObject,
                CfpGenerator.class,
                CfpComparator.class,
                generator,
                "CFP " + parameters,
                Reflect.getBaseWhenProxied(),
                serializer, 
                new BinaryLongComparisonContextFactory(parameters.getLength(), serializer), 
                parameters);
    }
    
    static class GenerateCfp implements Function<Molecule, Cfp>, Serializable {

        private final CfpParameters parameters;
        
        private final Object guard;
        
        GenerateCfp(CfpParameters parameters, Object guard) {
            this.parameters = parameters;
            this.guard = guard;
        }
        
        @Override
        public Cfp apply(Molecule mol) {
            // The byte count is the bit length divided by 8 using integer division, so a length of
            // 1024 gives 128 bytes.
            byte[] fp = ScreenMol2.fingerprint(
                    mol, 
                    parameters.getLength() / Byte.SIZE, 
                    parameters.getBondCount(), 
                    parameters.getBitsPerPattern(), 
                    parameters.getRings());
            
            // The descriptor records the full bit length rather than the byte count, with the
            // serializer's guard and endianness.
            BinaryVectorDescriptor d = new BinaryVectorDescriptorImpl(fp, guard, parameters.getLength(), DEFAULT_ENDIANNESS);
            return Reflect.asInstanceOf(Cfp.class, d);
        }
        
    }
    
}
