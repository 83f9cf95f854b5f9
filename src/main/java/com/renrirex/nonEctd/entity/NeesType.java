/*
 * A tree node that pairs one Metadata constant with a list of child nodes, used to describe nested
 * type hierarchies. Equality and hashing compare both the constant and the whole child list, so
 * they recurse through the subtree. A static helper filters every Metadata constant by its type
 * and version strings.
 */
package com.renrirex.nonEctd.entity;

import com.renrirex.nonEctd.entity.enums.Metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NeesType {
    private Metadata type;
    /**
     * Starts as an empty mutable list; the setter and the two-argument constructor store the
     * caller's list itself, so nodes given the same list share it.
     */
    private List<NeesType> subType = new ArrayList<>();

    public NeesType() {
    }

    public NeesType(Metadata type) {
        this.type = type;
    }

    public NeesType(Metadata type, List<NeesType> subType) {
        this.type = type;
        this.subType = subType;
    }

    public Metadata getType() {
        return type;
    }

    public void setType(Metadata type) {
        this.type = type;
    }

    public List<NeesType> getSubType() {
        return subType;
    }

    public void setSubType(List<NeesType> subType) {
        this.subType = subType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NeesType neesType = (NeesType) o;
        // Metadata is an enum, so == compares constants; the child-list comparison recurses, so
        // two nodes with the same type but different children are unequal.
        return type == neesType.type && Objects.equals(subType, neesType.subType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, subType);
    }

    /**
     * Scans every Metadata constant in declaration order and keeps those whose type and version
     * both match; returns an empty list when none match.
     */
    public static List<Metadata> getMetaDataList(String type, String version) {
        List<Metadata> typePool = new ArrayList<>();
        Metadata[] all = Metadata.values();
        for (Metadata data : all) {
            if (data.getType().equals(type) && data.getVersion().equals(version)) {
                typePool.add(data);
            }
        }
        return typePool;
    }

    @Override
    public String toString() {
        // Needs type to be set, which a node built with the no-argument constructor lacks.
        return this.type.getValue();
    }
}
