/*
 * Maps each shape function to the alignment node type fixed in its constructor: GAUSS gives
 * GAUSS_VOLUME_SIMPLE_FAST and SPHERIC gives SPHERIC.
 */
package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties;

public enum ShapeFunction {
    GAUSS(AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FAST),
    SPHERIC(AlignmentProperties.NodeType.SPHERIC);

    private final AlignmentProperties.NodeType nodeType;

    private ShapeFunction(AlignmentProperties.NodeType nt) {
        this.nodeType = nt;
    }

    public AlignmentProperties.NodeType getNodeType() {
        return nodeType;
    }

}
