/*
 * Defines a fixed catalogue of metadata entries in six groups, each entry carrying a lookup key
 * (sysCode), a short code, a display label, a group tag and a version string. The two lookup
 * methods scan the constants in declaration order and return the first one whose sysCode or code
 * equals the argument. They return null when nothing matches. The setters change fields on the
 * enum constants themselves, so a change made anywhere is seen by every later lookup and by every
 * other reader of that constant in the same JVM.
 */
package com.renrirex.nonEctd.entity.enums;

/**
 * Argument order in each constant is sysCode, code, value, type, version, matching the constructor
 * below.
 */
public enum Metadata {
    // Init
    SYSINIT("sysInit", "init", "初始化", "INIT", ""),

    // Pt
    SYSCNPT01("sysCnpt01", "cnpt01", "制剂", "CNPT", "1.0.2"),
    /**
     * Labels are not unique across groups: the same label appears under CNAPT, CNST, CNSST and
     * CNTP, so an entry can be identified only by code or sysCode, never by its label.
     */
    SYSCNPT02("sysCnpt02", "cnpt02", "原料药", "CNPT", "1.0.2"),
    SYSCNPT03("sysCnpt03", "cnpt03", "药用辅料", "CNPT", "1.0.2"),
    SYSCNPT04("sysCnpt04", "cnpt04", "药包材", "CNPT", "1.0.2"),

    // apt
    SYSCNAPT01("sysCnapt01", "cnapt01", "化学药品临床试验申请", "CNAPT", "1.0.2"),
    SYSCNAPT02("sysCnapt02", "cnapt02", "化学药品上市许可申请", "CNAPT", "1.0.2"),
    SYSCNAPT03("sysCnapt03", "cnapt03", "生物制品临床试验申请（预防用生物制品、治疗用生物制品）", "CNAPT", "1.0.2"),
    SYSCNAPT04("sysCnapt04", "cnapt04", "生物制品上市许可申请（预防用生物制品、治疗用生物制品）", "CNAPT", "1.0.2"),
    SYSCNAPT05("sysCnapt05", "cnapt05", "中药临床试验及上市许可申请(中药创新药)", "CNAPT", "1.0.2"),
    SYSCNAPT06("sysCnapt06", "cnapt06", "中药临床试验及上市许可申请(中药改良型新药)", "CNAPT", "1.0.2"),
    SYSCNAPT07("sysCnapt07", "cnapt07", "中药上市许可申请(古代经典名方中药复方制剂)", "CNAPT", "1.0.2"),
    SYSCNAPT08("sysCnapt08", "cnapt08", "中药临床试验及上市许可申请(同名同方药)", "CNAPT", "1.0.2"),
    SYSCNAPT09("sysCnapt09", "cnapt09", "化学药品一致性评价申请(口服固体制剂)", "CNAPT", "1.0.2"),
    SYSCNAPT10("sysCnapt10", "cnapt10", "化学药品一致性评价申请(注射剂)", "CNAPT", "1.0.2"),
    SYSCNAPT11("sysCnapt11", "cnapt11", "药品补充申请(中药)", "CNAPT", "1.0.2"),
    SYSCNAPT12("sysCnapt12", "cnapt12", "药品补充申请(化学药品)", "CNAPT", "1.0.2"),
    SYSCNAPT13("sysCnapt13", "cnapt13", "药品补充申请(生物制品)", "CNAPT", "1.0.2"),
    SYSCNAPT14("sysCnapt14", "cnapt14", "药品补充申请(上市许可持有人变更)", "CNAPT", "1.0.2"),
    SYSCNAPT15("sysCnapt15", "cnapt15", "境外生产药品再注册申请（制剂）", "CNAPT", "1.0.2"),
    SYSCNAPT16("sysCnapt16", "cnapt16", "一次性进口", "CNAPT", "1.0.2"),
    SYSCNAPT17("sysCnapt17", "cnapt17", "原料药临床试验申请", "CNAPT", "1.0.2"),
    SYSCNAPT18("sysCnapt18", "cnapt18", "原料药上市许可申请", "CNAPT", "1.0.2"),
    SYSCNAPT19("sysCnapt19", "cnapt19", "药品补充申请(原料药)", "CNAPT", "1.0.2"),
    /**
     * Numbering in this group goes from 19 to 21, so there is no cnapt20 and a lookup for it
     * returns null.
     */
    SYSCNAPT21("sysCnapt21", "cnapt21", "药用辅料登记", "CNAPT", "1.0.2"),
    SYSCNAPT22("sysCnapt22", "cnapt22", "药包材登记", "CNAPT", "1.0.2"),
    SYSCNAPT23("sysCnapt23", "cnapt23", "化学药品一致性评价申请(口服固体制剂，概要+CTD)", "CNAPT", "1.0.2"),
    SYSCNAPT24("sysCnapt24", "cnapt24", "化学药品一致性评价申请(注射剂，概要+CTD)", "CNAPT", "1.0.2"),
    SYSCNAPT25("sysCnapt25", "cnapt25", "境外生产药品再注册申请(原料药)", "CNAPT", "1.0.2"),
    SYSCNAPT26("sysCnapt26", "cnapt26", "生物制品临床试验申请（按生物制品管理的体外诊断试剂）", "CNAPT", "1.0.2"),
    SYSCNAPT27("sysCnapt27", "cnapt27", "生物制品上市许可申请（按生物制品管理的体外诊断试剂）", "CNAPT", "1.0.2"),
    SYSCNAPT28("sysCnapt28", "cnapt28", "药品补充申请（附条件批准药品提交所附条件研究资料-化学药品和生物制品）", "CNAPT", "1.0.2"),
    SYSCNAPT29("sysCnapt29", "cnapt29", "药品补充申请（附条件批准药品提交所附条件研究资料-中药）", "CNAPT", "1.0.2"),
    SYSCNAPT30("sysCnapt30", "cnapt30", "港澳已上市传统口服中成药上市许可申请", "CNAPT", "1.0.2"),

