package com.valtatec.spreader;

/**
 * All three fields are set once in the constructor and have no setters, so an instance never
 * changes.
 */
public class customMaterial {

    // Class for a custom material

    // Constructor takes a label, a density, and whether the material is granulated
    public customMaterial(String labelText, double materialDensity, boolean granulatedMaterial){
        label = labelText;
        density = materialDensity;
        granulated = granulatedMaterial;
    }

    public String getLabel() {
        return label;
    }

    private String label;

    public double getDensity() {
        return density;
    }

    private double density;

    public boolean isGranulated() {
        return granulated;
    }

    private boolean granulated; // True for granulated material

}
