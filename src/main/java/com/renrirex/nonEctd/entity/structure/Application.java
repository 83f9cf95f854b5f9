package com.renrirex.nonEctd.entity.structure;

import java.util.ArrayList;
import java.util.List;

import com.renrirex.nonEctd.entity.enums.Metadata;

import lombok.Builder;
import lombok.Data;

/**
 * @DESCRIPTION : 申报资料（由index.xml或结构模板读取）
 */
@Data
@Builder
public class Application {
    /**
     * 申请号
     */
    private String applicationNumber;
    /**
     * 产品类型
     */
    private Metadata produtType;
    /**
     * 申请类型
     */
    private Metadata applicationType;
    /**
     * 提交类型
     */
    private Metadata submissionType;
    /**
     * 目录列表
     */
    @Builder.Default
    private List<Catalog> catalogList = new ArrayList<>();
}
