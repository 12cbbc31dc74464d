/*
 * Shape functions a comparison can use, each bound to the alignment node type it selects, which
 * getNodeType returns.
 */
package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties;

import com.beldetia.common.annotations.PublicApi;

import java.io.Serializable;

@PublicApi
public enum ShapeFunction implements Serializable {

    /**
     * GAUSS selects the fast, simple Gaussian volume node type and is the default shape function
     * in BaseShapeComparatorParameter.
     */
    GAUSS(AlignmentProperties.NodeType.GAUSS_VOLUME_SIMPLE_FAST), 
    SPHERIC(AlignmentProperties.NodeType.SPHERIC);

    private final AlignmentProperties.NodeType nodeType;

    private ShapeFunction(AlignmentProperties.NodeType nodeType) {
        this.nodeType = nodeType;
    }

    public AlignmentProperties.NodeType getNodeType() {
        return nodeType;
    }
}
