/*
 * Builds a fixed four-level tree of NeesType nodes (pt, then apt, then st, then sst) when a pool
 * is constructed, and maps an application type plus a sub-submission type to a template Metadata
 * constant. The tree is wired with shared child instances, so one node object can sit under many
 * parents. getTemplata does not read the tree; it compares sysCode strings in a fixed branch order
 * and returns the first match, or null when no branch applies.
 */
package com.renrirex.nonEctd.entity;

import com.renrirex.nonEctd.entity.enums.Metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NeesTypePool {

    public static final String VERSION1_0 = "1.0";

    /**
     * Replaced by the constructor with the built tree, so a new pool always starts with the four
     * root nodes.
     */
    private List<NeesType> neesTypeList = new ArrayList<>();

    public NeesTypePool() {
        // Each pool builds its own node objects, so editing one pool's tree does not touch another
        // pool's.
        this.neesTypeList = getMetaDataList();
    }

    public List<NeesType> getNeesTypeList() {
        return neesTypeList;
    }

    public void setNeesTypeList(List<NeesType> neesTypeList) {
        this.neesTypeList = neesTypeList;
    }

    /**
     * Creates every node first, then attaches children level by level with Arrays.asList. Those
     * lists are fixed-size, so adding to or removing from a returned subType list throws
     * UnsupportedOperationException, while set still works.
     */
    private List<NeesType> getMetaDataList() {

        //按层级组装类型树：pt -> apt -> st -> sst
        List<NeesType> result = new ArrayList<>();

        // The four roots, returned in this order.
        NeesType pt1 = new NeesType(Metadata.SYSCNPT01);
        NeesType pt2 = new NeesType(Metadata.SYSCNPT02);
        NeesType pt3 = new NeesType(Metadata.SYSCNPT03);
        NeesType pt4 = new NeesType(Metadata.SYSCNPT04);

        // Twenty-nine application-type nodes; every one of them is placed under exactly one root
        // below.
        NeesType apt1 = new NeesType(Metadata.SYSCNAPT01);
        NeesType apt2 = new NeesType(Metadata.SYSCNAPT02);
        NeesType apt3 = new NeesType(Metadata.SYSCNAPT03);
        NeesType apt4 = new NeesType(Metadata.SYSCNAPT04);
        NeesType apt5 = new NeesType(Metadata.SYSCNAPT05);
        NeesType apt6 = new NeesType(Metadata.SYSCNAPT06);
        NeesType apt7 = new NeesType(Metadata.SYSCNAPT07);
        NeesType apt8 = new NeesType(Metadata.SYSCNAPT08);
        NeesType apt9 = new NeesType(Metadata.SYSCNAPT09);
        NeesType apt10 = new NeesType(Metadata.SYSCNAPT10);
        NeesType apt11 = new NeesType(Metadata.SYSCNAPT11);
        NeesType apt12 = new NeesType(Metadata.SYSCNAPT12);
        NeesType apt13 = new NeesType(Metadata.SYSCNAPT13);
        NeesType apt14 = new NeesType(Metadata.SYSCNAPT14);
        NeesType apt15 = new NeesType(Metadata.SYSCNAPT15);
        NeesType apt16 = new NeesType(Metadata.SYSCNAPT16);
        NeesType apt17 = new NeesType(Metadata.SYSCNAPT17);
        NeesType apt18 = new NeesType(Metadata.SYSCNAPT18);
        NeesType apt19 = new NeesType(Metadata.SYSCNAPT19);
        NeesType apt21 = new NeesType(Metadata.SYSCNAPT21);
        NeesType apt22 = new NeesType(Metadata.SYSCNAPT22);
        NeesType apt23 = new NeesType(Metadata.SYSCNAPT23);
        NeesType apt24 = new NeesType(Metadata.SYSCNAPT24);
        NeesType apt25 = new NeesType(Metadata.SYSCNAPT25);
        NeesType apt26 = new NeesType(Metadata.SYSCNAPT26);
        NeesType apt27 = new NeesType(Metadata.SYSCNAPT27);
        NeesType apt28 = new NeesType(Metadata.SYSCNAPT28);
        NeesType apt29 = new NeesType(Metadata.SYSCNAPT29);
        NeesType apt30 = new NeesType(Metadata.SYSCNAPT30);
        NeesType st1 = new NeesType(Metadata.SYSCNST01);
        NeesType st2 = new NeesType(Metadata.SYSCNST02);
        //同一类型的多个实例，各自挂不同的子类型组合
        NeesType st3_1 = new NeesType(Metadata.SYSCNST03);
        NeesType st3_2 = new NeesType(Metadata.SYSCNST03);
        NeesType st3_3 = new NeesType(Metadata.SYSCNST03);
        NeesType st3_4 = new NeesType(Metadata.SYSCNST03);
        NeesType st3_5 = new NeesType(Metadata.SYSCNST03);
        NeesType st3_6 = new NeesType(Metadata.SYSCNST03);
        NeesType st3_7 = new NeesType(Metadata.SYSCNST03);
        NeesType st3_8 = new NeesType(Metadata.SYSCNST03);
        NeesType sst1 = new NeesType(Metadata.SYSCNSST01);
        NeesType sst2 = new NeesType(Metadata.SYSCNSST02);
        NeesType sst3 = new NeesType(Metadata.SYSCNSST03);
        NeesType sst4 = new NeesType(Metadata.SYSCNSST04);
        NeesType sst5 = new NeesType(Metadata.SYSCNSST05);
        NeesType sst6 = new NeesType(Metadata.SYSCNSST06);
        NeesType sst7 = new NeesType(Metadata.SYSCNSST07);

        NeesType sst9 = new NeesType(Metadata.SYSCNSST09);
        NeesType sst10 = new NeesType(Metadata.SYSCNSST10);
        NeesType sst11 = new NeesType(Metadata.SYSCNSST11);
        NeesType sst12 = new NeesType(Metadata.SYSCNSST12);
        NeesType sst13 = new NeesType(Metadata.SYSCNSST13);

        // st1 and st2 each hold a single leaf, and the same two instances are attached to all 29
        // apt nodes. A change to st1's children therefore shows under every application type.
        st1.setSubType(Arrays.asList(sst1));
        st2.setSubType(Arrays.asList(sst2));
        // st3_2 is st3_1 with sst13 appended; the other st3 variants are smaller subsets of these
        // leaves.
        st3_1.setSubType(Arrays.asList(sst3, sst4, sst5, sst6, sst7, sst9, sst10));
        st3_2.setSubType(Arrays.asList(sst3, sst4, sst5, sst6, sst7, sst9, sst10, sst13));
        st3_3.setSubType(Arrays.asList(sst3, sst10));
        st3_4.setSubType(Arrays.asList(sst5, sst6, sst7, sst9));
        st3_5.setSubType(Arrays.asList(sst5, sst7, sst10));
        st3_6.setSubType(Arrays.asList(sst3, sst4, sst5, sst7, sst10, sst13));
        st3_7.setSubType(Arrays.asList(sst3, sst4, sst5, sst7, sst10));
        st3_8.setSubType(Arrays.asList(sst3, sst4, sst5, sst6, sst7, sst10, sst13));

        // Each apt gets st1 and st2, and most also get one SYSCNST03 variant. st3_2 is the most
        // shared: 17 apt nodes use it, and st3_4 is used by apt1, apt3 and apt26.
        apt1.setSubType(Arrays.asList(st1, st2, st3_4));
        apt2.setSubType(Arrays.asList(st1, st2, st3_2));
        apt3.setSubType(Arrays.asList(st1, st2, st3_4));
        apt4.setSubType(Arrays.asList(st1, st2, st3_2));
        apt5.setSubType(Arrays.asList(st1, st2, st3_2));
        apt6.setSubType(Arrays.asList(st1, st2, st3_2));
        apt7.setSubType(Arrays.asList(st1, st2, st3_2));
        apt8.setSubType(Arrays.asList(st1, st2, st3_2));
        apt9.setSubType(Arrays.asList(st1, st2, st3_2));
        apt10.setSubType(Arrays.asList(st1, st2, st3_2));
        apt11.setSubType(Arrays.asList(st1, st2, st3_2));
        apt12.setSubType(Arrays.asList(st1, st2, st3_2));
        apt13.setSubType(Arrays.asList(st1, st2, st3_2));
        // apt14 and apt16 carry only the two single-leaf nodes and have no SYSCNST03 child.
        apt14.setSubType(Arrays.asList(st1, st2));
        apt15.setSubType(Arrays.asList(st1, st2, st3_1));
        apt16.setSubType(Arrays.asList(st1, st2));
        apt17.setSubType(Arrays.asList(st1, st2, st3_5));
        apt18.setSubType(Arrays.asList(st1, st2, st3_8));
        apt19.setSubType(Arrays.asList(st1, st2, st3_6));
        apt21.setSubType(Arrays.asList(st1, st2, st3_3));
        apt22.setSubType(Arrays.asList(st1, st2, st3_3));
        apt23.setSubType(Arrays.asList(st1, st2, st3_2));
        apt24.setSubType(Arrays.asList(st1, st2, st3_2));
        apt25.setSubType(Arrays.asList(st1, st2, st3_7));
        apt26.setSubType(Arrays.asList(st1, st2, st3_4));
        apt27.setSubType(Arrays.asList(st1, st2, st3_2));
        apt28.setSubType(Arrays.asList(st1, st2, st3_2));
        apt29.setSubType(Arrays.asList(st1, st2, st3_2));
        apt30.setSubType(Arrays.asList(st1, st2, st3_2));

        // Child order here is the order consumers see when iterating, and it is not numeric: apt26
        // follows apt3, and apt27 and apt30 follow apt4. pt1 holds 23 of the 29 apt nodes.
        pt1.setSubType(Arrays.asList(apt1, apt2, apt3,apt26, apt4,apt27,apt30, apt5, apt6, apt7,apt8, apt9,apt23,apt10,apt24, apt11, apt12, apt13,apt14,apt28,apt29,
                apt15,apt16));
        // pt2 through pt4 hold the remaining six: four, one and one.
        pt2.setSubType(Arrays.asList(apt17, apt18, apt19,apt25));
        pt3.setSubType(Arrays.asList(apt21));
        pt4.setSubType(Arrays.asList(apt22));

        result.add(pt1);
        result.add(pt2);
        result.add(pt3);
        result.add(pt4);

        return result;

    }

    /**
     * @param applicationType     申请类型
     * @param subSubmissionType 提交文件子类型
     */
    public Metadata getTemplata(Metadata applicationType, Metadata subSubmissionType) {
        // Each branch compares sysCode strings rather than enum identity, and the first branch
        // that matches decides the result. applicationType.getSysCode() is evaluated in this first
        // test, so a null applicationType throws NullPointerException. Most branches pair one or
        // more application types with SYSCNSST01 or SYSCNSST02. For example, SYSCNAPT17 with
        // SYSCNSST02 returns SYSCNTP01 here. SYSCNAPT17 with SYSCNSST05 fails every paired branch,
        // is not SYSCNAPT21 or SYSCNAPT22, and reaches the last sub-type branch, giving SYSCNTP17.
        if ((Metadata.SYSCNAPT01.getSysCode().equals(applicationType.getSysCode())
                || Metadata.SYSCNAPT17.getSysCode().equals(applicationType.getSysCode()))
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP01;
        } else if ((Metadata.SYSCNAPT02.getSysCode().equals(applicationType.getSysCode())
                || Metadata.SYSCNAPT18.getSysCode().equals(applicationType.getSysCode()))
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode())
                || Metadata.SYSCNSST02.getSysCode().equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP02;
        } else if (Metadata.SYSCNAPT03.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP03;
        } else if (Metadata.SYSCNAPT26.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP23;
        } else if (Metadata.SYSCNAPT04.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP04;
        }else if (Metadata.SYSCNAPT27.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP24;
        }else if (Metadata.SYSCNAPT05.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP05;
        } else if (Metadata.SYSCNAPT06.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP06;
        } else if (Metadata.SYSCNAPT07.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP07;
        } else if (Metadata.SYSCNAPT08.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP08;
        } else if (Metadata.SYSCNAPT30.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP27;
        } else if (Metadata.SYSCNAPT09.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP09;
        } else if (Metadata.SYSCNAPT10.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP10;
        } else if (Metadata.SYSCNAPT11.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP11;
        } else if ((Metadata.SYSCNAPT12.getSysCode().equals(applicationType.getSysCode())
                || Metadata.SYSCNAPT13.getSysCode().equals(applicationType.getSysCode())
                || Metadata.SYSCNAPT19.getSysCode().equals(applicationType.getSysCode()))
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP12;
        }else if (Metadata.SYSCNAPT28.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP25;
        }else if (Metadata.SYSCNAPT29.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP26;
        }else if (Metadata.SYSCNAPT14.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP13;
        } else if (Metadata.SYSCNAPT15.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP14;
        } else if (Metadata.SYSCNAPT16.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP16;
        } else if (Metadata.SYSCNAPT23.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP20;
        } else if (Metadata.SYSCNAPT24.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP21;
        } else if (Metadata.SYSCNAPT25.getSysCode().equals(applicationType.getSysCode())
                && (Metadata.SYSCNSST01.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST02.getSysCode()
                .equals(subSubmissionType.getSysCode()))
        ) {
            return Metadata.SYSCNTP22;
        } else if (Metadata.SYSCNAPT21.getSysCode().equals(applicationType.getSysCode())) {
            return Metadata.SYSCNTP18;
        } else if (Metadata.SYSCNAPT22.getSysCode().equals(applicationType.getSysCode())) {
            return Metadata.SYSCNTP19;
        } else if (Metadata.SYSCNSST03.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST04.getSysCode()
                .equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST05.getSysCode().equals(subSubmissionType.getSysCode())
                || Metadata.SYSCNSST06.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST07.getSysCode()
                .equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST08.getSysCode().equals(subSubmissionType.getSysCode())
                || Metadata.SYSCNSST09.getSysCode().equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST10.getSysCode()
                .equals(subSubmissionType.getSysCode()) || Metadata.SYSCNSST13.getSysCode().equals(subSubmissionType.getSysCode())) {
            return Metadata.SYSCNTP17;
        }else {
            // Returned when no branch matches, for example SYSCNAPT01 with SYSCNSST11 or
            // SYSCNSST12. It is also returned when a non-application constant such as SYSCNPT01 is
            // paired with SYSCNSST01. Callers must handle null.
            return null;
        }
    }
}
