package com.renrirex.nonEctd.entity.structure;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * @DESCRIPTION : 规则组
 */
@Data
@Builder
public class Group {
    /**
     * 序号
     */
    @Builder.Default
    private String sequence = "";
    /**
     * 名称
     */
    @Builder.Default
    private String name = "";
    /**
     * 图片地址
     */
    @Builder.Default
    private String imgPth = "";
    /**
     * 是否选中(单选框)
     */
    @Builder.Default
    private boolean selected = false;
    /**
     * 是否处于不确定状态
     */
    @Builder.Default
    private boolean indeterminate = false;
    /**
     * 是否禁用
     */
    @Builder.Default
    private boolean disable = false;
    /**
     * 是否可见
     */
    @Builder.Default
    private boolean visible = true;
    /**
     * 子组列表
     */
    @Builder.Default
    private List<Group> groupList = new ArrayList<>();
    /**
     * 规则列表
     */
    @Builder.Default
    private List<Rule> ruleList = new ArrayList<>();
    /**
     * 提示信息数量
     */
    @Builder.Default
    private int infoNum = 0;
    /**
     * 警告信息数量
     */
    @Builder.Default
    private int warnNum = 0;
    /**
     * 错误信息数量
     */
    @Builder.Default
    private int errorNum = 0;
}