    // st
    SYSCNST01("sysCnst01", "cnst01", "电子新报资料", "CNST", "1.0.2"),
    SYSCNST02("sysCnst02", "cnst02", "补正资料", "CNST", "1.0.2"),
    SYSCNST03("sysCnst03", "cnst03", "审评过程中资料", "CNST", "1.0.2"),
    SYSCNST04("sysCnst04", "cnst04", "药用辅料登记", "CNST", "1.0.2"),
    SYSCNST05("sysCnst05", "cnst05", "药包材登记", "CNST", "1.0.2"),

    // Sst
    SYSCNSST01("sysCnsst01", "cnsst01", "电子新报资料", "CNSST", "1.0.2"),
    SYSCNSST02("sysCnsst02", "cnsst02", "补正资料", "CNSST", "1.0.2"),
    SYSCNSST03("sysCnsst03", "cnsst03", "书补资料", "CNSST", "1.0.2"),
    SYSCNSST04("sysCnsst04", "cnsst04", "稳定性研究资料", "CNSST", "1.0.2"),
    SYSCNSST05("sysCnsst05", "cnsst05", "证明性文件", "CNSST", "1.0.2"),
    SYSCNSST06("sysCnsst06", "cnsst06", "滚动资料", "CNSST", "1.0.2"),
    SYSCNSST07("sysCnsst07", "cnsst07", "问询补充资料", "CNSST", "1.0.2"),
    SYSCNSST08("sysCnsst08", "cnsst08", "上市注册申请人确认书", "CNSST", "1.0.2"),
    SYSCNSST09("sysCnsst09", "cnsst09", "DMF资料", "CNSST", "1.0.2"),
    SYSCNSST10("sysCnsst10", "cnsst10", "检验报告", "CNSST", "1.0.2"),
    SYSCNSST11("sysCnsst11", "cnsst11", "药用辅料登记", "CNSST", "1.0.2"),
    SYSCNSST12("sysCnsst12", "cnsst12", "药包材登记", "CNSST", "1.0.2"),
    SYSCNSST13("sysCnsst13", "cnsst13", "通用名称核准资料", "CNSST", "1.0.2"),

