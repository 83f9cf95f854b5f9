/*
 * Defines the three rule severities, each with a numeric level that is compared with
 * Rule.getSeverityLevel() and with display texts. The declaration order INFO, WARN, ERROR fixes
 * ordinal(), which ValidateByRule uses to index its per-group counts.
 */
package com.renrirex.nonEctd.entity.enums;

/**
 * 规则的重要等级
 */
public enum SeverityLevel {
    INFO(1, "提示", "提示信息", "不符合时给出提示，不影响校验结果。"),
    WARN(2, "警告", "警告信息", "不符合时给出警告，建议修改，不影响校验结果。"),
    ERROR(3, "错误", "错误信息", "不符合时校验不通过，必须修改。");

    private final int level;
    private final String name;
    private final String remark;
    private final String detail;

    SeverityLevel(int level, String name, String remark, String detail) {
        this.level = level;
        this.name = name;
        this.remark = remark;
        this.detail = detail;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getDetail() {
        return detail;
    }
}
