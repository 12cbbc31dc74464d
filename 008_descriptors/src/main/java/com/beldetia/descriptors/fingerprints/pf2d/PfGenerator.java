package com.beldetia.descriptors.fingerprints.pf2d;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.FloatVectorUnguardedContextFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

public interface PfGenerator extends DescriptorGenerator<FloatVectorDescriptor> {

    public PharmacophoreFP generateDescriptor(Molecule mol);

    /**
     * Reads 2D pharmacophore descriptors from the byte arrays read from the DB.
     *
     * @param desc byte array read from the DB
     * @return an object representation of the descriptor
     */
    public FloatVectorDescriptor readFromDB(byte[] desc);


    public PfComparator getDefaultComparator();

    public PfComparator getFloatVectorComparator(FloatVectorMetrics m);

    public FloatVectorUnguardedContextFactory contextFactory();

}