    // tp
    SYSCNTP01("sysCnt01", "cnt01", "化学药品、原料药临床试验申请", "CNTP", "1.0.2"),
    /**
     * In this group the keys use the cnt prefix, not the constant-name prefix: SYSCNTP02 has
     * sysCode "sysCnt02" and code "cnt02", so getMetaData("sysCntp02") returns null.
     */
    SYSCNTP02("sysCnt02", "cnt02", "化学药品、原料药上市许可申请", "CNTP", "1.0.2"),
    SYSCNTP03("sysCnt03", "cnt03", "生物制品临床试验申请（预防用生物制品、治疗用生物制品）", "CNTP", "1.0.2"),
    SYSCNTP04("sysCnt04", "cnt04", "生物制品上市许可申请（预防用生物制品、治疗用生物制品）", "CNTP", "1.0.2"),
    SYSCNTP05("sysCnt05", "cnt05", "中药临床试验及上市许可申请（中药创新药）", "CNTP", "1.0.2"),
    SYSCNTP06("sysCnt06", "cnt06", "中药临床试验及上市许可申请（中药改良型新药）", "CNTP", "1.0.2"),
    SYSCNTP07("sysCnt07", "cnt07", "中药上市许可申请（古代经典名方中药复方制剂）", "CNTP", "1.0.2"),
    SYSCNTP08("sysCnt08", "cnt08", "中药临床试验及上市许可申请（同名同方药）", "CNTP", "1.0.2"),
    SYSCNTP09("sysCnt09", "cnt09", "化学药品一致性评价申请(口服固体制剂)", "CNTP", "1.0.2"),
    SYSCNTP10("sysCnt10", "cnt10", "化学药品一致性评价申请(注射剂)", "CNTP", "1.0.2"),
    SYSCNTP11("sysCnt11", "cnt11", "药品补充申请(中药)", "CNTP", "1.0.2"),
    SYSCNTP12("sysCnt12", "cnt12", "药品补充申请(化学药品/生物制品/原料药)", "CNTP", "1.0.2"),
    SYSCNTP13("sysCnt13", "cnt13", "药品补充申请(上市许可持有人变更)", "CNTP", "1.0.2"),
    SYSCNTP14("sysCnt14", "cnt14", "境外生产药品再注册申请（制剂）", "CNTP", "1.0.2"),
    /**
     * This group skips 15, so "cnt15" and "sysCnt15" match no entry.
     */
    SYSCNTP16("sysCnt16", "cnt16", "一次性进口", "CNTP", "1.0.2"),
    SYSCNTP17("sysCnt17", "cnt17", "审评过程中资料（补充资料、稳定性研究资料等）", "CNTP", "1.0.2"),
    SYSCNTP18("sysCnt18", "cnt18", "药用辅料登记", "CNTP", "1.0.2"),
    SYSCNTP19("sysCnt19", "cnt19", "药包材登记", "CNTP", "1.0.2"),
    SYSCNTP20("sysCnt20", "cnt20", "化学药品一致性评价申请(口服固体制剂，概要+CTD)", "CNTP", "1.0.2"),
    SYSCNTP21("sysCnt21", "cnt21", "化学药品一致性评价申请(注射剂，概要+CTD)", "CNTP", "1.0.2"),
    SYSCNTP22("sysCnt22", "cnt22", "境外生产药品再注册申请(原料药)", "CNTP", "1.0.2"),
    SYSCNTP23("sysCnt23", "cnt23", "生物制品临床试验申请（按生物制品管理的体外诊断试剂）", "CNTP", "1.0.2"),
    SYSCNTP24("sysCnt24", "cnt24", "生物制品上市许可申请（按生物制品管理的体外诊断试剂）", "CNTP", "1.0.2"),
    SYSCNTP25("sysCnt25", "cnt25", "药品补充申请（附条件批准药品提交所附条件研究资料-化学药品和生物制品）", "CNTP", "1.0.2"),
    SYSCNTP26("sysCnt26", "cnt26", "药品补充申请（附条件批准药品提交所附条件研究资料-中药）", "CNTP", "1.0.2"),
    SYSCNTP27("sysCnt27", "cnt27", "港澳已上市传统口服中成药上市许可申请", "CNTP", "1.0.2");

    /**
     * These constants hold the same text as the type argument in each constant above, so callers
     * can compare getType() against them; the constructor arguments are literals, so a type string
     * edited in one place must also be edited in the other.
     */
    public static final String INIT = "INIT";
    public static final String CNPT = "CNPT";
    public static final String CNAPT = "CNAPT";
    public static final String CNST = "CNST";
    public static final String CNSST = "CNSST";
    public static final String CNTP = "CNTP";

    /**
     * Every entry except SYSINIT is declared with this same version text.
     */
    public static final String VERSION1_0_2 = "1.0.2";

    /**
     * Key searched by getMetaData; each sysCode in the list is unique, so at most one constant
     * matches.
     */
    private String sysCode;

    /**
     * Key searched by getMetaDataByCode; it is also unique across all groups.
     */
    private String code;

    /**
     * Display label, also returned by toString.
     */
    private String value;

    /**
     * Group tag: one of the six strings declared as constants after the list.
     */
    private String type;

    private String version;

    /**
     * This is an instance method, so the caller needs some constant to call it on, for example
     * SYSINIT.getMetaData("sysCnpt03"), which returns SYSCNPT03. It calls equals on each
     * constant's own sysCode, so a null argument matches nothing and returns null.
     */
    public Metadata getMetaData(String sysCode) {
        for (Metadata data : Metadata.values()) {
            if (data.getSysCode().equals(sysCode)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Scans in the same order as getMetaData: getMetaDataByCode("cnsst09") returns SYSCNSST09, and
     * an unknown code returns null after checking every constant.
     */
    public Metadata getMetaDataByCode(String code) {
        for (Metadata data : Metadata.values()) {
            if (data.getCode().equals(code)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Runs once per constant when the enum class is initialised, storing the five arguments as
     * they are given.
     */
    Metadata(String sysCode, String code, String value, String type, String version) {
        this.sysCode = sysCode;
        this.code = code;
        this.value = value;
        this.type = type;
        this.version = version;
    }

    public String getSysCode() {
        return sysCode;
    }

    /**
     * Enum constants are singletons, so this setter and the others below rewrite shared state:
     * after SYSCNST01.setSysCode("x"), getMetaData("sysCnst01") finds nothing for every caller.
     */
    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the label, not the constant name, so string concatenation and logging show the
     * label, while Metadata.valueOf still needs the name, such as "SYSCNPT01".
     */
    @Override
    public String toString() {
        return this.value;
    }
}
