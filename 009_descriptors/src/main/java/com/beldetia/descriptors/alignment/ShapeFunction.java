/*
 * Pairs each shape function choice with the alignment node type that getNodeType returns: GAUSS
 * maps to the fast simple Gaussian volume node and SPHERIC to the spheric node.
 */
package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.AlignmentProperties.NodeType;

import com.beldetia.common.annotations.PublicAPI;

import java.io.Serializable;

@PublicAPI
public enum ShapeFunction implements Serializable {
    GAUSS(NodeType.GAUSS_VOLUME_SIMPLE_FAST),
    SPHERIC(NodeType.SPHERIC);

    private final NodeType nodeType;

    ShapeFunction(final NodeType nodeType) {
        this.nodeType = nodeType;
    }

    public NodeType getNodeType() {
        return nodeType;
    }
}
