// Clustering input of three molecules and two clustering jobs, which the licence stand-in refuses.
import beldetia.formats.MolImporter;
import com.beldetia.calculations.common.ProgressObservers;
import com.beldetia.clustering.common.*;
import com.beldetia.clustering.framework.BemisMurckoClustering;
import com.beldetia.clustering.wards.*;
import com.beldetia.descriptors.fingerprints.ecfp.*;

EcfpGenerator gen = EcfpParameters.createNewBuilder().length(512).build().getDescriptorGenerator();
MolInputBuilder b = new MolInputBuilder();
for (String smiles : new String[] {"Oc1ccccc1", "Cc1ccccc1O", "CCCCCC"}) b.addMolecule(MolImporter.importMol(smiles));
MolInput input = b.build(gen, gen.defaultComparison());
System.out.println("dissimilarity 0-1: " + input.dissimilarity(0, 1) + ", 0-2: " + input.dissimilarity(0, 2));
try {
    LanceWilliamsAlgorithm.cluster(input, new LanceWilliamsMerges.Wards(), ProgressObservers.nullProgressObserver());
} catch (Exception e) {
    System.out.println("Ward: " + e);
}
try {
    BemisMurckoClustering.ofMolecules(java.util.List.of(input.getMolecule(0))).launch();
} catch (Exception e) {
    System.out.println("Bemis-Murcko: " + e);
}
/exit
